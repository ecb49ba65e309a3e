/*
 * Carries one meeting's data as a plain serializable bean covering subject, host, invitees,
 * timing, call and alarm settings, cancellation details, state and logs. Every field sits behind a
 * getter and setter that store or return it with no checks. Invitees appear both as single strings
 * and as a List of MeetingUser, and nothing here keeps the two forms in step. Three call settings
 * start with defaults, the primitive times starts at 0, and every other field starts null.
 * toString turns the whole object into JSON with fastjson, so it shows whatever the getters
 * expose.
 */
package cn.com.pellaro.cbb.meeting.basic.datatype;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 会议实体
 */
public class Meeting implements Serializable {
    /**
     * Kept fixed so Java serialization treats changed versions of this class as compatible; change
     * it only when older serialized meetings should be rejected.
     */
    private static final long serialVersionUID = 1L;
    private Integer meetingId; //会议Id
    private String subject; //主题
    private String hostUserPhone;//主持人电话号码
    private String hostUserName;//主持人名字
    private String hostUserJob; //主持人职位
    /**
     * Dates and times here are plain strings; no format is checked or parsed in this class.
     */
    private String buildDate;   //创建时间
    private String startTime;   //开始时间
    private Integer type; //会议类型
    /**
     * Held as one string, not an array; nothing in this class splits it, so its separator is
     * whatever the code that fills it uses.
     */
    private String userIdArray;
    private String inviteUserJobArray;    //与会人职位
    private Integer isSendMs;   //是否发送短信
    private String sendMsDate;  //发送短信时间
    private Integer submitWay;  //呼叫方式
    private String inviteUserNameArray; //与会人列表
    private String inviteUserPhoneArray;    //与会人电话
    /**
     * Stored by reference, and Java serialization of a meeting needs every element of this list to
     * be serializable.
     */
    private List<MeetingUser> meetingUsers; //会议人员
    private String masterName;  //群组名称
    /**
     * sendSms and isSendMs are separate Integer fields with no link between them; like every
     * Integer flag here, each may be null, so unboxing an unset one into int throws
     * NullPointerException.
     */
    private Integer sendSms;    //发短信
    private Integer canSpeak;   //抢权限
    private Integer recordVox;  //录音
    private Integer sendAlarm;  //闹铃
    private Integer alarmMinutes;   //闹铃时间
    /**
     * A List, not a map, stored and returned by reference like meetingUsers.
     */
    private List<MeetingLog> mapLog;   //会议日志
    private Integer state;  //会议状态
    private Integer compyId;  //团队编号
    private String content; //内容
    private Integer num;
    private Integer allNum;
    /**
     * A String kept apart from the Integer type field; setting one never changes the other.
     */
    private String types;
    /**
     * Independent of meetingUsers, so filling the list does not update this string, nor the
     * reverse.
     */
    private String users;  //人员列表
    /**
     * Not derived from meetingUsers or any other field; nothing here keeps usernum,
     * meetingUserNum, num or allNum in step with the list size.
     */
    private Integer usernum;
    private String cancelDate;
    private String cancelMes; //取消会议的消息
    private String cancelReason; //取消会议的原因
    private String master; //群组号码
    private String hostId; //主持人编号
    private String userId;  //人员编号


