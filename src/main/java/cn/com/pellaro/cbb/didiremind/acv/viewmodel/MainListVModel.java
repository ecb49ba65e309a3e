/*
 * Builds the display text and avatars for call list rows and plays one voice message at a time.
 * Playback state is spread over three fields: myMediaPlayer is the current player, playCallInfo is
 * the item last started, and curPlayState records whether something is playing. itemPlayVoice
 * stops any current playback, then starts the tapped item unless it is the one already playing.
 * MyPalyerCallBack then updates the item's voice state and calls
 * mainListListener.mediaPlayerChange so the list can refresh. Player errors go through handler,
 * which shows a toast and resets the state.
 */
package cn.com.pellaro.cbb.didiremind.acv.viewmodel;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIVoiceInfo;
import cn.com.pellaro.cbb.didiremind.acv.listener.MainListListener;
import cn.com.pellaro.cbb.didiremind.acv.util.MyMediaPlayer;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.ReplayInfo;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;

/**
 * @ClassName: MainListVModel
 * @Description: 滴滴列表的显示与语音播放逻辑
 */
public class MainListVModel {

	private MainListListener mainListListener;
	/**
	 * Application context, used for strings and colours; avatar loading uses the listener's
	 * context instead.
	 */
	private Context mContext = BaseApplication.context();
	private MyMediaPlayer myMediaPlayer;
	private MyPalyerCallBack myPalyerCallBack;
	CallInfo playCallInfo;

	int curPlayState = 0; // 0 未播放、 1 播放中

	/**
	 * Created along with the model, so it runs on the constructing thread's Looper; onError posts
	 * here so the toast and the reset run on that thread, whichever thread reports the error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToastUtil.showToast(mContext.getResources().getString(R.string.cbb_didi_voice_play_error));
			try {
				if (playCallInfo != null) {
					playCallInfo.setVoiceState(0);
				}
				if(mainListListener != null){
					mainListListener.mediaPlayerChange();
				}			
			} catch (Exception e) {

			}
		}
	};

	public MainListVModel(MainListListener mainListListener) {
		this.mainListListener = mainListListener;
		myPalyerCallBack = new MyPalyerCallBack();
	}

	public String getUserNumStr(CallInfo callInfo) {
		String userNumStr = "";
		// With no unconfirmed recipients it shows the all-confirmed text; otherwise it shows
		// confirmed over total, so 3 confirmed and 2 unconfirmed gives 已确认(3/5).
		if (callInfo.getUnconfirmNum() == 0) {// 全部确认
			userNumStr = mContext.getResources().getString(R.string.cbb_didi_all_sure);
		} else if (callInfo.getConfirmNum() != 0) {// 多少人确认
			userNumStr = "已确认(" + callInfo.getConfirmNum() + "/"
					+ (callInfo.getConfirmNum() + callInfo.getUnconfirmNum())
					+ ")";
		} else {// 全部没有确认
			userNumStr = "已确认(" + callInfo.getConfirmNum() + "/"
					+ (callInfo.getConfirmNum() + callInfo.getUnconfirmNum())
					+ ")";
		}

		return userNumStr;
	}

	public void loadUserPhoto(ImageView showView, DBUserInfo dbUserInfo){
		String name = getUserName(dbUserInfo);
		if(dbUserInfo == null){//找不到人员信息				
			PhotoUtil.loadNamePhoto(mainListListener.getContext(), showView, name);
		}else if(dbUserInfo != null && dbUserInfo.getPhoto() != null && !"".equals(dbUserInfo.getPhoto().trim())){//有图片头像
			// The avatar URL is the session's head base URL with the stored photo path appended;
			// users with no record or a blank photo get a picture generated from the name.
			String userHeadUrl = SessionUserBis.getSessionUserHeadBaseUrl() + dbUserInfo.getPhoto();
			PhotoUtil.loadUserPhoto(mainListListener.getContext(), showView, name, userHeadUrl);
		}else{//没有
			PhotoUtil.loadNamePhoto(mainListListener.getContext(), showView, name);
		}
	}

	/**
	 * @Title: loadUserPhoto
	 * @Description: 加载用户头像
	 * @param showView
	 * @param dbUserInfo
	 * @param mReplayInfo void 返回类型
	 */
	public void loadUserPhoto(ImageView showView, DBUserInfo dbUserInfo,
			ReplayInfo mReplayInfo) {
		String name = getUserName(dbUserInfo);
		if (dbUserInfo == null) {// 找不到人员信息
			// With no user record, the name carried by the reply is used before the unknown
			// placeholder from getUserName.
			if (mReplayInfo.getUserName() != null
					&& !"".equals(mReplayInfo.getUserName())) {
				PhotoUtil.loadNamePhoto(mainListListener.getContext(),
						showView, mReplayInfo.getUserName());
			} else {
				PhotoUtil.loadNamePhoto(mainListListener.getContext(),
						showView, name);
			}
		} else if (dbUserInfo != null && dbUserInfo.getPhoto() != null
				&& !"".equals(dbUserInfo.getPhoto().trim())) {// 有图片头像
			String userHeadUrl = SessionUserBis
					.getSessionUserHeadBaseUrl() + dbUserInfo.getPhoto();
			PhotoUtil.loadUserPhoto(mainListListener.getContext(), showView,
					name, userHeadUrl);
		} else {// 没有
			PhotoUtil.loadNamePhoto(mainListListener.getContext(), showView,
					name);
		}
	}

