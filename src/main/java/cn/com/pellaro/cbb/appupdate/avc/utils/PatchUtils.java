package cn.com.pellaro.cbb.appupdate.avc.utils;

/**
 * @Description: TODO(差分工具类)
 */
public class PatchUtils {
    // 合并
    public static native int patch(String oldApk, String newApk, String patch);
}
