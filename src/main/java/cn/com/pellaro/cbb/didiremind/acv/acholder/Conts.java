/*
 * Collects constants shared across the module: preference keys, string resource ids for list item
 * labels, plain integer values, and the field names t, ct, n and id used for push payloads.
 */
package cn.com.pellaro.cbb.didiremind.acv.acholder;

import cn.com.pellaro.cbb.didiremind.R;

/**
 * Conts 常量类
 */
public class Conts {

    /**
     * 常见短语缓存list
     */
    public static final String CBB_DIDI_PHRASE_LIST="cbb_didi_phrase_list";

    public static final int CBB_DIDI_LIST_ITEM_LEFT = R.string.cbb_didi_list_item_left;
    public static final int CBB_DIDI_LIST_ITEM_RIGHT=R.string.cbb_didi_list_item_right;
    /**
     * Used as a prefix joined with a call id, which gives one preference key per call for the time
     * of the last successful repeat reminder.
     */
    public static final String firstTouchTime = "firstTouchTime";
    public static final int startActivityForSelectUser = 1000;
    public static final int startActivityForRemindType = 100;
    public static final int maxRecordTime = 60;
    public static final String CBB_DIDI_CONTENT_TYPE = "cbb_didi_content_type";
    public static final String CBB_DIDI_REMIND_TYPE = "cbb_didi_remind_type";
    /**
     * Key that DiDiApplicationContext.clearCache resets to an empty string.
     */
    public static final String LAST_DIDI_MESSAGE = "LAST_DIDI_MESSAGE";
    /**
     * 极光推送 滴滴t code
     */
    public static final String CBB_DIDI_JUPSH_CALL_T = "t";

    /**
     * 极光推送 滴滴biz__content
     */
    public static final String CBB_DIDI_JUPSH_CALL_CT = "ct";

    /**
     * 极光推送 滴滴用户列表n
     */
    public static final String CBB_DIDI_JUPSH_CALL_N = "n";

    /**
     * 极光推送 滴滴id
     */
    public static final String CBB_DIDI_JUPSH_CALL_ID = "id";
}
