package cn.com.pellaro.cbb.redpacket.bis.utils;

import android.content.Context;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.sdk.core.util.TLog;

public class UserInfoUtil {
	/**
	 * 按用户ID取本地通讯录中的人员，没有时返回空的人员(无姓名、头像)
	 */
	public static DBUserInfo getUserInfo(Context context, int userId) {
		DBUserInfo userInfo = null;
		try {
			userInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById(context, String.valueOf(userId));
		} catch (Exception e) {
			TLog.e(e.getMessage());
		}
		return userInfo == null ? new DBUserInfo() : userInfo;
	}
}
