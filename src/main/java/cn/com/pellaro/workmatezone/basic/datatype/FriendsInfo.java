package cn.com.pellaro.workmatezone.basic.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条工作圈动态:发布人、文字、图片(附件id以逗号分隔,首张图的宽高)、位置、时间,
 * 当前用户是否已赞(hasSupport=1)、赞过的人名(逗号分隔)与评论
 */
public class FriendsInfo {

    private int id;
    private int userId;
    private String content = "";
    private String imageIds = "";
    private String width;
    private String height;
    private String location;
    private String createTime;
    private int hasSupport;
    private String supportedUserNames = "";
    private List<CommentInfo> commentList = new ArrayList<CommentInfo>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageIds() {
        return imageIds;
    }

    public void setImageIds(String imageIds) {
        this.imageIds = imageIds;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getHasSupport() {
        return hasSupport;
    }

    public void setHasSupport(int hasSupport) {
        this.hasSupport = hasSupport;
    }

    public String getSupportedUserNames() {
        return supportedUserNames;
    }

    public void setSupportedUserNames(String supportedUserNames) {
        this.supportedUserNames = supportedUserNames;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }
}
