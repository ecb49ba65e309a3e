/*
 * Holds string constants: one module name and, in the nested FeedbackEntity, a set of keys whose
 * values each spell out exactly their own field name.
 */
package cn.com.pellaro.cbb.announce.api;

public   class AnnounceConst {
	 public  static  final  String  moduleName="noticeType";
	
	 /**
	  * FeedbackEntity is a non-static inner class, but its members are static final string
	  * literals, so they are compile-time constants read as AnnounceConst.FeedbackEntity.name
	  * without any instance.
	  */
	 public class  FeedbackEntity{
	        public static final String mobileView = "mobileView";
	        public static final String notifyView = "notifyView";
	        public static final String mobileFlow = "mobileFlow";

	        public static final String mobileRead = "mobileRead";
	        public static final String mobileUnread = "mobileUnread";
	        public static final String columnList = "columnList";
	        public static final String searchList = "searchList";
	        public static final String commentList = "commentList";
	        public static final String saveComment = "saveComment";
	        public static final String attachList = "attachList";
 	        public static final String del = "del";
 	        public static final String getMoblieDicts = "getMoblieDicts";
	        public static final String getDictsByInfoType = "getDictsByInfoType";
	        public static final String viewNotify = "viewNotify";
	        public static final String viewList = "viewList";

 	    }
	 

}
