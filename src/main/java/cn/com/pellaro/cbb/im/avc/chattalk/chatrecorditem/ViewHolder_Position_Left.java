/*
 * Renders an incoming location message: init caches the row's views and show fills them from the
 * base class's chat and chatRecord. Outside edit mode it sets the timestamp, chooses the avatar by
 * chat type and shows the address parsed from the JSON content. It then loads a map image from the
 * download server and forwards taps on that image with the raw content string. When isEdit is true
 * show changes nothing, so the row keeps what an earlier show set.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.widget.GestureRLView;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.sdk.core.util.imageloader.BaseViewAware;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class ViewHolder_Position_Left extends ChatRecordItem_Position
{
	public ViewHolder_Position_Left(Chat chat, ChatRecord chatRecord, int position, Context context, ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
	}
	ImageView iv_head_icon;
	TextView tv_name;
	TextView timelineText;
	TextView tv_address;
	ImageView image_content;
	GestureRLView rl_message;
	ImageView iv_content_front;
	public void init(View convertView)
	{
        iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		timelineText = (TextView) convertView.findViewById(R.id.tv_date);
		tv_address=(TextView)convertView.findViewById(R.id.tv_address);
		image_content = (ImageView) convertView.findViewById(R.id.image_content);
		rl_message= (GestureRLView) convertView.findViewById(R.id.rl_message);
		iv_content_front = (ImageView) convertView.findViewById(R.id.image_content_front);
	}

	public void show()
	{
		if(!isEdit){
			//设定时间戳
			setTimeline(timelineText, chatRecord, position);
			// Types 1, 2 and 5, or rank 2, load the sender's avatar. Other chats hide the name
			// and, when the photo field is non-blank, use it as a drawable resource name.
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
			// The head-icon handlers read their record back from this tag.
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

			// The content must be a MsgInfo JSON object here; there is no fallback as in the
			// picture rows.
			MsgInfo msginfo=JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
			tv_address.setText(msginfo.getAddress());
			// The click handler sends this raw JSON string, not the parsed object, to
			// onPositionClick.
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
			// For a path id of abc the image is fetched from the server address followed by
			// abc.dic.
			String url=ImApiManager.getDownLoadServerAddr() + msginfo.getA_pathid()+ ".dic";

			ViewAware imageViewAware = new BaseViewAware(image_content);
			ImageLoadUtil.getSingleTon().disPlay(url, imageViewAware, getDisplayImageOptions());

			// The sender name is shown only in types 1 and 2. It is hidden otherwise, including in
			// type 5 and rank 2 chats.
			if(chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue() ||
					chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue())
			{
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(getName(chatRecord.getSendUser()));
			}else
			{
				tv_name.setVisibility(View.GONE);
			}

		}
	}
}
