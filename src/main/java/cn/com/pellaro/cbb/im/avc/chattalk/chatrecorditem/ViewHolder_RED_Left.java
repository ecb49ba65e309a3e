/*
 * Renders an incoming message whose body text comes from the r_conetnt field of its JSON content,
 * with the whole bubble clickable through onRedClick. Outside edit mode show sets the timestamp
 * and picks the avatar by chat type. It tags the head icon and bubble with the record so their
 * handlers can read it back. The sender name appears only in chat types 1 and 2. In edit mode
 * nothing is rebound.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.widget.GestureLLView;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;

import com.alibaba.fastjson.JSON;

public class ViewHolder_RED_Left extends ChatRecordItem_URL
{
	public ViewHolder_RED_Left(
			Chat chat, 
			ChatRecord chatRecord, 
			int position,
			Context context, 
			ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
	}
	GestureLLView rl_message;
	ImageView iv_head_icon;
	TextView tv_name;
	TextView tv_content;
	TextView timelineText;
	public void init(View convertView)
	{
		rl_message= (GestureLLView) convertView.findViewById(R.id.rl_message);
		iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		timelineText = (TextView) convertView.findViewById(R.id.tv_date);
	}

	public void show()
	{
		if(!isEdit){
			setTimeline(timelineText, chatRecord, position);
			// Types 1, 2 and 5, or rank 2, load the sender's avatar. Other chats take a drawable
			// named by the chat's photo field when it is non-blank.
			if(chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue()
					||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()
					||chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()
					||chat.getChatRank()==2)
			{
				loadingHead(chatRecord.getSendUser(), iv_head_icon);
			}
			else
			{
				tv_name.setVisibility(View.GONE);
				if(chat.getPhoto()!=null && !"".equals(chat.getPhoto().trim()))
				{
					int uri = context.getResources().getIdentifier(chat.getPhoto(), "drawable", context.getPackageName());
					Drawable drawable = context.getResources().getDrawable(uri);
					iv_head_icon.setImageDrawable(drawable);
				}
			}
				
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
			// Parsed with no fallback, so the content must be a MsgInfo JSON object.
			MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
			// onRedClick receives the record from this tag, not the parsed MsgInfo.
			rl_message.setTag(chatRecord);
			rl_message.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onRedClick((ChatRecord)v.getTag());
				}
			});
			// This runs after the avatar branch and decides the final name visibility.
			if(chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue() ||
					chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue())
			{
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(getName(chatRecord.getSendUser()));
			}else
			{
				tv_name.setVisibility(View.GONE);
			}
			// The body text is read from the r_conetnt field of the parsed content.
			tv_content.setText(msgInfo.getR_conetnt());
		}
	}

}
