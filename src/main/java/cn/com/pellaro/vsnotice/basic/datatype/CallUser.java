package cn.com.pellaro.vsnotice.basic.datatype;

import java.util.List;

/**
 * 通知的接收人及其呼叫状态
 */
public class CallUser {

	private String userId;
	private String userName;
	private String phone;
	private String title;
	private String job;
	private String groupName;
	private String vNum;
	private String email;
	private int callState;//呼叫状态：0、1未呼通 2、3已接通 4未接通
	private String callTime;//呼叫时间
	private String endTime;//接通结束时间
	private int timeLong;//通话时长（秒）
	private List<TicketList> ticketList;//每次呼叫的话单

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getVNum() {
		return vNum;
	}

	public void setVNum(String vNum) {
		this.vNum = vNum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getCallState() {
		return callState;
	}

	public void setCallState(int callState) {
		this.callState = callState;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getTimeLong() {
		return timeLong;
	}

	public void setTimeLong(int timeLong) {
		this.timeLong = timeLong;
	}

	public List<TicketList> getTicketList() {
		return ticketList;
	}

	public void setTicketList(List<TicketList> ticketList) {
		this.ticketList = ticketList;
	}
}
