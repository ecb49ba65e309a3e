package cn.com.pellaro.sdk.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * 设备相关工具
 */
public class TDevice {

	public static DisplayMetrics getDisplayMetrics() {
		return BaseApplication.context().getResources().getDisplayMetrics();
	}

	public static int getVersionCode() {
		return AppUtil.getVersionCode();
	}

	public static String getVersionName() {
		return AppUtil.getVersionName();
	}

	/** 外部存储是否可用 */
	public static boolean isSdcardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储剩余空间是否不少于 sizeMb 兆 */
	public static boolean isSuitableSizeForSDCard(int sizeMb) {
		try {
			return isSdcardReady() && StorageUtil.getAvailableSize(Environment.getExternalStorageDirectory().getPath()) >= sizeMb * 1024L * 1024L;
		} catch (Exception e) {
			return false;
		}
	}

	/** 直接拨打电话 */
	public static void makeCall(Context context, String number) {
		start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	/** 打开拨号界面 */
	public static void openDial(Context context, String number) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/** 打开短信编辑界面 */
	public static void openSMS(Context context, String message, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
		intent.putExtra("sms_body", message);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
