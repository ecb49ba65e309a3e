/*
 * Submits feedback text and contact recommendations through FeedBackIml. Each request gets a fresh
 * callback that forwards every event unchanged to the caller's callback. The two methods share no
 * state, and the Context and Dialog pass straight through to the implementation.
 */
package cn.com.pellaro.cbb.feedback_core.bis.manage;

import android.app.Dialog;
import android.content.Context;

import cn.com.pellaro.cbb.feedback_core.api.FeedBackIml;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;

import com.lidroid.xutils.exception.HttpException;

public class FeedBackManage {

	public void saveFeedback(Context c,Dialog dialog,final ApiCallBack<APIProtocolFrame<String>> apiCallBack,String title,String userId,String content){

		// Each of the six methods relays to apiCallBack with the same arguments, so the caller
		// sees start, cancel, failure and the three protocol outcomes exactly as FeedBackIml
		// reports them. apiCallBack must be non-null, or the first relayed event throws
		// NullPointerException.
		ApiCallBack<APIProtocolFrame<String>>  setviceTimeCallback=new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {
					apiCallBack.onStart();
			}
			
			@Override
			public void onCancelled() {
					apiCallBack.onCancelled();
			}
			
			@Override
			public void onFailure(HttpException ex, String strMsg) {
					apiCallBack.onFailure(ex, strMsg);
			}
			
			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> frame) {
					apiCallBack.onProtocolSuccessData(frame);
			}
			
			
			@Override
			public void onProtocolNoData(APIProtocolFrame<String> frame) {
					apiCallBack.onProtocolNoData(frame);
			}
			
			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> frame) {
					apiCallBack.onProtocolErrorData(frame);
			}
		};
		FeedBackIml.saveFeedback(c, dialog, setviceTimeCallback, title, userId, content);
		
		
		
	}
	
	/**
	 * Uses the same relay pattern as saveFeedback, but for a recommendation: phoneList, content
	 * and the int person go to FeedBackIml.addRecommend in that order.
	 */
	public void addRecommend(Context c,Dialog dialog,final ApiCallBack<APIProtocolFrame<String>> apiCallBack,String phoneList,String content,int person){

		ApiCallBack<APIProtocolFrame<String>>  setviceTimeCallback=new ApiCallBack<APIProtocolFrame<String>>() {
			@Override
			public void onStart() {
					apiCallBack.onStart();
			}
			
			@Override
			public void onCancelled() {
					apiCallBack.onCancelled();
			}
			
			@Override
			public void onFailure(HttpException ex, String strMsg) {
					apiCallBack.onFailure(ex, strMsg);
			}
			
			@Override
			public void onProtocolSuccessData(APIProtocolFrame<String> frame) {
					apiCallBack.onProtocolSuccessData(frame);
			}
			
			
			@Override
			public void onProtocolNoData(APIProtocolFrame<String> frame) {
					apiCallBack.onProtocolNoData(frame);
			}
			
			@Override
			public void onProtocolErrorData(APIProtocolFrame<String> frame) {
					apiCallBack.onProtocolErrorData(frame);
			}
		};
		FeedBackIml.addRecommend(c, dialog, setviceTimeCallback, phoneList, content, person);
		
		
		
	}
}
