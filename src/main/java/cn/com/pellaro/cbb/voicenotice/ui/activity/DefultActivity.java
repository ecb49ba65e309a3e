/*
 * Shows a screen with a back button and a WebView that displays a bundled HTML page from the app's
 * assets. Page resume and pause are reported to the Umeng analytics agent, and a click on the back
 * area closes the activity.
 */
package cn.com.pellaro.cbb.voicenotice.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.pellaro.cbb.voicenotice.R;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 语音通知页面
 */
public class DefultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this call has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cbb_tzt_defult_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        if (id == R.id.ll_back) {
            finish();

        }
    }

    @Override
    public void parseBundle(Bundle bundle) {

    }

    @Override
    public void bindView(View view) {
        findViewById(R.id.ll_back).setOnClickListener(this);
        WebView tipsWebView = (WebView) findViewById(R.id.wb_webView);

        WebSettings webSettings = tipsWebView.getSettings();
        // Overview mode together with a wide viewport zooms the page out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Colour value 0 is fully transparent, so the activity's own background shows behind the
        // page.
        tipsWebView.setBackgroundColor(0);

        String contentUrl = "file:///android_asset/html/tzt_defult.html";

        tipsWebView.loadUrl(contentUrl);
    }

    @Override
    public void initData() {

    }
}
