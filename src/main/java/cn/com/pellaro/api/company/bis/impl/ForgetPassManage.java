/*
 * Sends the two requests of a password reset by phone number. The first asks the endpoint
 * registered as ydzjMobile/sendForgetPassSMS with just the phone. The second sends phone, check
 * code and new password to ydzjMobile/updatePassByCheckCode. Each method builds query parameters
 * and wraps the caller's callback in a forwarding callback. It then hands the request to a new
 * HttpProtocolManager together with the shared QYTXJsonHttpProtocol instance. The class keeps no
 * state between calls, and the check code for the second call is supplied by the caller.
 */
package cn.com.pellaro.api.company.bis.impl;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class ForgetPassManage {
	
		/**
		 * The caller learns the outcome only through the wrapper built below, and alertDialog is
		 * passed straight to post without being touched here.
		 */
		public void sendForgetPassSMS(final Context mContext, Dialog alertDialog,final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
				String phone) {
			String sendForgetPassSMSUrl = ServerInterfaceAddrManager.getInstance()
					.getInterfaceURL("ydzjMobile", "sendForgetPassSMS");
			RequestParams params = new RequestParams();
			// _clientType=wap is added to every request in this class and in ContactBisService.
			params.addQueryStringParameter("_clientType", "wap");
			params.addQueryStringParameter("phone", phone);
			// The wrapper leaves onStart and onCancelled empty, so apiCallBack never hears of
			// start or cancellation. Failure and the three protocol outcomes (success, no data,
			// error data) are handed on with the same arguments.
			ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

				public void onStart() {
				}

				public void onCancelled() {
				}

				public void onFailure(HttpException exception, String returnMsg) {
					apiCallBack.onFailure(exception, returnMsg);

				}

				public void onProtocolSuccessData(
						APIProtocolFrame<String> responseInfo) {
					apiCallBack.onProtocolSuccessData(responseInfo);
				}

				public void onProtocolNoData(
						APIProtocolFrame<String> responseInfo) {
					apiCallBack.onProtocolNoData(responseInfo);

				}

				public void onProtocolErrorData(
						APIProtocolFrame<String> responseInfo) {
					apiCallBack.onProtocolErrorData(responseInfo);

				}
			};
			// A fresh manager is created for each call; nothing is reused between requests.
			HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
			protocolManager.post(mContext, apiCallBackFrame,
					sendForgetPassSMSUrl, "sendForgetPassSMS", params,
					alertDialog, 30000, QYTXJsonHttpProtocol.getInstance());
		}
		/**
		 * 忘记密码
		 * @param mContext
		 * @param alertDialog
		 * @param apiCallBack
		 * @param phone
		 * @param checkCode  验证码
		 * @param newPass   新密码
		 */
		public void updatePassByCheckCode(final Context mContext, Dialog alertDialog,final ApiCallBack<APIProtocolFrame<String>> apiCallBack,
				String phone,String checkCode,String newPass){
			// Same flow as sendForgetPassSMS, with checkCode and newPass added as query parameters
			// next to phone.
			String updatePassByCheckCodeUrl = ServerInterfaceAddrManager.getInstance()
					.getInterfaceURL("ydzjMobile", "updatePassByCheckCode");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("_clientType", "wap");
			params.addQueryStringParameter("phone", phone);
			params.addQueryStringParameter("checkCode", checkCode);
			params.addQueryStringParameter("newPass", newPass);
			// Same forwarding wrapper as in sendForgetPassSMS: start and cancel events are dropped
			// and every other outcome is passed through unchanged.
			ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame = new ApiCallBack<APIProtocolFrame<String>>() {

				public void onStart() {
				}

				public void onCancelled() {
				}

				public void onFailure(HttpException exception, String returnMsg) {
					apiCallBack.onFailure(exception, returnMsg);

				}

				public void onProtocolSuccessData(
						APIProtocolFrame<String> responseInfo) {
					apiCallBack.onProtocolSuccessData(responseInfo);
				}

				public void onProtocolNoData(
						APIProtocolFrame<String> responseInfo) {
					apiCallBack.onProtocolNoData(responseInfo);

				}

				public void onProtocolErrorData(
						APIProtocolFrame<String> responseInfo) {
					apiCallBack.onProtocolErrorData(responseInfo);

				}
			};
			HttpProtocolManager<String, QYTXJsonHttpProtocol> protocolManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
			protocolManager.post(mContext, apiCallBackFrame,
					updatePassByCheckCodeUrl, "updatePassByCheckCodeUrl", params,
					alertDialog, 30000, QYTXJsonHttpProtocol.getInstance());
		}
}