	public String getUserName(DBUserInfo dbUserInfo) {
		// Falls back to the unknown-user string when there is no record, and to the phone number
		// when the record's name is null or empty.
		String str_userInfo = mContext.getResources().getString(R.string.cbb_didi_unknown); // 未知
																	// —没找到相关的信息
		if (dbUserInfo != null) {// 找到用户
			if (dbUserInfo.getUserName() != null
					&& dbUserInfo.getUserName().length() > 0) {
				str_userInfo = dbUserInfo.getUserName();
			} else {
				str_userInfo = dbUserInfo.getPhone();// 显示电话
			}
		}
		return str_userInfo;
	}

	public String getUserName(DBUserInfo dbUserInfo, boolean my, CallInfo callInfo) {
		int texBlack = mainListListener.getContext().getResources().getColor(R.color.sdk_base_text_black);
		int texGrey = mainListListener.getContext().getResources().getColor(R.color.sdk_base_text_grey);
		String str_userInfo = mContext.getResources().getString(R.string.cbb_didi_unknown); // 未知
																	// —没找到相关的信息

		if (dbUserInfo != null) {// 找到用户
			if (dbUserInfo != null && dbUserInfo.getUserName() != null
					&& dbUserInfo.getUserName().length() > 0) {
				str_userInfo = dbUserInfo.getUserName();
			} else {
				str_userInfo = dbUserInfo.getPhone();// 显示电话
			}
			// The result is HTML font markup, with the colour int written in decimal as the colour
			// value.
			str_userInfo = "<font color='" + texGrey + "'>" + str_userInfo
					+ "</font>";

		} else {
			// An unknown sender whose user id is "0" gets a fixed system-reminder label instead of
			// the unknown text.
			if("0".equals(callInfo.getUserId())){
				str_userInfo = "系统提醒";
			}
						
		}
		// The current user's own items always show 我, replacing whatever was resolved above.
		if (my) {
			str_userInfo = "<font color='" + texGrey + "'>我</font>";
		}
		return str_userInfo;
	}

	public Boolean isMy(UserInfo mUserInfo, CallInfo callInfo) {
		boolean my = false;
		// Compares the item's string user id with the logged-in user's numeric id; a non-numeric
		// id makes parseInt throw NumberFormatException.
		if (Integer.parseInt(callInfo.getUserId()) == mUserInfo.getUserId()) {
			my = true;
		}
		return my;
	}

	/**
	 * @return boolean
	 */
	public boolean isReClick(CallInfo currentClick, CallInfo playingCallInfo) {
		// True only when both items exist and share a call id; itemPlayVoice reads this as a
		// second tap on the playing item.
		if (playingCallInfo != null && currentClick != null && playingCallInfo.getCallId() == currentClick.getCallId()) {
			return true;
		}
		return false;
	}

