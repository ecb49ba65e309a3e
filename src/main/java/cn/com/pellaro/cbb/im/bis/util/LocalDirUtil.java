/*
 * Builds file system paths for chat media, temporary files and logs on external storage.
 * getDefaultHeader supplies the root. getMediaSavePath and getMediaTempSavePath append the folder
 * kind and the media type's local dir and create those directories. The object path helpers then
 * add a file name. Every directory path returned ends with a slash, so a file name can be appended
 * directly.
 */
package cn.com.pellaro.cbb.im.bis.util;

import android.os.Environment;

import cn.com.pellaro.cbb.im.basic.constant.MediaType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalDirUtil {
	private static final String IM_FOLDERNAME = "im";
	
	// 文件夹类型定义
	public enum FolderName{
		SEND, RECEIVE, HEAD, LOGS
	}
	
	/**
	 * 接收或发送消息多媒体文件保存路径
	 * @param mediaType
	 * @return
	 * @return String
	 */
	public static String getMediaSavePath(MediaType mediaType, FolderName type){
		// Each call gets a new buffer from getDefaultHeader, so appending here never changes
		// another caller's path.
		StringBuffer sb = getDefaultHeader();
		if(type != null){
			// The enum name is used as is, giving upper-case folders such as SEND or RECEIVE.
			sb.append(type.name());
			sb.append("/");
		}
		
		if(mediaType != null){
			sb.append(mediaType.getLocalDir());
			sb.append("/");
		}
		
		File file = new File(sb.toString());
		if(!file.exists()){
			file.mkdirs();
		}
		
		return sb.toString();
	}

	public static String getMediaTempSavePath(MediaType mediaType, FolderName type){
		StringBuffer sb = getDefaultHeader();
		if(type != null){
			sb.append(type.name());
			sb.append("/");
		}

		if(mediaType != null){
			sb.append(mediaType.getLocalDir());
			sb.append("/");
		}

		// 追加temp文件夹
		sb.append("temp/");

		File file = new File(sb.toString());
		if(!file.exists()){
			file.mkdirs();
		}

		return sb.toString();
	}
	
	/**
	 * 获取接收消息多媒体对象本地资源的存放路径
	 * @param mediaType
	 * @return
	 * @return String
	 */
	public static String getReceiveObjectPath(MediaType mediaType,
			String mediaId) {
		// A null suffix adds nothing, so the file is named by mediaId alone.
		return getMediaSavePath(mediaType, LocalDirUtil.FolderName.RECEIVE)
				+ mediaId
				+ (mediaType.getFileSuffix() == null ? "" : mediaType
						.getFileSuffix());
	}

	/**
	 * 获取要发送的消息多媒体对象本地资源存放路径
	 * @param mediaType
	 * @return
	 * @return String
	 */
	public static String getSendObjectPath(MediaType mediaType) {
		// The file is named by the current time in milliseconds plus the given type's suffix.
		return getMediaSavePath(MediaType.VOICE, LocalDirUtil.FolderName.SEND)
				+ System.currentTimeMillis() + mediaType.getFileSuffix();
	}
	
	/**
	 * 获取日志文件路径
	 * @return String
	 */
	public static String getLogsFilePath(){
		// Builds the path only and creates no folder. The date in the name starts a new log file
		// each day.
		StringBuffer sb = getDefaultHeader();
		sb.append(FolderName.LOGS.toString());
		sb.append("/");
		sb.append("logs_");
		sb.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		sb.append(".txt");
		return sb.toString();
	}

	/**
	 * 获取发送图片存放地址
	 * @return
	 */
	public static String getSaveImgPath() {
		// This path sits under a different root from getDefaultHeader, and no folder is created.
		String saveImgPath = Environment
				.getExternalStorageDirectory().getPath() + "/ydtxzl/img/";
		return saveImgPath;
	}
	
	/**
	 * 获取默认应用文件夹路径
	 * @return
	 * @return StringBuffer
	 */
	private static synchronized StringBuffer getDefaultHeader() {
		StringBuffer sb = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append("/");
		sb.append("qytx");
		sb.append("/");
		sb.append(IM_FOLDERNAME);
		sb.append("/");
		return sb;
	}
}
