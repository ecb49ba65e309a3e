package cn.com.pellaro.app.zqcy.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.app.zqcy.app.bis.phonestate.PhoneStateChangeManager;

/**
 * 来电、去电广播交给 PhoneStateChangeManager
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PhoneStateChangeManager.getSingleTon().doOnReceive(context, intent);
    }
}
