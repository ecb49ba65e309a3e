/*
 * Holds a large set of call-related settings, counters and text values as a mutable, serializable
 * bean, with a List of CallUser entries attached through userList. Every field is private and
 * reached only through a getter/setter pair, and every setter simply assigns its argument. No
 * method computes, validates or cross-checks any value, so counts, totals and time strings are
 * exactly what callers stored. The one exception is getVoiceState, which replaces a null
 * voiceState with 0 when it is read.
 */
package cn.com.pellaro.cbb.didiremindcore.basic.datatype;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's members.
 * Adding, removing or retyping a field changes that identifier, and instances serialized before
 * the change then fail to deserialize with InvalidClassException. CallUser, by contrast, pins its
 * own identifier to 1L.
 */
public class CallInfo implements Serializable {
	private String userId;
	private String subject;
	private String callContent;
	/**
	 * Integer fields like this one start as null and stay null until set. Assigning the getter's
	 * result to an int unboxes it, which throws NullPointerException if the field was never set.
	 */
	private Integer defineTime;
	private String showNum;
	private String showContent;
	/**
	 * This time value, like insertTime, endTime and lastUpdateTime, is a plain String. This class
	 * neither parses nor checks the format, so any ordering or comparison depends entirely on what
	 * callers store.
	 */
	private String sendTime;
	private String insertTime;
	private String endTime;
	private Integer callId;
	private Integer sendType;
	private Integer needConfirm;
	private Integer recallNum;
	private Integer intervalTime;
	private Integer followSendSms;
	private String sms;
	private Integer sendState;
	private Integer scheduleType;
	private String scheduleWeek;
	private Integer ttstype;
	private Integer companyId;
	private Integer contentType;
	private String voxName;
	private String lastUpdateTime;
	private String systemName;
	private String moduleName;
	private String systemId;
	private String masterPhone;
	/**
	 * Serializing a CallInfo also serializes this list and each CallUser in it. The list
	 * implementation must therefore be Serializable, or writing the object fails with
	 * NotSerializableException.
	 */
	private List<CallUser> userList;
	/**
	 * This count is kept apart from userList and is never set from userList.size() here. For
	 * example, a list of 3 users with userNum left unset still reports null.
	 */
	private Integer userNum;
	private Integer smsSendState;

    private String sign;
    private String imsName;
    private Integer signType;
    private String srcId;
    private String imsPass;

    /**
     * Unlike the Integer counters, replyNum and replyNumRead are primitive ints. They read as 0
     * when never set and cannot represent an unset state.
     */
    private int replyNum;
    private int replyNumRead;

	/**
	 * No check ties this value to replyNum. A caller may store 5 read replies against 3 replies,
	 * and both values are kept as given.
	 */
	public int getReplyNumRead() {
		return replyNumRead;
	}

