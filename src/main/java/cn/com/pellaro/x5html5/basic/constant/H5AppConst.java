/*
 * Request codes and shared strings for the H5 module, plus two helpers that build cache directory
 * paths under the app's private files directory.
 */
package cn.com.pellaro.x5html5.basic.constant;

import android.content.Context;

public class H5AppConst {
	// 请求码
	public static final int H5_SELECT_USERS = 100;

	public static final int H5_OPEN_CAMERA = 101;

	public static final int H5_SELECT_PHOTO = 102;

	public static final int H5_SELECT_FILE = 103;

	public static final int H5_SELECT_GROUPS = 104;

	public static final int checkDefaultProgress = 10;

	/**
	 * Returns the files directory path with "/webcache/" appended, so "<files>" becomes
	 * "<files>/webcache/", trailing slash included.
	 */
	public static String getAppCache(Context context) {
		String cachePath = context.getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		return cachePath;
	}

	public static String getWebviewCache(Context context) {
		String webviewCachePath = context.getFilesDir().getAbsolutePath()
				+ WEBVIEW_CACAHE_DIRNAME;
		return webviewCachePath;
	}

	/**
	 * Both directory names are equal, so getAppCache and getWebviewCache return the same path;
	 * changing only one of them makes the two paths differ.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache/";
	private static final String WEBVIEW_CACAHE_DIRNAME = "/webcache/";

	public static final String SAFEJS_NAME = "SafeJs";
	public static final String LOAD_SUCCESS_CALLBACK = "loadSuccess";
	public static final String LEFT_BUTTON_CLICK = "leftButtonClick";
	public static final String RIGHT_BUTTON_CLICK = "rightButtonClick";

	public static final String IMAGE_UNSPECIFIED = "image/*";
}
