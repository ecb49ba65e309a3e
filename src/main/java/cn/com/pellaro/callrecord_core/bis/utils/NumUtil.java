package cn.com.pellaro.callrecord_core.bis.utils;

/**
 * 号码校验
 */
public class NumUtil {
    /** 可拨打的号码：可带开头的+，其余为数字、*、#，分机号前可有逗号或分号 */
    public static boolean isNumLegal(String num) {
        return num != null && num.matches("\\+?[0-9*#]+([,;][0-9*#]+)*");
    }
}
