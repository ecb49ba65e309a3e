package cn.com.pellaro.callrecord_core.bis.utils;

import android.content.Context;

import cn.com.pellaro.sdk.core.util.TDevice;

/**
 * 拨打电话（同通讯录的拨号）、发短信
 */
public class DialUtil extends cn.com.pellaro.cbb.contact.bis.utils.DialUtil {
    /** 本次通话是否经通讯助理拨出：挂机后发挂机短信 */
    public static boolean isTXZLCall = false;

    /** 给号码发短信：打开短信编辑界面 */
    public static void sendMessage(Context context, String content, String number) {
        TDevice.openSMS(context, content, number);
    }

    /** 发送内容（如名片），收信人由用户选择 */
    public static void sendMessageContent(Context context, String content) {
        TDevice.openSMS(context, content, null);
    }

    /** 挂机短信：通讯助理拨出的通话结束后打开短信编辑界面，只发一次 */
    public static void sendGJSMS(Context context) {
        isTXZLCall = false;
        TDevice.openSMS(context, "", null);
    }
}
