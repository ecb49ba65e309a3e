/*
 * Base class for chat message rows: each subclass is built with the chat, one record, its list
 * position and a listener, then uses these helpers to fill its row views. The helpers load the
 * sender avatar and show the long-press action dialog with forward, copy and delete. They also
 * decide whether a row shows its timestamp by comparing it with the previous record, draw the
 * send-state indicator, resolve user names through a memory cache and supply image-loader options.
 * User actions are not handled here; they are passed to the ChatDialogueEventInterface listener,
 * which also provides display metrics and the previous record.
 */
package cn.com.pellaro.cbb.im.avc.chattalk.chatrecorditem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.avc.interfaces.ChatDialogueEventInterface;
import cn.com.pellaro.cbb.im.avc.widget.IMSelectDialog;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatRecord;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.datatype.MsgInfo;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.support.ImMemaryCache;
import cn.com.pellaro.cbb.im.bis.util.TimeUtils;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Date;

/**
 * @描述 格式化消息记录的抽象父类
 * 
 */
public abstract class ChatRecordItem implements ChatRecordItemInterface
{
	protected LayoutInflater inflater; // 布局
	protected Context context; // 要显示的Activity
	protected Chat chat;
	protected ChatRecord chatRecord;// 消息记录
	protected int position;
	protected DisplayMetrics dm;
	protected ChatDialogueEventInterface listener;
	/**
	 * Default transfer timeout in milliseconds (30 s), returned by doGetTimeOut for messages that
	 * are not media.
	 */
	public final static int TIMEOUT = 30000;
	/**
	 * Transfer timeout in milliseconds (60 s), returned for file, image, position, video and voice
	 * messages.
	 */
	public final static int UPLOAD_TIMEOUT = 60000;
	/**
	 * Avatar base URL, read from ImApplication on the first loadingHead call and reused by later
	 * calls on this item.
	 */
	private String imHeadPhotoUrl;
	/**
	 * Set to true when the "more" action in the dialog is tapped; nothing here resets it.
	 */
	public boolean isEdit = false;

	/**
	 * @描述 构造函数
	 */
	public ChatRecordItem()
	{
	}

	/**
	 * @描述 构造函数
	 * @param chatRecord
	 *            消息记录
	 */
	public ChatRecordItem(Chat chat, ChatRecord chatRecord, int position, Context context, ChatDialogueEventInterface listener)
	{
		this.chat = chat;
		this.chatRecord = chatRecord;
		this.context = context;
		this.position = position;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
		// The listener must be non-null, because display metrics are read from it here and
		// construction would otherwise throw.
		dm = listener.getDisplayMetrics();
	}
	
	protected void loadingHead(int sendUser,ImageView image)
    {
        try {
            ChatUser chatUser =ImApplication.getInstance().getChatUser(sendUser);
            String photoUrl = chatUser.getPhoto();
            String userName=chatUser.getUsername();
            String headUrl="";
            // Only a null value triggers the lookup, so an empty base URL is cached too and is not
            // fetched again.
            if (imHeadPhotoUrl==null)
            {
                imHeadPhotoUrl = ImApplication.getInstance().getImHeadPhotoUrl();
            }
            if (!StringUtils.isNullOrEmpty(imHeadPhotoUrl))
            {
                // When the user has no photo, headUrl stays empty and is still passed on to
                // loadUserPhoto together with the user name.
                if (!StringUtils.isNullOrEmpty(photoUrl)) {
                    headUrl=imHeadPhotoUrl+photoUrl;
                }

                PhotoUtil.loadUserPhoto(context, image,userName,headUrl);
            }else{
                // With no avatar server configured, an avatar is drawn from the user name instead
                // of being loaded.
                PhotoUtil.loadNamePhoto(context,image, userName,13);
            }
        } catch (Exception e) {
            // Any failure, such as an unknown user whose lookup returns null, falls back to the
            // default head icon.
            image.setImageResource(R.drawable.im_android_xzry_head_icon_man);
            e.printStackTrace();
        }
    }

