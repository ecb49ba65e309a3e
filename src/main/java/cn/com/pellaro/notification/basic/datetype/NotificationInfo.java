package cn.com.pellaro.notification.basic.datetype;

import android.app.Notification;

/**
 * 一类通知的记录：通知id、已到的消息条数和当前的通知
 */
public class NotificationInfo {
	private int id;
	private int messagecount;
	private Notification notification;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMessagecount() {
		return messagecount;
	}

	public void setMessagecount(int messagecount) {
		this.messagecount = messagecount;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}
}
