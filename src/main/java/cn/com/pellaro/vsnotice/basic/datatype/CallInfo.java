/*
 * Holds one notice record as a mutable bean: message and caller-display text, redial and SMS
 * follow-up settings, scheduling, send state, the source system, and display fields such as
 * counts, durations and the recipient list. Every field is private and reachable only through a
 * getter and setter pair that reads or assigns it with no checks or conversion. Times are kept as
 * strings and numeric settings as boxed Integers, so each one is null until set, and unboxing an
 * unset one throws NullPointerException. VsNoticeManager's callbacks carry it singly or as a list.
 */
package cn.com.pellaro.vsnotice.basic.datatype;

import java.util.ArrayList;
import java.util.List;

public class CallInfo {

	private String endTime;//保存时间
	private String callContent;//消息文本
	private String sendTime;//发送时间
	private String showNum;//显号
	private String showContent;//标题
	private String subject;//保存名称
	/**
	 * A numeric flag rather than a boolean, like followSendSms below, so callers compare codes and
	 * must handle null.
	 */
	private Integer needConfirm;//是否需要回执
	/**
	 * Boxed and null on a fresh instance; nothing in this class assigns it except setCallId.
	 */
	private Integer callId;
	/**
	 * No bounds are kept here: zero, negative or null redial counts and intervals are stored
	 * exactly as given.
	 */
	private Integer recallNum;//回呼次数
	private Integer sendType;
	private String userId;
	private String insertTime;
	private Integer intervalTime;//回呼间隔
	
	private Integer followSendSms;//是否发送短信
	private String sms;//短信内容
	
	private String systemId;//系统id
	private String systemName;//系统名称
	private String moduleName;//模块名称
	
	
	/**
	 * A raw code with no validation; since two different codes mean waiting, a waiting check has
	 * to test both values, not just 0.
	 */
	private Integer sendState;//发送状态     等待发送0或者8 已发送1 延迟发送2等,9撤销
	
	/*
	 * 定时发送
	 */
	private Integer scheduleType;//日期:1,日期+时间:2
	/**
	 * One delimited string that this class never parses; callers split it themselves, and the
	 * separator is the full-width comma, which a split on a plain ',' would miss.
	 */
	private String scheduleWeek;//周期日（第x天）   用“，”分开
	
	private Integer ttstype;//根据后台在数据库设置的不同的语音库获取
	
	private Integer companyId;//公司id
	private String voxName;//播放用的语音的连接
	
	private String lastUpdateTime;
	private String masterPhone;	
	
	// 以下字段是用于界面展示
	private Integer userNum;// 不管拨打是否成功总拨打人数
	private String callTimeLength;// 拨打时长
	private String remainingTime;// 剩余时间
	private String userNames;// 被拨打者姓名
	private String srcId;//源id
	/**
	 * Starts as an empty ArrayList, so a new instance never returns null from getUserList unless
	 * setUserList(null) is called.
	 */
	private List<CallUser> userList = new ArrayList<>();//用户列表
	
	
	
	
	private Integer signType;//签名类型;
	private Integer defineTime;//限时行通知提醒时间
	
	private String sign;//签名
	
	//已经成功的人数
	private Integer callNumSucceed;
	
	//未成功的人数
	private Integer callNumFail;
	
	
	
	
	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	public String getUserNames() {
		return userNames;
	}

	public void setUserNames(String userNames) {
		this.userNames = userNames;
	}

	public String getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getCallTimeLength() {
		return callTimeLength;
	}

	public void setCallTimeLength(String callTimeLength) {
		this.callTimeLength = callTimeLength;
	}

	public Integer getUserNum() {
		return userNum;
	}

	public void setUserNum(Integer userNum) {
		this.userNum = userNum;
	}

	public Integer getCallNumFail() {
		return callNumFail;
	}

	public void setCallNumFail(Integer callNumFail) {
		this.callNumFail = callNumFail;
	}

	public Integer getCallId() {
		return callId;
	}

	public void setCallId(Integer callId) {
		this.callId = callId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCallContent() {
		return callContent;
	}

	public void setCallContent(String callContent) {
		this.callContent = callContent;
	}

	public String getShowNum() {
		return showNum;
	}

	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}

	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getSendType() {
		return sendType;
	}

	public void setSendType(Integer sendType) {
		this.sendType = sendType;
	}

	public Integer getNeedConfirm() {
		return needConfirm;
	}

	public void setNeedConfirm(Integer needConfirm) {
		this.needConfirm = needConfirm;
	}

	public Integer getRecallNum() {
		return recallNum;
	}

	public void setRecallNum(Integer recallNum) {
		this.recallNum = recallNum;
	}

	public Integer getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(Integer intervalTime) {
		this.intervalTime = intervalTime;
	}

	public Integer getFollowSendSms() {
		return followSendSms;
	}

	public void setFollowSendSms(Integer followSendSms) {
		this.followSendSms = followSendSms;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public Integer getSendState() {
		return sendState;
	}

	public void setSendState(Integer sendState) {
		this.sendState = sendState;
	}

	public Integer getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(Integer scheduleType) {
		this.scheduleType = scheduleType;
	}

	public String getScheduleWeek() {
		return scheduleWeek;
	}

	public void setScheduleWeek(String scheduleWeek) {
		this.scheduleWeek = scheduleWeek;
	}

	public Integer getTtstype() {
		return ttstype;
	}

	public void setTtstype(Integer ttstype) {
		this.ttstype = ttstype;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getVoxName() {
		return voxName;
	}

	public void setVoxName(String voxName) {
		this.voxName = voxName;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getMasterPhone() {
		return masterPhone;
	}

	public void setMasterPhone(String masterPhone) {
		this.masterPhone = masterPhone;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this
	 * record.
	 */
	public List<CallUser> getUserList() {
		return userList;
	}

	/**
	 * Stores the given reference without copying, so later edits to the caller's list show up here
	 * as well.
	 */
	public void setUserList(List<CallUser> userList) {
		this.userList = userList;
	}

	public Integer getDefineTime() {
		return defineTime;
	}

	public void setDefineTime(Integer defineTime) {
		this.defineTime = defineTime;
	}

	public Integer getSignType() {
		return signType;
	}

	public void setSignType(Integer signType) {
		this.signType = signType;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public Integer getCallNumSucceed() {
		return callNumSucceed;
	}

	public void setCallNumSucceed(Integer callNumSucceed) {
		this.callNumSucceed = callNumSucceed;
	}
}
