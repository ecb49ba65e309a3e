/*
 * Static helpers that each call one endpoint of the red-packet server module. Each method resolves
 * the endpoint URL through ServerInterfaceAddrManager from ApiConstant.moduleName and an endpoint
 * constant, then builds query parameters that always end with _clientType=wap. It wraps the
 * caller's callback in an adapter and posts through a freshly created HttpProtocolManager using
 * the QYTXJsonHttpProtocol singleton. sendLuckyMoney and getBalance hand the raw String payload
 * back unchanged, while getLuckyMoney, flushLuckyMoney and getLuckyMoneyRecord parse it with
 * fastjson into RedpacketInfo, FlushInfo or RedPackageDetails. No state is shared between calls,
 * so they can be issued in any order.
 */
package cn.com.pellaro.cbb.readpacket.api;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.readpacket.R;
import cn.com.pellaro.cbb.readpacket.datatype.ApiConstant;
import cn.com.pellaro.cbb.readpacket.datatype.FlushInfo;
import cn.com.pellaro.cbb.readpacket.datatype.RedPackageDetails;
import cn.com.pellaro.cbb.readpacket.datatype.RedpacketInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * Has no fields; every method is static and returns void, so callers learn the outcome only
 * through the ApiCallBack they pass in.
 */
public class RedPacketApi {

	/**
	 * 发红包
	 * @param processingDialog 弹出的数据处理框
	 * @param apiCallBack 结果回调
	 * @param userId 用户id
	 * @param totalMoney 总钱数
	 * @param strategy 红包获取策略
	 * @param count 金额分发份数
	 * @param target 红包目标
	 * @param targetType 目标类型
	 * @param description 祝福语
	 */
	public static void sendLuckyMoney(final Context context, Dialog processingDialog,final ApiCallBack<APIProtocolFrame<String>> apiCallBack
			,int userId,double totalMoney,int count ,int strategy,int target,int targetType,int companyId,String description)
	{
		// The endpoint constant is used twice: here to look up the URL, and again as the fourth
		// argument to post, so both must name the same endpoint.
		String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(ApiConstant.moduleName, ApiConstant.sendLuckyMoney);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("userId", userId+"");
		// Doubles are stringified with Java's default formatting, so a total of 5 is sent as "5.0"
		// and 12.5 as "12.5"; the server must accept that decimal form.
		requestParams.addQueryStringParameter("totalMoney", totalMoney+"");
		requestParams.addQueryStringParameter("count", count+"");
		requestParams.addQueryStringParameter("strategy", strategy+"");
		requestParams.addQueryStringParameter("target", target+"");
		requestParams.addQueryStringParameter("targetType", targetType+"");
		requestParams.addQueryStringParameter("companyId", companyId+"");
		// Unlike the numeric fields, description is passed as given with no conversion.
		requestParams.addQueryStringParameter("description", description);
		// Every request built in this class adds this same fixed client-type marker as its last
		// parameter.
		requestParams.addQueryStringParameter("_clientType", "wap");
	
		// The caller's callback already expects String frames here, so the adapter only reshapes
		// the no-data and error frames; start, cancel, success and network failure pass straight
		// through.
		final ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame =
				new ApiCallBack<APIProtocolFrame<String>>() {
		
					@Override
					public void onStart() {
						apiCallBack.onStart();
					}
		
					@Override
					public void onCancelled() {
						apiCallBack.onCancelled();
					}
					@Override
					public void onProtocolSuccessData(
							APIProtocolFrame<String> t) {
						apiCallBack.onProtocolSuccessData(t);
					}
		
					@Override
					public void onFailure(HttpException exception, String errorMessage) {
						apiCallBack.onFailure(exception, errorMessage);
					}
		
					@Override
					public void onProtocolNoData(
							APIProtocolFrame<String> t) {
						// A new frame is built rather than forwarding t. Access result and status
						// are copied, the server's retValue text is moved into errMessage, and
						// retValue is never set, so callers must read getErrMessage for the
						// server's text on this path.
						APIProtocolFrame<String> apiPrototolFrame = new APIProtocolFrame<String>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolNoData(apiPrototolFrame);
					}

					@Override
					public void onProtocolErrorData(
							APIProtocolFrame<String> t) {
						// The error path reshapes the frame exactly as the no-data path does, so
						// callers can handle both the same way.
						APIProtocolFrame<String> apiPrototolFrame = new APIProtocolFrame<String>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolErrorData(apiPrototolFrame);
					}
		};
		// Each call creates its own manager, so concurrent requests share nothing at this level.
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
				 // The adapter, not the caller's callback, is registered, so every result passes
				 // through the reshaping above; the dialog and 30000 are handed through untouched.
				 manager.post(context, 
						apiCallBackFrame,updataHead,
						ApiConstant.sendLuckyMoney,
						requestParams,
						processingDialog,
						30000,
						QYTXJsonHttpProtocol.getInstance());
	}
	
