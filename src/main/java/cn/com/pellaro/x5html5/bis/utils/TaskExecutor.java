package cn.com.pellaro.x5html5.bis.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程上执行任务
 */
public class TaskExecutor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 延迟 delay 毫秒后在主线程执行 */
    public static void scheduleTaskOnUiThread(long delay, Runnable task) {
        mainHandler.postDelayed(task, delay);
    }

    /** 在主线程执行：已在主线程时立即执行 */
    public static void runTaskOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
