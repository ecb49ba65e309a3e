package cn.com.pellaro.cbb.im.avc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.api.ImApiManager;
import cn.com.pellaro.cbb.im.avc.support.FaceConversion;
import cn.com.pellaro.cbb.im.basic.constant.ChatGroupType;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.basic.inter.ChatItemEventCallBackInterface;
import cn.com.pellaro.cbb.im.basic.inter.ChatListItemViewInterface;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.bis.util.TimeUtil;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.DateUtil;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.imageloader.BaseViewAware;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.Date;

/**
 * 聊天 首页ListView treeView的Item
 * 
 * 
 */

public class ChatListItemView implements ChatListItemViewInterface {

	public static ChatListItemView instance;

	private static Context mcontext;

	private String where;// 哪里调ListItemView

	private static int loginUserId;// 当前登录用户id

	private ChatListItemView() {

	}

	public static ChatListItemView getSingleInstance(Context context,
			Object... parameters) {
		if (instance == null) {
			instance = new ChatListItemView();
		}
		if (loginUserId == 0)
			loginUserId = ImApplication.getInstance().getLoginUserID();
		mcontext = context;
		instance.where = (String) parameters[0];
		return instance;
	}

	@Override
	public void setWhere(String where) {

	}

	@Override
	public View getView(Context context, ChatItemEventCallBackInterface eventCallBack,
			Chat chat, int position, View convertView, ViewGroup parent) {

		Viewholder viewholder;
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.im_item_im_main, null);
			// LinearLayout
			viewholder.item_list = (LinearLayout) convertView
					.findViewById(R.id.item_list);
			// TextView
			viewholder.tv_unread = (TextView) convertView
					.findViewById(R.id.tv_unread);
			// TextView
			viewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			// TextView
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			// TextView
			viewholder.tv_msintroduce = (TextView) convertView
					.findViewById(R.id.tv_msintroduce);
			// ImageView
			viewholder.iv_head_icon = (ImageView) convertView
					.findViewById(R.id.iv_head_icon);
			// ImageView
			viewholder.iv_no_warn = (ImageView) convertView
					.findViewById(R.id.iv_no_warn);

			viewholder.v_point = convertView.findViewById(R.id.v_point);
			viewholder.tv_draft = (TextView) convertView
					.findViewById(R.id.tv_draft);
			viewholder.iv_status = (ImageView) convertView
					.findViewById(R.id.iv_status);