	public void stopPlaying() {
		try {
			if (myMediaPlayer != null) {
				myMediaPlayer.stop();
			}
			// The state is reset whether or not a player exists.
			curPlayState = 0;
			if (playCallInfo != null) {
				playCallInfo.setVoiceState(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopAnims(final ImageView playingImageView) {
		AnimationDrawable anims = null;
		try {
			if (playingImageView.getDrawable() instanceof AnimationDrawable) {
				anims = (AnimationDrawable) playingImageView.getDrawable();
			}
			if (anims != null && anims.isRunning()) {
				anims.stop();
			}
			// The tag holds the animation resource the view was started with; a right-side
			// animation gets the right-facing still frame, and any other gets the left-facing one.
			if (R.anim.cbb_didi_send_voice_right == (Integer) playingImageView.getTag()) {
				playingImageView
						.setImageResource(R.mipmap.cbb_didi_ic_dialog_send_voice_right_3);
			} else {
				playingImageView
						.setImageResource(R.mipmap.cbb_didi_ic_dialog_send_voice_left_3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void startAnims(final ImageView imageView) {
		// The tag must be the id of an animation-list resource, because its drawable is cast to
		// AnimationDrawable and started.
		imageView.setImageResource((Integer) imageView.getTag());
		AnimationDrawable anims = (AnimationDrawable) imageView.getDrawable();
		anims.start();
	}

	public void itemPlayVoice(CallInfo callInfo, ImageView imageView) {
		// A tap while something plays stops it; if the tapped item is the one playing, the tap
		// only stops it, and otherwise the new item starts.
		if (curPlayState == 1) {// 可能播放语音 有两个
			stopPlaying();
			callInfo.setVoiceState(0);
			if (!isReClick(callInfo, playCallInfo)) {
				playClick(callInfo, imageView);
				playCallInfo = callInfo;
			}

		} else {
			playClick(callInfo, imageView);
			playCallInfo = callInfo;
		}

	}

	private void playClick(CallInfo callInfo, ImageView imageView) {

		// Each play creates a new player and replaces the reference to the previous one.
		myMediaPlayer = new MyMediaPlayer(null, myPalyerCallBack);

		// callContent is JSON describing the voice; content that fails to parse yields an empty
		// DIDIVoiceInfo.
		DIDIVoiceInfo didiVoiceInfo = getDIDIVoiceInfo(callInfo
				.getCallContent());
		// 播放
		boolean isSuccess = myMediaPlayer.playUrl(didiVoiceInfo.getVoicePath());
		// The item is marked as playing only if playUrl reports success.
		if (isSuccess) {
			callInfo.setVoiceState(1);// 播放中
		}

		curPlayState = 1;// 播放中
	}

	/**
	 * @Title: getDIDIVoiceInfo
	 * @Description: 获取声音实体类
	 * @param voiceStr
	 * @return DIDIVoiceInfo 返回类型
	 */
	public DIDIVoiceInfo getDIDIVoiceInfo(String voiceStr) {
		DIDIVoiceInfo didiVoiceInfo;
		try {
			didiVoiceInfo = JSON.parseObject(voiceStr, DIDIVoiceInfo.class);
		} catch (Exception e) {
			didiVoiceInfo = new DIDIVoiceInfo();
		}
		return didiVoiceInfo;
	}

	// ================语音回调接口 start

	/**
	 * 语音回调
	 * 
	 */
	private class MyPalyerCallBack implements MyMediaPlayer.PalyerCallBack {

		@Override
		public void onError(String url) {
			TLog.e("dev", "onError");
			// Passes the failure to handler, which shows one toast and resets the item; this
			// method then shows a second, different toast itself.
			handler.sendMessage(handler.obtainMessage());
			curPlayState = 0;
			ToastUtil.showToast(mContext.getResources().getString(R.string.cbb_didi_voice_play_fail));
		}

		@Override
		public void onStart() {// 开始播放
			TLog.e("dev", "onStart");
			mainListListener.mediaPlayerChange();
		}

		@Override
		public void onStop() {// 播放停止
			TLog.e("dev", "onStop");
			curPlayState = 0;
			if (playCallInfo != null) {
				playCallInfo.setVoiceState(0);// 播放停止
			}
			mainListListener.mediaPlayerChange();
		}

		@Override
		public void onComplated() {
			TLog.e("dev", "onComplated");
			if (playCallInfo != null) {
				playCallInfo.setVoiceState(0);// 播放停止
			}
			mainListListener.mediaPlayerChange();

		}
	}

	public void onDestory() {
		try {
			stopPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops the player reference after stopping it.
		myMediaPlayer = null;
	}

	public void setReceiverInfo(CallInfo callInfo, TextView tv_recievers, TextView tv_total_num, RelativeLayout rl_receiver_info) {
		String receviers = callInfo.getUserNames();
		if (receviers != null && !"".equals(receviers)) {
			// Names are split on the full-width comma. The count label shows for more than two
			// names, or for exactly two when the whole string is longer than 15 characters; one
			// name, or two short ones, hide it. Null or empty receivers hide the whole receiver
			// row.
			String send_names[] = receviers.split("，");
			int color_black = mContext.getResources().getColor(R.color.sdk_base_text_black);
			int color_grey = mContext.getResources().getColor(R.color.sdk_base_text_grey);
			String recieverStr = "<font color = '" + color_grey + "'>接收人：</font>"
					+ "<font color = '" + color_black + "'>" + receviers + "</font>";
			tv_recievers.setText(Html.fromHtml(recieverStr));
			if (send_names.length > 2) {
				tv_total_num.setText("共" + send_names.length + "人");
				tv_total_num.setVisibility(View.VISIBLE);
			} else if (send_names.length == 2) {// 两个人要判断一下长度
				if (receviers.length() > 15) {
					tv_total_num.setText("共" + send_names.length + "人");
					tv_total_num.setVisibility(View.VISIBLE);
				} else {
					tv_total_num.setVisibility(View.GONE);
				}
			} else {
				tv_total_num.setVisibility(View.GONE);
			}
		} else {
			rl_receiver_info.setVisibility(View.GONE);
		}
	}

	// ================语音回调接口 end

}
