/*
 * Binds an incoming link-card message row. init looks up the card views; show does all of its work
 * in normal mode and changes nothing in edit mode. show sets the timeline, chooses between the
 * sender avatar and the chat icon by chat type, and sends avatar taps to the listener. It then
 * fills title and subject from the record's JSON content, stores the card's link on the card so a
 * tap passes it to onUrlClick, and loads the preview image through the shared image loader.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.sdk.core.util.imageloader.BaseViewAware;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class ViewHolder_URL_Left extends ChatRecordItem_URL{
	RelativeLayout rl_message;
	ImageView iv_head_icon;
	/**
	 * Name, subject, date and card title text views of the row.
	 */
	TextView tv_name, tv_content, timelineText, tv_title;
	ImageView iv_content_icon;

	public ViewHolder_URL_Left(Chat chat, ChatRecord chatRecord, int position,
			Context context, ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
	}

	@Override
	public void init(View convertView) {
		rl_message=(RelativeLayout)convertView.findViewById(R.id.rl_message);
		iv_head_icon = (ImageView) convertView
				.findViewById(R.id.iv_head_icon);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		timelineText = (TextView) convertView.findViewById(R.id.tv_date);
		
		tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		iv_content_icon = (ImageView) convertView.findViewById(R.id.iv_content_icon);
		
	}

	@Override
	public void show() {
		if (isEdit == false) {
			// 时间
			setTimeline(timelineText, chatRecord, position);
			// 判断若果为自定义/单聊/私聊，则加载发送者头像，否则显示会话图标
			if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue() || chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()
					|| chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue() || chat.getChatRank() == 2) {
				// 头像
				loadingHead(chatRecord.getSendUser(), iv_head_icon);
			} else {
				tv_name.setVisibility(View.GONE);
				if (chat.getPhoto() != null && !"".equals(chat.getPhoto().trim())) {
					// The chat photo string is resolved as a drawable resource name in this app's
					// package.
					int uri = context.getResources().getIdentifier(chat.getPhoto(), "drawable", context.getPackageName());
					iv_head_icon.setImageDrawable(context.getResources().getDrawable(uri));
				}
			}
			// The click handlers read the record back from this tag at tap time.
			iv_head_icon .setTag(chatRecord);
			iv_head_icon.setOnClickListener(new View.OnClickListener() {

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
					return listener.onHeadIconLongClick(record);
				}
			});
			// Title, subject, link and image path of the card all come from this single parsed
			// MsgInfo.
			MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
			
			// The link is kept as the card's tag and read back when the card is tapped, so the
			// handler reports the link of whichever row is currently bound.
			rl_message.setTag(msgInfo.getIm_url_url());
			
			rl_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url =  (String)v.getTag();
					listener.onUrlClick(url);
				}
				
			});
			
			// The sender name appears only in chat types 1 and 2.
			if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue() || chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()) {
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(getName(chatRecord.getSendUser()));
			} else {
				tv_name.setVisibility(View.GONE);
			}
			
			tv_title.setText(msgInfo.getIm_url_title());
			tv_content.setText(msgInfo.getIm_url_subject());
			// The image field holds a path relative to the URL server, and the two are joined with
			// no separator added. For example, an address ending in a slash plus img/a.png gives
			// the full address with img/a.png appended.
			String url = ImApiManager.getURLServerAddr()+msgInfo.getIm_url_img();
			// Wrapping the ImageView in a ViewAware gives Universal Image Loader the target it
			// binds an asynchronous load to.
			ViewAware imageAware = new BaseViewAware(iv_content_icon); 
			ImageLoadUtil.getSingleTon().disPlay(url, imageAware, getDisplayImageOptions());
		}
	}

}
