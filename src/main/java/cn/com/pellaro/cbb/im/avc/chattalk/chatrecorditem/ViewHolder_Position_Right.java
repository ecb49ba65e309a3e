/*
 * Renders an outgoing location message: after init caches the views, show loads the sender's
 * avatar, timestamp and send state. It then shows the address from the JSON content and displays
 * the map image saved on this device. Tapping the image passes the raw content to onPositionClick.
 * In edit mode show changes nothing.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.widget.GestureRLView;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.sdk.core.util.imageloader.BaseViewAware;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class ViewHolder_Position_Right extends ChatRecordItem_Position
{

	public ViewHolder_Position_Right(Chat chat, ChatRecord chatRecord,
			int position, Context context,
			ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
	}
 	ImageView iv_head_icon;
	ImageView image_content;
	ImageView iv_send_fail;
	TextView timelineText;
	TextView tv_address;
	GestureRLView rl_message;
	public void init(View convertView)
	{
		iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
		image_content = (ImageView) convertView.findViewById(R.id.image_content);
		rl_message= (GestureRLView) convertView.findViewById(R.id.rl_message);
		timelineText = (TextView) convertView.findViewById(R.id.tv_date);
		tv_address=(TextView)convertView.findViewById(R.id.tv_address);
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
			// Content must parse as a MsgInfo JSON object; nothing catches a failure here.
			MsgInfo msginfo=JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
			tv_address.setText(msginfo.getAddress());
			ViewAware imageViewAware = new BaseViewAware(image_content);
			ImageLoadUtil.getSingleTon().disPlay("file:///" + msginfo.getA_path(), imageViewAware, getDisplayImageOptions());
			// The tag holds the raw JSON string, which the click handler reads back and passes on
			// unchanged.
			image_content.setTag(chatRecord.getContent());
			image_content.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					String content=(String)v.getTag();
					listener.onPositionClick(content);
				}
			});
		}
	}

}
