package cn.com.pellaro.sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.basic.NetState;

/**
 * 网络状态工具类，缓存最近一次取到的网络状态
 */
public class NetUtil {
	private static NetState currentNetState;

	/** 重新读取网络状态并缓存 */
	public static void reSetNetState(Context context) {
		currentNetState = getNetworkState(context);
	}

	/** 缓存的网络状态，没有时读取 */
	public static NetState getCurrentNetstate(Context context) {
		if (currentNetState == null) {
			reSetNetState(context);
		}
		return currentNetState;
	}

	public static NetState getCurrentNetstate() {
		return getCurrentNetstate(BaseApplication.context());
	}

	/** 实时读取网络状态 */
	@SuppressWarnings("deprecation")
	public static NetState getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetState.NETWORKTYPE_INVALID;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetState.NETWORKTYPE_WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetState.NETWORKTYPE_UNKOOW;
		}
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return NetState.NETWORKTYPE_WAP;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetState.NETWORKTYPE_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return NetState.NETWORKTYPE_4G;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return NetState.NETWORKTYPE_UNKOOW;
		default:
			return NetState.NETWORKTYPE_3G;
		}
	}
}
