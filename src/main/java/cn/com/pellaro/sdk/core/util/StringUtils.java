package cn.com.pellaro.sdk.core.util;

/**
 * 字符串工具类
 */
public class StringUtils {
	/** null或长度为0 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null或只含空白 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
