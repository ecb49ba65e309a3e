// Stands in for HBuilder integrate's SDK_WebView (not served): a screen with a title bar and a web view that loads the
// page of the "startInfo" extra (h5cbb StartInfo as JSON; "titleback": the title bar's colour). It is the IWebview
// and IApp of the plug-ins that its page calls: the page's plus.bridge calls PlusBridge.exec(plug-in, method, args as
// JSON), which runs the method (IWebview, JSONArray) of the feature's class that assets/data/dcloud_properties.xml
// names (one instance per screen) and returns what it returns; their answers run in the page, activity results go to
// their listeners. A later CloseEvent closes it; a SetTitleEvent sets its title.
package com.HBuilder.integrate.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.webkit.JavascriptInterface;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

public class SDK_WebView extends Activity implements IWebview, IFrameView, IApp {
    private final long openedAt = System.currentTimeMillis();
    private final List<ISysEventListener> resultListeners = new ArrayList<>();
    private final Map<String, Object> features = new HashMap<>();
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
        webView.addJavascriptInterface(this, "PlusBridge");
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

    /** A call of the page: runs on the main thread, as the plug-ins start screens and dialogs. */
    @JavascriptInterface
    public String exec(String feature, String method, String args) throws Exception {
        FutureTask<Object> call = new FutureTask<>(() -> {
            Object plugin = feature(feature);
            return plugin.getClass().getMethod(method, IWebview.class, JSONArray.class).invoke(plugin, this, new JSONArray(args));
        });
        runOnUiThread(call);
        return (String) call.get();
    }

    private Object feature(String name) throws Exception {
        if (!features.containsKey(name)) {
            try (InputStream in = getAssets().open("data/dcloud_properties.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG && "feature".equals(parser.getName()) && name.equals(parser.getAttributeValue(null, "name"))) {
                        features.put(name, Class.forName(parser.getAttributeValue(null, "value")).newInstance());
                    }
                }
            }
        }
        return features.get(name);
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
