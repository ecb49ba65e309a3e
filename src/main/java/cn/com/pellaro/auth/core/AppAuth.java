/*
 * Answers module questions for callers by reading ApkInfo rows through the shared AppDBHelper. It
 * returns the display list and turns a module's company switch cOpen and user switch uOpen into a
 * MODULE_AUTH code. A database error never reaches the caller: it becomes an empty list or the
 * not-exist code.
 */
package cn.com.pellaro.auth.core;

import android.content.Context;

import cn.com.pellaro.auth.database.AppDBHelper;
import cn.com.pellaro.auth.module.ApkInfo;
import cn.com.pellaro.auth.module.MODULE_AUTH;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块相关接口
 * 
 */
public class AppAuth
{
	/**
	 * 获取需要显示的应用列表
	 * @param context
	 * @return
	 */
	public static List<ApkInfo> getAllAPKInfo(Context context)
	{
		List<ApkInfo> infoList;
		try {
			infoList = AppDBHelper.getInstance(context).getApkInfo();
		} catch (DbException e) {
			infoList=new ArrayList<ApkInfo>();
		}
		return infoList;
	}

	/**
	 * app授权有效校验
	 * @param context
	 * @param nameKey  应用的onlykey
	 * @return
	 */
	public static int isAppHasAuth(Context context,String nameKey){

		// Starts as success, and only the branches below lower it.
		int state= MODULE_AUTH.MODULE_AUTH_SUCCESS;
		try {
			// When no row has this nameKey, the helper returns a default ApkInfo whose cOpen is 0,
			// so the result is MODULE_COMPANY_AUTH_FAIL rather than MODULE_AUTH_NOT_EXIST.
			ApkInfo apkInfo=AppDBHelper.getInstance(context).searchApkInfoById(WhereBuilder.b("nameKey", "=", nameKey));
			if(apkInfo.getcOpen()==1){//如果公司总开关打开
				if(apkInfo.getuOpen()!=1){//如果用户权限关闭
					state=MODULE_AUTH.MODULE_USER_AUTH_FAIL;
				}
			}else{//公司总开关关闭
				state=MODULE_AUTH.MODULE_COMPANY_AUTH_FAIL;
			}
		} catch (DbException e) {
			state=MODULE_AUTH.MODULE_AUTH_NOT_EXIST;
		}
		return state;
	}
}
