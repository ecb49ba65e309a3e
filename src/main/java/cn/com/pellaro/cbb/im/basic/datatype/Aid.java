/*
 * Carries the fields of one UDP collaboration message: operation, sender ids, target chat group,
 * member changes, group details, new admin and name, and document-creation parameters. Every
 * accessor reads or writes one field with no checks, so unset ints read 0 and unset references
 * read null.
 */
package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import java.util.List;

/**
 * 描述: 移动协同协同UDP消息实体
 */
public class Aid extends BaseEntity {

    private String operationType;
    private int fromUserId;
    private int chatGroupId;
    private int sendUser;
    /**
     * Added and removed users are kept as raw strings; nothing here parses them or keeps them in
     * step with the users list.
     */
    private String addUsers;
    private String removeUsers;
    /**
     * The nested AidGroup has its own chatGroupId and chatGroupAdminId; this class stores them
     * separately and never syncs them with its own fields.
     */
    private AidGroup group;
    private List<ChatUser> users;
    private int chatGroupAdminId;       //更新聊天群组管理员
    private String newChatGroupName;    //消息中对于的新的聊天群组名称

    /**文档新建UDP参数*/
    private String title;
    private String column;
    /**
     * managerId is a String, while the other ids here are ints.
     */
    private String managerId;

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(int chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public int getSendUser() {
        return sendUser;
    }

    public void setSendUser(int sendUser) {
        this.sendUser = sendUser;
    }

    public String getAddUsers() {
        return addUsers;
    }

    public void setAddUsers(String addUsers) {
        this.addUsers = addUsers;
    }

    public String getRemoveUsers() {
        return removeUsers;
    }

    public void setRemoveUsers(String removeUsers) {
        this.removeUsers = removeUsers;
    }

    public AidGroup getGroup() {
        return group;
    }

    public void setGroup(AidGroup group) {
        this.group = group;
    }

    /**
     * Returns the stored list itself, so changes the caller makes are seen by this entity.
     */
    public List<ChatUser> getUsers() {
        return users;
    }

    public void setUsers(List<ChatUser> users) {
        this.users = users;
    }

    public int getChatGroupAdminId() {
        return chatGroupAdminId;
    }

    public void setChatGroupAdminId(int chatGroupAdminId) {
        this.chatGroupAdminId = chatGroupAdminId;
    }

    public String getNewChatGroupName() {
        return newChatGroupName;
    }

    public void setNewChatGroupName(String newChatGroupName) {
        this.newChatGroupName = newChatGroupName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }
}
