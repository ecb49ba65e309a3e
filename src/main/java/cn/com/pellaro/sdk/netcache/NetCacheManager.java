/*
 * Caches text in a local SQLite database through xUtils DbUtils, one NetCacheInfo row per key.
 * Each key is stored as the app package name, an underscore and the caller's key. Whichever method
 * first finds db null opens the database, and the shared instance keeps that handle for all later
 * calls. Saves check their arguments on the caller's thread, then look up any existing row through
 * getNetCacheInfo and write it with saveOrUpdate on a new background thread. Reads run on the
 * caller's thread, use the first matching row and return either the raw string or a list parsed
 * from JSON.
 */
package cn.com.pellaro.sdk.netcache;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 网络缓存单利类
 */
public class NetCacheManager {
	/**
	 * log tag
	 */
	private final String tag = "NetCacheUtil";
	/**
	 * 缓存数据库名称
	 */
	private final String DBNAME = "netCacher";
	/**
	 * 本地数据库对象
	 */
	private DbUtils db;
	/**
	 * 数据版本
	 */
	private final int dbVersion = 2;
	/**
	 * key分割字符
	 */
	private final String splite = "_";

	/**
	 * 创建本地数据库
	 * 
	 */
	private void createDb(Context context) {
		// Opens or creates the database file at version 2. When the library runs the upgrade
		// listener, the NetCacheInfo table is dropped, so old cached rows are discarded rather
		// than migrated. A failed drop is only printed.
		db = DbUtils.create(context, DBNAME, dbVersion,
				new DbUtils.DbUpgradeListener() {

					@Override
					public void onUpgrade(DbUtils db, int oldVersion,
							int newVersion) {
						try {
							db.dropTable(NetCacheInfo.class);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 私有构造函数，不允许在其他类里面去创建
	 * 
	 */
	private NetCacheManager() {

	}

	/**
	 * 唯一单例对象
	 */
	private static NetCacheManager singleTon;

	/**
	 * 获取单例对象
	 * 
	 * @return NetCacheManager 单例对象
	 */
	public static NetCacheManager getSingleTon() {
		// Created on the first call and reused afterwards, so the db handle opened once serves
		// every later caller.
		if (singleTon == null) {
			singleTon = new NetCacheManager();
		}
		return singleTon;
	}

	/**
	 * 保存缓存数据
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            缓存的key ，应为此key去查找缓存 如 activity对象
	 * @param cacheData
	 *            要缓存的数据
	 */
	public void saveNetCache(final Context context, final String key,
			final String cacheData) throws Exception {
		// A null key throws on the caller's thread. Null or empty data is only logged, so any
		// value already cached under the key stays as it was.
		if (key == null) {
			throw new Exception("activityName 不能为空！");
		}
		if (cacheData == null || "".equals(cacheData)) {
			Log.e(tag, "没有要缓存的数据，忽略本次缓存");
			return;
		}
		// Each call starts its own thread and returns at once, so a read right after saving may
		// still see the previous value. Errors inside the thread are printed and never reach the
		// caller.
		new Thread() {
			public void run() {
				try {
					if (db == null) {
						createDb(context);
					}
					// Example: package com.example.app with key Home is stored as
					// com.example.app_Home.
					String tempKey = context.getPackageName() + splite + key;// 在key前面添加包名
					// The raw key is passed because getNetCacheInfo adds the package prefix
					// itself. Reusing the row it finds hands saveOrUpdate the entity already
					// stored under this key.
					NetCacheInfo netCacheInfo = getNetCacheInfo(context, key);
					if (netCacheInfo == null) {
						netCacheInfo = new NetCacheInfo();
					}
					netCacheInfo.setKey(tempKey);// 在key前面添加包名
					netCacheInfo.setCacheInfo(cacheData);
					db.saveOrUpdate(netCacheInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 获取缓存数据
	 * 
	 * @param context
	 *            上下文
	 * @param activityName
	 *            缓存的key ，应为此key去查找缓存 如 activity对象
	 * @return 取缓存的数据
	 */
	public String getNetCache(Context context, String activityName) {
		String cacheInfo = null;
		try {
			if (db == null) {
				createDb(context);
			}
			String key = context.getPackageName() + splite + activityName;//在key前面添加包名
			List<NetCacheInfo> netInfoList = db.findAll(Selector.from(
					NetCacheInfo.class).where("key", "=",
					key));
			// Only the first matching row is used. No match or a DbException leaves the result
			// null.
			if (netInfoList != null && netInfoList.size() > 0) {
				NetCacheInfo netCacheInfo = netInfoList.get(0);
				cacheInfo = netCacheInfo.getCacheInfo();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cacheInfo;
	}

	/**
	 * 保存缓存数据
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            缓存的key ，应为此key去查找缓存 如 activity对象
	 * @param entityClass
	 *            数据的bean类型
	 * @param pageData
	 *            要缓存的数据，list形式
	 * @param <T>
	 */
	public <T> void saveNetCache(final Context context, final String key,
			Class<T> entityClass, final List<T> pageData) throws Exception {
		if (key == null) {
			throw new Exception("activityName 不能为空！");
		}
		if (entityClass == null) {
			throw new Exception("entityClass 不能为null！");
		}
		// A null or empty list is logged and skipped, leaving any earlier cache for the key in
		// place.
		if (pageData == null || pageData.size() == 0) {
			Log.e(tag, "没有要缓存的数据，忽略本次缓存");
			return;
		}
		new Thread() {
			public void run() {
				try {
					if (db == null) {
						createDb(context);
					}
					String tempKey = context.getPackageName() + splite + key;// 在key前面添加包名
					NetCacheInfo netCacheInfo = getNetCacheInfo(context, key);
					if (netCacheInfo == null) {
						netCacheInfo = new NetCacheInfo();
					}
					netCacheInfo.setKey(tempKey);// 在key前面添加包名
					// Stored as a fastjson array string, so the typed getNetCache can rebuild the
					// list with parseArray and the same bean class.
					netCacheInfo.setCacheInfo(JSON.toJSONString(pageData));
					db.saveOrUpdate(netCacheInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 保存缓存数据
	 * 
	 * @param context
	 * @param activityName
	 * @param entityClass
	 * @param pageData
	 * @param timeDelay
	 *            距当前时间过期时间
	 * @param <T>
	 * @throws Exception
	 */
	public <T> void saveNetCache(final Context context,
			final String activityName, Class<T> entityClass,
			final List<T> pageData, Long timeDelay) throws Exception {
		if (activityName == null) {
			throw new Exception("activityName 不能为空！");
		}
		if (entityClass == null) {
			throw new Exception("entityClass 不能为null！");
		}
		if (pageData == null || pageData.size() == 0) {
			Log.e(tag, "没有要缓存的数据，忽略本次缓存");
			return;
		}
		new Thread() {
			public void run() {
				try {
					if (db == null) {
						createDb(context);
					}
					String key = context.getPackageName() + splite + activityName;//在key前面添加包名
					NetCacheInfo netCacheInfo = getNetCacheInfo(context,
							activityName);
					if (netCacheInfo == null) {
						netCacheInfo = new NetCacheInfo();
					}
					netCacheInfo.setKey(key);
					netCacheInfo.setCacheInfo(JSON.toJSONString(pageData));
					db.saveOrUpdate(netCacheInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 获取缓存数据
	 * 
	 * @param context
	 *            上下文
	 * @param activityName
	 *            缓存的key ，应为此key去查找缓存 如 activity对象
	 * @param entityClass
	 *            数据类型 bean类class
	 * @return 缓存数据的list
	 */
	public <T> List<T> getNetCache(Context context, String activityName,
			Class<T> entityClass) {
		List<T> list = null;
		try {
			if (db == null) {
				createDb(context);
			}
			String key = context.getPackageName() + splite + activityName;//在key前面添加包名
			List<NetCacheInfo> netInfoList = db.findAll(Selector.from(
					NetCacheInfo.class).where("key", "=",
					key));
			if (netInfoList != null && netInfoList.size() > 0) {
				NetCacheInfo netCacheInfo = netInfoList.get(0);
				String cacheInfo = netCacheInfo.getCacheInfo();
				// A missing row or empty text leaves the result null. Text that is not a JSON
				// array of entityClass makes parseArray throw, which is printed and also yields
				// null; a value stored by the plain string overload is one such case.
				if (cacheInfo != null && !"".equals(cacheInfo)) {
					list = JSON.parseArray(cacheInfo,
							entityClass);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Used by the save threads to find the row to update. Returns the first row whose key equals
	 * the package-prefixed name, or null when none matches or the query throws; the caller then
	 * creates a new row.
	 */
	private NetCacheInfo getNetCacheInfo(Context context, String activityName) {
		NetCacheInfo netCacheInfo = null;
		try {
			if (db == null) {
				createDb(context);
			}
			String key = context.getPackageName() + splite + activityName;//在key前面添加包名
			List<NetCacheInfo> netInfoList = db.findAll(Selector.from(
					NetCacheInfo.class).where("key", "=",
					key));
			if (netInfoList != null && netInfoList.size() > 0) {
				netCacheInfo = netInfoList.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return netCacheInfo;
	}

}
