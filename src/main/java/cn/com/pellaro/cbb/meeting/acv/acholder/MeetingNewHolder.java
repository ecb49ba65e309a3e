/*
 * Collects a new meeting's choices in public fields, with date and time starting at zero. initDate
 * resets only the option fields and leaves the date and time untouched.
 */
package cn.com.pellaro.cbb.meeting.acv.acholder;

public class MeetingNewHolder {
	public int mYear = 0;
	public int mMonth = 0;
	public int mDay = 0;
	public int mHour = 0;
	public int mMinute = 0;
	public int sendSMS = 0;
	public int sendAlarm = 0;
	public boolean record = false;
	public boolean islocal = true;
	public int  meetingType = 0;
	public boolean isDouble = true;
	public int canSpeak = 1; // 0-不允许，1-允许
	
	/**
	 * 初始化新会议内数据
	 */
	public void initDate(){
		// After initDate, sendSMS is 1 and canSpeak is 0, while the declared defaults are 0 and 1.
		// An instance therefore differs depending on whether initDate has run.
		sendSMS = 1;
		sendAlarm = 0;
		record = false;
		islocal = true;
		meetingType = 0;
		isDouble = true;
		canSpeak = 0;
	}
}
