/*
 * Renders an outgoing picture message: init caches the row's views, then show, outside edit mode,
 * loads the sender's avatar and sets the timestamp and send-state icon. It displays the picture
 * from the path stored on this device instead of a server thumbnail. Click, long-click and gesture
 * handlers read the record back from view tags. In edit mode only the selection checkbox becomes
 * visible.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.widget.CheckBox;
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

public class ViewHolder_Pic_Right extends ChatRecordItem_Pic
{

	public ViewHolder_Pic_Right(Chat chat, ChatRecord chatRecord, int position, Context context, ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
	}
	ImageView iv_head_icon;
	ImageView iv_send_fail;
	GestureRLView rl_message;
	ImageView iv_content;
	CheckBox cb_flg;
	TextView timelineText;
	public void init(View convertView)
	{
        iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
		iv_content = (ImageView) convertView.findViewById(R.id.image_content);
		rl_message = (GestureRLView) convertView.findViewById(R.id.rl_message);
		cb_flg = (CheckBox) convertView.findViewById(R.id.cb_flg);
		timelineText = (TextView) convertView.findViewById(R.id.tv_date);
	}

	public void show()
	{
		if(!isEdit){
			// Outgoing rows always load the sender's avatar, whatever the chat type.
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
			cb_flg.setVisibility(View.GONE);

			MsgInfo msgInfo=null;
			String url="";
			// If the content is not valid JSON, the raw content is used as the image location and
			// msgInfo stays null for the layout call. The same happens if it parses to null so
			// that getI_localPath throws.
			try{
				msgInfo = JSON.parseObject(
						chatRecord.getContent(), MsgInfo.class);
				url = msgInfo.getI_localPath();
			}
			catch(Exception e){
				url = chatRecord.getContent();

			}
			setImageLayoutParamater(msgInfo,rl_message);
			// Only one image view is wrapped here. The local path goes to the loader with no
			// server prefix or thumbnail suffix.
			ViewAware imageViewAware = new BaseViewAware(iv_content);
			ImageLoadUtil.getSingleTon().disPlay(url, imageViewAware, R.drawable
                    .ic_grey_back);
			// The gesture listener gets rl_message, whose tag holds the record set here.
			rl_message.setTag(chatRecord);
			ItemGestureListener itemGestureListener = new ItemGestureListener(rl_message);
			GestureDetector gestureDetector = new GestureDetector(context,itemGestureListener);
			rl_message.setGestureDetector(gestureDetector);
		}else{
			cb_flg.setVisibility(View.VISIBLE);
		}
	}
}
