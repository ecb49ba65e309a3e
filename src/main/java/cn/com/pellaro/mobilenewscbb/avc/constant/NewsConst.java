/*
 * Holds the shared-preferences key for the cached latest news entry.
 */
package cn.com.pellaro.mobilenewscbb.avc.constant;

public class NewsConst {
    public static String MOBILE_NEWSCHAT_KEY = "mobile_news_chat_info";
}
