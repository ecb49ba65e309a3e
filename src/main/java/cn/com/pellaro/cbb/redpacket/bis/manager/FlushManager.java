/*
 * Handles tapping a red packet in a chat. flush drops repeat taps on the same luck id for up to
 * 200 seconds, then either opens the details screen directly, for the sender of a one-to-one
 * packet, or asks the server for the packet's state. The reply's state chooses which screen to
 * start, and every outcome of that request removes the luck id from the throttle map so a new tap
 * works again. flushRedPackage sends the grab request itself with a loading dialog, and the
 * singleton also holds one registered RedEventInterface.
 */
package cn.com.pellaro.cbb.redpacket.bis.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.cbb.readpacket.api.RedPacketApi;
import cn.com.pellaro.cbb.readpacket.datatype.FlushInfo;
import cn.com.pellaro.cbb.readpacket.datatype.RedpacketInfo;
import cn.com.pellaro.cbb.redpacket.R;
import cn.com.pellaro.cbb.redpacket.activity.GrabRedPacketActivity;
import cn.com.pellaro.cbb.redpacket.activity.RedPacketDetailsActivity;
import cn.com.pellaro.cbb.redpacket.bis.interf.RedEventInterface;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

public class FlushManager {
	/**
	 * 抢红包管理类
	 */
	private static FlushManager manager;

	// 防止快速多次点击
	private Map<Integer, Long> lucyId_grabTime = new HashMap<Integer, Long>();

	private FlushManager() {

	}
	/**
	 * Only one listener is held; a later registCallback replaces the earlier one.
	 */
	private RedEventInterface redEventInterface;
	public static FlushManager getInstance() {
		if (manager == null) {
			manager = new FlushManager();
		}
		return manager;
	}

	/**
	 * Set by getRedPackageState and read by dealRedPacketState when the server replies; a newer
	 * request overwrites it.
	 */
	private Context context;

	/**
	 * Synchronized on the singleton so the throttle check and the timestamp write below happen as
	 * one step.
	 */
	public synchronized void flush(Context context, int createUserId, int luckId,
			int chatType, String chatContent) {
		// 同一个红包200秒内只能打开一次，请求结束后解除限制
		if (lucyId_grabTime.containsKey(luckId)) {
			// Example: a tap at time 0 is stored; a tap 150 seconds later is dropped since 150000
			// < 200000; after 201 seconds it passes.
			if (System.currentTimeMillis() - lucyId_grabTime.get(luckId)< 200 * 1000) {
				TLog.i("WWWW", "too quick click!");
				return;
			}
		}
		// Recorded before the request starts, so taps while it is pending are dropped until a
		// callback removes the entry.
		lucyId_grabTime.put(luckId, System.currentTimeMillis());
		UserInfo userInfo = BaseApplication.getSessionUserManager()
				.getUserInfo(context);
		// For a chatType other than 1 or 2 the timestamp stays stored and no request is made, so
		// that id stays blocked for 200 seconds.
		if (1 == chatType) {
			// 群聊
			getRedPackageState(context, luckId, userInfo);
		} else if (2 == chatType) {
			// 单聊
			sigleChatDeal(context, createUserId, luckId, userInfo, chatContent);
		}
	}

	public void registCallback(RedEventInterface redEventInterface){
		this.redEventInterface = redEventInterface;
	}
	private void sigleChatDeal(Context context, int createUserId, int luckId,
			UserInfo userInfo, String chatContent) {
		// The sender of a one-to-one packet goes straight to details; the entry is removed at once
		// because no request is pending.
		if (createUserId == userInfo.getUserId()) {
			Intent intent = new Intent(context,
					RedPacketDetailsActivity.class);
			intent.putExtra("luckId", luckId);
			intent.putExtra("chatContent", chatContent);
			context.startActivity(intent);
			lucyId_grabTime.remove(luckId);
		} else {
			getRedPackageState(context, luckId, userInfo);
		}
	}

