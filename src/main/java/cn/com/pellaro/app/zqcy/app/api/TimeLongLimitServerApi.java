/*
 * Requests a user's time-length limit from the "getSourceLimit" interface and forwards the reply
 * to the caller. The URL is looked up at call time from the application's server interface address
 * manager, so it follows whatever address that manager holds then. userId, companyId and phone go
 * out as query parameters, and the post runs through HttpProtocolManager with the JSON protocol
 * singleton.
 */
package cn.com.pellaro.app.zqcy.app.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 时长限制信息接口
 */
public class TimeLongLimitServerApi {


	/**
	 * 获取时长限制信息
	 */
	public static void getTimeLongLimitInfo(final Context context, final Dialog mDialog,
										final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
										String userId, String companyId, String phoneName) {

		String updateSineURL = BaseApplication.getServerInterfaceAddrManager().getInterfaceURL("ydzjMobile", "getSourceLimit");
		String method = "getSourceLimit";
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("userId", userId);
		requestParams.addQueryStringParameter("companyId", companyId);
		// The phoneName argument is sent under the key "phone".
		requestParams.addQueryStringParameter("phone", phoneName);
		requestParams.addQueryStringParameter("_clientType", "wap");


		ApiCallBack<APIProtocolFrame<String>> frameApiCallBack = new ApiCallBack<APIProtocolFrame<String>>() {
			// Start and cancel events are swallowed here, so this request never invokes the
			// caller's onStart or onCancelled.
			@Override
			public void onStart() {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException e, String s) {
				apiCallBack.onFailure(e, s);
			}

			// Reply frames and failures are passed on exactly as received, not copied.
			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> stringAPIProtocolFrame) {
				apiCallBack.onProtocolSuccessData(stringAPIProtocolFrame);

			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> stringAPIProtocolFrame) {
				apiCallBack.onProtocolNoData(stringAPIProtocolFrame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> stringAPIProtocolFrame) {
				apiCallBack.onProtocolErrorData(stringAPIProtocolFrame);
			}
		};
		HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String,
				QYTXJsonHttpProtocol>();
		httpProtocolManager.post(context, frameApiCallBack, updateSineURL, method, requestParams, mDialog,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
}
