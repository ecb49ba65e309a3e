/*
 * Renders an incoming picture message in the chat list: init caches the row's child views, and
 * show fills them from the chat and chatRecord held by the ChatRecordItem_Pic base class. Outside
 * edit mode show picks the avatar source by chat type and builds a thumbnail download URL from the
 * JSON content. It starts an image load into a two-layer view and wires click, long-click and
 * gesture handlers that read the record back from view tags. In edit mode only the selection
 * checkbox is shown.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.widget.GestureRLView;
import cn.com.pellaro.cbb.im.avc.widget.ImBaseViewAware;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.support.PicMessageSupport;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class ViewHolder_Pic_Left extends ChatRecordItem_Pic
{
	public ViewHolder_Pic_Left(Chat chat, ChatRecord chatRecord, int position, Context context, ChatDialogueEventInterface listener) {
		super(chat, chatRecord, position, context, listener);
	}
	ImageView iv_head_icon;
	TextView tv_name;
	GestureRLView rl_message;
	ImageView iv_content_front;
	ImageView iv_content;
	CheckBox cb_flg;
	TextView timelineText;
	public void init(View convertView)
	{
        iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // 此处进行绑定
		iv_content = (ImageView) convertView.findViewById(R.id.image_content);
		iv_content_front = (ImageView) convertView.findViewById(R.id.image_content_front);
		cb_flg = (CheckBox) convertView.findViewById(R.id.cb_flg);
		timelineText = (TextView) convertView.findViewById(R.id.tv_date);
		rl_message = (GestureRLView) convertView.findViewById(R.id.rl_message);
	}

	public void show()
	{
		if(!isEdit){
			cb_flg.setVisibility(View.GONE);

			//设定时间戳
			setTimeline(timelineText, chatRecord, position);

			// Group types 1, 2 and 5, or a chat rank of 2, show the sender's own avatar. Every
			// other chat hides the sender name and uses one fixed avatar named by the chat's photo
			// field.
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
					// The photo string is looked up as a drawable resource name in this app's
					// package, so it must match a drawable name rather than a path or URL.
					int uri = context.getResources().getIdentifier(chat.getPhoto(), "drawable", context.getPackageName());
					Drawable drawable = context.getResources().getDrawable(uri);
					iv_head_icon.setImageDrawable(drawable);
				}
			}
			// Both head-icon handlers take their record from this tag rather than from the field.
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

			String url = "";
			MsgInfo msgInfo=null;
			// Any failure here falls back to treating the whole content string as the picture id;
			// msgInfo may then be null when passed on. This includes a null parse result that
			// makes getI_pathId throw.
			try{
				 msgInfo = JSON.parseObject(chatRecord.getContent(),
						MsgInfo.class);
				url = msgInfo.getI_pathId();
			}
			catch(Exception e){
				url = chatRecord.getContent();

			}

			setImageLayoutParamater(msgInfo,rl_message);

			// For an id of abc this yields the download server address followed by abc_thum.pic,
			// so the thumbnail is fetched rather than the full picture.
			url = ImApiManager.getDownLoadServerAddr() + url + "_thum.pic";//获得下载的url
			// Both the content view and the front view are handed to the loader's view wrapper.
			ViewAware imageViewAware = new ImBaseViewAware(iv_content,iv_content_front);
			ImageLoadUtil.getSingleTon().disPlay(url, imageViewAware, PicMessageSupport.getInstance()
                    .getLeftPicDisplayImageOptions());

			// Only types 1 and 2 show the sender name; this also keeps it hidden for type 5 and
			// rank 2 chats.
			if(chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_1_COMMONCHAT.getValue() ||
					chat.getChatGroupType()==ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue())
			{
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(getName(chatRecord.getSendUser()));
			}else
			{
				tv_name.setVisibility(View.GONE);
			}

			rl_message.setTag(chatRecord);
			ItemGestureListener itemGestureListener = new ItemGestureListener(rl_message);
			GestureDetector gestureDetector = new GestureDetector(context,itemGestureListener);
			rl_message.setGestureDetector(gestureDetector);
		}else{
			cb_flg.setVisibility(View.VISIBLE);
		}
	}
}
