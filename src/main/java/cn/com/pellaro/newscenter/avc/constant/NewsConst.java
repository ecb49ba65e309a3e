package cn.com.pellaro.newscenter.avc.constant;

/**
 *  新闻模块的常量Class
 */
public class NewsConst {
    //SP中新闻聊天信息内容
    public static String NEWSCHAT_KEY = "news_chat_info";
}
