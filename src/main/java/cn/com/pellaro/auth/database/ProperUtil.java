package cn.com.pellaro.auth.database;

import android.content.Context;

import cn.com.pellaro.sdk.core.util.FileHelp;

/**
 * 读取assets下的配置文件
 */
public class ProperUtil {
	public static String getProperties(Context context, String fileName) {
		String properties = FileHelp.readAsSetFile(fileName);
		return properties == null ? "" : properties;
	}
}
