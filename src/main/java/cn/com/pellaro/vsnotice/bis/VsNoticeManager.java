/*
 * Offers one method per notice operation: send, resend, redial failed recipients, list by page,
 * start now, cancel, and fetch one by id. Each method passes its context, dialog, callback and ids
 * straight to the matching static method of VsNoticeServicesImpl, so the request work lives there.
 * The class keeps no state, so any instance can be shared. Results come back only through the
 * ApiCallBack the caller supplied, which separates transport failure from success with data, no
 * data and error data.
 */
package cn.com.pellaro.vsnotice.bis;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.PageInfo;
import cn.com.pellaro.vsnotice.api.VsNoticeServicesImpl;
import cn.com.pellaro.vsnotice.basic.datatype.CallInfo;

import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * Has no fields and no constructor of its own, so instances carry nothing between calls.
 */
public class VsNoticeManager {

	/**
	 * 发送通知，点击确定发送通知
	 * @param context
	 * @param dialog
	 * @param iCallBack
	 * @param userId
	 * @param companyId
	 * @param callInfo
	 * @param callUserList
	 */
	public void sendNotice(Context context,Dialog dialog,final ApiCallBack<APIProtocolFrame<String>> iCallBack,String userId,String companyId,String callInfo,String callUserList){
		new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				iCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				iCallBack.onProtocolSuccessData(data);
			}



			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolNoData(data);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolErrorData(data);
			}
		};
		// callInfo and callUserList are already strings and pass through unchanged, so any
		// encoding of the notice and its recipients is done by the caller.
		VsNoticeServicesImpl.sendNotice(context, dialog, iCallBack, userId, companyId, callInfo, callUserList);
	}
	
	/**
	 * Takes the same arguments as sendNotice and differs only in the service method it calls.
	 */
	public void resendNotice(Context context,Dialog dialog,final ApiCallBack<APIProtocolFrame<String>> iCallBack,String userId,String companyId,String callInfo,String callUserList){
		new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				iCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolSuccessData(data);
			}


			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolNoData(data);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolErrorData(data);
			}
		};
		VsNoticeServicesImpl.resendNotice(context, dialog, iCallBack, userId, companyId, callInfo, callUserList);
	}
	/**
	 * Only msgId identifies the notice; no recipient list is sent, so the choice of which
	 * recipients to redial is not made here.
	 */
	public void reCallFailUser(Context context,Dialog dialog,final ApiCallBack<APIProtocolFrame<String>> iCallBack,String userId,String companyId,String msgId){
		new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				iCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolSuccessData(data);
			}


			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolNoData(data);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolErrorData(data);
			}
		};
		VsNoticeServicesImpl.reCallFailUser(context, dialog, iCallBack, userId, companyId, msgId);
	}

	/**
	 * The callback's payload is a list of CallInfo; sendType and state go through as plain ints
	 * with no range check.
	 */
	public void getNoticeListPage(Context context,Dialog dialog,final ApiCallBack<APIProtocolFrame<List<CallInfo>>> iCallBack,String userId,String companyId,int sendType,int state,PageInfo pageInfo){
		new ApiCallBack<APIProtocolFrame<List<CallInfo>>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				iCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<List<CallInfo>> data) {
				iCallBack.onProtocolSuccessData(data);
			}


			@Override
			public void onProtocolNoData(APIProtocolFrame<List<CallInfo>> data) {

				iCallBack.onProtocolNoData(data);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<List<CallInfo>> data) {

				iCallBack.onProtocolErrorData(data);
			}
		};
		// pageInfo is dereferenced here, so a null one throws NullPointerException before the
		// service is called; pageIndex and pageSize are passed as given, even if zero or negative.
		VsNoticeServicesImpl.getNoticeListPage(context, dialog, iCallBack, userId, companyId,sendType, state, pageInfo.pageIndex, pageInfo.pageSize);
	}

	/**
	 * Has the same argument shape as cancelNotice and reCallFailUser: the notice is picked by
	 * msgId alone.
	 */
	public void startNoticeAtNow(Context context,Dialog dialog,final ApiCallBack<APIProtocolFrame<String>> iCallBack,String userId,String companyId,String msgId){
		new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				iCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolSuccessData(data);
			}


			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolNoData(data);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolErrorData(data);
			}
		};
		VsNoticeServicesImpl.startNoticeAtNow(context, dialog, iCallBack, userId, companyId, msgId);
	}

	/**
	 * userId and companyId travel with msgId on each call; this class does not check that they
	 * belong together.
	 */
	public void cancelNotice(Context context,Dialog dialog,final ApiCallBack<APIProtocolFrame<String>> iCallBack,String userId,String companyId,String msgId){
		new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				iCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolSuccessData(data);
			}


			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolNoData(data);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {

				iCallBack.onProtocolErrorData(data);
			}
		};
		VsNoticeServicesImpl.cancelNotice(context, dialog, iCallBack, userId, companyId, msgId);
	}
	
	/**
	 * 通过id获取通知详细
	 * @param context
	 * @param dialog
	 * @param iCallBack
	 * @param userId
	 * @param companyId
	 * @param msgId
	 */
	public void getNoticeInfoById(Context context,Dialog dialog,final ApiCallBack<APIProtocolFrame<CallInfo>> iCallBack,String userId,String companyId,String msgId){
		new ApiCallBack<APIProtocolFrame<CallInfo>>() {
			@Override
			public void onStart() {

			}
			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				iCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<CallInfo> data) {

				iCallBack.onProtocolSuccessData(data);
			}


			@Override
			public void onProtocolNoData(APIProtocolFrame<CallInfo> data) {

				iCallBack.onProtocolNoData(data);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<CallInfo> data) {

				iCallBack.onProtocolErrorData(data);
			}
		};
		// Unlike the other single-notice calls, the payload here is a CallInfo rather than a
		// String, so the callback must be typed for it.
		VsNoticeServicesImpl.getNoticeInfoById(context, dialog, iCallBack, userId, companyId, msgId);
	}
}
