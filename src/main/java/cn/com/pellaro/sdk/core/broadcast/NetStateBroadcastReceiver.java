/*
 * Refreshes the stored network state whenever this receiver gets a broadcast. It then posts a
 * NetChageEvent with the current state to the default EventBus, so subscribers learn about
 * connectivity changes.
 */
package cn.com.pellaro.sdk.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pellaro.sdk.core.util.NetUtil;
import cn.com.pellaro.sdk.event.NetChageEvent;

import de.greenrobot.event.EventBus;

public class NetStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetUtil.reSetNetState(context);

		NetChageEvent netChageEvent = new NetChageEvent();
		netChageEvent.setNetState(NetUtil.getCurrentNetstate(context));
		EventBus.getDefault().post(netChageEvent);

	}

}
