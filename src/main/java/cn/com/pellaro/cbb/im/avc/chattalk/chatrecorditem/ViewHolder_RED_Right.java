/*
 * Renders an outgoing message with a clickable bubble. Outside edit mode, show loads the sender's
 * avatar, timestamp and send-state icon, tags the head icon and ll_message with the record for
 * their handlers, and shows the r_conetnt text from the JSON content. No sender name is set. In
 * edit mode show changes nothing.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.widget.GestureLLView;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;

import com.alibaba.fastjson.JSON;

public class ViewHolder_RED_Right extends ChatRecordItem_URL
{

	public ViewHolder_RED_Right(Chat chat, ChatRecord chatRecord, int position,
			Context context, ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
	}
	/**
	 * The bubble here is looked up by the ll_message id, unlike the incoming layout's rl_message.
	 */
	GestureLLView ll_message;
	ImageView iv_head_icon;
	ImageView iv_send_fail;
	TextView tv_content;
	TextView tv_name;
	TextView timelineText;
	public void init(View convertView)
	{
		ll_message= (GestureLLView) convertView.findViewById(R.id.ll_message);
		iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
		tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		timelineText = (TextView) convertView.findViewById(R.id.tv_date);
	}

	public void show()
	{
		if(!isEdit){
			// Outgoing rows always use the sender's avatar regardless of chat type.
			loadingHead(chatRecord.getSendUser(), iv_head_icon);
			iv_head_icon.setTag(chatRecord);
			iv_head_icon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onHeadIconClick((ChatRecord) v.getTag());
				}

			});
			iv_head_icon.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					boolean flg = listener.onHeadIconLongClick((ChatRecord) v.getTag());
					return flg;
				}
			});
				
			//设定时间戳
			setTimeline(timelineText, chatRecord, position);
			sendState(iv_send_fail);
			// Content must parse as a MsgInfo JSON object; there is no fallback.
			MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
			// Tapping the bubble passes this tagged record to onRedClick.
			ll_message.setTag(chatRecord);
			ll_message.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onRedClick((ChatRecord)v.getTag());
				}
			});
			tv_content.setText(msgInfo.getR_conetnt());
		}
	}

}
