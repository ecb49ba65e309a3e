/*
 * Runs when a notice notification is tapped. It forwards the notification's extras to
 * AnnouncementLookActivity with a detail title, removes the "notice" notifications and then stops
 * itself.
 */
package cn.com.pellaro.cbb.announce.support;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.activity.AnnouncementLookActivity;
import cn.com.pellaro.sdk.core.util.NotificationHelp;

/**
 * 通知栏点击操作
 */
public class NotifyClickServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Bundle b = intent.getExtras();

        Intent temp = new Intent(this, AnnouncementLookActivity.class);
        temp.putExtras(b);
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, since there is
        // no calling task to join.
        temp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        temp.putExtra("title", getResources().getString(R.string.cbb_ann_gg_detail));
        startActivity(temp);
        NotificationHelp.getSingleIntance().removeNotificationByType("notice");
        // Each start does all its work in one pass, so the service stops right after.
        stopSelf();
    }
}
