/*
 * Full-screen page with no title bar that shows an HTML file bundled in the app assets inside a
 * WebView, and closes when back is tapped. Only bindView does real work among the BaseActivity
 * hooks. onResume and onPause forward the lifecycle to the Umeng analytics agent.
 */
package cn.com.pellaro.cbb.meeting.acv.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 显示本地默认说明页面
 */
public class MeetingDefultActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void parseBundle(Bundle bundle) {

	}

	@Override
	public void bindView(View view) {
		findViewById(R.id.btn_back).setOnClickListener(this);

		WebView tips_webView = (WebView) findViewById(R.id.webView);

		WebSettings settings = tips_webView.getSettings();
	       // Overview mode with a wide viewport zooms the page out so its width fits the screen.
	       settings.setLoadWithOverviewMode(true);
	        settings.setUseWideViewPort(true);
		// 0 is a fully transparent ARGB colour, so the layout behind the WebView shows through.
		tips_webView.setBackgroundColor(0); // 设置背景色
		String contentUrl = "file:///android_asset/html/dhhy_defult.html";
		tips_webView.loadUrl(contentUrl);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before any content is added, which is why it runs
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbb_meeting_ac_defult_info);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause below so the analytics agent can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		}
	}

}
