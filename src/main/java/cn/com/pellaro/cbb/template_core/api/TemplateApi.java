/*
 * Fetches the template list from the server and turns its JSON string payload into GenericTemplate
 * objects for the caller. getTemplateData resolves the URL for the "template" module, adds the
 * client type, method and token query parameters, and posts through HttpProtocolManager with a
 * 30-second timeout. An inner callback receives frames whose value is a raw string and forwards
 * each event to the caller's callback. On the way it rebuilds each frame with a typed list value,
 * copying access result, status and error message across.
 */
package cn.com.pellaro.cbb.template_core.api;

import android.app.ProgressDialog;
import android.content.Context;

import cn.com.pellaro.cbb.template_core.R;
import cn.com.pellaro.cbb.template_core.basic.datatype.GenericTemplate;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.net.HttpProtocolManager;
import cn.com.pellaro.sdk.core.net.QYTXJsonHttpProtocol;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 
 * 模板相关
 * 
 */
public class TemplateApi{

	/**
	 * 获取模板列表
	 */
	public static void getTemplateData(final Context context, final UserInfo userInfo,
			final ApiCallBack<APIProtocolFrame<List<GenericTemplate>>> apiCallBack,
			ProgressDialog processingDialog) {
		// 得到服务器地址
		String getTemplateUrl = ServerInterfaceAddrManager.getInstance()
				.getInterfaceURL(Const.ServerModuleName, Const.ServerAddr.GET_TEMPLATE);
		
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("_clientType","wap");
		params.addQueryStringParameter("method", Const.ServerAddr.GET_TEMPLATE);
		// Appending "" turns whatever the company id getter returns into the text sent as the
		// token parameter.
		params.addQueryStringParameter("token",userInfo.getCompanyId()+"");

		ApiCallBack<APIProtocolFrame<String>> apiCallBackFrame =  new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {
				apiCallBack.onStart();
			}

			@Override
			public void onCancelled() {
				apiCallBack.onCancelled();
			}

			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> result) {
					// Success frames are converted first, so the caller's onProtocolSuccessData
					// receives either the parsed list or the error frame built in the catch block
					// below.
					apiCallBack.onProtocolSuccessData(getTemplateData(result));
			}

			@Override
			public void onFailure(HttpException err, String msg) {
				apiCallBack.onFailure(err, msg);
			}

			@Override
			public void onProtocolNoData(APIProtocolFrame<String> result) {
				// No-data and error frames carry no list, so only the status fields are copied
				// into a frame of the caller's type.
				APIProtocolFrame<List<GenericTemplate>> apiFrame = new APIProtocolFrame<List<GenericTemplate>>();
				apiFrame.setAccessRet(result.getAccessRet());
				apiFrame.setErrMessage(result.getErrMessage());
				apiFrame.setRetStatus(result.getRetStatus());
				apiCallBack.onProtocolNoData(apiFrame);
			}

			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> result) {
				APIProtocolFrame<List<GenericTemplate>> apiFrame = new APIProtocolFrame<List<GenericTemplate>>();
				apiFrame.setAccessRet(result.getAccessRet());
				apiFrame.setErrMessage(result.getErrMessage());
				apiFrame.setRetStatus(result.getRetStatus());
				apiCallBack.onProtocolErrorData(apiFrame);
			}

			//这个方法是返回模型具体数据的
			private APIProtocolFrame<List<GenericTemplate>> getTemplateData(APIProtocolFrame<String> result){
				APIProtocolFrame<List<GenericTemplate>> apiFrame = new APIProtocolFrame<List<GenericTemplate>>();
				try{
					apiFrame.setAccessRet(result.getAccessRet());
                    apiFrame.setErrMessage(result.getErrMessage());
                    apiFrame.setRetStatus(result.getRetStatus());

					List<GenericTemplate> genericTemplateList = JSON.parseArray(result.getRetValue(), GenericTemplate.class);
					apiFrame.setRetValue(genericTemplateList);
				}catch(Exception e){
					TLog.e(e.getMessage());
					// If the payload is not a JSON array of templates, the access result is kept,
					// the message becomes the localized template-data error and the status is set
					// to "998". The value stays unset, and the frame is still delivered through
					// onProtocolSuccessData.
					apiFrame.setAccessRet(result.getAccessRet());
					apiFrame.setErrMessage(context.getResources().getString(R.string.cbb_template_data_error));
					apiFrame.setRetStatus("998");
				}
				
				return apiFrame;
			}
		};

		
		HttpProtocolManager<String, QYTXJsonHttpProtocol> mManager = new HttpProtocolManager<String, QYTXJsonHttpProtocol>();
		//发送post请求，超时30秒
		mManager.post(context, apiCallBackFrame,
				getTemplateUrl, Const.ServerAddr.GET_TEMPLATE,params, processingDialog,30 * 1000,QYTXJsonHttpProtocol.getInstance());
	}
}
