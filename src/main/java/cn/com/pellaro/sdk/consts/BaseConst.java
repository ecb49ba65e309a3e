/*
 * Holds the action string and extra key of a broadcast that asks for a toast notice.
 */
package cn.com.pellaro.sdk.consts;

/** 
 * 公用常量
 */

public class BaseConst {
	/** 显示提示的广播标志 */
	public static final String DIDI_TOAST_NOTICE_ACTION = "cn.com.pellaro.app.action.SHOW_DIDI_TOAST";
	public static final String DIDI_TOAST_NOTICE_KEY = "DIDI_TOAST_NOTICE_KEY";
}