    private String job;
    private Integer meetingUserNum;
    private Integer reserveNum;
    private String phone;
    private String groupName;
    private Integer packID;
    /**
     * Primitive long, so it is 0 rather than null when unset and always appears in the JSON from
     * toString.
     */
    private long times; //客户端和服务端之间的时间差
    private Integer parketId; //总机号码
    /**
     * Every new instance starts at 5; a setter or deserialized value replaces it, and setting null
     * leaves it null because nothing reapplies the default.
     */
    private Integer maxSpeakNum = 5; //最大可发言人数
    /**
     * An untyped array stored by reference; toString serializes whatever it holds, and Java
     * serialization fails with NotSerializableException if any element is not serializable.
     */
    private Object[] swapObject; //传参使用
    private Integer showNum; //显示的人数
    private String nowDate;
    private String meetingEndDate; //会议结束日期
    private String meetingOpenDate;
    private String meetingPass; //会议密码
    private Integer callState; //会议呼叫状态
    /**
     * Starts at 3 on every new instance until a setter or deserialized value replaces it.
     */
    private Integer callNumber = 3; //呼叫次数
    /**
     * Starts at 20 on every new instance; no unit is fixed in this class.
     */
    private Integer splitTime = 20; //呼叫间隔
    private Integer sceneState; //现场通知状态0成功，1失败
    private String sms; //主持人发短信给未到与会者信息
    private String meetingContent;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Integer meetingId) {
        this.meetingId = meetingId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getCompyId() {
        return compyId;
    }

    public void setCompyId(Integer compyId) {
        this.compyId = compyId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMeetingContent() {
        return meetingContent;
    }

    public void setMeetingContent(String meetingContent) {
        this.meetingContent = meetingContent;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getMeetingEndDate() {
        return meetingEndDate;
    }

    public String getMeetingOpenDate() {
        return meetingOpenDate;
    }

    public void setMeetingOpenDate(String meetingOpenDate) {
        this.meetingOpenDate = meetingOpenDate;
    }

    public void setMeetingEndDate(String meetingEndDate) {
        this.meetingEndDate = meetingEndDate;
    }

    public String getMeetingPass() {
        return meetingPass;
    }

    public void setMeetingPass(String meetingPass) {
        this.meetingPass = meetingPass;
    }

    public Integer getCallState() {
        return callState;
    }

    public void setCallState(Integer callState) {
        this.callState = callState;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(Integer callNumber) {
        this.callNumber = callNumber;
    }

    public Integer getSplitTime() {
        return splitTime;
    }

    public void setSplitTime(Integer splitTime) {
        this.splitTime = splitTime;
    }

    public Integer getSceneState() {
        return sceneState;
    }

    public void setSceneState(Integer sceneState) {
        this.sceneState = sceneState;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getHostUserPhone() {
        return hostUserPhone;
    }

    public void setHostUserPhone(String hostUserPhone) {
        this.hostUserPhone = hostUserPhone;
    }

    public String getHostUserName() {
        return hostUserName;
    }

    public void setHostUserName(String hostUserName) {
        this.hostUserName = hostUserName;
    }

    public String getHostUserJob() {
        return hostUserJob;
    }

    public void setHostUserJob(String hostUserJob) {
        this.hostUserJob = hostUserJob;
    }

    public String getUserIdArray() {
        return userIdArray;
    }

    public void setUserIdArray(String userIdArray) {
        this.userIdArray = userIdArray;
    }

    public String getInviteUserPhoneArray() {
        return inviteUserPhoneArray;
    }

    public void setInviteUserPhoneArray(String inviteUserPhoneArray) {
        this.inviteUserPhoneArray = inviteUserPhoneArray;
    }

    public String getInviteUserNameArray() {
        return inviteUserNameArray;
    }

    public void setInviteUserNameArray(String inviteUserNameArray) {
        this.inviteUserNameArray = inviteUserNameArray;
    }

    public String getInviteUserJobArray() {
        return inviteUserJobArray;
    }

    public void setInviteUserJobArray(String inviteUserJobArray) {
        this.inviteUserJobArray = inviteUserJobArray;
    }

    public Integer getIsSendMs() {
        return isSendMs;
    }

    public void setIsSendMs(Integer isSendMs) {
        this.isSendMs = isSendMs;
    }

    public String getSendMsDate() {
        return sendMsDate;
    }

    public void setSendMsDate(String sendMsDate) {
        this.sendMsDate = sendMsDate;
    }

    public Integer getSubmitWay() {
        return submitWay;
    }

    public void setSubmitWay(Integer submitWay) {
        this.submitWay = submitWay;
    }

    public Integer getShowNum() {
        return showNum;
    }

    public void setShowNum(Integer showNum) {
        this.showNum = showNum;
    }

    /**
     * Returns the stored array itself, so writing into it changes this meeting's contents.
     */
    public Object[] getSwapObject() {
        return swapObject;
    }

    public void setSwapObject(Object[] swapObject) {
        this.swapObject = swapObject;
    }

    public Integer getSendSms() {
        return sendSms;
    }

    public void setSendSms(Integer sendSms) {
        this.sendSms = sendSms;
    }

    public Integer getCanSpeak() {
        return canSpeak;
    }

    public void setCanSpeak(Integer canSpeak) {
        this.canSpeak = canSpeak;
    }

    public Integer getRecordVox() {
        return recordVox;
    }

    public void setRecordVox(Integer recordVox) {
        this.recordVox = recordVox;
    }

    public Integer getSendAlarm() {
        return sendAlarm;
    }

    public void setSendAlarm(Integer sendAlarm) {
        this.sendAlarm = sendAlarm;
    }

    public Integer getAlarmMinutes() {
        return alarmMinutes;
    }

    public void setAlarmMinutes(Integer alarmMinutes) {
        this.alarmMinutes = alarmMinutes;
    }

    /**
     * Returns the stored list itself, so adding or removing users through it changes this meeting.
     */
    public List<MeetingUser> getMeetingUsers() {
        return meetingUsers;
    }

    public void setMeetingUsers(List<MeetingUser> meetingUsers) {
        this.meetingUsers = meetingUsers;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public Integer getPackID() {
        return packID;
    }

    public void setPackID(Integer packID) {
        this.packID = packID;
    }

    public Integer getParketId() {
        return parketId;
    }

    public void setParketId(Integer parketId) {
        this.parketId = parketId;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getReserveNum() {
        return reserveNum;
    }

    public void setReserveNum(Integer reserveNum) {
        this.reserveNum = reserveNum;
    }

    public Integer getMeetingUserNum() {
        return meetingUserNum;
    }

    public void setMeetingUserNum(Integer meetingUserNum) {
        this.meetingUserNum = meetingUserNum;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Integer getAllNum() {
        return allNum;
    }

    public void setAllNum(Integer allNum) {
        this.allNum = allNum;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public Integer getUsernum() {
        return usernum;
    }

    public void setUsernum(Integer usernum) {
        this.usernum = usernum;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public String getCancelMes() {
        return cancelMes;
    }

    public void setCancelMes(String cancelMes) {
        this.cancelMes = cancelMes;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getMaxSpeakNum() {
        return maxSpeakNum;
    }

    public void setMaxSpeakNum(Integer maxSpeakNum) {
        this.maxSpeakNum = maxSpeakNum;
    }

    public List<MeetingLog> getMapLog() {
        return mapLog;
    }

    public void setMapLog(List<MeetingLog> mapLog) {
        this.mapLog = mapLog;
    }

    /**
     * Overriding：toString 用于显示值
     *
     * @see Object#toString()
     */

    @Override
    public String toString() {
        // fastjson builds the JSON from the getters and by default omits null fields, so an unset
        // subject does not appear at all, while meetingUsers and mapLog are written out in full.
        return JSON.toJSONString(this);
    }
}
