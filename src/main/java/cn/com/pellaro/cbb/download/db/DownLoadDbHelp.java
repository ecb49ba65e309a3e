/*
 * Lazily builds one shared DbUtils handle for the "downloadData" database at schema version 3 and
 * hands the same instance to every later caller. On a version upgrade, the listener drops
 * table_downloadfile, which is the table DownLoadFileInfo is mapped to, so stored download records
 * are discarded rather than migrated.
 */
package cn.com.pellaro.cbb.download.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class DownLoadDbHelp {
	/**
	 * Cached handle. It stays null until the first call and is reused afterwards, so the context
	 * passed on later calls is ignored.
	 */
	private static DbUtils db;

	public static DbUtils getSingleDb(Context context) {
		if (db == null) {
			db = DbUtils.create(context, "downloadData", 3,new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils dbUtils, int oldVersion,
						int newVersion) {
					try {
						// Only drops the table; the upgrade does not recreate it or copy any rows.
						dbUtils.execNonQuery("drop table  if exists table_downloadfile");
					} catch (DbException e) {
						// A failed drop is only printed, so the upgrade still completes and the
						// new version is recorded.
						e.printStackTrace();
					}
				}
			});
		}
		return db;
	}
}