	/**
	 * 发单个红包
	 * @param processingDialog 弹出的数据处理框
	 * @param apiCallBack 结果回调
	 * @param userId 用户id
	 * @param totalMoney 总钱数
	 * @param strategy 红包获取策略
	 * @param target 红包目标
	 * @param targetType 目标类型
	 * @param description 祝福语
	 */
	public static void sendSingleLuckyMoney(final Context context, Dialog processingDialog,final ApiCallBack<APIProtocolFrame<String>> apiCallBack
			,int userId,double totalMoney ,int strategy,int target,int targetType,int companyId,String description)
	{
		// Delegates to sendLuckyMoney with count fixed at 1, so the request always carries count=1
		// and otherwise matches the multi-share call parameter for parameter.
		sendLuckyMoney(context, processingDialog, apiCallBack,
				userId, totalMoney, 1 , strategy, target, targetType, companyId, description);
	}
	
	/**
	 * 获取余额
	 * @param processingDialog 弹出的数据处理框
	 * @param apiCallBack 结果回调
	 * @param userId 用户id
	 * @param compayId 公司id
	 */
	public static void getBalance(final Context context, Dialog processingDialog,final ApiCallBack<APIProtocolFrame<String>> apiCallBack
			,int userId,int compayId)
	{
		// Balance lookup uses the getBalance endpoint constant both here and in the post call
		// below.
		String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(ApiConstant.moduleName, ApiConstant.getBalance);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("userId", userId+"");
		// The Java parameter is spelled compayId, but the query key sent is companyId.
		requestParams.addQueryStringParameter("companyId", compayId+"");
		requestParams.addQueryStringParameter("_clientType", "wap");
	
		// Same passthrough adapter as sendLuckyMoney: the caller also expects String frames, so
		// nothing is parsed.
		final ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame =
				new ApiCallBack<APIProtocolFrame<String>>() {
		
					@Override
					public void onStart() {
						apiCallBack.onStart();
					}
		
					@Override
					public void onCancelled() {
						apiCallBack.onCancelled();
					}
					@Override
					public void onProtocolSuccessData(
							APIProtocolFrame<String> t) {
						// The success frame reaches the caller unchanged, and its retValue is
						// still the raw response string for the caller to interpret.
						apiCallBack.onProtocolSuccessData(t);
					}
		
					@Override
					public void onFailure(HttpException exception, String errorMessage) {
						apiCallBack.onFailure(exception, errorMessage);
					}
		
					@Override
					public void onProtocolNoData(
							APIProtocolFrame<String> t) {
						// Same reshaping as elsewhere: the retValue text becomes errMessage and
						// the new frame carries no retValue.
						APIProtocolFrame<String> apiPrototolFrame = new APIProtocolFrame<String>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolNoData(apiPrototolFrame);
					}

					@Override
					public void onProtocolErrorData(
							APIProtocolFrame<String> t) {
						APIProtocolFrame<String> apiPrototolFrame = new APIProtocolFrame<String>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolErrorData(apiPrototolFrame);
					}
		};
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
				 manager.post(context, 
						apiCallBackFrame,updataHead,
						ApiConstant.getBalance,
						requestParams,
						processingDialog,
						30000,
						QYTXJsonHttpProtocol.getInstance());
	}
	
