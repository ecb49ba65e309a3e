/*
 * Wraps one xUtils DbUtils database named appdata that holds ApkInfo rows, and offers query, save,
 * update and delete calls on that table. The database handle and the helper are static and are
 * created together on the first getInstance call. Every later call shares them, whatever Context
 * it passes. Most methods let DbException reach the caller, but deleteApkInfoByWhere prints it and
 * goes on.
 */
package cn.com.pellaro.auth.database;

import android.content.Context;
import android.database.Cursor;

import cn.com.pellaro.auth.module.ApkInfo;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class AppDBHelper {
	private Context context;
	/**
	 * Set only inside getInstance, so getInstance must have run before any instance method touches
	 * the database.
	 */
	private static DbUtils db;
	private static AppDBHelper dbHelper;

	public static AppDBHelper getInstance(Context context) {
		if (dbHelper == null) {
			// On a version change the listener drops the ApkInfo table, discarding every stored
			// module; a failed drop is only printed.
			db = DbUtils.create(context, "appdata", 29,
					new DbUtils.DbUpgradeListener() {

						@Override
						public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
							try {
								// 版本升级时删除旧表
								dbUtils.dropTable(ApkInfo.class);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					});
			dbHelper = new AppDBHelper(context);

		}
		return dbHelper;
	}

	public AppDBHelper(Context context) {
		this.context = context;
	}

	// 排序
	public List<ApkInfo> getApkInfo(String order, boolean ascByOrder)
			throws DbException {
		List<ApkInfo> apklist = db.findAll(Selector.from(ApkInfo.class)
				.orderBy(order, ascByOrder));
		return apklist;
	}

	public List<String> getMoudleName() throws DbException {
		// Collects the apkname of every row, duplicates included, in cursor order; an empty table
		// gives an empty list.
		Cursor cursor = db.execQuery("select apkname from ApkInfo");
		List<String> apklist = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String apkname = cursor.getString(cursor
					.getColumnIndex("apkname"));
			apklist.add(apkname);
		}
		return apklist;
	}

	/**
	 * 返回showType为1的模块列表
	 * 
	 * @return
	 * @throws DbException
	 */
	public List<ApkInfo> getApkInfo() throws DbException {
		// Only rows whose showType column equals 1 are returned, which is what
		// AppAuth.getAllAPKInfo hands out as the display list.
		List<ApkInfo> apklist = db.findAll(Selector.from(ApkInfo.class).where(
				WhereBuilder.b("showType", "=", "1")));
		return apklist;
	}

	// 保存应用程序
	public void saveApkInfo(ApkInfo apk) throws DbException {
		db.save(apk);
	}

	// 返回搜索应用
	public List<ApkInfo> searchApkInfo(WhereBuilder strWhere)
			throws DbException {
		List<ApkInfo> list = db
				.findAll(Selector.from(ApkInfo.class).where(strWhere));
		return list;
	}

	//根据条件查询应用
	public ApkInfo searchApkInfoById(WhereBuilder strWhere)
			throws DbException {
		List<ApkInfo> list = db
				.findAll(Selector.from(ApkInfo.class).where(strWhere));
		// A missing match gives a fresh ApkInfo with field defaults (cOpen and uOpen 0, nameKey
		// empty) instead of null, so callers never see null for not found.
		if (null != list && list.size()>0) {
			return list.get(0);
		}
		return new ApkInfo();
	}

	//  更新apk
	public void updateApkInfo(ApkInfo apk, WhereBuilder where)
			throws DbException {
		db.update(apk, where);
	}

	public void updateApkInfo(ApkInfo apk) throws DbException {
		db.update(apk);
	}

	//根据名称获取应用
	public List<ApkInfo> getApkInfoByName(String name) throws DbException {
		// Returns every row with this apkname; updateRole reads only the first of them.
		return AppDBHelper.db.findAll(Selector.from(ApkInfo.class).where(
				"apkname", "=", name));
	}

	/**
	 * 删除一条数据
	 * 
	 * @param apkInfo
	 * @throws DbException
	 */
	public void deleteApkInfo(ApkInfo apkInfo) throws DbException {
		db.delete(apkInfo);
	}
	
	public void deleteApkInfoByWhere(Context context,WhereBuilder whereBuilder){
		try {
			// With an in condition this removes every row whose apkname is in the given list.
			db.delete(ApkInfo.class, whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有数据
	 * 
	 * @throws DbException
	 */
	public void dropTable() throws DbException {
		db.dropTable(ApkInfo.class);
	}

}
