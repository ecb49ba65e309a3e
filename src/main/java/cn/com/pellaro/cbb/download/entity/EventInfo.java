/*
 * Bundles one event, the download it concerns and a message. These are the same three values the
 * onChange callbacks receive.
 */
package cn.com.pellaro.cbb.download.entity;

import cn.com.pellaro.cbb.download.define.Event;

/**
 * 下载事件
 */
public class EventInfo {
	/**
	 * 下载发生的事件
	 */
	private Event event;
	/**
	 * 事件发生的文件
	 */
	private DownLoadFileInfo downLoadFile;
	/**
	 * 事件状态发生改变的描述
	 */
	private String msg;
	public Event getEvent() {
		return event;
	}
	public void setEvent(Event event) {
		this.event = event;
	}
	public DownLoadFileInfo getDownLoadFile() {
		return downLoadFile;
	}
	public void setDownLoadFile(DownLoadFileInfo downLoadFile) {
		this.downLoadFile = downLoadFile;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	

}
