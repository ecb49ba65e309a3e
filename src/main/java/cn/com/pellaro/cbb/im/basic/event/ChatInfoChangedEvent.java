package cn.com.pellaro.cbb.im.basic.event;

import cn.com.pellaro.cbb.im.basic.datatype.Chat;

/**
 * 会话信息(最后一条消息、名称等)改变的事件,chat为空时表示需要刷新全部会话
 */
public class ChatInfoChangedEvent {
    private Chat chat;

    public Chat getChat() { return chat; }
    public void setChat(Chat chat) { this.chat = chat; }
}
