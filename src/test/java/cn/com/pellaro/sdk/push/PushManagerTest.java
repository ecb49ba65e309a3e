package cn.com.pellaro.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.datatype.PushType;
import cn.com.pellaro.sdk.push.bis.dataconst.PreferencesKey;
import cn.com.pellaro.sdk.push.bis.support.mqtt.MqttServices;

import com.example.qytx.unreadcount_core.UnreadCountApplation;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import server.PushHub;

/** What the server stand-in pushes reaches the process registered for its type, through JPush and through MQTT. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<PushMessage> received = new CopyOnWriteArrayList<PushMessage>();

    @Before
    public void setUp() throws Exception {
        PushHub.start();
        PushManager.getInstance().registerProcess("im", (ctx, message) -> received.add(message));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Map<String, Object> extras(String... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void jpushMessageReachesItsProcessAndUnregisteredTypeIsDropped() throws Exception {
        PushManager.getInstance().initPush(context, "4", "1", PushType.jpush, "jp-7", Collections.singleton("company-1"));
        assertEquals("jpush", PushManager.getInstance().getSavePushInfo(context).getPushType());

        PushHub.push("jp-7", "DiDi", "nobody listens", extras("mt", "nobody"));
        PushHub.push("jp-7", "新消息", "张三：你好", extras("mt", "im", "id", "42"));
        await(() -> !received.isEmpty());

        PushMessage message = received.get(0);
        assertEquals("im", message.getMessageType());
        assertEquals("42", message.getKeyValue().get("id"));
        assertEquals("新消息", message.getKeyValue().get("pushTitle"));
        assertEquals("张三：你好", message.getKeyValue().get("pushMessage"));
        assertEquals(1, received.size());
        assertTrue(ShadowLog.getLogsForTag(TLog.LOG_TAG).stream()
                .anyMatch(l -> l.type == Log.WARN && l.msg.equals("未注册该类型消息nobody")));

        // pushed to a tag, and to another user: only the tag reaches this one
        PushHub.push("jp-8", null, null, extras("mt", "im", "id", "43"));
        PushHub.push("company-1", null, null, extras("mct", "im", "id", "44"));
        await(() -> received.size() == 2);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(2, received.size());
        assertEquals("44", received.get(1).getKeyValue().get("id"));
    }

    @Test
    public void mqttMessageReachesItsProcess() throws Exception {
        SharedPreferencesUtil.setPreferenceData(context, PreferencesKey.MQTT_CONNECTURL, PushHub.mqttUrl());
        UnreadCountManager.initModules("[{\"cbbKey\":\"News\",\"redCountKey\":\"newsUnReadCount\",\"showType\":\"num\"}]");
        UnreadCountApplation.getUnreadCountApplation().init();
        PushManager.getInstance().initPush(context, "4", "1", PushType.mqtt, "mq-7", Collections.singleton("mq-7"));

        Intent start = cn.com.pellaro.lgz.StartedServices.next(MqttServices.class);
        assertEquals(MqttServices.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MqttServices.class, start).create().startCommand(0, 1);
        await(() -> !PushManager.getInstance().isConnectionLost(context));

        PushHub.push("mq-7", "新闻", "一条新闻", extras("mt", "im", "id", "9"));
        PushHub.push("mq-7", null, null, extras("mt", "redPoint", "newsUnReadCount", "3"));
        await(() -> UnreadCountManager.getUnreadCountByRedCountKey(context, "newsUnReadCount") == 3);
        assertEquals(1, received.size());
        assertEquals("9", received.get(0).getKeyValue().get("id"));
        assertEquals("一条新闻", received.get(0).getKeyValue().get("pushMessage"));
        assertFalse(received.get(0).getKeyValue().containsKey("nobody"));
    }
}
