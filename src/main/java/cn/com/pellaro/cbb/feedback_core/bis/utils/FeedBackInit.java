/*
 * Saves feedback configuration and caches the session user for feedback screens. init stores the
 * config URL and the whole entity as JSON under the key "feedback". getIntanceEntity keeps the
 * first non-null session user in the static entity.
 */
package cn.com.pellaro.cbb.feedback_core.bis.utils;

import android.app.Activity;
import android.content.Context;

import cn.com.pellaro.cbb.feedback_core.basic.FeedBackEntity;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.alibaba.fastjson.JSON;

public class FeedBackInit {
	
	public static UserInfo entity;
	
	/**
	 * 初始化方法
	 * 
	 * @param c
	 * @param entity
	 * @throws Exception
	 */
	public static void init(Context c, FeedBackEntity entity) throws Exception {
			CBB_FeedbackPreference.setConfigUrl(c, entity.getConfigUrl());
			CBB_FeedbackPreference.setConfigParameters(c,"feedback", JSON.toJSONString(entity));
	}
	
	public static UserInfo getIntanceEntity(Activity context){
		
		if(entity==null){
			entity=BaseApplication.getSessionUserManager().getUserInfo(context);
		}
		// If no user is found, it shows a toast, finishes the calling activity and returns null,
		// so callers must stop at a null result.
		if(entity!=null){
			return entity;
		}
		ToastUtil.showToast("反馈模块暂未初始化");
		context.finish();
		return null;
		
	}
}
