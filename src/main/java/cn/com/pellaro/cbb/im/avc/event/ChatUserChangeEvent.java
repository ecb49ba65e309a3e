package cn.com.pellaro.cbb.im.avc.event;

import java.util.List;

import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;

/**
 * 会话成员增加或减少的事件
 */
public class ChatUserChangeEvent {
    public enum ChangeType { ADD, MIN }

    private ChangeType changeType;
    private List<ChatUser> chatUserList;

    public void setChangeType(ChangeType changeType) { this.changeType = changeType; }
    public void setChatUserList(List<ChatUser> chatUserList) { this.chatUserList = chatUserList; }
}
