package cn.com.pellaro.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取AndroidManifest中application的meta-data
 */
public class MetaDataUtil {

	public static String getApplicationMeta(Context context, String key) {
		return getApplicationMeta(context, key, null);
	}

	/** 没有配置时返回默认值 */
	public static String getApplicationMeta(Context context, String key, String defValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			TLog.e("MetaDataUtil", e.getMessage());
		}
		return defValue;
	}
}
