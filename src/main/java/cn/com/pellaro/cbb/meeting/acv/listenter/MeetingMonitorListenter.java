package cn.com.pellaro.cbb.meeting.acv.listenter;

import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;

/**会议监控页面controler层接口
 */
public interface MeetingMonitorListenter{

	/**
	 * @Title: refreshLoginUser
	 * @Description: 刷新当前操作用户信息
	 * @param meetingUser
	 * @return void
	 */
	public  void  refreshLoginUser(MeetingUser meetingUser);

	/**
	 * @Title: refreshMeeting
	 * @Description: 刷新会议信息
	 * @param meeting
	 * @return void
	 */
	public void refreshMeeting(Meeting meeting);

	/**
	 * 更新当前会议时长
	 * @param time
     */
	void refreshTime(String time);

	/**
	 * 结束会议
	 * @param message
     */
	void meetingClose(String message);

	/**
	 * 会议报错信息
	 * @param message
     */
	void meetingToast(String message);

	/**
	 * 录音时间
	 * @param message
     */
	void refreshRecordTime(String message);
}
