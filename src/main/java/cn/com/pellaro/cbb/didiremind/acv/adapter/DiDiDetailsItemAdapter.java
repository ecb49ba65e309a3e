/*
 * Binds ReplayInfo replies to rows showing the replier's avatar, name, formatted creation time,
 * and either text content or a voice bar whose width follows the clip length. Type 2 replies carry
 * JSON content, parsed into DIDIVoiceInfo for the duration and voice path. Tapping a voice bar
 * first stops playback held by MainListVModel, then itemPlayVoice toggles this adapter's own
 * MyMediaPlayer. The inner callback clears the play state when playback stops, completes or fails.
 * Row animation follows the replayInfo field (the last clicked reply) and its voice state, and
 * each change is redrawn through notifyDataSetChanged.
 */
package cn.com.pellaro.cbb.didiremind.acv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIVoiceInfo;
import cn.com.pellaro.cbb.didiremind.acv.listener.MainListListener;
import cn.com.pellaro.cbb.didiremind.acv.util.DateUtils;
import cn.com.pellaro.cbb.didiremind.acv.util.MyMediaPlayer;
import cn.com.pellaro.cbb.didiremind.acv.util.VoiceShowLengthUtil;
import cn.com.pellaro.cbb.didiremind.acv.viewmodel.MainListVModel;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.ReplayInfo;
import cn.com.pellaro.cbb.widget.view.round_imageview.CircularImage;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DiDiDetailsItemAdapter extends BaseAdapter {
	private Context context;
	private List<ReplayInfo> list;
	private LayoutInflater inflater;
	/**
	 * Replaced by a new instance on each playClick, and null until the first voice is played.
	 */
	public MyMediaPlayer myMediaPlayer;
	private VoiceShowLengthUtil voiceShowLengthUtil;
	private ImageView imageView; // 当前播放的语音(需要播放动画)

	private MainListVModel mainListVModel;
	private ReplayInfo playReplayInfo; // 当前播放
	private ReplayInfo replayInfo; // 最后一次点击
	private MyPalyerCallBack myPalyerCallBack; // 当前播放完成的监听对象
	/**
	 * Set to 1 by playClick even when playUrl reports failure, and reset to 0 by stopPlaying,
	 * onStop and onError.
	 */
	int curPlayState = 0; // 0为未播放状态,1为正在播放状态
	
	private MainListListener listener=new MainListListener() {
		
		@Override
		public void mediaPlayerChange() {
			notifyDataSetChanged();
		}
		
		@Override
		public Context getContext() {
			return context;
		}
	};

	public DiDiDetailsItemAdapter(Context context, List<ReplayInfo> list, MainListVModel mainListVModel) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.mainListVModel = mainListVModel;
		// The context must be an Activity, otherwise this cast throws.
		voiceShowLengthUtil = new VoiceShowLengthUtil((Activity) context);
		myPalyerCallBack = new MyPalyerCallBack();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int positon) {
		// Returns the boxed position itself, not the ReplayInfo at that position.
		return positon;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (null == view) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.cbb_didi_item_reply, null);
			holder.iv_user_head = (CircularImage) view.findViewById(R.id.iv_user_head);
			holder.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
			holder.tv_datetime = (TextView) view.findViewById(R.id.tv_datetime);
			holder.ll_voice_content = (LinearLayout) view.findViewById(R.id.ll_voice_content);
			holder.ll_record = (LinearLayout) view.findViewById(R.id.ll_record);
			holder.iv_anim = (ImageView) view.findViewById(R.id.iv_anim);
			holder.tv_time_long = (TextView) view.findViewById(R.id.tv_time_long);
			holder.tv_context = (TextView) view.findViewById(R.id.tv_context);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
        ReplayInfo mReplayInfo=null;
        DBUserInfo dbUserInfo = null;

        mReplayInfo = list.get(i);
        try {
            // The numeric user id is turned into a string for the lookup. On failure dbUserInfo
            // stays null and is still passed to the view model for the avatar and name.
            dbUserInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById (context, mReplayInfo.getUserId() + "" );
        } catch (Exception e){
            e.printStackTrace();
        }
        
        mainListVModel.loadUserPhoto(holder.iv_user_head, dbUserInfo, mReplayInfo );
		// The reply's own name wins; only a null or empty name falls back to the contact record.
		if(mReplayInfo.getUserName() != null && !"".equals(mReplayInfo.getUserName())){
			holder.tv_userName.setText(mReplayInfo.getUserName());
		}else{
			holder.tv_userName.setText(mainListVModel.getUserName(dbUserInfo));
		}

		// 处理返回时间

		SimpleDateFormat f_in = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		Date inDate = null;
		try {
			inDate = f_in.parse(mReplayInfo.getCreateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv_datetime.setText(DateUtils.getQyFormateDate(inDate));

		holder.tv_context.setText(mReplayInfo.getContent());
		if (mReplayInfo.getType() == 2) {
			holder.ll_voice_content.setVisibility(View.VISIBLE);
			DIDIVoiceInfo didiVoiceInfo = JSON.parseObject(mReplayInfo.getContent(), DIDIVoiceInfo.class);
			// Milliseconds are divided by 1000 and truncated, so a clip of 2500 yields 2 and the
			// row shows 2".
			int duration = (int) (didiVoiceInfo.getDuration() / 1000f);

			holder.tv_time_long.setText(duration + "\"");

			voiceShowLengthUtil.setVoiceItemLength(duration, holder.ll_record);

			holder.tv_context.setVisibility(View.GONE);
		} else {
			holder.ll_voice_content.setVisibility(View.GONE);
			holder.tv_context.setVisibility(View.VISIBLE);
		}
		// The row's current ReplayInfo is stored on the clickable view on every bind, so a
		// recycled row plays the item it now shows rather than the one it was first created for.
		holder.ll_record.setTag(mReplayInfo);
		// 跟新动画目标图
		holder.iv_anim.setTag(Integer.valueOf(R.anim.cbb_didi_send_voice_left));

		// 最后点击的语音正在播放时显示动画
		if (replayInfo != null && replayInfo.getId() == mReplayInfo.getId() && replayInfo.getVoiceState() == 1) {
			// Matching by id lets a rebound row find the playing reply. A failed playUrl leaves
			// voice state 0, so no animation starts.
			mainListVModel.startAnims(holder.iv_anim);
		} else {
			mainListVModel.stopAnims(holder.iv_anim);
		}

		holder.ll_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mainListVModel != null) {
					mainListVModel.stopPlaying();
				}
				// Read from the tag so the reply bound at click time is used, not the one from
				// when the listener was made.
				ReplayInfo replayInfo = (ReplayInfo) view.getTag();

				ImageView imageView = (ImageView) view.findViewById(R.id.iv_anim);
				itemPlayVoice(replayInfo, imageView);
				// Redraws every row, so the row that was animating stops and the clicked row
				// starts if playback began.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * 点击VoiceItem所执行的动作
	 * 
	 * @param replayInfo
	 * @param imageView
	 */
	public void itemPlayVoice(ReplayInfo replayInfo, ImageView imageView) {
		// Clicking A while idle plays A. Clicking A again while it plays stops it without
		// restarting, because isReClick matches the ids. Clicking B while A plays stops A and
		// starts B. The last clicked reply is recorded first so that getView can find it.
		this.replayInfo = replayInfo;
		if (curPlayState == 1) {
			stopPlaying();
			// Clears the clicked item's state; the stopped item's state has already been cleared
			// through stopPlaying.
			replayInfo.setVoiceState(0);
			if (!isReClick(replayInfo, playReplayInfo)) {
				playClick(replayInfo, imageView);
				playReplayInfo = replayInfo;
			}
		} else {
			playClick(replayInfo, imageView);
			playReplayInfo = replayInfo;
		}

	}

	/**
	 * 停止播放
	 */
	public void stopPlaying() {
		// Before the first playClick the player field is null, and the resulting exception is
		// caught here, leaving curPlayState unchanged.
		try {
			myMediaPlayer.stop();
			curPlayState = 0;
			if (playReplayInfo != null) {
				playReplayInfo.setVoiceState(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否是重复点击上一次的录音
	 * @param currentClick 当前点击的播放语音
	 * @param playingCallInfo 正在或已经播放的语音
	 * @return currentClick与 playingCallInfo 相同返回true 否则返回false
	 */
	public boolean isReClick(ReplayInfo currentClick,ReplayInfo playingCallInfo){
		// Compares ids with ==. A null on either side gives false, so a first click is never
		// treated as a repeat.
		if(playingCallInfo != null && currentClick != null && playingCallInfo.getId() == currentClick.getId()){
			return true;
		}
		return false;
	}

	/**
	 * 播放点击
	 * 
	 * @param replayInfo
	 * @param imageView
	 */
	private void playClick(ReplayInfo replayInfo, ImageView imageView) {
		myMediaPlayer = new MyMediaPlayer(null, myPalyerCallBack);
		DIDIVoiceInfo voiceInfo = JSON.parseObject(replayInfo.getContent(), DIDIVoiceInfo.class);
		// voiceState becomes 1 only on reported success, and that is the state getView checks
		// before animating.
		boolean isSuccess = myMediaPlayer.playUrl(voiceInfo.getVoicePath());
		if (isSuccess) {
			replayInfo.setVoiceState(1);
		}

		curPlayState = 1;

	}

	/**
	 * 播放完成后回调接口
	 * 
	 */
	private class MyPalyerCallBack implements MyMediaPlayer.PalyerCallBack {

		@Override
		public void onStart() {

		}

		@Override
		public void onStop() {
			// Resets both the adapter flag and the item's state, then redraws so the animation
			// stops.
			curPlayState = 0;
			if (playReplayInfo != null) {
				playReplayInfo.setVoiceState(0);
			}
			notifyDataSetChanged();
		}

		@Override
		public void onComplated() {
			// Clears the finished item's voice state and redraws so its animation stops.
			if (playReplayInfo != null) {
				playReplayInfo.setVoiceState(0);
			}
			notifyDataSetChanged();
		}

		@Override
		public void onError(String errorInfo) {
			curPlayState = 0;
			// The toast is shown before the state reset. Any exception from the reset or the
			// redraw is swallowed.
			ToastUtil.showToast(context.getResources().getString(R.string.cbb_didi_voice_play_error));
			try {
				if (playReplayInfo != null) {
					playReplayInfo.setVoiceState(0);
				}
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	class ViewHolder {
		ImageView iv_anim;
		LinearLayout ll_record,ll_voice_content;
		TextView tv_time_long;
		TextView tv_datetime;
		TextView tv_userName;
		TextView tv_context;
		CircularImage iv_user_head;
	}

}