			viewholder.iv_company_or_group = (ImageView) convertView
					.findViewById(R.id.iv_company_or_group);
			viewholder.iv_circle = (ImageView) convertView
					.findViewById(R.id.iv_circle);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ChatListItemView.Viewholder) convertView.getTag();
		}

		boolean isChatGrouptype2 = false;
		if (chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_2_FIXCHAT.getValue()) {
			isChatGrouptype2 = true;
		}

		// 隐藏小红点
		viewholder.v_point.setVisibility(View.GONE);
		// 隐藏草稿
		viewholder.tv_draft.setVisibility(View.GONE);
		// 隐藏发送状态
		viewholder.iv_status.setVisibility(View.GONE);
		
		if (1 == chat.getIsTop()) {
			viewholder.item_list.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.sdk_base_sel_bg_click_top));
		} else {
			viewholder.item_list.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.sdk_base_sel_bg_click));
		}

		// 未读消息数
		String theLastContent = chat.getTheLastContent();

		if ((where != null && where.equals("isForTransmitSelect")) || chat.getUnreadNum() <= 0) {
			viewholder.tv_unread.setVisibility(View.GONE);
			viewholder.v_point.setVisibility(View.GONE);
		} else {
			// 未读消息免打扰 显示小红点
			if (chat.getIsMessageRemind() == 1) {
				viewholder.tv_unread.setVisibility(View.GONE);
				viewholder.v_point.setVisibility(View.VISIBLE);
				String unread = "[" + chat.getUnreadNum()
						+ context.getResources().getString(R.string.cbb_im_bar) + "]";
				if (!StringUtils.isNullOrEmpty(theLastContent) && !theLastContent.startsWith(unread)) {
					theLastContent = unread + theLastContent;
				}
			} else {
				viewholder.v_point.setVisibility(View.GONE);
				viewholder.tv_unread.setVisibility(View.VISIBLE);
				viewholder.tv_unread.setText(""	+ (chat.getUnreadNum() > 99 ? "..." : chat.getUnreadNum()));
			}
		}

		// 时间
		if ("1900-10-11 12:20:00".equals(chat.getTheLastTime()))
			chat.setTheLastTime(DateUtil.getCurrentTime());
		TimeUtil time = TimeUtil.getIntance();
		Date currentTimeStamp = time.parseDateTime(chat.getTheLastTime());
		if (currentTimeStamp != null) {
			viewholder.tv_time.setText(time.getDialogTimeList(currentTimeStamp));
		} else {
			viewholder.tv_time.setText("");
		}

		// 聊天名称
		String chatName = chat.getChatName();
		// 固定群显示群类型图标
		if (isChatGrouptype2) {
			viewholder.iv_company_or_group.setVisibility(View.VISIBLE);
			viewholder.tv_name.setTextColor(context.getResources().getColor(
					R.color.sdk_base_text_blue));
			// 全员群与部门群
			if ("-1".equals(chat.getChatModuleType())) {
				viewholder.iv_company_or_group
						.setImageResource(R.drawable.cbb_im_ic_item_main_company);
				chatName = "全员群:" + chatName;
			} else {
				viewholder.iv_company_or_group
						.setImageResource(R.drawable.cbb_im_ic_item_main_department);
			}
		} else {
			viewholder.tv_name.setTextColor(context.getResources().getColor(
					R.color.sdk_base_text_black));
			viewholder.iv_company_or_group.setVisibility(View.GONE);
		}

		viewholder.tv_name.setText(chatName);
		
		if(chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()){
			ChatUser chatUser = ImApplication.getInstance().getChatUser(chat.getAnotherUser());
			if (chatUser != null) {
				// 名字
				viewholder.tv_name.setText(chatUser.getUsername());
				// 加载头像
				loadingHead(chatUser, viewholder.iv_head_icon);
				
			} else {
				// 没有用户信息设置默认头像
				viewholder.iv_head_icon
						.setImageResource(R.drawable.sdk_base_ic_head_man);				
			}
			
			//圈边变化
			if (1 == chat.getIsTop()) {
				viewholder.iv_circle
				.setImageResource(R.drawable.cbb_im_sel_main_list_headpic_bg_circle_top);
			} else {
				viewholder.iv_circle
				.setImageResource(R.drawable.cbb_im_sel_main_list_headpic_bg_circle);
			}	
		}else{
			if(chat.getUserIdList().size() == 1){
				if(chat.getIsTop() == 1){
					viewholder.iv_circle
					.setImageResource(R.drawable.cbb_im_sel_main_list_headpic_bg_circle_top);
				}else{
					viewholder.iv_circle
					.setImageResource(R.drawable.cbb_im_sel_main_list_headpic_bg_circle);
				}				
			}else{
				if(chat.getIsTop() == 1 ){
					viewholder.iv_circle
					.setImageResource(R.drawable.cbb_im_sel_main_list_headpic_bg_top);
				}else{
					viewholder.iv_circle
					.setImageResource(R.drawable.cbb_im_sel_main_list_headpic_bg);
				}
			}			
			setIocImage(chat,viewholder.iv_head_icon);
			
			
		}

		// 草稿
		String draft = getPreferenceData(chat);

		if (!StringUtils.isNullOrEmpty(draft)) {
			viewholder.tv_draft.setVisibility(View.VISIBLE);
			theLastContent = draft;
		}

		// 得到内容展示在tv上
		int theLastContentColor = R.color.im_text_color_gray_a;
		if (!StringUtils.isNullOrEmpty(theLastContent)) {
			// 语音
			if (theLastContent.indexOf(context.getResources().getString(R.string.cbb_im_voice)) != -1
					&& chat.getTheLastIsVoiceRead() == 0) {
				theLastContentColor = R.color.sdk_base_text_green;
			}
			if (theLastContent.length() > 60)
				theLastContent = theLastContent.substring(0, 60);
			SpannableString spannableString = FaceConversion.getInstace()
					.getExpressionString(context,theLastContent, 18);
			viewholder.tv_msintroduce.setText(spannableString);
		} else {

			viewholder.tv_msintroduce.setText(theLastContent);
		}
		viewholder.tv_msintroduce.setTextColor(context.getResources().getColor(
				theLastContentColor));

		// 免打扰
		if (chat.getIsMessageRemind() == 1) {
			viewholder.iv_no_warn.setVisibility(View.VISIBLE);
		} else {
			viewholder.iv_no_warn.setVisibility(View.GONE);
		}
		if (where != null && where.equals("FordardsActivity")) {
			viewholder.tv_unread.setVisibility(View.GONE);
			viewholder.tv_time.setVisibility(View.GONE);
			viewholder.tv_msintroduce.setVisibility(View.GONE);
			viewholder.iv_no_warn.setVisibility(View.GONE);
		}

		return convertView;

	}
	private class Viewholder {
		LinearLayout item_list;

		TextView tv_unread;// 未读消息数

		TextView tv_name;// 用户姓名

		TextView tv_time;// 时间

		TextView tv_msintroduce;// 消息简介

		ImageView iv_head_icon;// 用户头像

		ImageView iv_no_warn;// 设置免打扰

		TextView tv_draft;// 草稿

		ImageView iv_status;// 发送状态

		View v_point;// 小红点

		ImageView iv_company_or_group;// 群类型（购买组织与自建群）

		ImageView iv_circle;// 用户头像的圆边

	}
	
	private String imHeadPhotoUrl;

	/**
	 * 加载头像
	 * @param chatUser
	 * @param image
	 */
	private void loadingHead(ChatUser chatUser, ImageView image) {
		try {
			String photoUrl = chatUser.getPhoto();
			String userName = chatUser.getUsername();
			String headUrl = "";
			if (imHeadPhotoUrl == null) {
				imHeadPhotoUrl = ImApplication.getInstance().getImHeadPhotoUrl();
			}
			if (!StringUtils.isNullOrEmpty(imHeadPhotoUrl)) {
				if (!StringUtils.isNullOrEmpty(photoUrl)) {
					headUrl = imHeadPhotoUrl + photoUrl;
				}
				// 加载头像
				PhotoUtil.loadUserPhoto(mcontext, image, userName, headUrl);
			}else {
				// 加载头像
				PhotoUtil.loadNamePhoto(mcontext, image, userName, 13);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取保存的草稿
	 */
	private String getPreferenceData(Chat chat) {

		String draft = "";
		if(chat.getChatGroupType() == ChatGroupType.CHAT_GROUPTYPE_5_SINGLECHAT.getValue()){
			draft = SharedPreferencesUtil.getPreferenceData(mcontext, chat.getAnotherUser()+"_"+Integer.toString(loginUserId),"");
		}else{
			draft = SharedPreferencesUtil.getPreferenceData(mcontext, chat.getChatId()+"_"+loginUserId,"");
		}
		
		return draft;
	}
	
	
	public void setIocImage(Chat chat,ImageView iv_head_icon) {
		String chatIocnPath = ImApiManager.getChatIocPath(chat);
		try {
			ViewAware baseViewAware = new BaseViewAware(iv_head_icon); 
			// 加载群头像
			ImageLoadUtil.getSingleTon().disPlay(chatIocnPath,
					baseViewAware,
					R.drawable.cbb_im_ic_defult_load_pic,
					R.drawable.cbb_im_ic_defult_load_pic);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("gych","聊天群头像加载失败,uri:"+chatIocnPath+",将使用默认群头像！");
		}
	}
	
	/**
	 * 自定加载图片
	 * 
	 * @return DisplayImageOptions
	 */
	private DisplayImageOptions getDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return options;
	}

}
