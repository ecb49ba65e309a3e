package cn.com.pellaro.sdk.core.util;

import android.util.Log;

/**
 * 日志输出类，只传消息时使用默认tag
 */
public class TLog {
	public static final String LOG_TAG = "pellaro";

	public static void v(String msg) {
		Log.v(LOG_TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(LOG_TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(LOG_TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		w(LOG_TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(LOG_TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		e(LOG_TAG, msg);
	}
}
