/*
 * Hosts a web page in an X5 WebView. parseBundle reads the url, title, title bar style and back
 * behavior, bindView applies the title bar style and back behavior, and initData installs the web
 * clients and loads the url. The chrome client swaps between the normal and video layouts and,
 * through a callback, switches the window to landscape fullscreen and back. Contact selection
 * events from EventBus and OK activity results are forwarded to H5WebViewSupport.
 */
package cn.com.pellaro.x5html5.avc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.x5html5.R;
import cn.com.pellaro.x5html5.bis.support.H5WebChromeClient;
import cn.com.pellaro.x5html5.bis.support.H5WebViewClient;
import cn.com.pellaro.x5html5.bis.support.H5WebViewSupport;
import cn.com.pellaro.x5html5.bis.support.SelectedSafeJs;
import cn.com.pellaro.x5html5.bis.support.WebViewInit;
import cn.com.pellaro.x5html5.view.H5WebView;

import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

/**
 * 描述:webview页面
 */
public class H5WebViewActivity extends BaseActivity{

    public String url = "";

    public String title = "";

    public H5WebView h5WebView;

    public H5WebViewSupport h5WebViewSupport;

    /**
     * 0 shows the title bar; any other value hides it.
     */
    private int titleStyle = 0;

    /**
     * Passed to H5WebView.setIsBackToClose.
     */
    private boolean isBackToClose = false;

    private WebView webView;

    private H5WebChromeClient h5WebChromeClient;

    private H5WebViewClient h5WebViewClient;
    /**
     * Containers handed to the chrome client for its fullscreen video handling.
     */
    private ViewGroup videoLayout;
    private View nonVideoLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        // The layout is set before super.onCreate, so it is in place while the base class's
        // onCreate runs.
        setContentView(R.layout.cbb_h5_ac_webview);
        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Registered here and unregistered in onDestroy; onEventMainThread receives
        // SelectResultEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // title and titleStyle are read only when url is present; otherwise they keep "" and 0.
        if (bundle.containsKey("url")) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            titleStyle = bundle.getInt("titleStyle");
        }
        if (bundle.containsKey("isBackToClose")) {
            isBackToClose = bundle.getBoolean("isBackToClose");
        }
    }

    @Override
    public void bindView(View view) {
        h5WebView = (H5WebView)view.findViewById(R.id.h5Webview);
        nonVideoLayout = findViewById(R.id.nonVideoLayout);
        videoLayout = (ViewGroup)findViewById(R.id.videoLayout);
        webView = h5WebView.getWebView();
        h5WebViewSupport = new H5WebViewSupport(this,webView);
        if (titleStyle == 0) {
            h5WebView.setTitleBarVisibility(View.VISIBLE);
        } else {
            h5WebView.setTitleBarVisibility(View.GONE);
        }
        h5WebView.setIsBackToClose(isBackToClose);
    }

    @Override
    public void initData() {
        h5WebView.setH5Title(title);
        WebViewInit.initWebView(webView);
        // The chrome client gets the bridge name SafeJs with class SelectedSafeJs, the progress
        // bar, both layouts and the H5WebView.
        h5WebChromeClient = new H5WebChromeClient(
                "SafeJs", SelectedSafeJs.class,h5WebView.getH5_progressBar(),nonVideoLayout,videoLayout,h5WebView);
        h5WebChromeClient.setOnToggledFullscreen(new H5WebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen sets a software layer, the fullscreen and keep-screen-on
                // flags, low-profile system bars on API 14 and up, and landscape. The else branch
                // clears each of these and returns to portrait.
                if (fullscreen) {
                    webView.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    webView.getView().setLayerType(View.LAYER_TYPE_NONE, null);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        h5WebViewClient = new H5WebViewClient();
        webView.setWebChromeClient(h5WebChromeClient);
        h5WebView.setWebViewClient(h5WebViewClient);
        h5WebView.setH5WebChromeClient(h5WebChromeClient);
        // Loading starts only after both clients are set, so their callbacks see this first load.
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history is consumed. In landscape it only rotates to portrait; otherwise
        // the title bar's left-button action runs. Any other key, or back with no history, goes to
        // the base class.
        boolean handled = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                h5WebView.doOnLeflButtonClick();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        // webView stays null if bindView never ran.
        if (webView != null) {
            webView.reload();
            webView.removeAllViews();
            webView.destroy();// 释放Webview资源
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread; all handling is left to H5WebViewSupport.
     */
    public void onEventMainThread(SelectResultEvent event) {
        h5WebViewSupport.onEventMainThread(event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach H5WebViewSupport, which gets the request code and data but
        // not the result code.
        if (resultCode == Activity.RESULT_OK){
            h5WebViewSupport.onActivityResult(requestCode,data);
        }
    }
}