	public void setReplyNumRead(int replyNumRead) {
		this.replyNumRead = replyNumRead;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	/**
	 * This is a long, so it defaults to 0, and a reader cannot tell "0 remaining" apart from
	 * "never set".
	 */
	private long remainingTime;
	
	private Integer callNumSucceed;
	
	private Integer callNumFail;
	
	private Integer smsCallNumSucceed;
	
	private Integer smsCallNumFail;

	private long callTimeLength;

	private Integer callTotalNum;
	
	private Integer voxCallRingNum;

	private Integer voxCalledNum;
	
	/**
	 * This single String is stored independently of userList. Nothing here builds it from the
	 * CallUser names or updates it when the list changes.
	 */
	private String userNames;
	
	/**
	 * callTotalSecond and callTimeLength are separate longs with no conversion between them in
	 * this class. Each holds only what its own setter received.
	 */
	private long callTotalSecond;

    private Integer callType;

    private Integer bConfirm;

    /**
     * confirmNum and unconfirmNum are not checked against userNum or against each other. For
     * example, 2 and 1 may be stored alongside a userNum of 10.
     */
    private Integer confirmNum;

    private Integer unconfirmNum;

    private Integer voiceState;

    /**
     * A null voiceState is overwritten with 0 and then returned, so this getter itself changes the
     * object. For example, after setVoiceState(null), the next getVoiceState() returns 0 and the
     * field holds 0 from then on. No other getter in this class substitutes a default.
     */
    public Integer getVoiceState() {
		if(voiceState == null){
			voiceState = 0;
		}
		return voiceState;
	}

	/**
	 * Null is accepted here, but it lasts only until the next getVoiceState call, which turns it
	 * into 0.
	 */
	public void setVoiceState(Integer voiceState) {
		this.voiceState = voiceState;
	}

	public Integer getUnconfirmNum() {
		return unconfirmNum;
	}

	public void setUnconfirmNum(Integer unconfirmNum) {
		this.unconfirmNum = unconfirmNum;
	}

	public Integer getConfirmNum() {
		return confirmNum;
	}

	public void setConfirmNum(Integer confirmNum) {
		this.confirmNum = confirmNum;
	}

	/**
	 * Returns null when bConfirm was never set; unlike getVoiceState, no default is substituted.
	 */
	public Integer getbConfirm() {
		return bConfirm;
	}

	public void setbConfirm(Integer bConfirm) {
		this.bConfirm = bConfirm;
	}

	public Integer getCallType() {
		return callType;
	}

	public void setCallType(Integer callType) {
		this.callType = callType;
	}

	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

    public String getImsPass() {
        return imsPass;
    }

    public void setImsPass(String imsPass) {
        this.imsPass = imsPass;
    }

    public String getImsName() {
        return imsName;
    }

    public void setImsName(String imsName) {
        this.imsName = imsName;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Integer getSignType() {
        return signType;
    }

    public void setSignType(Integer signType) {
        this.signType = signType;
    }

    public Integer getDefineTime() {
		return defineTime;
	}

	public void setDefineTime(Integer defineTime) {
		this.defineTime = defineTime;
	}

	public long getCallTotalSecond() {
		return callTotalSecond;
	}

	public void setCallTotalSecond(long callTotalSecond) {
		this.callTotalSecond = callTotalSecond;
	}

	public String getUserNames() {
		return userNames;
	}

	public void setUserNames(String userNames) {
		this.userNames = userNames;
	}

	public Integer getVoxCalledNum() {
		return voxCalledNum;
	}

	public void setVoxCalledNum(Integer voxCalledNum) {
		this.voxCalledNum = voxCalledNum;
	}

	public Integer getVoxCallRingNum() {
		return voxCallRingNum;
	}

	public void setVoxCallRingNum(Integer voxCallRingNum) {
		this.voxCallRingNum = voxCallRingNum;
	}

	public Integer getCallTotalNum() {
		return callTotalNum;
	}

	public void setCallTotalNum(Integer callTotalNum) {
		this.callTotalNum = callTotalNum;
	}

	public long getCallTimeLength() {
		return callTimeLength;
	}

	public void setCallTimeLength(long callTimeLength) {
		this.callTimeLength = callTimeLength;
	}

	public Integer getSmsCallNumSucceed() {
		return smsCallNumSucceed;
	}

	public void setSmsCallNumSucceed(Integer smsCallNumSucceed) {
		this.smsCallNumSucceed = smsCallNumSucceed;
	}

	public Integer getSmsCallNumFail() {
		return smsCallNumFail;
	}

	public void setSmsCallNumFail(Integer smsCallNumFail) {
		this.smsCallNumFail = smsCallNumFail;
	}

	public Integer getCallNumSucceed() {
		return callNumSucceed;
	}

	public void setCallNumSucceed(Integer callNumSucceed) {
		this.callNumSucceed = callNumSucceed;
	}

	public Integer getCallNumFail() {
		return callNumFail;
	}

	public void setCallNumFail(Integer callNumFail) {
		this.callNumFail = callNumFail;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public Integer getSmsSendState() {
		return smsSendState;
	}

	public void setSmsSendState(Integer smsSendState) {
		this.smsSendState = smsSendState;
	}

	public Integer getUserNum() {
		return userNum;
	}

	public void setUserNum(Integer userNum) {
		this.userNum = userNum;
	}

	/**
	 * Returns the same list object that was stored, or null if setUserList was never called.
	 * Changes made through this reference are seen by every holder of this CallInfo.
	 */
	public List<CallUser> getUserList() {
		return userList;
	}

	/**
	 * Stores the caller's reference without copying it, so later edits the caller makes to that
	 * list also change this object's userList.
	 */
	public void setUserList(List<CallUser> userList) {
		this.userList = userList;
	}

	public String getMasterPhone() {
		return masterPhone;
	}

	public void setMasterPhone(String masterPhone) {
		this.masterPhone = masterPhone;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getVoxName() {
		return voxName;
	}

	public void setVoxName(String voxName) {
		this.voxName = voxName;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public Integer getTtstype() {
		return ttstype;
	}

	public void setTtstype(Integer ttstype) {
		this.ttstype = ttstype;
	}

	public String getScheduleWeek() {
		return scheduleWeek;
	}

	public void setScheduleWeek(String scheduleWeek) {
		this.scheduleWeek = scheduleWeek;
	}

	public Integer getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(Integer scheduleType) {
		this.scheduleType = scheduleType;
	}

	public Integer getSendState() {
		return sendState;
	}

	public void setSendState(Integer sendState) {
		this.sendState = sendState;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public Integer getFollowSendSms() {
		return followSendSms;
	}

	public void setFollowSendSms(Integer followSendSms) {
		this.followSendSms = followSendSms;
	}

	public Integer getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(Integer intervalTime) {
		this.intervalTime = intervalTime;
	}

	public Integer getRecallNum() {
		return recallNum;
	}

	public void setRecallNum(Integer recallNum) {
		this.recallNum = recallNum;
	}

	public Integer getNeedConfirm() {
		return needConfirm;
	}

	public void setNeedConfirm(Integer needConfirm) {
		this.needConfirm = needConfirm;
	}

	public Integer getSendType() {
		return sendType;
	}

	public void setSendType(Integer sendType) {
		this.sendType = sendType;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	public String getShowNum() {
		return showNum;
	}

	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}

	public String getCallContent() {
		return callContent;
	}

	public void setCallContent(String callContent) {
		this.callContent = callContent;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Integer getCallId() {
		return callId;
	}

	/**
	 * Each CallUser also carries a callId. This setter does not update the entries in userList, so
	 * keeping them equal is up to callers.
	 */
	public void setCallId(Integer callId) {
		this.callId = callId;
	}
}
