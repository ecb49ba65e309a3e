package cn.com.pellaro.cbb.contact.bis.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息
 */
public class MemInfoUtil {

    /** 虚拟机堆中尚可使用的内存，单位KB */
    public static long getDalvikUnUsed(Context context) {
        Runtime rt = Runtime.getRuntime();
        return (rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / 1024;
    }

    /** 系统可用内存，单位KB */
    public static long getmem_UNUSED(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem / 1024;
    }
}
