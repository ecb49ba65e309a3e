package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;

/**
 * 公告评论
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String commentId;
	private int userId;
	private String userName;
	private String comment;
	private String createTime;

	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
