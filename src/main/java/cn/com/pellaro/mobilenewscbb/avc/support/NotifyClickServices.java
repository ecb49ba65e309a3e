/*
 * Acts as the one-shot target of a tapped news notification: it opens NewsMainListActivity with
 * the same extras, clears notifications of that type and stops itself.
 */
package cn.com.pellaro.mobilenewscbb.avc.support;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.com.pellaro.mobilenewscbb.ui.NewsMainListActivity;
import cn.com.pellaro.sdk.core.util.NotificationHelp;

/**
 * description: 点击通知执行的操作
 */
public class NotifyClickServices extends Service {

    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    @Override
    public void onStart(Intent paramIntent, int paramInt) {
        // The extras come from NewsPushSupoort's bundle, which supplies "notifyType".
        Bundle b=paramIntent.getExtras();
        String groupInfo=b.getString("notifyType");
        Intent temp = new Intent(this, NewsMainListActivity.class);
        temp.putExtras(b);
        // A Service is not an Activity context, so NEW_TASK is required to start an activity from
        // it.
        temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(temp);
        NotificationHelp.getSingleIntance().removeNotificationByType(groupInfo);
        stopSelf();
    }
}
