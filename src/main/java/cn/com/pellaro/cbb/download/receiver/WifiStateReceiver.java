/*
 * Reacts to connectivity broadcasts once a previous network is known and a network is currently
 * available. If the new network has the same type and name as the old one, it calls statAll on
 * DownloadUtil. Otherwise it pauses every download and then, if isDownLoading reports true, opens
 * ShowDialogActivity in a new task. Nothing happens when no earlier network info exists.
 */
package cn.com.pellaro.cbb.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import cn.com.pellaro.cbb.download.activity.ShowDialogActivity;
import cn.com.pellaro.cbb.download.entity.NetInfo;
import cn.com.pellaro.cbb.download.services.DownloadUtil;
import cn.com.pellaro.cbb.download.util.NetUtil;

import com.example.download_cbb.R;

/**
 * 重点关注网络变化，切换wifi
 * 
 * @see cn.com.pellaro.cbb.download.util.NetUtil
 */
public class WifiStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored. getAction is dereferenced first, so the intent must carry
		// an action.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Log.d("mark", context.getResources().getString(R.string.cbb_download_wang_bian));
			NetUtil netUtil = NetUtil.getSingleInstance(context);
			if (netUtil.isAvailable()) {
				NetInfo netOldInfo = netUtil.getOldNetInfo();
				if (netOldInfo != null) {// 存在以前的网络信息
					NetInfo cuNetInfo = netUtil.getCurentNetInfo();// 当前网络
					// Both type and name must match to count as the same network. The name
					// comparison cannot hit null because NetInfo normalizes it.
					if (netOldInfo.getNetType() == cuNetInfo.getNetType()
							&& netOldInfo.getNetName().equals(
									cuNetInfo.getNetName())) {

						DownloadUtil.getSimpleInstance(context).statAll();

					} else {
						// 网络切换后暂停所有下载
						DownloadUtil.getSimpleInstance(context).pauseAll();
						if (DownloadUtil.getSimpleInstance(context)
								.isDownLoading()) {
							Intent inte = new Intent(context,
									ShowDialogActivity.class);
							// Required because the activity is started from a receiver context
							// rather than an activity.
							inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(inte);
						}

					}

				}

			}
		}

	}

}
