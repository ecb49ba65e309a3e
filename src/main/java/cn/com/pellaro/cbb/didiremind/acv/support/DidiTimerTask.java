/*
 * Process-wide singleton that polls the server every three seconds about one reminder. Callers
 * first call setData with the user, call id and both callbacks, then executeTimer. Each tick
 * requests the message details until setConfrim(true) is called, and requests the reply list while
 * setReplay leaves the reply flag true. cancelTask stops polling and swaps in a fresh Timer so
 * that executeTimer can run again.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.content.Context;

import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallInfo;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.Replay;
import cn.com.pellaro.cbb.didiremindcore.bis.DIDIManager;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动Timer任务
 */
public class DidiTimerTask {
	/**
	 * 实例
	 */
	private static DidiTimerTask didiTimerTask;
	/**
	 * timer定时任务
	 */
	private Timer timer = new Timer();
	/**
	 * 间隔时间
	 */
	private final int TIME_LONG = 1000 * 3;
	/**
	 * 实例对象
	 */
	private DIDIManager didiManager = new DIDIManager();
	/**
	 * 每页数目
	 */
	private int PAGE_NUM = 100;
	/**
	 * 是否已确认
	 */
	private boolean isConfrim = false;
	/**
	 * 用户信息
	 */
	private UserInfo userInfo;
	/**
	 * 催办ID
	 */
	private int callId;
	/**
	 * 框体
	 */
	private DialogLoadingView mDialogLoadingView;
	/**
	 * 是否需要回复信息
	 */
	private boolean isReplay = true;
	/**
	 * 催办CallBack
	 */
	private ApiCallBack<APIProtocolFrame<CallInfo>> getMsgCallBack;
	/**
	 * 回复CallBack
	 */
	private ApiCallBack<APIProtocolFrame<Replay>> getReplyListCallBack;

	/**
	 * 私有构造，通过getSingle获取实例
	 */
	private DidiTimerTask() {

	}

	/**
	 * 对象
	 * 
	 * @return
	 */
	public static DidiTimerTask getSingle() {
		if (didiTimerTask == null) {
			didiTimerTask = new DidiTimerTask();
		}
		return didiTimerTask;
	}

	/**
	 * 执行任务
	 * 
	 * @param context
	 */
	public void executeTimer(final Context context) {
		mDialogLoadingView = null;
		TimerTask task = new TimerTask() {
			public void run() {
				// The flags are read on the Timer's background thread at every tick, so changes
				// made through the setters take effect on a later tick.
				if (!isConfrim) {
					getConfrimList(context);
				}
				if (isReplay) {
					getReplay(context);
				}
			}
		};
		// The first run is immediate (delay 0), then one every TIME_LONG = 3000 ms. Calling
		// executeTimer twice without cancelTask puts two tasks on the same Timer.
		timer.schedule(task, 0, TIME_LONG);
	}

	/**
	 * 设置数据
	 * 
	 * @param userInfo
	 * @param callId
	 * @param getMsgCallBack
	 * @param getReplyListCallBack
	 */
	public void setData(UserInfo userInfo, int callId,
			ApiCallBack<APIProtocolFrame<CallInfo>> getMsgCallBack,
			ApiCallBack<APIProtocolFrame<Replay>> getReplyListCallBack) {
		this.userInfo = userInfo;
		this.callId = callId;
		this.getMsgCallBack = getMsgCallBack;
		this.getReplyListCallBack = getReplyListCallBack;
	}

	/**
	 * 设置是否已确认，已确认时不再获取确认信息
	 * 
	 * @param isConfrim
	 */
	public void setConfrim(boolean isConfrim) {
		this.isConfrim = isConfrim;
	}

	/**
	 * 取消任务
	 */
	public void cancelTask() {
		// A cancelled Timer cannot schedule again, so a new one replaces it for the next
		// executeTimer call.
		timer.cancel();
		timer = new Timer();
	}

	/**
	 * 是否需要执行回复任务
	 * 
	 * @param isReplay
	 */
	public void setReplay(boolean isReplay) {
		this.isReplay = isReplay;
	}

	/**
	 * 获取是否确认
	 * 
	 * @param context
	 */
	private void getConfrimList(Context context) {

		// The ids are turned into strings by concatenating with "". userInfo must already be set
		// through setData, because this runs on the timer thread and dereferences it.
		didiManager.getMsgById(context, mDialogLoadingView, getMsgCallBack, ""
				+ userInfo.getUserId(), "" + userInfo.getCompanyId(), "" + callId);
		// Together with the reset in executeTimer, this keeps the dialog argument null, so polling
		// requests show no loading dialog.
		mDialogLoadingView = null;
	}

	/**
	 * 获取回复
	 * 
	 * @param context
	 */
	private void getReplay(Context context) {
		// Sends the same fixed arguments on every tick, with no dialog, PAGE_NUM of 100 and 0.
		didiManager.getReplyList(context, null, getReplyListCallBack, callId,
				PAGE_NUM, 0);
	}

}