	/**
	 * 获取抢到的钱数
	 * @param processingDialog 弹出的数据处理框
	 * @param apiCallBack 结果回调
	 * @param userId 用户id
	 * @param compayId 公司id
	 * @param luckId 红包唯一id
	 */
	public static void getLuckyMoney(final Context context, Dialog processingDialog,final ApiCallBack<APIProtocolFrame<RedpacketInfo>> apiCallBack
			,int userId,int compayId,int luckId)
	{
		// Grabbing a packet targets the getLuckyMoney endpoint; the caller receives typed
		// RedpacketInfo frames instead of strings.
		String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(ApiConstant.moduleName, ApiConstant.getLuckyMoney);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("userId", userId+"");
		requestParams.addQueryStringParameter("companyId", compayId+"");
		// The Java parameter luckId is sent under the key luckyId, as in the flush and record
		// calls below.
		requestParams.addQueryStringParameter("luckyId", luckId+"");
		requestParams.addQueryStringParameter("_clientType", "wap");
	
		// The adapter receives String frames from the protocol layer but the caller wants
		// RedpacketInfo frames. Every method that passes a frame on therefore builds a new typed
		// frame instead of forwarding t.
		final ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame =
				new ApiCallBack<APIProtocolFrame<String>>() {
		
					@Override
					public void onStart() {
						apiCallBack.onStart();
					}
		
					@Override
					public void onCancelled() {
						apiCallBack.onCancelled();
					}
					@Override
					public void onProtocolSuccessData(
							APIProtocolFrame<String> t) {
						// Success always goes through getRedPackageInfo. If parsing fails, the
						// caller still gets onProtocolSuccessData, but with status "998".
						apiCallBack.onProtocolSuccessData(getRedPackageInfo(t));
					}
		
					@Override
					public void onFailure(HttpException exception, String errorMessage) {
						apiCallBack.onFailure(exception, errorMessage);
					}
		
					@Override
					public void onProtocolNoData(
							APIProtocolFrame<String> t) {
						// A typed frame is built only to carry the status and message; the String
						// payload is placed in errMessage, not parsed.
						APIProtocolFrame<RedpacketInfo> apiPrototolFrame = new APIProtocolFrame<RedpacketInfo>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolNoData(apiPrototolFrame);
					}

					@Override
					public void onProtocolErrorData(
							APIProtocolFrame<String> t) {
						APIProtocolFrame<RedpacketInfo> apiPrototolFrame = new APIProtocolFrame<RedpacketInfo>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolErrorData(apiPrototolFrame);
					}
					
					// Converts a String frame into a RedpacketInfo frame, copying access result,
					// message and status, then parsing retValue as JSON into RedpacketInfo.
					private APIProtocolFrame<RedpacketInfo> getRedPackageInfo(
							APIProtocolFrame<String> uploadFrame)
					{
						APIProtocolFrame<RedpacketInfo> tFrame = new APIProtocolFrame<RedpacketInfo>();
						try
						{
							tFrame.setAccessRet(uploadFrame.getAccessRet());
							// On success the message is copied from errMessage, whereas the
							// no-data and error paths copy it from retValue.
							tFrame.setErrMessage(uploadFrame.getErrMessage());
							tFrame.setRetStatus(uploadFrame.getRetStatus());
							// fastjson parses the whole retValue into RedpacketInfo. Any exception
							// thrown here, or by the copies above, drops into the catch block.
							RedpacketInfo uploadHeadInfo = JSON.parseObject(uploadFrame.getRetValue(),
									RedpacketInfo.class);
							tFrame.setRetValue(uploadHeadInfo);
						}
						catch (Exception e)
						{
							// On failure the frame is repopulated: access result is copied again,
							// the message becomes a localized data-error string, and status
							// becomes "998", with retValue left unset. Success handlers should
							// check for "998" before reading retValue.
							TLog.e(e.getMessage());
							tFrame.setAccessRet(uploadFrame.getAccessRet());
							// This is why context is declared final: the anonymous adapter reads
							// it here to fetch the localized error string.
							tFrame.setErrMessage(context.getResources().getString(R.string.cbb_redpacket_data_error));
							tFrame.setRetStatus("998");
						}
						return tFrame;
					}
		};
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
				 manager.post(context, 
						apiCallBackFrame,updataHead,
						ApiConstant.getLuckyMoney,
						requestParams,
						processingDialog,
						30000,
						QYTXJsonHttpProtocol.getInstance());
	}
	
