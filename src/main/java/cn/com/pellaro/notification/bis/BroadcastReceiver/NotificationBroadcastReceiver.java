package cn.com.pellaro.notification.bis.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.notification.bis.manager.NotificationManager;

/**
 * 用户在通知栏点了清除：清掉所有通知的记录，之后的消息重新计数
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("notification_cancelled".equals(intent.getAction())) {
			NotificationManager.getSingleIntance().cancleAll();
		}
	}
}
