package cn.com.pellaro.cbb.didiremindcore.basic.datatype;

/**
 * 其他模块打开新建滴滴时的入口参数：预选接收人、提醒方式、发送内容及各项是否可改
 */
public class DidiEnterPara {
    private String userIds;
    private boolean userIdsEditable = true;
    private int remindType;
    private boolean remindTypeEditable = true;
    private int contentType;
    private boolean contentTypeShowable = true;
    private boolean contentTypeEditable = true;
    private String content;
    private boolean contentEidtable = true;

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public boolean isUserIdsEditable() {
        return userIdsEditable;
    }

    public void setUserIdsEditable(boolean userIdsEditable) {
        this.userIdsEditable = userIdsEditable;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public boolean isRemindTypeEditable() {
        return remindTypeEditable;
    }

    public void setRemindTypeEditable(boolean remindTypeEditable) {
        this.remindTypeEditable = remindTypeEditable;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isContentTypeShowable() {
        return contentTypeShowable;
    }

    public void setContentTypeShowable(boolean contentTypeShowable) {
        this.contentTypeShowable = contentTypeShowable;
    }

    public boolean isContentTypeEditable() {
        return contentTypeEditable;
    }

    public void setContentTypeEditable(boolean contentTypeEditable) {
        this.contentTypeEditable = contentTypeEditable;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isContentEidtable() {
        return contentEidtable;
    }

    public void setContentEidtable(boolean contentEidtable) {
        this.contentEidtable = contentEidtable;
    }
}
