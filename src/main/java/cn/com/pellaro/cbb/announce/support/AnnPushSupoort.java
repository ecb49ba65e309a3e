package cn.com.pellaro.cbb.announce.support;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import cn.com.pellaro.cbb.announce.R;
import cn.com.pellaro.cbb.announce.app.AnnApp;
import cn.com.pellaro.cbb.announce.event.RefreshListEvent;
import cn.com.pellaro.sdk.core.util.NotificationHelp;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.interfac.PushProcessInterface;

import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.UUID;

/**
 * 新公告推送：公告红点加1，显示通知(点击查看公告)，刷新打开着的公告列表
 */
public class AnnPushSupoort implements PushProcessInterface {

    @Override
    public void doProcess(Context context, PushMessage pushMessage) {
        Map<String, Object> map = pushMessage.getKeyValue();
        String notifyType = (String) map.get("mt");
        String moduleName = (String) map.get("pushTitle");
        String msgContent = (String) map.get("pushMessage");
        if (moduleName == null) {
            moduleName = context.getResources().getString(R.string.cbb_ann_app_name);
        }
        if (msgContent == null) {
            msgContent = context.getResources().getString(R.string.cbb_ann_new_notice);
        }
        String redCountKey = UnreadCountManager.getRedCountKeyByCbbKey(context, AnnApp.CBB_KEY);
        if (redCountKey != null) {
            UnreadCountManager.coverUnreadCountByRedCountKey(context, redCountKey,
                    UnreadCountManager.getUnreadCountByRedCountKey(context, redCountKey) + 1);
        }
        Bundle bundle = new Bundle();
        bundle.putString("notifyId", map.get("id") == null ? null : String.valueOf(map.get("id")));
        bundle.putString("notifyType", notifyType);
        NotificationHelp notificationHelp = NotificationHelp.getSingleIntance();
        NotificationCompat.Builder builder = notificationHelp.getDefaultNotificationBuilder(context, notifyType,
                moduleName, msgContent, msgContent);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Intent intent = new Intent(context, NotifyClickServices.class);
        intent.putExtras(bundle);
        builder.setContentIntent(PendingIntent.getService(context, UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationHelp.showNotification(notifyType, notification);
        EventBus.getDefault().post(new RefreshListEvent());
    }
}
