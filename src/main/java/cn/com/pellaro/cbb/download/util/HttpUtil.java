package cn.com.pellaro.cbb.download.util;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载用的http工具：取服务器上文件的大小
 */
public class HttpUtil {

	public interface GetFileLenthCallBack {
		void onSuccess(long fileLength);

		void onFail(String errorMessage);
	}

	/**
	 * 同步取文件大小（HEAD 请求的 Content-Length），取不到时返回 -1
	 */
	public static long getFileLength(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			return conn.getResponseCode() / 100 == 2 ? conn.getContentLengthLong() : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 在子线程取文件大小，结果在主线程回调
	 */
	public static void getFileLength(final String url, final GetFileLenthCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final long length = getFileLength(url);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (length >= 0) {
							callBack.onSuccess(length);
						} else {
							callBack.onFail("get file length fail: " + url);
						}
					}
				});
			}
		}).start();
	}
}
