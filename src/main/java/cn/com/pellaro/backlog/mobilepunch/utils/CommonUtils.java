package cn.com.pellaro.backlog.mobilepunch.utils;

import android.os.SystemClock;

public class CommonUtils {
    private static long lastClickTime;

    /**
     * 距上次（未被拦下的）调用不足1秒时为 true
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
