/*
 * Names for the news module's server interfaces: a module name plus one method name per request,
 * combined through ServerInterfaceAddrManager to look up URLs.
 */
package cn.com.pellaro.newscenter.datatype;

public class NewsConstant {
	
	final public static String news_modulename="news";
	
	final public static String mobileView="mobileView";//获取栏目样式接口
	
	final public static String initNews="initNews";//获取栏目接口
	
	final public static String getAllContentIssues = "getAllContentIssues";//获取各个栏目的新闻列表
	
	final public static String readContentManager="readContentManager";//查看新闻后台加1接口

	final public static String getNewestNotification = "getNewestNotification";//获取最新一条消息内容
}