	/**
	 * 显示消息操作对话框（转发、复制、删除）
	 * 
	 * @param gestureView
	 *            触发的视图
	 */
	protected void showForwardDialog(final View gestureView)
	{
		
		final View view= inflater.inflate(R.layout.activity_im_dialog_textclick_pop, null);
		final IMSelectDialog dialog = new IMSelectDialog(context, view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_forward = (TextView) view.findViewById(R.id.tv_forward);
		TextView tvreplication = (TextView) view.findViewById(R.id.tv_replication);
		// In a single chat the title is the other user's name. In a group it is the chat name,
		// unless that name equals the "not set" string resource.
		if(chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue())
		{
			ChatUser user = ImApplication.getInstance().getChatUser(chat.getAnotherUser());
			if(user != null)
			{
				tv_title.setText(user.getUsername());
			}
		}
		else
		{
			if (chat != null && !context.getResources().getString(R.string.cbb_im_not_setting).equals(chat.getChatName().trim()))
			{
				tv_title.setText(chat.getChatName());
			}
			else
			{
				tv_title.setText(context.getResources().getString(R.string.cbb_im_group_chat));
			}
		}
		
		// Image messages get no copy action, because there is no text to put on the clipboard.
		if(MediaType.IMG.stringValue().equals(chatRecord.getMessageMediaType()))
		{
			tvreplication.setVisibility(View.GONE);
		}
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		final TextView tv_more = (TextView) view.findViewById(R.id.tv_more);
		// The "more" entry is hidden, so its click handler below is reachable only if it is made
		// visible again.
		tv_more.setVisibility(View.GONE);
		TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		tv_cancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				if (listener != null)
				{
					listener.onDeleteChatRecord(chatRecord);
				}
			}
		});
		tv_more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dialog.dismiss();
				isEdit = true;
				if(listener != null)
				{
					listener.onMoreClick();
				}
			}
		});
		tvreplication.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				String content = "";
				try
				{
					// Message content is JSON for MsgInfo, and its t_value is the text that gets
					// copied. If parsing fails or yields null, the raw content is copied instead.
					MsgInfo msgInfo = JSON.parseObject(chatRecord.getContent(), MsgInfo.class);
					content = msgInfo.getT_value();
				}
				catch (Exception e)
				{

					e.printStackTrace();
					content = chatRecord.getContent();

				}
				clipboard.setText(content);
				Toast.makeText(context, context.getResources().getString(R.string.cbb_im_copy_success), Toast.LENGTH_SHORT).show();
			}
		});

		tv_forward.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				if (listener != null)
				{
					listener.onMsgForward(chatRecord);
				}
			}
		});

		dialog.show();
		
	}

	// 时间格式化
	protected void setTimeline(final TextView timelineText, ChatRecord chatRecord, int position)
	{
		try
		{
			// Lengths of a day, an hour and a minute in milliseconds, used to split the gap
			// between this record and the previous one.
			final long nd = 1000 * 24 * 60 * 60;
			final long nh = 1000 * 60 * 60;
			final long nm = 1000 * 60;
			String currentTimestampStr = chatRecord.getTime();
			ChatRecord.SEND_STATE state = chatRecord.getSendState();
			// Records that are still sending or that failed show no timestamp; a null state is
			// handled like success.
			if (state != null && state != ChatRecord.SEND_STATE.SEND_SUCCESS)
			{
				timelineText.setVisibility(View.GONE);
			}
			else
			{
				TimeUtils singleTon = TimeUtils.getIntance();
				Date currentTimeStamp = singleTon.parseDateTime(currentTimestampStr);
				long downDiffer = currentTimeStamp.getTime(); // 此消息的时间
				String showTime = singleTon.getDialogTimeFormat(currentTimeStamp);
				// The first row, and any record already flagged to show its time, always shows the
				// time without comparing to the previous record.
				if (position != 0 && !chatRecord.isShowTime())
				{
					ChatRecord up = listener.getPrevChatRecord(position);
					long upDiffer = TimeUtils.getIntance().parseDateTime(up.getTime()).getTime(); // 上一条消息的时间
					long diff = downDiffer - upDiffer;
					long day = diff / nd; // 计算差多少天
					long hour = diff % nd / nh; // 计算差多少小时
					long min = diff % nd % nh / nm; // 计算差多少分钟
					// A gap under two minutes hides the time. For example, a 90,000 ms gap gives
					// day 0, hour 0, min 1 and is hidden, while 125,000 ms gives min 2 and is
					// shown.
					if (day == 0 && hour == 0 && min <= 1)
					{
						timelineText.setVisibility(View.GONE);
					}
					else
					{
						// The decision is stored on the record, so a later bind of the same row
						// goes straight to the else branch and keeps the time visible.
						chatRecord.setShowTime(true);
						timelineText.setVisibility(View.VISIBLE);
						timelineText.setText(showTime);
					}
				}
				else
				{
					timelineText.setVisibility(View.VISIBLE);
					timelineText.setText(showTime);
					chatRecord.setShowTime(true);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected class NoUnderlineSpan extends UnderlineSpan
	{
	    @Override
	    public void updateDrawState(TextPaint ds)
	    {
	    	
	    	// Keeps the link colour but drops the underline that UnderlineSpan would draw.
	    	ds.setColor(ds.linkColor);
	        ds.setUnderlineText(false);   
	    }
	}
	
	protected void noUnderlineSpan(TextView textView){
		NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();
		// Plain, non-spannable text is left unchanged. Otherwise the span covers the whole text.
		if(textView.getText() instanceof Spannable){
		    Spannable s = (Spannable)textView.getText();
		    s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * @描述 加载用户名
	 * @param userid
	 *            加载名字的用户ID
	 */
	protected String getName(int userid)
	{
		// 资源管理器
		ImMemaryCache singleTon = ImMemaryCache.getSingleTon();
		String name = "";
		
		// On a cache miss the user is looked up once, and the result is cached even when it is
		// empty. Unknown users therefore show "" and are not queried again.
		if (singleTon.isNameCached(userid))
		{
			name = singleTon.getCacheName(userid);
		}
		else
		{
			ChatUser dbUserByUserId = ImApplication.getInstance().getChatUser(Integer.toString(userid));
			name = "";
			if (dbUserByUserId != null)
			{
				name = dbUserByUserId.getUsername();
			}
			singleTon.cacheUserName(userid, name);
		}
		return name;
	}

	/**
	 * @描述 返回传输超时时间(毫秒)
	 * @param chatRecord
	 *            消息记录
	 * @return 超时时间(毫秒)
	 */
	private long doGetTimeOut(ChatRecord chatRecord)
	{
		// Defaults to TIMEOUT. A null record, a null media type or a string that is not a
		// MediaType constant name keeps this default, because valueOf throws and type stays null.
		long timeout = ChatRecordItem.TIMEOUT;
		if (chatRecord != null)
		{
			if (chatRecord.getMessageMediaType() != null)
			{
				MediaType type = null;
				try
				{
					type = MediaType.valueOf(chatRecord.getMessageMediaType());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (MediaType.FILE == type || MediaType.IMG == type || MediaType.POSITION == type || MediaType.VIDEO == type || MediaType.VOICE == type)
				{
					timeout = ChatRecordItem.UPLOAD_TIMEOUT;

				}
			}
		}
		return timeout;
	}

	/**
	 * @描述 消息发送状态
	 * @param hotWheels
	 *            加载环
	 */
	protected void sendState(final ImageView hotWheels)
	{
		try
		{
			// 发送消息的时间
			String currentTimestampStr = chatRecord.getTime();
			// The indicator starts hidden, so a null or other state leaves nothing visible.
			hotWheels.setVisibility(View.GONE);
			ChatRecord.SEND_STATE state = chatRecord.getSendState();
			if (state == ChatRecord.SEND_STATE.SEND_SUCCESS)
			{
				hotWheels.setVisibility(View.GONE);
				// On success any running send animation is stopped, so the row does not keep
				// animating.
				if (hotWheels.getDrawable() instanceof AnimationDrawable)
				{
					AnimationDrawable anims = (AnimationDrawable) hotWheels.getDrawable();
					if (anims.isRunning())
					{
						anims.stop();
					}
				}
			}
			else if (state == ChatRecord.SEND_STATE.SENDING)
			{
				Log.i("gych", "启动正在发送动画！");
				// The animation resource is set first, so the cast to AnimationDrawable on the
				// next lines matches the drawable.
				hotWheels.setImageResource(R.anim.im_anim);
				hotWheels.setVisibility(View.VISIBLE);
				AnimationDrawable anims = (AnimationDrawable) hotWheels.getDrawable();
				anims.start();
			}
			else if (state == ChatRecord.SEND_STATE.SEND_FAIL)
			{
				if (hotWheels.getDrawable() instanceof AnimationDrawable)
				{
					AnimationDrawable anims = (AnimationDrawable) hotWheels.getDrawable();
					if (anims.isRunning())
					{
						anims.stop();
					}
				}
				hotWheels.setImageResource(R.drawable.icon_im_refresh);
				hotWheels.setVisibility(View.VISIBLE);
				// Tapping the retry icon reports the failure with this row's position to the
				// listener. The record is also stored as the view's tag.
				hotWheels.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						listener.sendFail(v, position);
					}
				});
				hotWheels.setTag(chatRecord);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected DisplayImageOptions getDisplayImageOptions(){
		DisplayImageOptions options;
		// Images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel with no alpha,
		// half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return options;
	}

}