	/**
	 * 刷新红包
	 * @param processingDialog 弹出的数据处理框
	 * @param apiCallBack 结果回调
	 * @param userId 用户id
	 * @param compayId 公司id
	 * @param luckId 红包唯一id
	 */
	public static void flushLuckyMoney(final Context context, Dialog processingDialog,final ApiCallBack<APIProtocolFrame<FlushInfo>> apiCallBack
			,int userId,int compayId,int luckId)
	{
		// Refreshing a packet targets flushLuckyMoney, with the same three query fields as
		// getLuckyMoney; the caller receives FlushInfo frames.
		String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(ApiConstant.moduleName, ApiConstant.flushLuckyMoney);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("userId", userId+"");
		requestParams.addQueryStringParameter("companyId", compayId+"");
		requestParams.addQueryStringParameter("luckyId", luckId+"");
		requestParams.addQueryStringParameter("_clientType", "wap");
	
		final ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame =
				new ApiCallBack<APIProtocolFrame<String>>() {
		
					@Override
					public void onStart() {
						apiCallBack.onStart();
					}
		
					@Override
					public void onCancelled() {
						apiCallBack.onCancelled();
					}
					@Override
					public void onProtocolSuccessData(
							APIProtocolFrame<String> t) {
						// Success is routed through getFlushInfo, so a parse failure still arrives
						// here as a success callback carrying status "998".
						apiCallBack.onProtocolSuccessData(getFlushInfo(t));
					}
		
					@Override
					public void onFailure(HttpException exception, String errorMessage) {
						apiCallBack.onFailure(exception, errorMessage);
					}
		
					@Override
					public void onProtocolNoData(
							APIProtocolFrame<String> t) {
						// The no-data frame is typed as FlushInfo, but only status, access result
						// and the retValue text (as errMessage) are filled in.
						APIProtocolFrame<FlushInfo> apiPrototolFrame = new APIProtocolFrame<FlushInfo>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolNoData(apiPrototolFrame);
					}

					@Override
					public void onProtocolErrorData(
							APIProtocolFrame<String> t) {
						APIProtocolFrame<FlushInfo> apiPrototolFrame = new APIProtocolFrame<FlushInfo>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolErrorData(apiPrototolFrame);
					}
					
					// Mirrors getRedPackageInfo, parsing retValue into FlushInfo and falling back
					// to the "998" status and localized message when anything in the try block
					// throws.
					private APIProtocolFrame<FlushInfo> getFlushInfo(
							APIProtocolFrame<String> uploadFrame)
					{
						APIProtocolFrame<FlushInfo> tFrame = new APIProtocolFrame<FlushInfo>();
						try
						{
							tFrame.setAccessRet(uploadFrame.getAccessRet());
							tFrame.setErrMessage(uploadFrame.getErrMessage());
							tFrame.setRetStatus(uploadFrame.getRetStatus());
							FlushInfo flushInfo = JSON.parseObject(uploadFrame.getRetValue(),
									FlushInfo.class);
							tFrame.setRetValue(flushInfo);
						}
						catch (Exception e)
						{
							TLog.e(e.getMessage());
							tFrame.setAccessRet(uploadFrame.getAccessRet());
							tFrame.setErrMessage(context.getResources().getString(R.string.cbb_redpacket_data_error));
							// "998" is the same fallback status used by the other two parsers, so
							// one check covers all three typed calls.
							tFrame.setRetStatus("998");
						}
						return tFrame;
					}
		};
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
				 manager.post(context, 
						apiCallBackFrame,updataHead,
						ApiConstant.flushLuckyMoney,
						requestParams,
						processingDialog,
						30000,
						QYTXJsonHttpProtocol.getInstance());
	}
	
