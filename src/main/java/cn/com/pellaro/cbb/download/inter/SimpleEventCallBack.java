package cn.com.pellaro.cbb.download.inter;

import cn.com.pellaro.cbb.download.define.Event;
import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;

/**
 * Receives each Event with its file and message. Unlike TrusteeshipEventCallBack, it holds no
 * adapter list.
 */
public interface SimpleEventCallBack extends EventCallBack {

	/**
	 * 下载状态改变
	 * 
	 * @param eventType
	 *            事件类型
	 * @see Event
	 * @param fileInfo
	 *            事件主体
	 * @param msg
	 *            事件描述
	 */
	void onChange(Event eventType, DownLoadFileInfo fileInfo, String msg);

}
