/*
 * Stores H5CacheInfo rows in an xUtils SQLite database named h5cache, keyed by cacheKey.
 * getInstance must be called first, because it opens the static database that every other method
 * uses. saveCache looks up the key and reuses the existing row's id, so saving the same key twice
 * updates one row. Each DbException is printed and swallowed, so failed reads return null and
 * failed writes do nothing.
 */
package cn.com.pellaro.x5html5.bis.access;

import android.content.Context;

import cn.com.pellaro.x5html5.basic.dbtype.H5CacheInfo;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class H5CacheDBHelper {
	private static DbUtils db;
	private static H5CacheDBHelper h5CacheDBHelper = null;
	private Context context;

	private H5CacheDBHelper(Context context) {
		this.context = context;
	}

	public static H5CacheDBHelper getInstance(Context context) {
		if (h5CacheDBHelper == null) {
			// The database and the instance are created only on the first call; later calls ignore
			// their context argument.
			db = DbUtils.create(context, "/data/data/"
					+ context.getPackageName() + "/databases/", "h5cache", 1,
					new DbUtils.DbUpgradeListener() {
						@Override
						public void onUpgrade(DbUtils db, int oldVersion,
								int newVersion) {
							try {
								// On any version change the cache table is dropped, so cached
								// entries are discarded rather than migrated.
								db.execNonQuery("drop table  if exists h5_cacheInfo");
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					});
			h5CacheDBHelper = new H5CacheDBHelper(context);
		}
		return h5CacheDBHelper;
	}

	public void saveCache(H5CacheInfo h5CacheInfo) {
		try {
			H5CacheInfo oldCacheInfo = getCacheInfoByKey(h5CacheInfo
					.getCacheKey());
			if (oldCacheInfo != null) {
				h5CacheInfo.setId(oldCacheInfo.getId());
			}
			db.saveOrUpdate(h5CacheInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public H5CacheInfo getCacheInfoByKey(String key) {
		H5CacheInfo h5CacheInfo = null;
		try {
			h5CacheInfo = db.findFirst(Selector.from(H5CacheInfo.class).where(
					"cacheKey", "=", key));

		} catch (DbException e) {
			e.printStackTrace();
		}
		return h5CacheInfo;
	}

	public void deleteCacheByKey(String key) {
		try {
			// The key may be a comma-separated list: "a,b" deletes rows whose cacheKey is a or b.
			// A null key throws NullPointerException, which the DbException catch does not handle.
			db.delete(H5CacheInfo.class, WhereBuilder.b("cacheKey", "in",
					key.split(",")));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void deleteCacheTable() {
		try {
			db.deleteAll(H5CacheInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
