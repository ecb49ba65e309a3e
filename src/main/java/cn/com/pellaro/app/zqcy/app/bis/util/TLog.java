package cn.com.pellaro.app.zqcy.app.bis.util;

import android.util.Log;

/**
 * 应用壳的日志
 */
public class TLog {
    private static final String LOG_TAG = "zqcy";

    public static void error(String msg) {
        Log.e(LOG_TAG, String.valueOf(msg));
    }
}
