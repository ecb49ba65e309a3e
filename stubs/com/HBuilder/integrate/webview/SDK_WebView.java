// Stands in for HBuilder integrate's SDK_WebView (not served): a screen with a title bar and a web view that loads the
// page of the "startInfo" extra (h5cbb StartInfo as JSON; "titleback": the title bar's colour). It is the IWebview
// and IApp of the plug-ins that its page calls: their answers run in the page, activity results go to their listeners.
// A later CloseEvent closes it; a SetTitleEvent sets its title.
package com.HBuilder.integrate.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.h5cbb.StartInfo;

import com.HBuilder.integrate.event.CloseEvent;
import com.HBuilder.integrate.event.SetTitleEvent;
import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.List;

public class SDK_WebView extends Activity implements IWebview, IFrameView, IApp {
    private final long openedAt = System.currentTimeMillis();
    private final List<ISysEventListener> resultListeners = new ArrayList<>();
    protected StartInfo startInfo;
    protected LinearLayout root;
    protected TextView titleView;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startInfo = JSON.parseObject(getIntent().getStringExtra("startInfo"), StartInfo.class);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setPadding(24, 24, 24, 24);
        if (getIntent().hasExtra("titleback")) titleView.setBackgroundColor(getIntent().getIntExtra("titleback", 0));
        root.addView(titleView);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        root.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        if (startInfo.getUrl() != null) webView.loadUrl(startInfo.getUrl());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(CloseEvent event) {
        if (event.getTime() >= openedAt) finish();
    }

    public void onEventMainThread(SetTitleEvent event) {
        titleView.setText(event.getTitle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ISysEventListener listener : new ArrayList<>(resultListeners)) {
            listener.onExecute(ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public IFrameView obtainFrameView() {
        return this;
    }

    @Override
    public void evalJS(String js) {
        webView.loadUrl("javascript:" + js);
    }

    @Override
    public IApp obtainApp() {
        return this;
    }

    @Override
    public void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        if (!resultListeners.contains(listener)) resultListeners.add(listener);
    }

    @Override
    public void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        resultListeners.remove(listener);
    }
}
