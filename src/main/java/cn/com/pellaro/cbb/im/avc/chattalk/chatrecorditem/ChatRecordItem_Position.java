/*
 * Base for position-message rows; it only forwards its constructor arguments to ChatRecordItem.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;

import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;

public abstract  class ChatRecordItem_Position extends ChatRecordItem
{

	/**
	 * Arguments pass unchanged to ChatRecordItem, so listener must be non-null here as well.
	 */
	public ChatRecordItem_Position(Chat chat, ChatRecord chatRecord, int position, Context context, ChatDialogueEventInterface listener)
	{
		super(chat, chatRecord, position, context, listener);
	}
	
}
