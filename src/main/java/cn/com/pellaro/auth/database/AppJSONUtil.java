/*
 * Keeps a local database of app entries in step with a bundled JSON list and with role data.
 * initAppData reads the JSON, compares its hash code with the copy last saved in shared
 * preferences, and on a change calls creatApkData. creatApkData drops the table, saves each parsed
 * entry, then stores the new JSON. updateRole maps each role key to an app name, rewrites that
 * row's role fields, and deletes every module whose name was not matched.
 */
package cn.com.pellaro.auth.database;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.com.pellaro.auth.module.ApkInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;

public class AppJSONUtil {

	private static final String APPINFOS_KEY = "appinfos_key";

	/**
	 * 从文件读取apk信息
	 * @param context
	 * @return
	 */
	private static String getAppInfosStr(Context context) {
		return ProperUtil.getProperties(context, "appinfos.json");
	}

	/**
	 * 初始化apk信息到数据库
	 * @param context
	 */
	public static void initAppData(Context context){
		String appStrNew =getAppInfosStr(context);
		String appStrOld = SharedPreferencesUtil
				.getPreferenceData(context, APPINFOS_KEY, "");
		// Only hash codes are compared; a difference leads to a full rebuild.
		if(appStrNew.hashCode() !=appStrOld.hashCode()) {
			creatApkData(context,appStrNew);
		}
	}
	
	/**
	 * 判断appinfos的json是否更新 更新返回true 否则返回false
	 * @param context
	 * @return
	 */
	public static boolean isCreatApkData(Context context) {
		String appStrNew =getAppInfosStr(context);
		String appStrOld = SharedPreferencesUtil
				.getPreferenceData(context, APPINFOS_KEY, "");
		if(appStrNew.hashCode() !=appStrOld.hashCode()) {
			return true;
		}
		return false;
	}

	/**
	 * apk信息添加数据库中  
	 * @param context
	 * @param appjson
	 */
	public static void creatApkData(Context context,String appjson) {
		try {
			AppDBHelper appDBHelper = AppDBHelper.getInstance(context);
			// Dropping first means entries removed from the JSON do not linger after a reload.
			appDBHelper.dropTable();// 每次都清空库添加新数据
			
			List<ApkInfo> list = JSON.parseArray(appjson, ApkInfo.class);
			for(int i = 0 ; i < list.size() ; i++ ){
				appDBHelper.saveApkInfo(list.get(i));
			}
			// The JSON is saved only after every entry is written; a DbException skips this, so
			// the next initAppData call rebuilds again.
			SharedPreferencesUtil.setPreferenceData(context,
					APPINFOS_KEY, appjson);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新权限
	 * @param context
	 * @param roleInfo
	 */
	public static void updateRole(Context context,Map<String, Map<String, String>> roleInfo){
		try {
			AppDBHelper appDb=AppDBHelper.getInstance(context);
			//取出所有模块名，未出现在权限中的模块最后删除
			List<String> listMoudle=appDb.getMoudleName();
			//再依据权限改变权限数据字段
			for (String nameKey : roleInfo.keySet())
			{
				//取应用名
				String apkname=getApkName(context, nameKey);
				// getApkName yields "" when the lookup throws a DbException, so such keys are
				// skipped.
				if(!apkname.equals("")){
					List<ApkInfo> apklist=appDb.getApkInfoByName(apkname);//判断表中是否已有数据
					// If several rows share the name, only the first is updated.
					if (apklist.size() != 0)
					{
						ApkInfo tempInfo=apklist.get(0);
						// Integer.valueOf throws on a missing or non-numeric value; the outer
						// catch then ends the loop, and delUnUseApk is never reached.
						tempInfo.setRoleType(Integer.valueOf(roleInfo.get(nameKey).get("menu")));
						tempInfo.setIsRemind(1);
						tempInfo.setcOpen(Integer.valueOf(roleInfo.get(nameKey).get("cOpen")));
						tempInfo.setuOpen(Integer.valueOf(roleInfo.get(nameKey).get("uOpen")));
						tempInfo.setNameKey(nameKey);
						// Removing the name marks the module as still in use, so delUnUseApk keeps
						// it.
						listMoudle.remove(apkname);
						appDb.updateApkInfo(tempInfo,WhereBuilder.b("apkname", "=", tempInfo.getApkname()));
						
					}
				}
			}
			
			//拼接删除的集合路径
			delUnUseApk(context, listMoudle);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 删除没用到的模块信息
	 * @param context
	 * @param listMoudle
	 */
	private static void delUnUseApk(Context context, List<String> listMoudle) {
		AppDBHelper.getInstance(context).deleteApkInfoByWhere(context,
				WhereBuilder.b("apkname", "in", listMoudle));
	}

	/**
	 * 判断指定包名的应用是否已安装
	 * @param context
	 * @return
	 */
	public static boolean checkBrowser(Context context,String packegeName) {
		// Null or empty names count as not installed.
		if(packegeName == null || "".equals(packegeName)){
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
			// data.
			context.getPackageManager().getApplicationInfo(packegeName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * NameKey对应的ApkName
	 * @param context
	 * @param nameKey
	 * @return
	 */
	public static String getApkName(Context context,String nameKey){
		try {
			return AppDBHelper.getInstance(context).searchApkInfoById(WhereBuilder.b("nameKey", "=", nameKey)).getApkname();
		} catch (DbException e) {
			e.printStackTrace();
			return "";
		}
	}
}
