/*
 * Holds one conversation for the chat list: two id fields, name, admin and type codes, the last
 * message's time, content and state, and unread count. It also keeps the members and flags for
 * top, reminder, delete and record loading. Every accessor reads or writes one field with no
 * validation or conversion, so int flags keep any number given. Only chatRank (1) and
 * chatGroupType (-1) have defaults that differ from Java's; isdelete 0 and isInitChatRecord false
 * are written out but match them.
 */
package cn.com.pellaro.cbb.im.basic.datatype;

import cn.com.pellaro.sdk.core.datetype.BaseEntity;

import java.util.List;

/**
 * 描述:聊天会话实体类
 */
public class Chat extends BaseEntity {

    /**
     * Fixed id that Java serialization checks if the entity is serialized; changing it makes
     * previously serialized Chat data unreadable.
     */
    private static final long serialVersionUID = -190734710746841476L;

    /** 群组id */
    private int chatId;

    /** 群组id */
    private int id;

    private String chatName;

    private int chatAdminId;

    private int chatType;

    private int appGroupId;

    /**
     * isAdmin is an int flag rather than a boolean, and this class applies no range to it.
     */
    private int isAdmin;

    private String photo;

    /**
     * The last message's time, content and state are all Strings, stored as given with no parsing.
     */
    private String theLastTime;

    private String theLastContent;

    private String theLastState;

    private int isTop;

    private String chatCreateTime;

    /**
     * unreadNum is stored as given; nothing here stops it from going negative.
     */
    private int unreadNum;// 未阅读消息数量

    private String content;

    private String time;

    private int sendUser;

    private int currUserId;

    private String anotherUser; //私信根据这个字段显示对方头像

    /**
     * The value 1 is the same as ImDefine.ISMESSAGEREMIND_1_NONOTIFY.
     */
    private int isMessageRemind;//是否进行消息提醒 1:不提示 0：提示

    private List<String> userIdList; // 群组人员ID集合

    private String chatGroupAttribute; // 群组属性

    private String chatModuleType;

    /**
     * The default 1 equals ImDefine.IM_CHAT_RANK1; ImDefine.IM_CHAT_RANK2 is 2.
     */
    private int chatRank = 1;//会话类型

    /**
     * -1-默认值，0-系统会话，1-普通会话，
     * 2-固定人员聊天群，3-业务中的临时会话群，
     * 4-企业管理员会话，5-私信，6-系统功能自动建立的会话不能解散
     */
    private int chatGroupType = -1;

    private int isdelete = 0;

    private int theLastIsVoiceRead;

    private boolean isInitChatRecord = false;

    /**
     * id and chatId are separate fields, both documented as the group id; nothing here keeps them
     * equal.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChatId() {
        return chatId;
    }

    /**
     * Static accessor for the serialization id; it returns the constant and touches no instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getChatAdminId() {
        return chatAdminId;
    }

    public void setChatAdminId(int chatAdminId) {
        this.chatAdminId = chatAdminId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getTheLastTime() {
        return theLastTime;
    }

    public void setTheLastTime(String theLastTime) {
        this.theLastTime = theLastTime;
    }

    public String getTheLastContent() {
        return theLastContent;
    }

    public void setTheLastContent(String theLastContent) {
        this.theLastContent = theLastContent;
    }

    public String getTheLastState() {
        return theLastState;
    }

    public void setTheLastState(String theLastState) {
        this.theLastState = theLastState;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getChatCreateTime() {
        return chatCreateTime;
    }

    public void setChatCreateTime(String chatCreateTime) {
        this.chatCreateTime = chatCreateTime;
    }

    /**
     * Returns the stored list itself, so the caller's changes show up in this Chat; it is null
     * until setUserIdList is called.
     */
    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSendUser() {
        return sendUser;
    }

    public void setSendUser(int sendUser) {
        this.sendUser = sendUser;
    }

    public int getIsMessageRemind() {
        return isMessageRemind;
    }

    public void setIsMessageRemind(int isMessageRemind) {
        this.isMessageRemind = isMessageRemind;
    }

    public int getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(int currUserId) {
        this.currUserId = currUserId;
    }

    /**
     * Returns the raw int code, which maps to ChatGroupType by value: 5 is
     * CHAT_GROUPTYPE_5_SINGLECHAT and -1 is CHAT_GROUPTYPE_DEFAULT. The setter accepts any int,
     * including codes with no ChatGroupType.
     */
    public int getChatGroupType() {
        return chatGroupType;
    }

    public void setChatGroupType(int chatGroupType) {
        this.chatGroupType = chatGroupType;
    }

    public String getChatGroupAttribute() {
        return chatGroupAttribute;
    }

    public void setChatGroupAttribute(String chatGroupAttribute) {
        this.chatGroupAttribute = chatGroupAttribute;
    }

    public String getChatModuleType() {
        return chatModuleType;
    }

    public void setChatModuleType(String chatModuleType) {
        this.chatModuleType = chatModuleType;
    }

    public int getChatRank() {
        return chatRank;
    }

    public void setChatRank(int chatRank) {
        this.chatRank = chatRank;
    }

    public String getAnotherUser() {
        return anotherUser;
    }

    public void setAnotherUser(String anotherUser) {
        this.anotherUser = anotherUser;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public int getAppGroupId() {
        return appGroupId;
    }

    public void setAppGroupId(int appGroupId) {
        this.appGroupId = appGroupId;
    }

    public int getTheLastIsVoiceRead() {
        return theLastIsVoiceRead;
    }

    public void setTheLastIsVoiceRead(int theLastIsVoiceRead) {
        this.theLastIsVoiceRead = theLastIsVoiceRead;
    }

    /**
     * The getter is isInitChatRecord and the setter is setIsInitChatRecord; both act on the same
     * boolean field, which is false by default.
     */
    public boolean isInitChatRecord() {
        return isInitChatRecord;
    }

    public void setIsInitChatRecord(boolean isInitChatRecord) {
        this.isInitChatRecord = isInitChatRecord;
    }
}
