package cn.com.pellaro.cbb.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.pellaro.cbb.download.entity.NetInfo;

/**
 * 下载用的网络工具：网络是否可用，并记住上一次连上的网络，以便网络切换时比较
 */
public class NetUtil {
	private static NetUtil instance;
	private final ConnectivityManager cm;
	/** 上一次连上的网络 */
	private NetInfo oldNetInfo;

	private NetUtil(Context context) {
		cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		oldNetInfo = readNetInfo();
	}

	public static synchronized NetUtil getSingleInstance(Context context) {
		if (instance == null) {
			instance = new NetUtil(context);
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	private NetInfo readNetInfo() {
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		NetInfo netInfo = new NetInfo();
		netInfo.setNetType(info.getType());
		netInfo.setNetName(info.getExtraInfo());
		return netInfo;
	}

	/** 当前是否有可用网络 */
	public boolean isAvailable() {
		NetInfo current = readNetInfo();
		if (current != null && oldNetInfo == null) {
			oldNetInfo = current;
		}
		return current != null;
	}

	/** 上一次连上的网络，没有连过时为 null */
	public NetInfo getOldNetInfo() {
		return oldNetInfo;
	}

	/** 当前网络，并记为下次比较用的网络 */
	public NetInfo getCurentNetInfo() {
		NetInfo current = readNetInfo();
		if (current != null) {
			oldNetInfo = current;
		}
		return current;
	}
}
