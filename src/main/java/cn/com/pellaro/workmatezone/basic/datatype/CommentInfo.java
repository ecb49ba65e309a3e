/*
 * Plain data holder for one comment: its id, its creator, a second "under" user id and name, the
 * text and the time. Getters and setters do no checks or conversion.
 */
package cn.com.pellaro.workmatezone.basic.datatype;

/**
 * 评论实体类
 */

public class CommentInfo {

    /**
     * Int ids default to 0, and String fields default to null, until a setter runs.
     */
    private int commentId;
    private int createUserId;
    private String createUserName;
    private String commentContent;
    private int underUserId;
    private String underUserName;
    /**
     * Kept as a String; no time format is parsed or checked here.
     */
    private String commentTime;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getUnderUserId() {
        return underUserId;
    }

    public void setUnderUserId(int underUserId) {
        this.underUserId = underUserId;
    }

    public String getUnderUserName() {
        return underUserName;
    }

    public void setUnderUserName(String underUserName) {
        this.underUserName = underUserName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
