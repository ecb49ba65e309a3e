package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;

/**
 * 公告已读/未读人员
 */
public class MobileReadInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String job;
	private String groupName;
	private String photo;
	/** 阅读时间 */
	private String createDate;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
