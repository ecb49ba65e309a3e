package cn.com.pellaro.x5html5.bis.support;

import cn.com.pellaro.x5html5.basic.constant.H5AppConst;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * webview 初始设置：开启JS、DOM存储、数据库与应用缓存（缓存放在 H5AppConst 的目录下）
 */
public class WebViewInit {

    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(H5AppConst.getWebviewCache(webView.getContext()));
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(H5AppConst.getAppCache(webView.getContext()));
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
