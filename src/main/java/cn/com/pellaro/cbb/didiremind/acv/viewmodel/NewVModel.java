/*
 * NewVModel drives push-to-talk voice recording through a SoundRecorder, plays recordings back
 * with a MediaPlayer, and fills CallInfo objects with send type, content and recipients. Recorder
 * events arrive in MySoundMesterCallBack, which posts numbered messages to a Handler that turns
 * them into NewListListener state events and elapsed-time updates. A touch-down posts
 * startRecordRun and a touch-up calls stopRecordSound. After each stop the recorder is
 * re-initialised and prepared so the next press can start at once. During playback runPaly reposts
 * itself every second to report the position. allRecordTimeLength and recordFilePath are written
 * by recorder callbacks and read by getVoiceTime, getRecordFilePath and deleteRecode.
 */
package cn.com.pellaro.cbb.didiremind.acv.viewmodel;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIDBUserInfo;
import cn.com.pellaro.cbb.didiremind.acv.entity.DIDIVoiceInfo;
import cn.com.pellaro.cbb.didiremind.acv.listener.NewListListener;
import cn.com.pellaro.cbb.didiremind.acv.listener.RecordEvent;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallUser;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Phrase;
import cn.com.pellaro.cbb.sound.record.SoundMesterCallBack;
import cn.com.pellaro.cbb.sound.record.SoundRecorder;
import cn.com.pellaro.cbb.sound.record.define.RecordState;
import cn.com.pellaro.cbb.sound.record.exception.InvalidateStateException;
import cn.com.pellaro.cbb.xrkjlib.NewSelectUserView;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewVModel {
	private SoundRecorder soundRecorder;
	/**
	 * Milliseconds. It is reset to 0 at each new press and then updated from progress and finish
	 * messages.
	 */
	private int allRecordTimeLength;// 录制的语音时长
	/**
	 * Field initialisers run before the constructor body, so the directory exists and the handler
	 * field is built before initAndPrePareRecord registers its callback.
	 */
	private String targetRoute = getRoute();
	private String recordFilePath = null;// 录音文件路径
	private MediaPlayer mediaPlayer;
	private NewListListener newListListener;

	public NewVModel(NewListListener newListListener) {
		this.newListListener = newListListener;
		soundRecorder = new SoundRecorder();
		// Preparing here lets the first touch-down call start() directly.
		initAndPrePareRecord();
	}
	/**
	 * Case 3 gives "didi" with send type 0 and case 2 gives "sms" with 8. Case 1 gives "tzt" with
	 * 1 when cellularType is 3, else 4; for example msgType 1 with cellularType 2 gives 4. Any
	 * other msgType leaves callInfo untouched.
	 */
	public void setSendType(int msgType, int cellularType, CallInfo callInfo) {
		if (msgType == 3) {
			callInfo.setModuleName("didi");
			callInfo.setSendType(0);// DIDI类消息发送类型为0
		} else if (msgType == 2) {
			callInfo.setModuleName("sms");
			callInfo.setSendType(8);
		} else if (msgType == 1) {
			callInfo.setModuleName("tzt");
			if (cellularType == 3)
				callInfo.setSendType(1);// 彩铃发送类型为1
			else
				callInfo.setSendType(4);// 普通提醒为4
		}
	}
	/**
	 * A null or empty path stores empty content; otherwise the content is the JSON of a
	 * DIDIVoiceInfo holding the path and duration.
	 */
	public void setSendVoiceContent(CallInfo callInfo,String uploadVoicePath, int recordTime) {
		if (uploadVoicePath != null && !uploadVoicePath.equals("")) {
			DIDIVoiceInfo voiceInfo = new DIDIVoiceInfo();
			voiceInfo.setVoicePath(uploadVoicePath);
			voiceInfo.setDuration(recordTime);
			callInfo.setCallContent(JSON.toJSONString(voiceInfo));
		} else {
			callInfo.setCallContent("");// 无语音内容
		}
	}
	public void setSendCallContent (CallInfo callInfo,Phrase selectPhrase){
		callInfo.setCallContent(selectPhrase.getContent());// 设置语音常用语的content
		callInfo.setVoxName(selectPhrase.getVoxName());// 设置语音文件名
	}
	public void setSendTextContent (CallInfo callInfo,String text){
		callInfo.setCallContent(text);
	}

	/**
	 * Each selected object must be a DIDIDBUserInfo. An entry whose contact lookup throws
	 * DbException is skipped, so the list can be shorter than the selection.
	 */
	public List<CallUser> getUserList (NewSelectUserView selectUserView){
		List<CallUser> callUserList = new ArrayList<CallUser>();
		List<SelectObjectInter> selectList = selectUserView.getSelect();
		for (int i = 0; i < selectUserView.getSelectCount(); i++) {
			CallUser callUser = new CallUser();
			DIDIDBUserInfo db = (DIDIDBUserInfo) selectList.get(i);
			callUser.setUserId(String.valueOf(db.getUserId()));
			callUser.setUserName(db.getUserName());
			callUser.setPhone(db.getPhone());
			callUser.setTitle(db.getTitle());
			callUser.setJob(db.getJob());
			try {
				DBUserInfo user = ContactCbbDBHelper.getSingle()
						.getUserInfoByuserPhoneAndUserName(
								newListListener.getContext(), db.getPhone(), db.getUserName());
				// When the phone and name match no local contact, the group becomes the localised
				// unknown label and vNum and email are blanked. On a match, the group comes from
				// the contact record, while vNum and email come from the selected entry.
				if (user == null) {
					callUser.setGroupName(newListListener.getContext().getResources().getString(R.string.cbb_didi_unknown));// 设置成未知人员
					callUser.setvNum("");
					callUser.setEmail("");
				} else {
					callUser.setGroupName(user.getGroupName());
					callUser.setvNum(db.getVNum());
					callUser.setEmail(db.getEmail());
				}
				callUserList.add(callUser);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return callUserList;
	}
	/**
	 * Single-contact form of the method above; it returns an empty list if the lookup throws.
	 */
	public List<CallUser> getUserList (DBUserInfo db){
		List<CallUser> callUserList = new ArrayList<CallUser>();
		CallUser callUser = new CallUser();
		callUser.setUserId(String.valueOf(db.getUserId()));
		callUser.setUserName(db.getUserName());
		callUser.setPhone(db.getPhone());
		callUser.setTitle(db.getTitle());
		callUser.setJob(db.getJob());
		try {
			DBUserInfo user = ContactCbbDBHelper.getSingle()
					.getUserInfoByuserPhoneAndUserName(
							newListListener.getContext(), db.getPhone(), db.getUserName());
			if (user == null) {
				callUser.setGroupName(newListListener.getContext().getResources().getString(R.string.cbb_didi_unknown));// 设置成未知人员
				callUser.setvNum("");
				callUser.setEmail("");
			} else {
				callUser.setGroupName(user.getGroupName());
				callUser.setvNum(db.getVNum());
				callUser.setEmail(db.getEmail());
			}
			callUserList.add(callUser);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return callUserList;
	}
	/**
	 * Order matters: init, target path, 60,000 ms cap, callback, then prePare. An
	 * InvalidateStateException is only printed, which leaves the recorder unprepared.
	 */
	public void initAndPrePareRecord() {
		TLog.i("slj", "prePareRecord" + targetRoute);
		try {
			soundRecorder.doInit();
			soundRecorder.setTagetFilePath(targetRoute);
			soundRecorder.setMaxVoiceTimeLength(60 * 1000);// 设置最大计时时间,单位是毫秒
			soundRecorder.setSoundMesterCallBack(new MySoundMesterCallBack());
			soundRecorder.prePare();// 先准备,再调用start()开始录音
		} catch (InvalidateStateException e) {
			e.printStackTrace();
		}
	}

	// 开始录音
	public void startRecord() {
		TLog.i("slj", "startRecord" + targetRoute);
		try {
			soundRecorder.start();
		} catch (InvalidateStateException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses external storage when it is mounted, otherwise the system root directory, and appends
	 * "/didi". The mkdirs result is not checked.
	 */
	private String getRoute() {
		String systemPath = "";
		String boolean_sdcard = Environment.getExternalStorageState();
		if (boolean_sdcard.equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();
			systemPath = sdDir.getPath() + "/didi";
		} else {
			File sd = Environment.getRootDirectory();
			systemPath = sd.getPath() + "/didi";
		}
		File dir = new File(systemPath);
		if (!dir.exists())
			dir.mkdirs();
		return systemPath;
	}
	public String getRecordFilePath() {
		return recordFilePath;
	}
	/**
	 * Message codes: 0 recording started, 1 finished normally with its duration, 2 hit the time
	 * cap, 3 shorter than one second, 4 progress, 5 playback position tick.
	 */
	private Handler handler = new Handler() {
		// 接受消息
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (newListListener != null) {
					newListListener.multimediaState(RecordEvent.recordStart);
				}
				break;
			case 1:
				if (newListListener != null) {
					Bundle bundle = msg.getData();
					// The duration comes in the Bundle because what alone carries only the code.
					allRecordTimeLength = bundle.getInt("allRecordTimeLength");
					newListListener.currentStartTime(allRecordTimeLength);
					newListListener.multimediaState(RecordEvent.recordStop);
				}
				break;
			case 2:
				doTimeOut();
				break;
			case 3:
				if (newListListener != null) {
					newListListener.multimediaState(RecordEvent.failPlay);
				}
				ToastUtil.showToast(newListListener.getContext().getResources()
						.getString(R.string.cbb_didi_min_time));
				break;
			case 4:
				Bundle bundle = msg.getData();
				int timelength = bundle.getInt("allRecordTimeLength");
				allRecordTimeLength = timelength;
				if (newListListener != null)
					newListListener.currentStartTime(allRecordTimeLength);
				break;
			case 5:
				if (newListListener != null && mediaPlayer != null) {
					newListListener.playerCurrentStartTime(mediaPlayer
							.getCurrentPosition());
				}
				break;
			}
		}
	};
	/**
	 * Only start, progress and finish are forwarded to the handler; every other recorder event is
	 * ignored.
	 */
	private class MySoundMesterCallBack implements SoundMesterCallBack {

		@Override
		public void onPrepare() {

		}

		@Override
		public void onRecordStart() {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onFileJoinFailed() {

		}

		@Override
		public void onFileJoined() {

		}

		@Override
		public void onFileJoining() {

		}

		@Override
		public void onRecordProgress(long allRecordTimeLength,
				long recordTimeLenth) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The long duration is narrowed to int; 5,300 ms stays 5300.
			bundle.putInt("allRecordTimeLength", (int) allRecordTimeLength);
			msg.setData(bundle);
			msg.what = 4;
			handler.sendMessage(msg);
		}

		@Override
		public void onSignalChanged(double signal) {

		}

		@Override
		public void onPaused(String filePath, long allRecordTimeLength) {

		}

		@Override
		public void onDeleted(String filePath) {

		}

		@Override
		public void onRecordFinished(String filePath, boolean isTimeOut,
				long allRecordTimeLength, long recordTimeLenth) {
			// The path is kept for every outcome, including timeout and too-short recordings.
			// Timeout is checked first, then the 1000 ms floor; for example, 800 ms without
			// timeout sends message 3.
			recordFilePath = filePath;
			if (isTimeOut) {
				handler.sendEmptyMessage(2);
			} else if (allRecordTimeLength < 1000) {
				handler.sendEmptyMessage(3);
			} else {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("allRecordTimeLength", (int) allRecordTimeLength);
				msg.setData(bundle);
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}

		@Override
		public void onRecordCancled() {

		}

		@Override
		public void onRecordException(String filePath, String exMessage) {

		}

		@Override
		public void onInvalidFilePath(String filePath, String exMessage) {

		}

		@Override
		public void onSdCardUnAvailable() {

		}

		@Override
		public void onRecordPrePareException(String filePath, String exMessage) {
		}

	}

	// 删除录音,放弃录音
	public void deleteRecode() {
		// The listener gets the delete event even when there was no file. recordFilePath is not
		// cleared.
		TLog.e("slj", "deleteRecode :" + recordFilePath);
		if (!StringUtils.isNullOrEmpty(recordFilePath)) {
			File fileRecode = new File(getRecordFilePath());
			if (fileRecode.exists())
				fileRecode.delete();
		}
		if (newListListener != null) {
			newListListener.multimediaState(RecordEvent.delete);
		}
	}
	// 播放录音
	private void playMusic(String path) {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.release();
			}
			// MediaPlayer must go reset, setDataSource, prepare, then start, in that order.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A new player is built and prepared synchronously, and its duration in milliseconds goes to
	 * the listener. On completion it is stopped and released, and the listener is asked to show
	 * view 1.
	 */
	public void initMedia(String path) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			int maxTime = mediaPlayer.getDuration();
			newListListener.prepare(maxTime);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					stopMedia();
					newListListener.showRecordOrPlay(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Removing runPaly first stops position ticks. Nulling the player makes the next startMedia
	 * rebuild it from the path.
	 */
	public void stopMedia() {
		handler.removeCallbacks(runPaly);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (newListListener != null) {
			newListListener.multimediaState(RecordEvent.overPlay);
		}
	}
	/**
	 * Pausing keeps the player, so startMedia resumes from the current position; the listener
	 * still sees overPlay, as on stop.
	 */
	public void pauseMedia() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			handler.removeCallbacks(runPaly);
		}
		if (newListListener != null) {
			newListListener.multimediaState(RecordEvent.overPlay);
		}
	}
	/**
	 * An existing player is resumed and path is ignored; otherwise a new one is built from path.
	 * The first position tick comes after 1000 ms.
	 */
	public void startMedia(String path) {
		TLog.e("slj", "startMedia ："+path);
		if (mediaPlayer != null) {
			mediaPlayer.start();
		} else {
			initMedia(path);
			mediaPlayer.start();
		}
		handler.postDelayed(runPaly, 1000);
		if (newListListener != null) {
			newListListener.multimediaState(RecordEvent.startPlay);
		}
	}
	/*============================播放录音============================ */
	public boolean isPlaying() {
		return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
	}
	/**
	 * Reposts itself every 1000 ms until removeCallbacks, and each run sends message 5 so the
	 * position is read on the handler's thread.
	 */
	private Runnable runPaly = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(5);
			handler.postDelayed(this, 1000);
		}
	};
	// 超过录制的最大时间
	private void doTimeOut() {
		if (newListListener != null) {
			newListListener.multimediaState(RecordEvent.recordTimeOut);
		}
		// The 60 fills the seconds in the max-time string and matches the 60 * 1000 ms cap set on
		// the recorder.
		ToastUtil.showToast(String.format(newListListener.getContext()
				.getResources().getString(R.string.cbb_didi_max_time),
				60));
	}
	
	public View.OnTouchListener getOnTouchListener(ScrollView sv){
		return new MyOnTouchListener(sv);
	}
	/**
	 * 按下开始录音、抬起结束录音的触摸监听
	 */
	private class MyOnTouchListener implements View.OnTouchListener{
		ScrollView sv;
		/**
		 * Last action seen, used to drop a repeated ACTION_UP so recording is not stopped twice.
		 */
		private int currentEvent;
		Handler handler = null;
		public MyOnTouchListener (ScrollView sv){
			this.sv = sv;
			handler = new Handler();
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (currentEvent == MotionEvent.ACTION_UP && event.getAction() == MotionEvent.ACTION_UP) {
				// 连续的ACTION_UP事件不再重复处理
				return true;
			}
			currentEvent = event.getAction();
			// Holding a finger on the view must not let the ScrollView take the gesture and
			// scroll.
			sv.requestDisallowInterceptTouchEvent(true);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startRecodSound();
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				stopRecordSound();
			}
			return true;
		}
	}

	// 判断是否正在录音
	public boolean isRecording() {
		// Any state other than recording, including a thrown exception, gives false.
		boolean isRecording = false;
		try {
			RecordState recordState = soundRecorder.getRecordState();
			if (recordState == RecordState.free) {
				isRecording = false;
			} else if (recordState == RecordState.recording) {
				isRecording = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRecording;
	}

	// 获得录制的语音时长
	public int getVoiceTime() {
		return allRecordTimeLength;
	}

	/**
	 * Resets the duration and drops both references; it calls neither stop nor release.
	 */
	public void onDestroy() {
		allRecordTimeLength = 0;
		soundRecorder = null;
		mediaPlayer = null;
	}
	
	/**
	 * If an earlier recording is still running, stop (which re-prepares) runs first so start()
	 * finds a prepared recorder.
	 */
	Runnable startRecordRun = new Runnable() {

		@Override
		public void run() {
			if (isRecording()) {
				stopRecord();
			} 
			startRecord();
		}
	};
	private Handler recordHandler = new Handler();
	public void startRecodSound() {
		// Resetting here makes the 60,000 ms check in stopRecordSound reflect this press only. The
		// listener hears recordStart now and again when the recorder confirms with message 0.
		allRecordTimeLength = 0;
		if (newListListener != null) {
	        newListListener.multimediaState(RecordEvent.recordStart);
	    }
		// A zero delay still queues the start, so a quick ACTION_UP can cancel it through
		// removeCallbacks before it runs.
		handler.postDelayed(startRecordRun, 0);
	}

	/**
	 * 结束录音
	 */
	public void stopRecordSound() {
		// While recording, stopping leads to onRecordFinished, which reports the result. If
		// recording had already ended at the 60,000 ms cap, the recorder is only re-prepared;
		// otherwise the press counts as recordFail.
		if (isRecording()) {
			stopRecord();
		} else {
			if (allRecordTimeLength >= 60 * 1000) {
				initAndPrePareRecord();
			} else {
				if (newListListener != null) {
					newListListener.multimediaState(RecordEvent.recordFail);
				}
			}
			handler.removeCallbacks(startRecordRun);
		}
	}
	/**
	 * Stop is followed by re-preparation so the next press can start. Any exception from either
	 * step is printed and ignored.
	 */
	private void stopRecord() {
		try {
			soundRecorder.stop();
			initAndPrePareRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
