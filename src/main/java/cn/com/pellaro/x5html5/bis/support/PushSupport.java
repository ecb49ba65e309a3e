/*
 * Turns a received push message into a system notification. doProcess reads the "mt", "pushTitle",
 * "id" and "pushMessage" entries, filling a missing title or text from app string resources.
 * NotificationHelp builds the notification and shows it under the type from "mt". Its tap action
 * is a PendingIntent to NotifyClickServices carrying the type and a numeric ID, which that service
 * uses to open a page and clear notifications of the same type.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;
import cn.com.pellaro.x5html5.R;

import java.util.Map;
import java.util.UUID;

public class PushSupport implements PushProcessInterface {
    /**
     * Context from the latest doProcess call, used for resource lookups.
     */
    private Context mContext;

    @Override
    public void doProcess(Context context, PushMessage pushMessage) {
        mContext = context;
        Map<String, Object> map = pushMessage.getKeyValue();
        String notifyType = (String) map.get("mt");
        String moduleName = (String) map.get("pushTitle");
        String recordId = (String)map.get("id");
        String msg_content = (String) map.get("pushMessage");
        int ID=0;
        try {

            // The id is parsed as a float and then truncated, so "12" and "12.9" both give 12; a
            // null or non-numeric id leaves ID at 0 after the exception is printed.
            float temp = Float.valueOf(recordId);
            ID = (int) temp;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing title falls back to the app name, and a missing body falls back to the
        // questionnaire text.
        if (moduleName == null) {
            moduleName = mContext.getResources().getString(R.string.cbb_x5_app_name);
        }
        if (msg_content == null) {
            msg_content = mContext.getResources().getString(R.string.cbb_x5_get_questionnaire);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ID", ID);
        bundle.putString("notifyType", notifyType);
        NotificationHelp notificationHelp = NotificationHelp.getSingleIntance();
        NotificationCompat.Builder builder = notificationHelp.getDefaultNotificationBuilder(context, notifyType, moduleName, msg_content,
                msg_content);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(this.getClickServices(context, bundle));
        Notification notification = builder.build();
        // Assigning rather than OR-ing replaces whatever flags build() set, leaving auto-cancel so
        // a tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The notification is shown under notifyType, the same key NotifyClickServices passes to
        // removeNotificationByType.
        notificationHelp.showNotification(notifyType, notification);
    }


    private PendingIntent getClickServices(Context context,Bundle bundle){
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, NotifyClickServices.class);
        // PendingIntents for the same service class and request code are treated as one, and
        // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification; a random
        // request code keeps each notification's ID and type separate.
        return PendingIntent.getService(context,
                UUID.randomUUID().hashCode(), intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
