/*
 * Broadcast receiver for JPush intents. Custom messages are forwarded to PushManager tagged as the
 * jpush channel. Notification-received and notification-opened actions are accepted but ignored,
 * and any other action is only logged.
 */
package cn.com.pellaro.sdk.push.bis.support.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.sdk.push.basic.datatype.PushType;
import cn.jpush.android.api.JPushInterface;

public class JPushReceiver extends BroadcastReceiver{
    private final String TAG ="MyReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        TLog.i( "推送数据");
        // Only this action passes a payload onward; the whole extras bundle is handed over, so
        // PushManager reads the message keys itself.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            TLog.i("JPUSH RECEIVED:" + bundle.toString());
            PushManager.getInstance().onReceive(context,PushType.jpush,bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

        } else {
            TLog.i("极光未实现消息类型" + intent.getAction());
        }
    }
}
