package cn.com.pellaro.sdk.core.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.pellaro.sdk.core.app.BaseApplication;

/**
 * 提示信息，非主线程调用时转到主线程显示
 */
public class ToastUtil {
	private static Handler handler;

	public static void showToast(int resId) {
		showToast(BaseApplication.context().getString(resId));
	}

	public static void showToast(final String msg) {
		if (msg == null || msg.length() == 0) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(BaseApplication.context(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		synchronized (ToastUtil.class) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				showToast(msg);
			}
		});
	}
}
