/*
 * Each static method here makes one notice-service request and reports the outcome to the caller's
 * ApiCallBack. Every method follows the same path. It builds the endpoint URL from
 * ServerInterfaceAddrManager plus an operation-specific string resource, and fills RequestParams
 * with the token, method name, user id and operation fields. It then wraps the caller's callback
 * in an anonymous ApiCallBack and hands both to a new HttpProtocolManager along with the
 * QYTXJsonHttpProtocol instance. The wrapper rebuilds each response into a fresh APIProtocolFrame,
 * and the two query methods also parse the JSON return value into CallInfo objects. No state is
 * shared between calls, because each call creates its own params, wrapper and manager.
 */
package cn.com.pellaro.vsnotice.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.vsnotice_core.R;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.vsnotice.basic.datatype.CallInfo;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * Has only static methods and no fields, so callers need no instance and one request never affects
 * another.
 */
public class VsNoticeServicesImpl {
	
	/**
	 * 发通知
	 */
	public static void sendNotice(final Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, 
			String userId,String token,String msg,String receiver){
		// Passes the cbb_notice_url_key resource as both arguments of getInterfaceURL and appends
		// the cbb_notice_addNotice path. The same path string is also sent as the method parameter
		// and given to post, so changing that resource changes all three at once.
		String url= ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(R.string.cbb_notice_url_key),
                context.getResources().getString(R.string.cbb_notice_url_key))+context.getResources().getString(R.string.cbb_notice_addNotice);
        // Every value is added as a query-string parameter even though the request is later sent
        // through post.
        RequestParams params =new RequestParams();
    	// Concatenating with an empty string turns a null token into the literal text "null"
    	// rather than a null parameter; later parameters use the same pattern.
    	params.addQueryStringParameter("token", ""+token);
        params.addQueryStringParameter("method", context.getResources().getString(R.string.cbb_notice_addNotice));
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("msg", msg);
        params.addQueryStringParameter("receiver", receiver);
		// Wraps the caller's callback. onStart and onCancelled are empty, so the caller hears only
		// of transport failure and the three protocol outcomes, never of start or cancellation.
		ApiCallBack<APIProtocolFrame<String>> apiCallBack1 = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            	
            }

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failures pass straight through with the original exception and
				// message, without building a frame.
				apiCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				// Forwards a new frame made with copyFrame plus an explicit setRetValue, instead
				// of the received object, so the caller gets its own frame.
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
            	apiProtocolFrame.copyFrame(data);
            	apiProtocolFrame.setRetValue(data.getRetValue());
            	apiCallBack.onProtocolSuccessData(apiProtocolFrame);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiProtocolFrame.setRetValue(data.getRetValue());
        		apiCallBack.onProtocolNoData(apiProtocolFrame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiProtocolFrame.setRetValue(data.getRetValue());
        		apiCallBack.onProtocolErrorData(apiProtocolFrame);
			}
		};
        
        // A fresh manager is created on every call and typed for String frames, which is why every
        // wrapper in this class receives APIProtocolFrame<String>.
        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager =
                new HttpProtocolManager<>();
        // Posts with the wrapper, not the caller's callback, so each result passes through the
        // forwarding above. The dialog is passed along unchanged, and 30 * 1000 evaluates to
        // 30000.
        httpProtocolManager.post(context, apiCallBack1, url, context.getResources().getString(R.string.cbb_notice_addNotice), 
                params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance());
	}
	
	
	/**
	 * Same flow as sendNotice, aimed at the cbb_notice_reSend path, with a wrapper that copies
	 * each frame and drops start and cancel events.
	 */
	public static void resendNotice(final Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, 
			String userId,String token,String msgId,String receiver){
		String url= ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(R.string.cbb_notice_url_key),
                context.getResources().getString(R.string.cbb_notice_url_key))+context.getResources().getString(R.string.cbb_notice_reSend);
        RequestParams params =new RequestParams();
    	params.addQueryStringParameter("token", ""+token);
        params.addQueryStringParameter("method", context.getResources().getString(R.string.cbb_notice_reSend));
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("msg", msgId);
        params.addQueryStringParameter("receiver", receiver);
		ApiCallBack<APIProtocolFrame<String>> apiCallBack1 = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            	
            }

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				apiCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
            	apiProtocolFrame.copyFrame(data);
            	apiProtocolFrame.setRetValue(data.getRetValue());
            	apiCallBack.onProtocolSuccessData(apiProtocolFrame);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiProtocolFrame.setRetValue(data.getRetValue());
        		apiCallBack.onProtocolNoData(apiProtocolFrame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiProtocolFrame.setRetValue(data.getRetValue());
        		apiCallBack.onProtocolErrorData(apiProtocolFrame);
			}
		};
        
        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager =
                new HttpProtocolManager<>();
        httpProtocolManager.post(context, apiCallBack1, url, context.getResources().getString(R.string.cbb_notice_reSend), 
                params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance());
	}
	
	
	/**
	 * Same flow against the cbb_notice_startCall path, sending only token, method, userId and
	 * msgId, with no receiver.
	 */
	public static void reCallFailUser(final Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, 
			String userId,String token,String msgId){
		String url= ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(R.string.cbb_notice_url_key),
                context.getResources().getString(R.string.cbb_notice_url_key))+context.getResources().getString(R.string.cbb_notice_startCall);
        RequestParams params =new RequestParams();
    	params.addQueryStringParameter("token", ""+token);
        params.addQueryStringParameter("method", context.getResources().getString(R.string.cbb_notice_startCall));
        params.addQueryStringParameter("userId", userId);
        // msgId is already a String, so the empty-string concatenation only changes a null into
        // "null".
        params.addQueryStringParameter("msgId", ""+msgId);
		ApiCallBack<APIProtocolFrame<String>> apiCallBack1 = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            	
            }

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				apiCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
            	apiProtocolFrame.copyFrame(data);
            	apiProtocolFrame.setRetValue(data.getRetValue());
            	apiCallBack.onProtocolSuccessData(apiProtocolFrame);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiProtocolFrame.setRetValue(data.getRetValue());
        		apiCallBack.onProtocolNoData(apiProtocolFrame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiProtocolFrame.setRetValue(data.getRetValue());
        		apiCallBack.onProtocolErrorData(apiProtocolFrame);
			}
		};
        
        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager =
                new HttpProtocolManager<>();
        httpProtocolManager.post(context, apiCallBack1, url, context.getResources().getString(R.string.cbb_notice_startCall), 
                params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance());
	}
	
	/**
	 * 获取通知列表
	 */
	public static void getNoticeListPage(final Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<List<CallInfo>>> apiCallBack, 
			String userId,String token,int sendType,int pageCode,int pageNum,int pageSize){
		// Requests one page of notices. The transport frame holds the raw JSON text as a String,
		// and the wrapper below turns it into the List<CallInfo> frame the caller expects.
		String url= ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(R.string.cbb_notice_url_key),
                context.getResources().getString(R.string.cbb_notice_url_key))+context.getResources().getString(R.string.cbb_notice_getNoticeListPage);
        RequestParams params =new RequestParams();
    	params.addQueryStringParameter("token", ""+token);
        params.addQueryStringParameter("method", context.getResources().getString(R.string.cbb_notice_getNoticeListPage));
        params.addQueryStringParameter("userId", ""+userId);
        // The int arguments become decimal text, so zero and negative values are sent as they are;
        // for example, pageSize 20 is sent as "20".
        params.addQueryStringParameter("sendType", ""+sendType);
        params.addQueryStringParameter("state", ""+pageCode);
        params.addQueryStringParameter("pageNum", ""+pageNum);
        params.addQueryStringParameter("pageSize", ""+pageSize);
		ApiCallBack<APIProtocolFrame<String>> apiCallback1 = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            	
            }

			@Override
			public void onFailure(HttpException error, String msg) {
				apiCallBack.onFailure(error, msg);
			}

			@Override
			public void onCancelled() {

			}
			@Override
			public void onProtocolSuccessData(
					APIProtocolFrame<String> protocolFrame) {
				// A successful response does not guarantee a parsed list. When parsing fails,
				// getCallInfoList returns a frame with status "998", and it is still delivered
				// through onProtocolSuccessData, so callers must check the status there.
				APIProtocolFrame<List<CallInfo>> apiProtocolFrame = getCallInfoList(protocolFrame);
        		apiCallBack.onProtocolSuccessData(apiProtocolFrame);
			}

			@Override
			public void onProtocolNoData(
					APIProtocolFrame<String> protocolFrame) {
				// No-data and error frames take the frame fields through copyFrame but set no
				// return value, because the String payload has no place in a List<CallInfo> frame.
				APIProtocolFrame<List<CallInfo>> apiProtocolFrame = new APIProtocolFrame<List<CallInfo>>();
        		apiProtocolFrame.copyFrame(protocolFrame);
        		apiCallBack.onProtocolNoData(apiProtocolFrame);
				
			}

			@Override
			public void onProtocolErrorData(
					APIProtocolFrame<String> protocolFrame) {
				APIProtocolFrame<List<CallInfo>> apiProtocolFrame = new APIProtocolFrame<List<CallInfo>>();
        		apiProtocolFrame.copyFrame(protocolFrame);
        		apiCallBack.onProtocolErrorData(apiProtocolFrame);
				
			}
            
			// Parses the return value as a JSON array of CallInfo with fastjson. If copyFrame or
			// parsing throws, it logs only the exception message and marks the frame as failed. It
			// copies accessRet again by hand, in case copyFrame did not finish, and sets the
			// data-error resource text as the message and "998" as the status. The frame is
			// returned either way and never thrown.
			private APIProtocolFrame<List<CallInfo>> getCallInfoList(APIProtocolFrame<String> data){
				APIProtocolFrame<List<CallInfo>> protocolFrame = new APIProtocolFrame<List<CallInfo>>();
				try {
					protocolFrame.copyFrame(data);
					List<CallInfo> resultList = JSON.parseArray(data.getRetValue(), CallInfo.class);
					protocolFrame.setRetValue(resultList);
				} catch (Exception e) {
					TLog.e(e.getMessage());
					protocolFrame.setAccessRet(data.getAccessRet());
					protocolFrame.setErrMessage(context.getResources().getString(R.string.cbb_voice_core_data_error));
					protocolFrame.setRetStatus("998");
				}
				return protocolFrame;
			}
        };
        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager =
                new HttpProtocolManager<>();
        httpProtocolManager.post(context, apiCallback1, url, context.getResources().getString(R.string.cbb_notice_getNoticeListPage), 
                params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance());
	}
	
	
	/**
	 * Starts the notice with the given msgId right away. The cbb_notice_startNoticeAtOnce resource
	 * is used as the URL suffix, the method parameter and the post argument.
	 */
	public static void startNoticeAtNow(final Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, 
			String userId,String token,String msgId){
		String url= ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(R.string.cbb_notice_url_key),
                context.getResources().getString(R.string.cbb_notice_url_key))+context.getResources().getString(R.string.cbb_notice_startNoticeAtOnce);
        RequestParams params =new RequestParams();
    	params.addQueryStringParameter("token", ""+token);
        params.addQueryStringParameter("method", context.getResources().getString(R.string.cbb_notice_startNoticeAtOnce));
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("msgId", ""+msgId);
		ApiCallBack<APIProtocolFrame<String>> apiCallBack1 = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            	
            }

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				apiCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
            	apiProtocolFrame.copyFrame(data);
            	apiProtocolFrame.setRetValue(data.getRetValue());
            	apiCallBack.onProtocolSuccessData(apiProtocolFrame);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiProtocolFrame.setRetValue(data.getRetValue());
        		apiCallBack.onProtocolNoData(apiProtocolFrame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				// Unlike the success and no-data handlers in this method, the error handler
				// forwards the copied frame without an explicit setRetValue.
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiCallBack.onProtocolErrorData(apiProtocolFrame);
			}
		};
        
        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager =
                new HttpProtocolManager<>();
        httpProtocolManager.post(context, apiCallBack1, url, context.getResources().getString(R.string.cbb_notice_startNoticeAtOnce), 
                params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance());
	}
	
	
	/**
	 * Cancels the notice with the given msgId through the cbb_notice_cancelNotice path; response
	 * handling is the same as in sendNotice.
	 */
	public static void cancelNotice(final Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<String>> apiCallBack, 
			String userId,String token,String msgId){
		String url= ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(R.string.cbb_notice_url_key),
                context.getResources().getString(R.string.cbb_notice_url_key))+context.getResources().getString(R.string.cbb_notice_cancelNotice);
        RequestParams params =new RequestParams();
    	params.addQueryStringParameter("token", ""+token);
        params.addQueryStringParameter("method", context.getResources().getString(R.string.cbb_notice_cancelNotice));
        params.addQueryStringParameter("msgId", ""+msgId);
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("companyId", ""+token);
		ApiCallBack<APIProtocolFrame<String>> apiCallBack1 = new ApiCallBack<APIProtocolFrame<String>>() {
            @Override
            public void onStart() {
            	
            }

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				apiCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
            	apiProtocolFrame.copyFrame(data);
            	apiProtocolFrame.setRetValue(data.getRetValue());
            	apiCallBack.onProtocolSuccessData(apiProtocolFrame);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiProtocolFrame.setRetValue(data.getRetValue());
        		apiCallBack.onProtocolNoData(apiProtocolFrame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<String> apiProtocolFrame = new APIProtocolFrame<String>();
        		apiProtocolFrame.copyFrame(data);
        		apiProtocolFrame.setRetValue(data.getRetValue());
        		apiCallBack.onProtocolErrorData(apiProtocolFrame);
			}
		};
        
        HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager =
                new HttpProtocolManager<>();
        httpProtocolManager.post(context, apiCallBack1, url, context.getResources().getString(R.string.cbb_notice_cancelNotice), 
                params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance());
	}


	/**
	 * Fetches one notice by msgId and delivers it as a single CallInfo frame. It mirrors
	 * getNoticeListPage but parses an object instead of an array.
	 */
	public static void getNoticeInfoById(final Context context, Dialog dialog, final ApiCallBack<APIProtocolFrame<CallInfo>> apiCallBack,
										 String userId,String token,String msgId){
		String url= ServerInterfaceAddrManager.getInstance().getInterfaceURL(context.getResources().getString(R.string.cbb_notice_url_key),
				context.getResources().getString(R.string.cbb_notice_url_key))+context.getResources().getString(R.string.cbb_notice_getNoticeInfoById);
		RequestParams params =new RequestParams();
		params.addQueryStringParameter("token", ""+token);
		params.addQueryStringParameter("method", context.getResources().getString(R.string.cbb_notice_getNoticeInfoById));
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("msgId", ""+msgId);
		ApiCallBack<APIProtocolFrame<String>> apiCallBack1 = new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				apiCallBack.onFailure(error, msg);
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> data) {
				// Parse failures also arrive here, as a "998" frame from getCallInfo, so the
				// caller's success handler must check the status before reading the CallInfo.
				apiCallBack.onProtocolSuccessData(getCallInfo(data));
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> data) {
				// The no-data and error frames carry only the copied fields and no CallInfo, so
				// their return value is not set here.
				APIProtocolFrame<CallInfo> apiProtocolFrame = new APIProtocolFrame<>();
				apiProtocolFrame.copyFrame(data);
				apiCallBack.onProtocolNoData(apiProtocolFrame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> data) {
				APIProtocolFrame<CallInfo> apiProtocolFrame = new APIProtocolFrame<>();
				apiProtocolFrame.copyFrame(data);
				apiCallBack.onProtocolErrorData(apiProtocolFrame);
			}

			// Converts the return value with fastjson parseObject. If copyFrame or parsing throws,
			// it builds the same error frame as getCallInfoList: accessRet from the input, the
			// data-error text and status "998".
			private APIProtocolFrame<CallInfo> getCallInfo(APIProtocolFrame<String> data) {
				APIProtocolFrame<CallInfo> protocolFrame = new APIProtocolFrame<>();
				try {
					protocolFrame.copyFrame(data);
					CallInfo result = JSON.parseObject(data.getRetValue(), CallInfo.class);
					protocolFrame.setRetValue(result);
				} catch (Exception e) {
					TLog.e(e.getMessage());
					protocolFrame.setAccessRet(data.getAccessRet());
					protocolFrame.setErrMessage(context.getResources().getString(R.string.cbb_voice_core_data_error));
					protocolFrame.setRetStatus("998");
				}
				return protocolFrame;
			}
		};
		HttpProtocolManager<String, QYTXJsonHttpProtocol> httpProtocolManager =
				new HttpProtocolManager<>();
		// The method returns nothing after post, so every outcome reaches the caller only through
		// apiCallBack by way of the wrapper.
		httpProtocolManager.post(context, apiCallBack1, url, context.getResources().getString(R.string.cbb_notice_getNoticeInfoById),
				params, dialog, 30 * 1000, QYTXJsonHttpProtocol.getInstance());


	}
	

}
