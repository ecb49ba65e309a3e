package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;

/**
 * 公告列表的一条公告
 */
public class NoticeListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String notifyId;
	private String subject;
	private String content;
	private String createUserName;
	private String approveTime;
	private String attmentIds;
	private String isTop;
	/** 是否已读 0:未读 1:已读 */
	private String isSignCheck;

	public String getNotifyId() {
		return notifyId;
	}
	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public String getApproveTime() {
		return approveTime;
	}
	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}
	public String getAttmentIds() {
		return attmentIds;
	}
	public void setAttmentIds(String attmentIds) {
		this.attmentIds = attmentIds;
	}
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
	public String getIsSignCheck() {
		return isSignCheck;
	}
	public void setIsSignCheck(String isSignCheck) {
		this.isSignCheck = isSignCheck;
	}
}
