/*
 * Remembers the last contact the user sent to, stored as JSON under DIDI_LAST_USER in shared
 * preferences, and reads it back. When nothing is stored, it uses the first of up to ten usual
 * users from the contact database, or failing that an empty DBUserInfo.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.content.Context;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 本地化的快捷支持
 */
public class QuickSendSupport {
	/**
	 * 最后的一个用户
	 */
	private static final String LAST_USER = "DIDI_LAST_USER";

	/**
	 * 获得最后一个发送的人的用户
	 * 
	 * @param context
	 * @return
	 */
	public static DBUserInfo getLastSenduser(Context context) {
		DBUserInfo recentUser = null;
		String lastUserString = SharedPreferencesUtil.getPreferenceData(context,
				LAST_USER, "");
		if (!"".equals(lastUserString)) {
			recentUser = JSON.parseObject(lastUserString, DBUserInfo.class);
		}
		// Falls back when no user was saved or the saved JSON parsed to null.
		if (recentUser == null) {
			try {
				List<DBUserInfo> temp = ContactCbbDBHelper.getSingle().getUsualUser(context,10);

				if (temp != null && temp.size() > 0) {
					recentUser = temp.get(0);
				} else {
					recentUser = new DBUserInfo();
				}
			} catch (DbException e) {
				// On a database error the method returns null, unlike the empty object returned
				// when the list is empty.
				e.printStackTrace();
			}
		}
		return recentUser;
	}

	/**
	 * 设置上次选择人员的标志
	 * 
	 * @param context
	 * @param dbUserInfo
	 */
	public static void setLastUser(Context context, DBUserInfo dbUserInfo) {
		try {
			SharedPreferencesUtil.setPreferenceData(context, LAST_USER,
					JSON.toJSONString(dbUserInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得用户是否登陆
	 * 
	 * @return
	 */
	public static boolean getLoginState(UserInfo userInfo) {
		// A user counts as logged in unless it is null or its real password is exactly the empty
		// string, so a null password still counts as logged in.
		if (userInfo == null
				|| "".equals(userInfo.getRealPwd())) {
			return false;
		} else {
			return true;
		}
	}

}
