/*
 * Holds the mutable state of a meeting monitor: a user type, flags for running, hand raised,
 * speaking, recording and speaking right, and two elapsed-time strings. Each field has a getter
 * and a setter, and toJSONString serializes the whole object with fastjson, which reads it through
 * those public getters.
 */
package cn.com.pellaro.cbb.meeting.acv.acholder;

import com.alibaba.fastjson.JSON;

public class MeetingMonitorHolder {
	/**
	 * 用户类型
	 */
	private int userType = 5;
	
	/**
	 * 是否运行中
	 */
	private boolean running = true;
	
	/**
	 * 是否举手
	 */
	private boolean sdxc = false;
	
	/**
	 * 是否发言
	 */
	private boolean isSpeak = false;
	
	/**
	 * 是否录制录音
	 */
	private boolean isRecording = false;
	
	/**
	 * 与会人员是否拥有发言权
	 */
	private boolean IsCypower = false;
	
	/**
	 * The getter sits above its field, which Java allows; the field still starts as "00:00:00"
	 * before any setter runs.
	 */
	public String getRecordTimeStr() {
		return recordTimeStr;
	}

	public void setRecordTimeStr(String recordTimeStr) {
		this.recordTimeStr = recordTimeStr;
	}

	/**
	 * 定时器时间
	 */
	private String timeStr = "00:00:00";
	
	/**
	 * 录音时间
	 */
	private String recordTimeStr = "00:00:00";
	
	public String toJSONString(){
		// MeetingMonitorHolder.this is simply this instance, so the JSON is a snapshot of the
		// field values at the moment of the call.
		return JSON.toJSONString(MeetingMonitorHolder.this);
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isSdxc() {
		return sdxc;
	}

	public void setSdxc(boolean sdxc) {
		this.sdxc = sdxc;
	}

	public boolean isSpeak() {
		return isSpeak;
	}

	public void setIsSpeak(boolean isSpeak) {
		this.isSpeak = isSpeak;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setIsRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public boolean isCypower() {
		return IsCypower;
	}

	public void setIsCypower(boolean isCypower) {
		IsCypower = isCypower;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
		
}
