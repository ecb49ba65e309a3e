/*
 * Loading panel that shows a GIF and a WebView, and drives a simulated progress bar once the page
 * has finished. loadUri shows the loading layout and starts loading the page. onPageFinished then
 * calls showProgressBar, which sets the bar to 2000 of 10000 and posts ProgressBarRefreshRunnable
 * on a main-looper Handler. Each run computes the next value and sends it as the message's what;
 * handleMessage applies it and reposts while the value is below 10000. closeLoading sends 10000
 * and destroys the WebView, so this view cannot load again afterwards.
 */
package cn.com.pellaro.h5cbb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.pellaro.cbb.widget.view.GifView;

import com.HBuilder.integrate.R;

import java.util.TimerTask;

public class H5WebviewLoadingView extends LinearLayout {


	private ProgressBar pb_loading;// 加载进度条
	private RelativeLayout rl_loading;// 加载布局
	private WebView webView;// 加载网页

	public H5WebviewLoadingView(Context context) {
		super(context);
		init(context);
	}

	public H5WebviewLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.cbb_h5_view_webview_loading_defult, this, true);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		webView=(WebView) findViewById(R.id.wv_loading);
		rl_loading=(RelativeLayout) findViewById(R.id.rl_loading);

		GifView gifView = (GifView) findViewById(R.id.view_gif);

		gifView.setMovieResource(R.raw.core_ic_loading);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				showProgressBar();
				super.onPageFinished(view, url);
			}

		});
		webView.setClickable(false);
	}

	public void loadUri(String uri) {
		rl_loading.setVisibility(View.VISIBLE);
		webView.loadUrl(uri);
	}

	/**
	 * 显示进度条
	 */
	private void showProgressBar() {
		// The progress uses a 0 to 10000 scale. Each time a page finishes, the bar restarts from
		// 20 percent.
		pb_loading.setMax(10000);
		pb_loading.setProgress(2000);
		pb_loading.setVisibility(View.VISIBLE);
		if (handler == null) {
			// The handler and runnable are created lazily on the first finished page and reused
			// after that. Binding the handler to the main looper keeps the setProgress calls on
			// the UI thread.
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					pb_loading.setProgress(msg.what);
					// 进度到达最大值后不再继续刷新
					if (msg.what < 10000) {
						// The runnable never reports more than 9500, so only the 10000 that
						// closeLoading sends ends this repost loop.
						handler.postDelayed(progressBarRefreshRunnable, 10);
					}
					super.handleMessage(msg);
				}
			};
		}
		if (progressBarRefreshRunnable == null) {
			progressBarRefreshRunnable = new ProgressBarRefreshRunnable();
		}
		handler.postDelayed(progressBarRefreshRunnable, 10);
	}

	private Handler handler;

	class ProgressBarRefreshRunnable extends TimerTask {
		@Override
		public void run() {
			// 低于8000时每次加12，之后每次加2，最多到9500
			int currentProgress = pb_loading.getProgress();
			// For example, from 2000 it takes 500 ticks of +12 to reach 8000, then 750 ticks of +2
			// to reach 9500. Each tick is at least 10 ms apart.
			if (currentProgress < 8000) {
				currentProgress = currentProgress + 12;
			} else {
				currentProgress = currentProgress + 2;
			}
			if (currentProgress > 9500) {
				currentProgress = 9500;
			}
			handler.sendEmptyMessage(currentProgress);
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void closeLoading() {
		try {
			// If no page ever finished, the runnable and handler are still null; the exception is
			// caught so the WebView below is still stopped and destroyed.
			progressBarRefreshRunnable.cancel();
			handler.removeCallbacks(progressBarRefreshRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler != null) {
			// A final message of 10000 fills the bar, and handleMessage does not repost at that
			// value.
			handler.sendEmptyMessage(10000);
		}
		try {
			webView.stopLoading();
			webView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ProgressBarRefreshRunnable progressBarRefreshRunnable;
}
