/*
 * Shows the details of one reminder call opened from a shake: the first recipient, the sender, the
 * send time, the voice length, the call state and the list of replies. The call first arrives as
 * JSON in the launching Intent, parsed by initData. After that, DidiTimerTask keeps polling with
 * getMsgCallBack and getReplyListCallBack, and both callbacks redraw through showContent.
 * showContent maps the recipient's call state to a status on the animation helper and picks the
 * first reply as the voice to play. The timer starts in onCreate and onNewIntent, stops in onPause
 * and restarts in onResume through timerPaused, while playback runs through MyMediaPlayer with
 * curPlayState tracking idle or playing.
 */
package cn.com.pellaro.cbb.didiremind.acv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.adapter.ShakeDetailsReplyItemAdapter;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIVoiceInfo;
import cn.com.pellaro.cbb.didiremind.acv.listener.MainListListener;
import cn.com.pellaro.cbb.didiremind.acv.support.DidiTimerTask;
import cn.com.pellaro.cbb.didiremind.acv.support.ShakePullFuckDetailAnimSupport;
import cn.com.pellaro.cbb.didiremind.acv.support.ShakeSupport;
import cn.com.pellaro.cbb.didiremind.acv.util.DateUtils;
import cn.com.pellaro.cbb.didiremind.acv.util.MyMediaPlayer;
import cn.com.pellaro.cbb.didiremind.acv.viewmodel.MainListVModel;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallUser;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Replay;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.ReplayInfo;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.cbb.widget.view.round_imageview.CircularImage;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：摇一摇，显示详情
 */
