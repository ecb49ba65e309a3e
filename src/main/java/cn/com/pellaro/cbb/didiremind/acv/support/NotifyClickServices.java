/*
 * Started service launched by a notification tap. It forwards all of the intent's extras to
 * DiDiDetailsActivity, removes the notification named by the "notifyType" extra, and stops itself.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.com.pellaro.cbb.didiremind.acv.activity.DiDiDetailsActivity;
import cn.com.pellaro.sdk.core.util.NotificationHelp;

/** 点击后的事件 
 * */
public class NotifyClickServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
@Override
public void onStart(Intent intent, int startId) {
	
	Bundle b = intent.getExtras(); //获得传过来的参数
	String notifyType=b.getString("notifyType");
	Intent temp = new Intent(this, DiDiDetailsActivity.class);
	temp.putExtras(b); // 将剩下的参数发送给要跳转的界面
	// A service has no activity task of its own, so NEW_TASK is needed to start an activity from
	// it.
	temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 开启一个新的任务栈
	// 开始跳转
	startActivity(temp);
	NotificationHelp.getSingleIntance().removeNotificationByType(notifyType);//删除通知
	stopSelf(); 
	
}
}
