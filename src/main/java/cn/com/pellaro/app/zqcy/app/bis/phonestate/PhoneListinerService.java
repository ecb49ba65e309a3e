package cn.com.pellaro.app.zqcy.app.bis.phonestate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.com.pellaro.app.zqcy.app.receiver.AppBroadcastReceiver;

/**
 * 获取监听服务
 *
 */
public class PhoneListinerService extends Service {
    TelephonyManager manager;
    private MyPhoneStateListener phoneStateListener;
    private static boolean ISOFFHOOK = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_REDELIVER_INTENT;
    }
    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter(
                "android.intent.action.PHONE_STATE");
        AppBroadcastReceiver receiver = new AppBroadcastReceiver();
        registerReceiver(receiver, filter);
        super.onCreate();
        manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new MyPhoneStateListener();
        manager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        if (manager != null && phoneStateListener != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // 服务被销毁时重新启动自身
        try {
            Intent localIntent = new Intent();
            localIntent.setClass(this, PhoneListinerService.class);
            startService(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyPhoneStateListener extends PhoneStateListener {
        private String inCommingNumber;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 空闲状态（挂机、无连接）
                    if (!ISOFFHOOK) { // 从接听状态 到 空闲状态
                        ISOFFHOOK = true;
                    }
                    PhoneStateHandler.getInstance().doSTATE_IDLE(
                            this.getClass().getName(), PhoneListinerService.this,
                            inCommingNumber);
                    inCommingNumber = null;

                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 响铃状态
                    ISOFFHOOK = false;
                    inCommingNumber = incomingNumber;
                    PhoneStateHandler.getInstance().doSTATE_RINGING(
                            this.getClass().getName(), PhoneListinerService.this,
                            inCommingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机状态（发起或接听）
                    ISOFFHOOK = true;
                    PhoneStateHandler.getInstance().doSTATE_OFFHOOK(
                            this.getClass().getName(), inCommingNumber);
                    break;
            }
            super.onCallStateChanged(state, inCommingNumber);
        }

    }
}
