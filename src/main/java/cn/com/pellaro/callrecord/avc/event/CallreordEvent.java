/*
 * Carries a list of call records and a first-load flag through EventBus. reLoadListView in
 * CallrecordSupport posts one with the flag set to true after each reload.
 */
package cn.com.pellaro.callrecord.avc.event;

import cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo;

import java.util.ArrayList;

// 通话记录事件
public class CallreordEvent {
	//通话记录信息
	private ArrayList<ContentInfo> record;
	// 是否是第一次
	private boolean isFirst;
	
	public ArrayList<ContentInfo> getRecord() {
		return record;
	}
	public void setRecord(ArrayList<ContentInfo> record) {
		this.record = record;
	}
	public boolean isFirst() {
		return isFirst;
	}
	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	

}