	/**
	 * 查看红包详情
	 * @param processingDialog 弹出的数据处理框
	 * @param apiCallBack 结果回调
	 * @param userId 用户id
	 * @param compayId 公司id
	 * @param luckId 红包唯一id
	 */
	public static void getLuckyMoneyRecord(final Context context, Dialog processingDialog,final ApiCallBack<APIProtocolFrame<RedPackageDetails>> apiCallBack
			,int userId,int compayId,int luckId)
	{
		// Packet details use the getLuckyMoneyRecord endpoint and return RedPackageDetails frames.
		String updataHead = ServerInterfaceAddrManager.getInstance().getInterfaceURL(ApiConstant.moduleName, ApiConstant.getLuckyMoneyRecord);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("userId", userId+"");
		requestParams.addQueryStringParameter("companyId", compayId+"");
		requestParams.addQueryStringParameter("luckyId", luckId+"");
		requestParams.addQueryStringParameter("_clientType", "wap");
	
		final ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame =
				new ApiCallBack<APIProtocolFrame<String>>() {
		
					@Override
					public void onStart() {
						apiCallBack.onStart();
					}
		
					@Override
					public void onCancelled() {
						apiCallBack.onCancelled();
					}
					@Override
					public void onProtocolSuccessData(
							APIProtocolFrame<String> t) {
						// The success path parses through getDetails before reaching the caller.
						apiCallBack.onProtocolSuccessData(getDetails(t));
					}
		
					@Override
					public void onFailure(HttpException exception, String errorMessage) {
						apiCallBack.onFailure(exception, errorMessage);
					}
		
					@Override
					public void onProtocolNoData(
							APIProtocolFrame<String> t) {
						// Same reshaping as the other typed calls: the retValue text moves into
						// errMessage, and the typed retValue stays unset.
						APIProtocolFrame<RedPackageDetails> apiPrototolFrame = new APIProtocolFrame<RedPackageDetails>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolNoData(apiPrototolFrame);
					}

					@Override
					public void onProtocolErrorData(
							APIProtocolFrame<String> t) {
						APIProtocolFrame<RedPackageDetails> apiPrototolFrame = new APIProtocolFrame<RedPackageDetails>();
						apiPrototolFrame.setAccessRet(t.getAccessRet());
						apiPrototolFrame.setErrMessage(t.getRetValue());
						apiPrototolFrame.setRetStatus(t.getRetStatus());
						apiCallBack.onProtocolErrorData(apiPrototolFrame);
					}
					
					// Mirrors the other parsers, copying access result, message and status, then
					// parsing retValue into RedPackageDetails.
					private APIProtocolFrame<RedPackageDetails> getDetails(
							APIProtocolFrame<String> uploadFrame)
					{
						APIProtocolFrame<RedPackageDetails> tFrame = new APIProtocolFrame<RedPackageDetails>();
						try
						{
							tFrame.setAccessRet(uploadFrame.getAccessRet());
							tFrame.setErrMessage(uploadFrame.getErrMessage());
							tFrame.setRetStatus(uploadFrame.getRetStatus());
							RedPackageDetails redPackageDetails = JSON.parseObject(uploadFrame.getRetValue(),
									RedPackageDetails.class);
							tFrame.setRetValue(redPackageDetails);
						}
						catch (Exception e)
						{
							TLog.e(e.getMessage());
							tFrame.setAccessRet(uploadFrame.getAccessRet());
							tFrame.setErrMessage(context.getResources().getString(R.string.cbb_redpacket_data_error));
							// On a parse failure the caller still receives a success callback,
							// carrying status "998" and the localized data-error message instead
							// of details.
							tFrame.setRetStatus("998");
						}
						return tFrame;
					}
		};
		// As in the other methods, a fresh manager posts with the adapter and the same endpoint
		// constant used for the URL lookup.
		HttpProtocolManager<String, QYTXJsonHttpProtocol> manager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
				 manager.post(context, 
						apiCallBackFrame,updataHead,
						ApiConstant.getLuckyMoneyRecord,
						requestParams,
						processingDialog,
						30000,
						QYTXJsonHttpProtocol.getInstance());
	}
}
