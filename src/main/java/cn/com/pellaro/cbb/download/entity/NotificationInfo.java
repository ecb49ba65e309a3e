/*
 * Ties one download to its notification, its HttpHandler, its id and the class to open when the
 * notification is clicked. Holding the handler here lets a caller control the transfer from the
 * notification record.
 */
package cn.com.pellaro.cbb.download.entity;

import android.app.Notification;

import com.lidroid.xutils.http.HttpHandler;

/**
 * 每个通知体的信息
 */
public class NotificationInfo {
	/**
	 * 通知
	 */
	private Notification notification;
	
	/**
	 * 下载文件主体
	 */
	private DownLoadFileInfo downLoadFile;
	
	/**
	 * 下载者，方便管理
	 */
	private HttpHandler handler;
	public int getDownLoadId() {
		return downLoadId;
	}


	public void setDownLoadId(int downLoadId) {
		this.downLoadId = downLoadId;
	}

	/**
	 * 此文件id
	 */
	private int downLoadId;
	/**
	 * 点击跳转去的类
	 */
	private Class<?> cls;
	public DownLoadFileInfo getDownLoadFile() {
		return downLoadFile;
	}

	public void setDownLoadFile(DownLoadFileInfo downLoadFile) {
		this.downLoadFile = downLoadFile;
	}

	public Class<?> getCls() {
		return cls;
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public HttpHandler getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler handler) {
		this.handler = handler;
	}
	
	
}
