/*
 * Holds one entry of the user list that CallInfo carries, as a mutable, serializable bean whose
 * setters all store their argument as given. Besides plain Integer, String and long fields, it
 * keeps loosely typed extra data in ticketList and perFieldExtension as maps from String to
 * Object. No method validates or derives anything. The callId here is an independent copy of a
 * value that CallInfo also holds.
 */
package cn.com.pellaro.cbb.didiremindcore.basic.datatype;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CallUser implements Serializable {
	/**
	 * The serialVersionUID is fixed at 1L, so adding a field later keeps older serialized entries
	 * readable. The new field is simply left at its default, such as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	private Integer vid;
	private Integer callId;
	private String userId;
	private String userName;
	private String phone;
	private Integer callState;
	private String callTime;
	private String endTime;
	private Integer calledNum;
	/**
	 * bconfirm is read back exactly as stored, null included. Nothing here keeps it in step with
	 * the confirm counters on CallInfo.
	 */
	private Integer bconfirm;
	private String title;
	private String voxName;
	private Integer ttsstate;
	private Integer companyId;
	private Integer smsstate;
	private String job;
	private String groupName;
	private String vNum;
	private String email;
	/**
	 * This is a primitive long, so it reads as 0 when never set, while the Integer fields read as
	 * null.
	 */
	private long timeLong;
	/**
	 * For serialization to succeed, the list, each map and every value inside must be
	 * Serializable. A non-serializable Object value makes writing the entry fail with
	 * NotSerializableException. The getter returns this same list, not a copy.
	 */
	private List<Map<String, Object>> ticketList;
	private String connectionTime;
	/**
	 * The same rule as for ticketList applies: every Object value must be Serializable. The stored
	 * map is also shared with whoever passed it in.
	 */
	private Map<String, Object> perFieldExtension;
	private String confirmTime;

	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	public String getTagsExten() {
		return tagsExten;
	}

	public void setTagsExten(String tagsExten) {
		this.tagsExten = tagsExten;
	}

	private String tagsExten;
	
	public Map<String, Object> getPerFieldExtension() {
		return perFieldExtension;
	}

	public void setPerFieldExtension(Map<String, Object> perFieldExtension) {
		this.perFieldExtension = perFieldExtension;
	}

	public String getConnectionTime() {
		return connectionTime;
	}

	public void setConnectionTime(String connectionTime) {
		this.connectionTime = connectionTime;
	}

	public List<Map<String, Object>> getTicketList() {
		return ticketList;
	}

	public void setTicketList(List<Map<String, Object>> ticketList) {
		this.ticketList = ticketList;
	}

	public long getTimeLong() {
		return timeLong;
	}

	public void setTimeLong(long timeLong) {
		this.timeLong = timeLong;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getvNum() {
		return vNum;
	}

	public void setvNum(String vNum) {
		this.vNum = vNum;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public Integer getSmsstate() {
		return smsstate;
	}

	public void setSmsstate(Integer smsstate) {
		this.smsstate = smsstate;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public Integer getTtsstate() {
		return ttsstate;
	}

	public void setTtsstate(Integer ttsstate) {
		this.ttsstate = ttsstate;
	}

	public String getVoxName() {
		return voxName;
	}

	public void setVoxName(String voxName) {
		this.voxName = voxName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getBconfirm() {
		return bconfirm;
	}

	public void setBconfirm(Integer bconfirm) {
		this.bconfirm = bconfirm;
	}

	public Integer getCalledNum() {
		return calledNum;
	}

	public void setCalledNum(Integer calledNum) {
		this.calledNum = calledNum;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCallTime() {
		return callTime;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public Integer getCallState() {
		return callState;
	}

	public void setCallState(Integer callState) {
		this.callState = callState;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getCallId() {
		return callId;
	}

	public void setCallId(Integer callId) {
		this.callId = callId;
	}

	public Integer getVid() {
		return vid;
	}

	/**
	 * vid is an ordinary settable Integer; nothing in this class keeps it unique or non-null.
	 */
	public void setVid(Integer vid) {
		this.vid = vid;
	}
}
