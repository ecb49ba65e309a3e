/*
 * Event object carrying the chat record that is to be forwarded.
 */
package cn.com.pellaro.cbb.im.avc.event;

import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;

/**
 * 聊天消息转发事件
 */
public class ChatRecordForwardEvent {
    public ChatRecord chatRecord;

}
