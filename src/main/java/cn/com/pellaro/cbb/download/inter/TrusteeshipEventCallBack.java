package cn.com.pellaro.cbb.download.inter;

import cn.com.pellaro.cbb.download.define.Event;
import cn.com.pellaro.cbb.download.entity.DownLoadFileInfo;

import java.util.List;

/**
 * 结果监听，托管方式
 */
public interface TrusteeshipEventCallBack extends EventCallBack{
	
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
	public void onChange(Event eventType,DownLoadFileInfo fileInfo,String msg);
	/**
	 * 传入要托管的list
	 */
	public void setAdapterList(List<DownLoadFileInfo> list);
	/**
	 * @return this adapter List<DownLoadFileInfo>
	 */
	public List<DownLoadFileInfo> getAdapterList();

	
	
}
