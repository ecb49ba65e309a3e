// Stands in for HBuilder integrate's SDK_WebApp (not served): starts the offline web app named by StartInfo's appId
// with its welcome view: the layout of that id (selfLayout), the title with a loading animation (selfAppTitle) or a
// loading page (selfHtmlPage), from h5cbb. DCloud's runtime of offline apps is not served, so the welcome stays.
package com.HBuilder.integrate;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.com.pellaro.h5cbb.H5LoadingDefultView;
import cn.com.pellaro.h5cbb.H5WebviewLoadingView;
import cn.com.pellaro.h5cbb.WeclomeType;

import com.HBuilder.integrate.webview.SDK_WebView;

public class SDK_WebApp extends SDK_WebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(startInfo.getAppId());
        root.removeView(webView);
        String type = startInfo.getWeclomeType(), uri = startInfo.getWelcomeUri();
        if (WeclomeType.selfLayout.toString().equals(type)) {
            LayoutInflater.from(this).inflate(Integer.parseInt(uri), root, true);
        } else if (WeclomeType.selfAppTitle.toString().equals(type)) {
            H5LoadingDefultView loading = new H5LoadingDefultView(this);
            loading.setTitle(uri);
            root.addView(loading);
        } else if (WeclomeType.selfHtmlPage.toString().equals(type)) {
            H5WebviewLoadingView loading = new H5WebviewLoadingView(this);
            loading.loadUri(uri);
            root.addView(loading);
        }
    }
}
