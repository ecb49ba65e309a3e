/*
 * Binds an incoming text message row in the chat list. init looks up the row's views once, and
 * show fills them from the inherited chat, chatRecord and position state, so init must come first.
 * In normal mode show picks the avatar source from the chat type and sends avatar taps to the
 * listener. It then sets the timeline, shows the sender name only for chat types 1 and 2, and
 * turns the decoded text into an expression-aware span. In edit mode show only makes the checkbox
 * visible, and the other views keep whatever they showed before.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.support.FaceConversion;
import cn.com.pellaro.cbb.im.avc.widget.GestureLLView;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;

import com.alibaba.fastjson.JSON;

/**
 * 对话窗，展示屏，ITEM
 */
public class ViewHolder_Text_Left extends ChatRecordItem_Text {

	public TextView timelineText ;
	public ImageView iv_head_icon ;
	public TextView tv_name;
	public TextView tv_content;
	public GestureLLView ll_content ;
	/**
	 * Selection checkbox: hidden in normal mode and shown in edit mode.
	 */
	public CheckBox cb_flg ;

	public ViewHolder_Text_Left(Chat chat,ChatRecord chatRecord,int position,Context context,ChatDialogueEventInterface listener){
		super(chat,chatRecord, position,context, listener);
	}


	@Override
	public void init(View convertView) {
		iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		timelineText = (TextView) convertView.findViewById(R.id.tv_date);
		ll_content = (GestureLLView) convertView.findViewById(R.id.ll_content);
		//编辑状态下
		cb_flg = (CheckBox) convertView.findViewById(R.id.cb_flg);
	}


	@Override
	public void show() {

		//正常状态
		if (isEdit == false) {
			//判断若果为自定义/单聊/私聊，则加载发送者头像，否则显示会话图标
			if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue() || chat.getChatGroupType() ==ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()
					||chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue() || chat.getChatRank() == 2) {
				//头像
				loadingHead(chatRecord.getSendUser(), iv_head_icon);
			} else{
				// Other chats hide the name and show the chat's own icon. The photo string is used
				// as a drawable resource name and resolved in this app's package.
				tv_name.setVisibility(View.GONE);
				if (chat.getPhoto() != null && !"".equals(chat.getPhoto().trim())) {
					int uri = context.getResources().getIdentifier(chat.getPhoto(),
							"drawable", context.getPackageName());
					iv_head_icon.setImageDrawable(context.getResources().getDrawable(uri));
				}
			}
			// The record is stored as the avatar's tag so that the click handlers read back
			// whichever record is bound when the tap happens.
			iv_head_icon.setTag(chatRecord);
			iv_head_icon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ChatRecord record = (ChatRecord) v.getTag();
					listener.onHeadIconClick(record);
				} 

			});
			iv_head_icon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ChatRecord record = (ChatRecord) v.getTag();
					// The listener's return value decides whether the long press is consumed.
					return listener.onHeadIconLongClick(record);
				}
			});
			setTimeline(timelineText, chatRecord, position);
			// The name row is shown only for chat types 1 and 2; every other type hides it,
			// including those that still show the sender avatar.
			if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue()
					|| chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()) {
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(getName(chatRecord.getSendUser()));
			} else {
				tv_name.setVisibility(View.GONE);
			}
			//内容
			String content = null;
			// Content is normally JSON whose text sits in t_value. If parsing throws, the raw
			// content string is displayed unchanged instead.
			try {
				MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
				content = msgInfo.getT_value();
			} catch (Exception e) {
				e.printStackTrace();
				content = chatRecord.getContent();
			}
			// 需要解释的表情信息;
			SpannableString spannableString = FaceConversion.getInstace().getExpressionString(context, content,20);
			tv_content.setText(spannableString);

			cb_flg .setVisibility(View.GONE);
			// The position tag and a new GestureDetector, created on every bind, let
			// ItemGestureListener handle gestures on this row's bubble.
			ll_content.setTag(position);
			ll_content.setGestureDetector(new GestureDetector(context, new ItemGestureListener(ll_content)));
			noUnderlineSpan(tv_content);
		} else {
			//编辑状态
			cb_flg .setVisibility(View.VISIBLE);

		}
	}
}
