/*
 * Holds the string names used to address the IM server endpoints. The top-level constants name
 * each server module, and each nested class holds the endpoint names under one module role. A
 * request parameter name and its version value close the class.
 */
package cn.com.pellaro.cbb.im.api;

public class ImApiConst {
	
	/**
	 * 模块api地址的分类
	 */
	public static final String ImSendServerModuleName = "imSend";
	public static final String ImReceiveServerModuleName = "imReceive";
	public static final String ImUpLoadServerModuleName = "imUpload";
	public static final String ImDownloadServerModuleName = "imDownload";
	public static final String ImSYSMessageServerModuleName = "sysMessage";
	
	/**
	 * 下载服务器
	 */
	public class ImDownloadServerAddr {
		public static final String ImDownload = "imupload";
	}
	
	/**
	 * 上传服务器
	 */
	public class ImUpLoadServerAddr {
		public static final String ImUpLoad = "upload";
	}
	
	/**
	 * 发送服务器
	 */
	public class ImSendServerAddr {
		public static final String sendMessage = "sendMessage";
		public static final String parseUrl = "parseUrl";
		public static final String syncChatGroup = "synchChatGroup";
		public static final String syncAddChatUsers = "synchAddChatUsers";
		public static final String syncRemoveChatUsers = "synchRemoveChatUsers";
		public static final String syncGroupName = "synchGroupName";
		public static final String toAnotherUser = "toAnotherUser";
		public static final String toTxzl = "toTxzl";
		public static final String toManagerFirst = "toManagerFirst";
		public static final String synchGroupName = "synchGroupName";
		public static final String ImgUrl = "ImgUrl";
	}
	
	/**
	 * 接受服务器
	 */
	public class ImReceiveServerAddr {
		public static final String ReceiveMessage = "receiveMessage";
		public static final String InitChatList = "initGroup";
	}
	
	/**
	 * 系统消息服务器
	 */
	public class ImSYSMessageServerAddr {
		public static final String NewMessage = "newMessage";
	}
	
	/**
	 * im服务器的版本号
	 */
	public static final String ImVersionParamterName = "requestversion";
	public static final String requestVersion = "1";
}
