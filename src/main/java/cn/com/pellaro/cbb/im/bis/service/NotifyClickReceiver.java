package cn.com.pellaro.cbb.im.bis.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.sdk.consts.JumpInfo;
import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.TLog;

import com.alibaba.fastjson.JSON;

/**
 * 
 * @category 推送通知栏中广播拦截器
 *
 */
public class NotifyClickReceiver extends BroadcastReceiver {
	
	/**
	 * 响应接收广播
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String className=intent.getStringExtra("goToClass");
		String logName="null";
		if(className!=null)
		{
			logName=className;
		}
		TLog.e("slj", "goToClass:"+logName);
		if(!StringUtils.isNullOrEmpty(className))
		{
			try 
			{
				Class<?> cls=Class.forName(className);
				Intent in=new Intent(context,cls);
				JumpInfo jumpInfo=new JumpInfo();
				jumpInfo.setIfFromNotificationBar(true);
				jumpInfo.setFromWhere("im");
				jumpInfo.setToWhere("mainPage");
				in.putExtra("JUMP_INFO", JSON.toJSONString(jumpInfo));
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(in);
			} 
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		NotificationHelp.getSingleIntance().removeNotificationByType("99");//清除该类型的通知
	}
}