public class ShakeDetailsActivity extends DiDiBaseActivity implements
		View.OnClickListener {
	private CircularImage iv_user_head;// iv 头像
	private TextView tv_name, tv_status, tv_userName, tv_datetime,
			tv_time_long
	, tv_remind;// tv 滴滴昵称，提示状态 ，用户名，日期，时长
	private ListView lv_reply;
	private CircularImage iv_head_my;
	private ImageView iv_anim;
	private LinearLayout ll_record;// 声音记录
	private List<ReplayInfo> list_data;
	MainListVModel mainListVModel;
	private UserInfo userInfo;
	private ShakeDetailsReplyItemAdapter lv_adapter;
	private DIDIVoiceInfo didiVoiceInfo;
	private DBUserInfo dbUserInfo;
	private DIDIManager didiManager;
	private CallInfo callInfo;
	/**
	 * Read from the "callInfoId" extra, 0 when absent; it is sent to the timer and to the resend
	 * request.
	 */
	private int callInfoId;
	private MyMediaPlayer myMediaPlayer;// 音频播放对象
	/**
	 * Only 0 and 1 are assigned: playClick sets 1, and stopPlaying and the player callbacks set 0.
	 */
	private int curPlayState;// 播放状态,静止，正在播放
	/**
	 * The reply chosen for playback, set by showContent in states 3 and 5 and by itemPlayVoice;
	 * clicks on the record area are ignored while it is null.
	 */
	private ReplayInfo playReplayInfo;
	private MyPalyerCallBack myPalyerCallBack;
	private String voicePath;
	ShakePullFuckDetailAnimSupport shakePullFuckDetailAnimSupport;//动画
	/**
	 * Null until onNewIntent stores the newer intent, after which initData reads its extras
	 * instead of getIntent().
	 */
	private Intent intent;
	/** 是否已经有回复 **/
	private boolean hasReplay = false;
	/** 定时器是否在 onPause 中被取消 **/
	private boolean timerPaused = false;

	/* 语音播放状态监听 */
	private MainListListener listener = new MainListListener() {

		@Override
		public void mediaPlayerChange() {// 是否可点，语音播放状态变化
             // Sets the same animation resource tag as initView before starting or stopping the
             // animation.
             iv_anim.setTag(R.anim.cbb_didi_send_voice_left);
			// Voice state 1 starts the animation and any other value stops it; callInfo must
			// already be set.
			if (callInfo.getVoiceState() == 1) {
				mainListVModel.startAnims(iv_anim);
			} else {
				mainListVModel.stopAnims(iv_anim);
			}
		}

		@Override
		public Context getContext() {
			return ShakeDetailsActivity.this;
		}
	};

	/* 获取消息回复 */
	private ApiCallBack<APIProtocolFrame<CallInfo>> getMsgCallBack = new ApiCallBack<APIProtocolFrame<CallInfo>>() {

		@Override
		public void onStart() {
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onFailure(HttpException error, String message) {
			// Any exception from showing the toast is swallowed so it does not escape the network
			// callback.
			try {
				ToastUtil.showToast(message);
			} catch (Exception e) {
			}
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<CallInfo> frame) {
			// Replaces the whole CallInfo; showContent then redraws from it while list_data keeps
			// its current replies.
			callInfo = frame.getRetValue();// 获取课消息回复的结果

			try {
				showContent();// 显示界面
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<CallInfo> frame) {

		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<CallInfo> frame) {

		}

	};

	/* 再次发起滴滴回调 */
	private ApiCallBack<APIProtocolFrame<String>> sendAgainCallBack = new ApiCallBack<APIProtocolFrame<String>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException e, String result) {
			ToastUtil.showToast(result);

		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> frame) {
			ToastUtil.showToast(getResources().getString(R.string.cbb_didi_successful));// 催办成功
			if (!StringUtils.isNullOrEmpty(String.valueOf(callInfoId))) {
				// Puts the shared timer's confirm flag back to false after a successful resend;
				// showContent sets it true again once the call reaches a reply or finish state.
				DidiTimerTask.getSingle().setConfrim(false);
			}
		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<String> frame) {
			// A no-data answer to a resend is shown as the "do not remind too often" message.
			ToastUtil.showToast(getResources().getString(R.string.cbb_didi_often_remind));//请勿频繁催办

		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> frame) {
			ToastUtil.showToast(frame.getRetValue());
		}

	};

	/* get reply list back */
	private ApiCallBack<APIProtocolFrame<Replay>> getReplyListCallBack = new ApiCallBack<APIProtocolFrame<Replay>>() {

		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException error, String message) {
			try {
				ToastUtil.showToast(message);
			} catch (Exception e) {

			}
		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<Replay> frame) {

			// Clearing before refilling makes the adapter show exactly the server's latest list,
			// and the showContent call below lets states 3 and 5 pick list_data.get(0) as the
			// reply to play.
			list_data.clear();
			Replay replay = frame.getRetValue();
			list_data.addAll(replay.getList());
			lv_adapter.notifyDataSetChanged();
			try {
				showContent();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<Replay> frame) {

		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<Replay> frame) {
			ToastUtil.showToast(frame.getErrMessage());

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cbb_didi_ac_quickdi_detail);
		// The root view goes to the animation helper, which must exist before showContent sets its
		// status.
		shakePullFuckDetailAnimSupport = new ShakePullFuckDetailAnimSupport(this,
				findViewById(R.id.root_content));
		// initData must come first so the callInfo parsed from the intent is shown at once;
		// initView then creates the views and list_data that showContent uses.
		initData();
		initView();
		myPalyerCallBack = new MyPalyerCallBack();

		try {
			showContent();
		} catch (DbException e) {
			e.printStackTrace();
		}// 显示详情

		ShakeSupport.getInstance().setQuickOpen(true);
		DidiTimerTask.getSingle().setConfrim(false);
		// The timer gets the session user, the call id and both callbacks, and then polls with
		// this activity as context.
		DidiTimerTask.getSingle().setData(userInfo, callInfoId, getMsgCallBack,
				getReplyListCallBack);
		DidiTimerTask.getSingle().executeTimer(this);// 更新消息的定时器

		findViewById(R.id.tv_go_all).setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept because getIntent() would still return the first launch intent, not this one.
		this.intent = intent;
		shakePullFuckDetailAnimSupport = new ShakePullFuckDetailAnimSupport(this,
				findViewById(R.id.root_content));
		initData();
		// initView builds a fresh list_data and adapter, so replies from the previous call
		// disappear until the timer delivers new ones.
		initView();

		myPalyerCallBack = new MyPalyerCallBack();

		try {
			showContent();
		} catch (DbException e) {
			e.printStackTrace();
		}

		ShakeSupport.getInstance().setQuickOpen(true);
		DidiTimerTask.getSingle().setConfrim(false);


		DidiTimerTask.getSingle().setData(userInfo, callInfoId, getMsgCallBack,
				getReplyListCallBack);
		DidiTimerTask.getSingle().executeTimer(this);// 更新消息的定时器
		// The timer is already running here, so onResume must not start it a second time.
		timerPaused = false;

		findViewById(R.id.tv_go_all).setOnClickListener(this);
	}

	/*
	 * 填充界面
	 */
	private void showContent() throws DbException {
		// Nothing is drawn while callInfo is null, for example when the intent had no "callInfo"
		// extra and no poll answer has arrived yet.
		if (callInfo != null) {
			List<CallUser> callUsers = callInfo.getUserList();

			// Only the first recipient is shown, even if the call lists several.
			if (callUsers != null && callUsers.size() > 0) {
				String userName = callUsers.get(0).getUserName();
				String userPhone = callUsers.get(0).getPhone();
				dbUserInfo = ContactCbbDBHelper.getSingle()
						.getUserInfoByuserPhoneAndUserName(this, userPhone,
								userName);
				showImage(iv_user_head, dbUserInfo);
				tv_name.setText(userName);

				String sendUserId = callInfo.getUserId();// 发送人ID
				DBUserInfo sendUser = ContactCbbDBHelper.getSingle()
						.getUserInfoOneById(this, sendUserId);
				// The label reads as the recipient's name followed by "回复：".
				tv_userName.setText(userName + "回复：");

				String callContent = callInfo.getCallContent();
				DIDIVoiceInfo voiceInfo = JSON.parseObject(callContent,
						DIDIVoiceInfo.class);// 发滴滴内容，解析成语音信息类
				// Integer division truncates, so a duration of 4500 is shown as 4''.
				tv_time_long
						.setText(voiceInfo.getDuration() / 1000 + "''");// 显示时长
				voicePath = voiceInfo.getVoicePath();

				showImage(iv_head_my, sendUser);

				// 发送时间
				SimpleDateFormat f_in = new SimpleDateFormat(
						"yyyyMMdd HH:mm:ss");
				// If the send time does not match the "yyyyMMdd HH:mm:ss" pattern, the error is
				// printed and the date text stays unchanged.
				try {
					Date inDate = f_in.parse(callInfo.getSendTime());
					tv_datetime.setText(DateUtils.getQyFormateDate(inDate));// 显示时间
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A null state falls to the UNCALL branch at the end. States -1, 0 and 6 are
				// UNCALL, 1 is CONNET, 2 is LISTEN, 4 is UNLISTEN and 8 is REPLY; 3 and 5 depend
				// on the reply list, and any other value, such as 7, leaves the status as it was.
				if (callUsers.get(0).getCallState() != null) {
					if (callUsers.get(0).getCallState() == -1
							|| callUsers.get(0).getCallState() == 0
							|| callUsers.get(0).getCallState() == 6) {
						shakePullFuckDetailAnimSupport
								.setStatus(ShakePullFuckDetailAnimSupport.UNCALL);
					} else if (callUsers.get(0).getCallState() == 1) {// 1表示接通
						shakePullFuckDetailAnimSupport
								.setStatus(ShakePullFuckDetailAnimSupport.CONNET);
					} else if (callUsers.get(0).getCallState() == 2) {// 2表示监听
						shakePullFuckDetailAnimSupport
								.setStatus(ShakePullFuckDetailAnimSupport.LISTEN);
					} else if (callUsers.get(0).getCallState() == 4) {// 4表示未监听
						shakePullFuckDetailAnimSupport
								.setStatus(ShakePullFuckDetailAnimSupport.UNLISTEN);
					} else if (callUsers.get(0).getCallState() == 8) {// 8表示回复
						// No code in this class clears this flag, and it stops the FINISH branch
						// below from setting confirm.
						hasReplay = true;
						shakePullFuckDetailAnimSupport
								.setStatus(ShakePullFuckDetailAnimSupport.REPLY);
					} else if (callUsers.get(0).getCallState() == 3
							|| callUsers.get(0).getCallState() == 5) {// 3，5：有回复时可播放回复语音，否则显示结束状态

						// list_data is filled only by getReplyListCallBack, so when the call is
						// first shown from the intent, states 3 and 5 show FINISH until the reply
						// list arrives.
						if (list_data != null && list_data.size() > 0) {
							shakePullFuckDetailAnimSupport
									.setStatus(ShakePullFuckDetailAnimSupport.REPLYED);

							// The first reply becomes the playback target, and its duration
							// replaces the call's duration on screen.
							didiVoiceInfo = JSON.parseObject(list_data.get(0)
									.getContent(), DIDIVoiceInfo.class);
							playReplayInfo = list_data.get(0);
							tv_time_long.setText(didiVoiceInfo.getDuration()
									/ 1000 + "''");
							// Sets the timer's confirm flag once a reply is available to play.
							DidiTimerTask.getSingle().setConfrim(true);
						} else {
							shakePullFuckDetailAnimSupport
									.setStatus(ShakePullFuckDetailAnimSupport.FINISH);
							if (!hasReplay) {
								DidiTimerTask.getSingle().setConfrim(true);
							}
						}
					}
				} else {
					shakePullFuckDetailAnimSupport
							.setStatus(ShakePullFuckDetailAnimSupport.UNCALL);
				}
			}
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Cancelling stops polling callbacks while the screen is hidden, and timerPaused tells
		// onResume to restart it.
		DidiTimerTask.getSingle().cancelTask();
		timerPaused = true;

		ShakeSupport.getInstance().setQuickOpen(true);

		// Playback is stopped only when curPlayState shows it is playing.
		if (1 == curPlayState) {// 正在播放时停止播放
			stopPlaying();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first onResume after onCreate the flag is false, so the timer started in onCreate
		// is not started twice.
		if (timerPaused) {// 恢复更新消息的定时器
			timerPaused = false;
			DidiTimerTask.getSingle().setData(userInfo, callInfoId,
					getMsgCallBack, getReplyListCallBack);
			DidiTimerTask.getSingle().executeTimer(this);
		}
	}

	/*
	 * 声明数据
	 */
	private void initData() {
		didiManager = new DIDIManager();
		// The session user is later used for the timer and for the resend request.
		userInfo = BaseApplication.getSessionUserManager().getUserInfo(this);
		if (intent == null) {
			callInfoId = getIntent().getIntExtra("callInfoId", 0);// 获取从其他地方传递过来的callInfoId
			String json = getIntent().getStringExtra("callInfo");
			// A missing or empty JSON string leaves callInfo as it was: null on first launch, or
			// the previous call after a new intent.
			if (json != null && !"".equals(json)) {
				callInfo = JSON.parseObject(json, CallInfo.class);
			}
		} else {
			callInfoId = intent.getIntExtra("callInfoId", 0);// 获取从其他地方传递过来的callInfoId
			String json = intent.getStringExtra("callInfo");
			if (json != null && !"".equals(json)) {
				callInfo = JSON.parseObject(json, CallInfo.class);
			}
		}
	}

	/* 初始化界面 */
	private void initView() {

		iv_user_head = (CircularImage) findViewById(R.id.iv_user_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_datetime = (TextView) findViewById(R.id.tv_datetime);
		tv_time_long = (TextView) findViewById(R.id.tv_time_long);
		lv_reply = (ListView) findViewById(R.id.lv_reply);
		iv_head_my = (CircularImage) findViewById(R.id.iv_head_my);
		iv_anim = (ImageView) findViewById(R.id.iv_anim);
		 // The tag matches the one the listener sets before each animation change.
		 iv_anim.setTag(R.anim.cbb_didi_send_voice_left);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);

		ImageView ll_back = (ImageView) findViewById(R.id.iv_close);
		tv_remind = (TextView) findViewById(R.id.tv_remind);
		TextView tv_list = (TextView) findViewById(R.id.tv_list);

		tv_remind.setOnClickListener(this);
		ll_record.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		tv_list.setOnClickListener(this);

		// The view model reports playback changes through listener and is shared with the list
		// adapter's items.
		mainListVModel = new MainListVModel(listener);
		list_data = new ArrayList<ReplayInfo>();
		lv_adapter = new ShakeDetailsReplyItemAdapter(this, list_data,
				mainListVModel);
		lv_reply.setAdapter(lv_adapter);
	}

	/* 显示头像 */
	private void showImage(ImageView imageView, DBUserInfo lastUserInfo) {
		// The avatar URL is this base URL followed by the user's photo path.
		String pic_url = SessionUserBis.getSessionUserHeadBaseUrl();
		// A photo path that is null, empty or only whitespace falls back to an avatar drawn from
		// the user's name.
		if (lastUserInfo.getPhoto() != null// 头像地址不为空
				&& !lastUserInfo.getPhoto().trim().equals("")) {
			String photoUrl = pic_url + lastUserInfo.getPhoto();
			PhotoUtil.loadUserPhoto(this, imageView,
					lastUserInfo.getUserName(), photoUrl);
		} else {// 无头像
			PhotoUtil.loadNamePhoto(this, imageView,
					lastUserInfo.getUserName());
		}
	}

	/* 点击事件 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_remind) {// 再次发起滴滴
			// Resending needs dbUserInfo, which showContent resolves from the first recipient; the
			// recipient id is turned into text by joining it with "".
			didiManager.sendUnConfirm(this, null, sendAgainCallBack,
					userInfo.getUserId(), userInfo.getCompanyId(), callInfoId,
					dbUserInfo.getUserId() + "");// 再次发起滴滴

		} else if (v.getId() == R.id.ll_record) {// 语音记录

			// The record area does nothing until a reply has been picked for playback.
			if (playReplayInfo != null) {
				itemPlayVoice(playReplayInfo, v);
			}

		} else if (v.getId() == R.id.iv_close) {// 关闭此界面，返回上一界面
			finish();
		} else if (v.getId() == R.id.tv_list) {// “滴滴List”按钮
			// Opens the main screen by action name with checkPosition 1 in a new task, then closes
			// this screen.
			Intent intent = new Intent("cn.com.pellaro.app.main");
			intent.putExtra("checkPosition", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		else if(v.getId()==R.id.tv_go_all){
			startActivity(new Intent(this,NewDidiActivitty.class));
		}
	}// click end

	/**
	 * 对点击播放的逻辑处理
	 * 
	 */
	public void itemPlayVoice(ReplayInfo replayInfo, View imageView) {

		// While something is playing, a click always stops it first. Clicking the same reply only
		// stops it, while a different reply starts playing in its place.
		if (curPlayState == 1) {// 正在播放
			stopPlaying();
			mainListVModel.stopAnims(iv_anim);//停止播放语音记录动画
			replayInfo.setVoiceState(0);
			if (!isReClick(replayInfo, playReplayInfo)) {
				playClick(replayInfo);
				playReplayInfo = replayInfo;
			}
		} else {
			mainListVModel.startAnims(iv_anim);//开始播放语音记录动画
		
			playClick(replayInfo);
			playReplayInfo = replayInfo;
		}
	}

	/**
	 * 停止播放
	 * 
	 */
	public void stopPlaying() {

		try {
			myMediaPlayer.stop();
			curPlayState = 0;
			if(playReplayInfo!=null){
				playReplayInfo.setVoiceState(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否点击的同一个item 且正在播放
	 * 
	 * @param newItem
	 * @param playItem
	 * @return
	 */
	public boolean isReClick(ReplayInfo newItem, ReplayInfo playItem) {
		// Returns false when either reply is null; otherwise it compares the two replies by id.
		if (playItem != null && newItem != null) {
			if (playItem.getId() == newItem.getId())
				return true;
		}
		return false;
	}

	/**
	 * 请求URl url语音
	 * 
	 * @param replayInfo
	 */
	private void playClick(ReplayInfo replayInfo) {

		// A new player is created for each playback, and a running one has already been stopped in
		// itemPlayVoice.
		myMediaPlayer = new MyMediaPlayer(null, myPalyerCallBack);
		DIDIVoiceInfo voiceInfo = JSON.parseObject(replayInfo.getContent(),
				DIDIVoiceInfo.class);
		// The reply's voice state becomes 1 only if playUrl reports success, but curPlayState
		// becomes 1 either way, so the next click goes through the stop branch.
		boolean isSuccess = myMediaPlayer.playUrl(voiceInfo.getVoicePath());
		if (isSuccess) {
			replayInfo.setVoiceState(1);
		}
		curPlayState = 1;
	}

	/**
	 * 播放的生命周期的回调
	 * 
	 * 
	 */
	private class MyPalyerCallBack implements MyMediaPlayer.PalyerCallBack {
		@Override
		public void onError(String error) {
			// A playback error returns to idle and clears the selected reply's voice state.
			curPlayState = 0;
			ToastUtil.showToast(getResources().getString(R.string.cbb_didi_voice_play_error));
			try {
				if (playReplayInfo != null) {
					playReplayInfo.setVoiceState(0);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onComplated() {// 结束播放
			// On completion only the reply's voice state is reset; curPlayState and the animation
			// stay as they are.
			if (playReplayInfo != null) {
				playReplayInfo.setVoiceState(0);
			}
		}

		@Override
		public void onStop() {// 停止播放
			// A stop returns to idle, and it clears the voice state and stops the animation only
			// when a reply is selected.
			curPlayState = 0;
			if (playReplayInfo != null) {
				playReplayInfo.setVoiceState(0);
				mainListVModel.stopAnims(iv_anim);
			}
		}
	}
}
