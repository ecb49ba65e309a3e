package cn.com.pellaro.notification.bis.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.com.pellaro.notification.bis.BroadcastReceiver.NotificationBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Notifications by message type: counted while they stay, cleared with the notification bar's clear button. */
@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    public static class ClickService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private static String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void messagesOfATypeShareOneCountedNotificationUntilCleared() {
        NotificationManager manager = NotificationManager.getSingleIntance();
        manager.cancleAll();
        int imId = manager.getOrCreateNewNotityid("im");
        assertEquals(imId, (int) manager.getOrCreateNewNotityid("im"));
        Bundle bundle = new Bundle();
        bundle.putString("groupId", "7");
        manager.showNotification(context, "新消息", "张伟：你好", "im", ClickService.class, 0, false, bundle);
        Notification second = manager.showNotification(context, "新消息", "张伟：在吗", "im", ClickService.class, 0, true, bundle);
        manager.showNotification(context, "公告", "放假通知", "notice", ClickService.class, ClickService.class, android.R.drawable.stat_notify_chat, false);

        ShadowNotificationManager nm = shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("新消息 (2)", title(nm.getNotification(imId)));
        assertEquals(0, second.defaults & Notification.DEFAULT_SOUND);
        assertTrue((second.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent click = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals("7", click.getStringExtra("groupId"));
        assertEquals(imId, click.getIntExtra("notifyId", -1));

        // the clear button of the bar sends the delete broadcast: counting starts again
        Intent cleared = shadowOf(second.deleteIntent).getSavedIntent();
        assertEquals(NotificationBroadcastReceiver.class.getName(), cleared.getComponent().getClassName());
        new NotificationBroadcastReceiver().onReceive(context, cleared);
        assertEquals(0, nm.size());
        manager.showNotification(context, "新消息", "李娜：收到", "im", ClickService.class, 0, false, bundle);
        assertEquals("新消息", title(nm.getNotification(imId)));

        manager.cancelNotifi("im");
        assertEquals(0, nm.size());
        assertTrue(manager.containsKey("im"));
        assertFalse(manager.containsKey("meeting"));
    }
}
