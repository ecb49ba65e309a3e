/*
 * Requests the wallet balance for a user. The three-argument overload shows a loading dialog and
 * reports to the caller's callback. The two-argument overload passes no dialog and uses the shared
 * apiCallBack field, which on success calls SharedPreferencesUtil.setPreferenceData with the
 * returned value and an empty string and ignores every other outcome.
 */
package cn.com.pellaro.cbb.redpacket.bis.manager;

import android.content.Context;

import cn.com.pellaro.cbb.readpacket.api.RedPacketApi;
import cn.com.pellaro.cbb.widget.dialog.DialogLoadingView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;

import com.lidroid.xutils.exception.HttpException;

public class WalletManager {
	/**
	 * 钱包管理类
	 */
	private static WalletManager manager;

	private WalletManager() {

	}

	public static WalletManager getInstance() {
		if (manager == null) {
			manager = new WalletManager();
		}
		return manager;
	}


	public void getWalletInfo(Context context, UserInfo userInfo,ApiCallBack apiCallBack) {

		RedPacketApi.getBalance(context, new DialogLoadingView(context),
				apiCallBack, userInfo.getUserId(),
				userInfo.getCompanyId());
	}
	/**
	 * Shared by all calls of the two-argument overload, so it uses the application context rather
	 * than any caller's context.
	 */
	ApiCallBack<APIProtocolFrame<String>> apiCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
		@Override
		public void onStart() {

		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}

		@Override
		public void onProtocolSuccessData(APIProtocolFrame<String> t) {
			try{
				// Exceptions from the write are printed and swallowed.
				SharedPreferencesUtil.setPreferenceData(BaseApplication.context(),t.getRetValue(),"");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onProtocolNoData(APIProtocolFrame<String> t) {

		}

		@Override
		public void onProtocolErrorData(APIProtocolFrame<String> t) {

		}
	};
	/**
	 * The result goes only to the shared apiCallBack; the caller gets nothing back.
	 */
	public void getWalletInfo(Context context, UserInfo userInfo) {

		RedPacketApi.getBalance(context, null,
				apiCallBack, userInfo.getUserId(),
				userInfo.getCompanyId());
	}
}
