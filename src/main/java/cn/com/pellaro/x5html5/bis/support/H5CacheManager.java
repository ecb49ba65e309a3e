/*
 * Clears H5 caches by deleting two WebView databases and the cache directories named by
 * H5AppConst, using a recursive file delete. Exceptions are printed and swallowed, so a failure in
 * the database step does not stop the directory step.
 */
package cn.com.pellaro.x5html5.bis.support;

import android.content.Context;
import android.util.Log;

import cn.com.pellaro.x5html5.basic.constant.H5AppConst;

import java.io.File;

public class H5CacheManager {
	/**
	 * 
	 * 类说明：删除所有H5缓存信息类
	 * 
	 */
	private static H5CacheManager h5CacheManager = new H5CacheManager();
	
	private final String TAG = "H5CacheManager";
	
	public static H5CacheManager getInstance(){
		return h5CacheManager;
	}

	public void clearWebViewH5Cache(Context context) {
		try {
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			File H5CacheDir = new File(
					H5AppConst.getAppCache(context));
			Log.i(TAG, "H5CacheDir path="+H5CacheDir.getAbsolutePath());
			if (H5CacheDir.exists()) {
				deleteFile(H5CacheDir);
			}
			// This resolves to the same path as H5CacheDir, so after the first deletion exists()
			// is false here and nothing more is deleted.
			File webviewCacheDir = new File(
					H5AppConst.getWebviewCache(context));
			Log.i(TAG, "webviewCacheDir path="+webviewCacheDir.getAbsolutePath());
			if (webviewCacheDir.exists()) {
				deleteFile(webviewCacheDir);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 文件删除
	 * @param file
	 */
	public void deleteFile(File file) {
		try {
			Log.i(TAG, "delete file path="+file.getAbsolutePath());
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					// Children are deleted first because File.delete removes a directory only when
					// it is empty.
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						this.deleteFile(files[i]);
					}
				}
				file.delete();
			} else {
				Log.e(TAG,
						"delete file no exists " + file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
