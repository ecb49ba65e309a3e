/*
 * Posts a "getServerAddrInterface" request to the address-update URL taken from string resources,
 * then passes the reply to the caller's callback. updateServerAddr builds the query parameters and
 * wraps the caller's ApiCallBack in an adapter. It hands both to HttpProtocolManager.post with the
 * JSON protocol singleton. Start, cancel and failure events pass through unchanged, while each of
 * the three protocol callbacks first copies the reply into a fresh APIProtocolFrame.
 */
package cn.com.pellaro.app.zqcy.app.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 调用地址获取接口
 */
public class ServerUpdateApi {


	/**
	 * 更新域名地址
	 *
	 * @param projectName        工程名
	 */
	public static void updateServerAddr(final Context context, final Dialog mDialog,
										final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
										String projectName, String lastVisitSurrounding,
										String lastVisitTime) {

		String updateSineURL = context.getResources().getString(R.string.server_addr_update_url);
		String method = "getServerAddrInterface";
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("projectName", projectName);
		requestParams.addQueryStringParameter("surrounding", lastVisitSurrounding);
		requestParams.addQueryStringParameter("_clientType", "wap");
		// lastVisitTime is optional: when it is null or empty the parameter is left out rather
		// than sent blank.
		if (!StringUtils.isNullOrEmpty(lastVisitTime)) {
			requestParams.addQueryStringParameter("lastVisitTime", lastVisitTime);
		}

		ApiCallBack<APIProtocolFrame<String>> resp = new ApiCallBack<APIProtocolFrame<String>>() {

			@Override
			public void onStart() {
				apiCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> t) {
				// The caller gets a new frame built field by field, not the frame the protocol
				// layer produced.
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
				try {
					apiProtocolFrame.setAccessRet(t.getAccessRet());
					apiProtocolFrame.setErrMessage(t.getErrMessage());
					apiProtocolFrame.setRetStatus(t.getRetStatus());
					apiProtocolFrame.setRetValue(t.getRetValue());
				} catch (Exception e) {
					TLog.e(e.getMessage());
					apiProtocolFrame.setAccessRet(t.getAccessRet());
					apiProtocolFrame.setErrMessage(context.getResources().getString(R.string.app_data_error));
					apiProtocolFrame.setRetStatus("998");
				}
				apiCallBack.onProtocolSuccessData(apiProtocolFrame);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				apiCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> t) {
				// No-data and error replies carry only the access result, message and status; the
				// return value is not copied across.
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
				apiProtocolFrame.setAccessRet(t.getAccessRet());
				apiProtocolFrame.setErrMessage(t.getErrMessage());
				apiProtocolFrame.setRetStatus(t.getRetStatus());
				apiCallBack.onProtocolNoData(apiProtocolFrame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> t) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
				apiProtocolFrame.setAccessRet(t.getAccessRet());
				apiProtocolFrame.setErrMessage(t.getErrMessage());
				apiProtocolFrame.setRetStatus(t.getRetStatus());
				apiCallBack.onProtocolErrorData(apiProtocolFrame);
			}
		};

		HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager = new HttpProtocolManager<String,
				QYTXJsonHttpProtocol>();
		httpProtocolManager.post(context, resp, updateSineURL, method, requestParams, mDialog,
				30000, QYTXJsonHttpProtocol.getInstance());
	}
}
