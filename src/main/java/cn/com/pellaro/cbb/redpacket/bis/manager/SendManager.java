/*
 * Entry points for sending a red packet. send opens SendRedPacketActivity with the chat type,
 * member count and target id as intent extras. sendRedPackage submits the request with the session
 * user's user and company ids and a loading dialog, using the group API for chatType 1 and the
 * one-to-one API for 2. One registered RedEventInterface is kept for getCallBack.
 */
package cn.com.pellaro.cbb.redpacket.bis.manager;

import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.cbb.readpacket.api.RedPacketApi;
import cn.com.pellaro.cbb.redpacket.activity.SendRedPacketActivity;
import cn.com.pellaro.cbb.redpacket.bis.interf.RedEventInterface;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

public class SendManager {
	/**
	 * 发红包管理类
	 */
	private static SendManager manager;

	private SendManager() {

	}
	private RedEventInterface redEventInterface;
	public static SendManager getInstance() {
		if (manager == null) {
			manager = new SendManager();
		}
		return manager;
	}

	/**
	 * Returns null until registCallback has been called.
	 */
	public RedEventInterface getCallBack() {
		return redEventInterface;
	}

	public void send(Context context, int chatType, int chatUserCount, int targetId){
		Intent intent = new Intent(context,
				SendRedPacketActivity.class);
		intent.putExtra("chatType", chatType);
		intent.putExtra("chatUserCount", chatUserCount);
		intent.putExtra("targetId", targetId);
		context.startActivity(intent);
	}
	/**
	 * Only the group call passes count; for any chatType other than 1 or 2 nothing is sent and the
	 * callback is never invoked.
	 */
	public void sendRedPackage(Context context, ApiCallBack callBack,double totalMoney,int count,int strategy,int target,String description,int chatType){
		UserInfo userInfo = BaseApplication.getSessionUserManager()
				.getUserInfo(context);
		if(chatType == 1){
			//群聊
			RedPacketApi.sendLuckyMoney(context, new DialogLoadingView(context), callBack,
					userInfo.getUserId(), totalMoney,
					count, strategy, target, 1, userInfo.getCompanyId(), description);
		}else if(chatType == 2){
			//单聊
			RedPacketApi.sendSingleLuckyMoney(context, new DialogLoadingView(context),
					callBack, userInfo.getUserId(), totalMoney,
					strategy, target, 2, userInfo.getCompanyId(), description);
		}

	}
	/**
	 * 注册回调接口
	 *
	 * @param redEventInterface 发红包后的事件接口
	 */
	public void registCallback(RedEventInterface redEventInterface){
		// Replaces any previously registered listener.
		this.redEventInterface = redEventInterface;
	}
}
