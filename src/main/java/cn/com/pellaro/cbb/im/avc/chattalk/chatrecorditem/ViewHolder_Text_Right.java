/*
 * Binds an outgoing text message row. init looks up the views, and show fills them from the
 * inherited chat and chatRecord state, so init must run first. In normal mode show always loads
 * the sender avatar and sends avatar taps and long presses to the listener. It then sets the
 * timeline and the send-state icon, and renders the decoded message text with expression
 * conversion. Edit mode only reveals the checkbox.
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
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;

import com.alibaba.fastjson.JSON;

/**
 * 对话窗，展示屏，ITEM
 */
public class ViewHolder_Text_Right extends ChatRecordItem_Text {

	public TextView timelineText ;
	public ImageView iv_head_icon ;
	public TextView tv_content_right;
	public GestureLLView ll_message ;
	public ImageView iv_send_fail;
	/**
	 * Selection checkbox used in edit mode.
	 */
	public CheckBox cb_flg ;

	public ViewHolder_Text_Right(Chat chat,ChatRecord chatRecord,int position,Context context,ChatDialogueEventInterface listener){
		super(chat,chatRecord, position,context, listener);
	}


	@Override
	public void init(View convertView) {
		iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
		ll_message = (GestureLLView) convertView.findViewById(R.id.ll_message);
		tv_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);
		timelineText = (TextView) convertView.findViewById(R.id.tv_date);
		cb_flg = (CheckBox) convertView.findViewById(R.id.cb_flg);
		
	}


	@Override
	public void show() {
		if (isEdit == false) {
			//头像
			loadingHead(chatRecord.getSendUser(), iv_head_icon);
			// The handlers below read the record from this tag, so they report the record bound at
			// the time of the tap.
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
					// Returning the listener's result lets it decide whether the long press is
					// consumed.
					return listener.onHeadIconLongClick(record);
				}
			});
			//时间
			setTimeline(timelineText, chatRecord, position);
			//消息状态
			sendState(iv_send_fail);
			//内容
			String content = null;
			// The text normally comes from the t_value field of the JSON content. If parsing
			// throws, the raw content is displayed as-is.
			try {
				MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
				content = msgInfo.getT_value();
			} catch (Exception e) {
				e.printStackTrace();
				content = chatRecord.getContent();
			}
			// 需要解释的表情信息;
			SpannableString spannableString = FaceConversion.getInstace().getExpressionString(context, content,20);
			tv_content_right.setText(spannableString);
			// The row position is the bubble's tag, and a new detector wrapping
			// ItemGestureListener is attached on every bind.
			ll_message.setTag(position);
			ll_message.setGestureDetector(new GestureDetector(context, new ItemGestureListener(ll_message)));
			noUnderlineSpan(tv_content_right);
		} else {
			//编辑状态，显示check按钮
			cb_flg.setVisibility(View.VISIBLE);
		}
	}


}
