/*
 * An outgoing-row holder for messages without a dedicated layout. Its init and show bodies are
 * empty, so binding leaves the row exactly as inflated.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.widget.GestureRLView;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;

public class ViewHolder_Unknown_Right extends ChatRecordItem_Unknown{
	ImageView image_content  ;
	ImageView iv_head_icon ;
	GestureRLView rl_message ;
	TextView timelineText ;
	ImageView iv_send_fail;
	TextView tv_address;
	public ViewHolder_Unknown_Right(Chat chat,ChatRecord chatRecord,int position,Context context,ChatDialogueEventInterface listener){
		super(chat,chatRecord, position,context, listener);
	}

	/**
	 * No views are looked up, so every declared field stays null.
	 */
	@Override
	public void init(View convertView) { 

	}

	/**
	 * Nothing is bound: the timeline, avatar and send state are not set for this row.
	 */
	@Override
	public void show() { 
		
	}

}
