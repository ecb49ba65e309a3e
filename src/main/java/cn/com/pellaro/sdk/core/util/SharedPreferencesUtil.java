package cn.com.pellaro.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * 应用的共享配置，全部保存在"app"文件中
 */
public class SharedPreferencesUtil {
	private static final String FILE_NAME = "app";
	/** 登录用户信息的键 */
	private static final String MOBILE_USER = "mobileUser";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferenceData(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static boolean getPreferenceData(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void setPreferenceData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void setPreferenceData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/** 该键保存的不是整数时(如新闻的"notice_"+id 缓存)返回 defValue */
	public static int getPreferenceIntData(Context context, String key, int defValue) {
		Object value = sp(context).getAll().get(key);
		return value instanceof Integer ? (Integer) value : defValue;
	}

	public static void setPreferenceIntData(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	/** 读取以json保存的对象，没有时返回null */
	public static <T> T getPreferenceModel(Context context, String key, Class<T> clazz) {
		String json = getPreferenceData(context, key, "");
		if (StringUtils.isNullOrEmpty(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			TLog.e("SharedPreferencesUtil", "getPreferenceModel " + key + ":" + e.getMessage());
			return null;
		}
	}

	public static void setMobileLoginInfo(Context context, String userJson) {
		setPreferenceData(context, MOBILE_USER, userJson);
	}

	public static <T> T getMobileLoginInfo(Context context, Class<T> clazz) {
		return getPreferenceModel(context, MOBILE_USER, clazz);
	}
}
