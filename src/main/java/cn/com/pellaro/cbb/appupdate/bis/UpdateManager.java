/*
 * Starts a version check through UpdateApi. The caller's callback is wrapped in one that forwards
 * each of its six events unchanged, so the caller sees start, cancel, failure and the three
 * protocol outcomes exactly as UpdateApi reports them.
 */
package cn.com.pellaro.cbb.appupdate.bis;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.appupdate.api.UpdateApi;
import cn.com.pellaro.cbb.appupdate.basic.datatype.VersionInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class UpdateManager {

	/**
	 * updateCallBack must not be null. Every forwarding method dereferences it when its event
	 * fires, so a null fails later inside the request rather than at this call.
	 */
	public static void checkUpdate(Context con,String posturl, String poststr,
			RequestParams parm, final Dialog notLoadingDialog,final ApiCallBack<APIProtocolFrame<VersionInfo>> updateCallBack) {
		ApiCallBack<APIProtocolFrame<VersionInfo>> checkUpdateCallBack = new ApiCallBack<APIProtocolFrame<VersionInfo>>() {

			@Override
			public void onStart() {
				updateCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				updateCallBack.onCancelled();
			}

			@Override
			public void onFailure(HttpException exception, String errorMessage) {
				updateCallBack.onFailure(exception, errorMessage);
			}

			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<VersionInfo> obj) {
				updateCallBack.onProtocolSuccessData(obj);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<VersionInfo> obj) {
				updateCallBack.onProtocolNoData(obj);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<VersionInfo> obj) {
				updateCallBack.onProtocolErrorData(obj);
			}
		};
		// Context, URL, post string, parameters and loading dialog pass straight through; only the
		// callback is the wrapper.
		UpdateApi.checkUpdate(con, posturl, poststr, parm, notLoadingDialog,checkUpdateCallBack);
	}


}
