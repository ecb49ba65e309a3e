package cn.com.pellaro.cbb.contact.bis.utils;

import android.content.Context;

import cn.com.pellaro.sdk.core.util.TDevice;

/**
 * 拨打电话
 */
public class DialUtil {

    /** 拨打手机通讯录里的号码：去掉空格、横线等格式字符 */
    public static void Call(Context context, String number) {
        makeCall(context, number == null ? null : number.replaceAll("[^0-9+*#,;]", ""));
    }

    /** 拨打号码，号码为空时不拨 */
    public static void makeCall(Context context, String number) {
        if (number == null || number.trim().length() == 0) {
            return;
        }
        TDevice.makeCall(context, number.trim());
    }
}
