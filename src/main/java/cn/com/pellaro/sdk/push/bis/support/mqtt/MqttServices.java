/*
 * Keeps an MQTT subscription alive for push delivery. A start intent carrying pushType, alias and
 * tags leads to doRegistMqtt, as does a restart with no intent, which falls back to the saved push
 * info. doRegistMqtt connects on a background AsyncTask, subscribes one topic per tag and hands
 * each arriving payload to PushManager as the mqtt channel. Network-change events received through
 * EventBus re-run PushManager.initPush with the saved settings. The MQTT_CONNECTION_LOST
 * preference is set true when the link drops and reset to false after a successful subscribe.
 */
package cn.com.pellaro.sdk.push.bis.support.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.basic.NetState;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.sdk.event.NetChageEvent;
import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.sdk.push.basic.datatype.PushType;
import cn.com.pellaro.sdk.push.bis.dataconst.PreferencesKey;
import cn.com.pellaro.sdk.push.bis.dataconst.PushConst;
import cn.com.pellaro.sdk.push.bis.datatype.PushInfo;

import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttSimpleCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MqttServices extends Service implements PushConst {
    private static final String tag="MqttServices";
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    @Override
    public void onCreate(){
        super.onCreate();
        try {
            // Registration here is what lets onEventBackgroundThread receive network events; it is
            // undone in onDestroy.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent arrives when the system restarts the service, so the saved push info
            // is used instead. That happens only when the info is initialised and its type equals
            // the mqtt constant's name.
            if (intent == null) {
                PushInfo pushInfo = PushManager.getInstance().getSavePushInfo(BaseApplication.context());
                if (pushInfo != null && !pushInfo.isUnInitPush() && PushType.mqtt.toString().equals(pushInfo.getPushType())) {
                    doRegistMqtt(this, pushInfo.getPushType(), pushInfo.getAlias(), new ArrayList<String>(pushInfo.getTags()));
                }
                return super.onStartCommand(intent, flags, startId);
            }
            String pushType = intent.getStringExtra("pushType");
            String alias = intent.getStringExtra("alias");
            // A missing tags extra leaves tagList null, which fails inside the background task at
            // tagList.size() and is only logged there.
            ArrayList<String> tagList = intent.getStringArrayListExtra("tags");
            doRegistMqtt(this, pushType, alias, tagList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called by EventBus on a background thread; any state other than invalid counts as connected.
     * The stored push type must be an enum constant name such as mqtt, because PushType.valueOf
     * throws otherwise.
     */
    public void onEventBackgroundThread(NetChageEvent event) {
        if (event.getNetState() != NetState.NETWORKTYPE_INVALID) {
            boolean isUnInit = PushManager.getInstance().isUnInitPush(BaseApplication.context());
            if (!isUnInit) {
                //网络联通
                PushInfo pushInfo = PushManager.getInstance().getSavePushInfo(BaseApplication.context());
                if (pushInfo != null && pushInfo.getPushType() != null && !"".equals(pushInfo.getPushType())) {
                    // 初始化
                    Set<String> mqttTagsSet = new HashSet<>();
                    mqttTagsSet.addAll(pushInfo.getTags());
                    PushManager.getInstance().initPush(BaseApplication.context(), pushInfo.getAppId(), pushInfo.getCompanyId(), PushType.valueOf(pushInfo.getPushType()), pushInfo.getAlias(), mqttTagsSet);
                }
            }
        }
    }

    private void doRegistMqtt(final Context context,String pushType, String alias, final ArrayList<String> tagList){
        Log.i(tag,"doRegistMqtt:" + alias);
        AsyncTask<Void, Void, Void> attempt = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Once stored, the client id is reused, so the broker sees the same client
                    // after each reconnect.
                    String clientID = SharedPreferencesUtil.getPreferenceData(context, PreferencesKey.MQTT_CLIENT_ID, null);
                    if (clientID == null || "".equals(clientID)) {
                        // A 36-character UUID string cut to its first 22 characters fits within
                        // the 23-character client id limit of MQTT 3.1.
                        clientID = UUID.randomUUID().toString().substring(0, 22);
                        SharedPreferencesUtil.setPreferenceData(context, PreferencesKey.MQTT_CLIENT_ID, clientID);
                    }
                    // A new client is created on every call, using the connection URL that
                    // PushManager supplies.
                    MqttClient mc = new MqttClient(PushManager.getInstance().getMqttConnectUrl(context));
                    // Register the callback
                    mc.registerSimpleHandler(new MqttSimpleCallback() {
                        @Override
                        public void publishArrived(String topicName, byte[] payload, int Qos,boolean retained) throws Exception {
                            try {
                                String data = null;
                                // Payloads are decoded as GBK and put under the same extras key
                                // JPush uses, so PushManager.onReceive reads both channels the
                                // same way.
                                data = new String(payload, "gbk");
                                TLog.i("MQTT RECEIVED:" + data);
                                Bundle bundle = new Bundle();
                                bundle.putString(EXTRA_EXTRA, data);
                                PushManager.getInstance().onReceive(context,PushType.mqtt,bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void connectionLost() throws Exception {
                            try {
                                // The flag stays true until a later doRegistMqtt reaches its
                                // subscribe step.
                                SharedPreferencesUtil.setPreferenceData(BaseApplication.context(), PreferencesKey.MQTT_CONNECTION_LOST, true);
                                Log.e(tag,"mqtt 客户端与服务器断开连接！");
                                PushManager.getInstance().onLostConnected(BaseApplication.context(),PushType.mqtt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Clean session and a 30-second keep-alive, matching CLEAN_START and
                    // KEEP_ALIVE in PushConst, are passed as literals.
                    mc.connect(clientID, true, (short) 30);
                    // Each tag becomes a topic subscribed at QoS 1, and the two arrays stay
                    // index-aligned; for example, tags [a, b] give topics [a, b] and QoS [1, 1].
                    int[] Qos  = new int[tagList.size()];
                    String[] list = new String[tagList.size()];
                    list = tagList.toArray(list);
                    for (int i = 0; i < tagList.size(); i++) {
                        Qos[i] = 1;
                    }
                    mc.subscribe(list,Qos);
                    // Reached only when connect and subscribe both succeed; any exception skips it
                    // and leaves the previous flag value.
                    SharedPreferencesUtil.setPreferenceData(context,PreferencesKey.MQTT_CONNECTION_LOST,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        attempt.execute((Void[]) null);
    }
}
