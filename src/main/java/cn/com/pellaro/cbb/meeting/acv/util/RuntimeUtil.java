package cn.com.pellaro.cbb.meeting.acv.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 运行时信息
 */
public class RuntimeUtil {
    /**
     * 前台最上层的Activity类名，取不到时为null
     */
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getClassName();
    }
}
