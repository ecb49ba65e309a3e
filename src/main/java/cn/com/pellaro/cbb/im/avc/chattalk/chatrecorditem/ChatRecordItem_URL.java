/*
 * Abstract base for URL message items that adds nothing to ChatRecordItem; its constructor passes
 * the chat, record, list position, context and event listener straight to the superclass.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;

import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;

/**
 * ChatRecordItem_URL URL链接
 */

public abstract class ChatRecordItem_URL extends ChatRecordItem{

    public ChatRecordItem_URL(Chat pchat, ChatRecord pchatRecord, int pposition, Context pcontext, ChatDialogueEventInterface plistener) {
        super(pchat, pchatRecord, pposition, pcontext, plistener);
    }

}