	private void getRedPackageState(Context context, int luckId,
			UserInfo userInfo) {
		// Saved for dealRedPacketState, which runs inside the callback and has no context
		// parameter.
		this.context = context;
		try {
			ApiCallBack<APIProtocolFrame<RedpacketInfo>> callback = new ApiCallBack<APIProtocolFrame<RedpacketInfo>>() {
				// Holds the luck id this callback clears from the throttle map, set both in the
				// initializer and in onStart.
				int requestId;
				{
					requestId = luckId;
				}

				public void onStart() {
					requestId = luckId;
				}

				public void onCancelled() {
					lucyId_grabTime.remove(requestId);
				}

				public void onFailure(HttpException error, String msg) {
					lucyId_grabTime.remove(requestId);
					ToastUtil.showToast(msg);
				}

				public void onProtocolSuccessData(
						APIProtocolFrame<RedpacketInfo> protocolFrame) {
					// The entry is cleared before parsing, so an exception below still leaves the
					// packet tappable.
					lucyId_grabTime.remove(requestId);
					try {
						RedpacketInfo info = protocolFrame
								.getRetValue();
						String description = info
								.getDescription();
						int userId = info.getUserId();
						int state = info.getStatus();
						int luckyId = info.getLuckyId();
						int strategy = info.getStrategy();
						dealRedPacketState(state, userId, description,
								luckyId, strategy);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				public void onProtocolNoData(
						APIProtocolFrame<RedpacketInfo> protocolFrame) {
					lucyId_grabTime.remove(requestId);
					ToastUtil.showToast(protocolFrame.getExtraData());
				}

				public void onProtocolErrorData(
						APIProtocolFrame<RedpacketInfo> protocolFrame) {
					lucyId_grabTime.remove(requestId);
					ToastUtil.showToast(protocolFrame.getErrMessage());
				}
			};
			RedPacketApi.getLuckyMoney(context, null, callback,
					userInfo.getUserId(), userInfo.getCompanyId(), luckId);
		} catch (Exception e) {
			e.printStackTrace();
			lucyId_grabTime.remove(luckId);
		}
	}

	/**
	 * State 1 opens the grab dialog with state 1, states 2 and 3 open it with state 3, and state 4
	 * opens details; any other state starts nothing.
	 */
	private void dealRedPacketState(int state, int userId,
			String description, int luckyId, int strategy) {
		if (1 == state) {
			Intent intent = new Intent(context, GrabRedPacketActivity.class);
			intent.putExtra("state", 1);
			intent.putExtra("userId", userId);
			intent.putExtra("luckId", luckyId);
			intent.putExtra("chatContent", description);
			intent.putExtra("strategy", strategy);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.sdk_base_dlg_enter, R.anim.sdk_base_dlg_exit);
		} else if (4 == state) {
			Intent intent = new Intent(context, RedPacketDetailsActivity.class);
			intent.putExtra("chatContent", description);
			intent.putExtra("luckId", luckyId);
			context.startActivity(intent);
		} else if (2 == state || 3 == state) {
			Intent intent = new Intent(context, GrabRedPacketActivity.class);
			intent.putExtra("state", 3);
			intent.putExtra("luckId", luckyId);
			intent.putExtra("chatContent", description);
			intent.putExtra("userId", userId);
			intent.putExtra("strategy", strategy);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.sdk_base_dlg_enter, R.anim.sdk_base_dlg_exit);
		}

	}

	/**
	 * Reads the session user for user and company ids; it does not touch the throttle map, and the
	 * caller's callback handles the result.
	 */
	public void flushRedPackage(Context context,
			ApiCallBack<APIProtocolFrame<FlushInfo>> callBack,
			int luckId) {
		UserInfo userInfo = BaseApplication.getSessionUserManager()
				.getUserInfo(context);
		RedPacketApi.flushLuckyMoney(context, new DialogLoadingView(
				context), callBack, userInfo.getUserId(),
				userInfo.getCompanyId(), luckId);
	}

	/**
	 * Returns null if no listener has been registered.
	 */
	public RedEventInterface getCallBack() {
		return redEventInterface;
	}
}
