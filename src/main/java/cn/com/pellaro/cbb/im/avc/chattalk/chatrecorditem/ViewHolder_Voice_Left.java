/*
 * Binds one received voice message row. show parses the record's JSON once. It then sets the
 * timeline, bubble length, avatar, optional sender name, duration text, unread marker and playback
 * animation, and forwards bubble and avatar taps to the listener. Edit mode refreshes only the
 * unread marker and reveals the selection checkbox.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.support.MsgInfoHelp;

import com.alibaba.fastjson.JSON;

public class ViewHolder_Voice_Left extends ChatRecordItem_Voice {

	/**
	 * 头像
	 */
	public ImageView iv_head_icon;
	/**
	 * 语音未读提示
	 */
	public ImageView iv_voice_unread;
	/**
	 * 名称
	 */
	public TextView tv_name;
	/**
	 * 时长
	 */
	public TextView tv_dration;
	/**
	 * 语音图片
	 */
	public ImageView voice_image_left;
	/**
	 *选择项
	 */
	public CheckBox cb_flg;

	/**
	 * 语音发送布局
	 */
	public LinearLayout ll_voice;

	/**
	 * 时间线
	 */
	public TextView timelineText;

	/**
	 * 初始化
	 */
	public ViewHolder_Voice_Left(Chat chat, ChatRecord chatRecord,
			int position, Context context, ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
	}

	@Override
	public void init(View convertView) {
		// show reads each view found here, so init must run before show.
		iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		voice_image_left = (ImageView) convertView.findViewById(R.id.voice_image);
		iv_voice_unread = (ImageView) convertView.findViewById(R.id.iv_voice_unread);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_dration = (TextView) convertView.findViewById(R.id.tv_dration);
		cb_flg = (CheckBox) convertView.findViewById(R.id.cb_flg);
		ll_voice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
		timelineText=(TextView) convertView.findViewById(R.id.tv_date);

	}

	@Override
	public void show() {

		if(!isEdit){
			// The parsed MsgInfo feeds the bubble length, duration text and animation below.
			MsgInfo msgInfo= JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
			//设置时间线
			setTimeline(timelineText, chatRecord, position) ;

			//帧动画播放的图片,播放的图片
			voice_image_left.setTag(R.string.default_img, R.drawable.icon_im_dialog_send_voice_left);
			// The idle image and animation resource ids are stored on the voice image under tag
			// keys, for code that reads those keys.
			voice_image_left.setTag(R.string.default_anim, R.anim.im_anim_send_voice_left);
			cb_flg.setVisibility(View.GONE);
			ll_voice.setTag(chatRecord);

			ll_voice.setOnClickListener(new View.OnClickListener() {

				// A tap hides the unread marker at once, found through the bubble's parent, before
				// the listener gets the record and the bubble view.
				public void onClick(View view) {
					((View) view.getParent()).findViewById(R.id.iv_voice_unread)
							.setVisibility(View.GONE);
					listener.onVoiceClick((ChatRecord) view.getTag(), view);
				}
			});
			setVoiceItemLength(msgInfo,ll_voice);
			// Common, fixed and single chats, or rank 2, load the sender avatar; other chats use
			// the chat photo as a drawable resource name, and a null or blank photo leaves the
			// image as is.
			if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT
					.getValue()
					|| chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT
					.getValue()

					|| chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT
					.getValue() || chat.getChatRank()==2) {
				loadingHead(chatRecord.getSendUser(), iv_head_icon);
			} else {
				// 8 is the value of View.GONE.
				tv_name.setVisibility(8);
				if (chat.getPhoto() != null
						&& !"".equals(chat.getPhoto().trim())) {
					int uri = context.getResources().getIdentifier(
							chat.getPhoto(), "drawable",
							context.getPackageName());
					iv_head_icon.setImageDrawable(context.getResources()
							.getDrawable(uri));
				}
			}
			iv_head_icon.setTag(chatRecord);
			// 点头像触发事件
			iv_head_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					listener.onHeadIconClick((ChatRecord) view.getTag());
				}
			});
			// 长按头像触发事件
			iv_head_icon.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View view) {

					return listener.onHeadIconLongClick((ChatRecord) view
							.getTag());
				}
			});
			// The name shows only in common and fixed chats, a narrower set than the avatar branch
			// above.
			if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT
					.getValue()
					|| chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT
					.getValue()) {
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(getName(chatRecord.getSendUser()));
			} else {
				tv_name.setVisibility(View.GONE);
			}

			tv_dration.setText(getVoicesDration(MsgInfoHelp.getDuration(msgInfo)));
			// 语音未读
			if (chatRecord.getIsVoiceRead() == 0) {
				// An isVoiceRead of 0 means unheard and shows the marker; any other value hides
				// it.
				iv_voice_unread.setVisibility(View.VISIBLE);
			} else {
				iv_voice_unread.setVisibility(View.GONE);
			}
			// 播放状态
			if (chatRecord.getVoicestate() == 1) {
				// A voicestate of 1 runs the animation; any other value stops it, so the image
				// matches this record.
				startAnims(voice_image_left,msgInfo,chatRecord);
			} else {
				stopAnims(voice_image_left);
			}
		}else{
			// Edit mode still refreshes the unread marker, so it matches the record while
			// selecting.
			if (chatRecord.getIsVoiceRead() == 0) {
					iv_voice_unread.setVisibility(View.VISIBLE);
				} else {
					iv_voice_unread.setVisibility(View.GONE);
				}

			cb_flg.setVisibility(View.VISIBLE) ;
		}
	}

}
