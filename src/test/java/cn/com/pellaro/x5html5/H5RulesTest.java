package cn.com.pellaro.x5html5;

import static cn.com.pellaro.x5html5.H5TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.sdk.push.basic.datatype.PushType;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;
import cn.com.pellaro.x5html5.basic.dbtype.H5CacheInfo;
import cn.com.pellaro.x5html5.basic.inter.JsCallJava;
import cn.com.pellaro.x5html5.basic.inter.JsCallback;
import cn.com.pellaro.x5html5.bis.access.H5CacheDBHelper;
import cn.com.pellaro.x5html5.bis.support.H5WebViewClient;
import cn.com.pellaro.x5html5.bis.support.NotifyClickServices;
import cn.com.pellaro.x5html5.bis.support.SafeJs;
import cn.com.pellaro.x5html5.bis.support.SelectedSafeJs;

import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.tencent.smtt.sdk.WebView;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.PushHub;

/** The bridge's rules (signatures, one-time callbacks, wrong ids), the request cache, title buttons, links and pushes. */
@RunWith(RobolectricTestRunner.class)
public class H5RulesTest {
    private ActivityController<H5WebViewActivity> controller;
    private WebView webView;

    @Before
    public void open() throws Exception {
        logIn();
        controller = Robolectric.buildActivity(H5WebViewActivity.class, questionIntent()).setup();
        webView = controller.get().h5WebView.getWebView();
    }

    @After
    public void close() throws Exception {
        controller.destroy();
        logOut();
    }

    private String page() {
        ShadowLooper.idleMainLooper();
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    @Test
    public void callsAreFoundByNameAndArgumentTypes() {
        JsCallJava safeJs = new JsCallJava("SafeJs", SelectedSafeJs.class);
        assertTrue(safeJs.getPreloadInterfaceJS().startsWith("javascript:") && safeJs.getPreloadInterfaceJS().contains("\"selectMoreUser\""));
        String wrong = safeJs.call(webView, "{\"method\":\"selectMoreUser\",\"types\":[\"N\"],\"args\":[1]}");
        assertTrue(wrong, wrong.contains("\"code\":500") && wrong.contains("selectMoreUser_N"));
        safeJs.call(webView, "{\"method\":\"getUserById\",\"types\":[\"S\",\"F\"],\"args\":[\"\",0]}");
        assertTrue(page().contains("\"isSuccess\":false") && page().contains(app().getString(R.string.cbb_x5_id_not_null)));
        safeJs.call(webView, "{\"method\":\"getUserById\",\"types\":[\"S\",\"F\"],\"args\":[\"2\",1]}");
        assertTrue(page().contains("\"isSuccess\":true") && page().contains("李娜"));
    }

    @Test
    public void aCallbackRunsOnceUnlessPermanent() throws Exception {
        JsCallback callback = new JsCallback(webView, "SafeJs", 7);
        callback.apply("一");
        assertEquals("javascript:SafeJs.callback(7, false, \"一\");", page());
        try {
            callback.apply("二");
            fail();
        } catch (JsCallback.JsCallbackException expected) {
        }
        callback.setPermanent(true);
        callback.apply(2, true);
        assertEquals("javascript:SafeJs.callback(7, true, 2, true);", page());
    }

    @Test
    public void cacheKeepsOneValuePerKey() {
        H5CacheDBHelper cache = H5CacheDBHelper.getInstance(app());
        for (String value : new String[]{"[1]", "[1,2]"}) {
            H5CacheInfo info = new H5CacheInfo();
            info.setCacheKey("questionList");
            info.setCacheVlaue(value);
            cache.saveCache(info);
        }
        assertEquals("[1,2]", cache.getCacheInfoByKey("questionList").getCacheVlaue());
        cache.deleteCacheByKey("questionList");
        assertNull(cache.getCacheInfoByKey("questionList"));
    }

    @Test
    public void requestAnswersFromTheCacheFirstThenTheServer() throws Exception {
        JSONObject request = new JSONObject().put("parameterType", "querystring").put("parameter", "userId=1&companyId=1001")
                .put("url", ServerInterfaceAddrManager.getInstance().getInterfaceURL("ydzjMobile", "getSourceLimit"))
                .put("cache", true).put("cacheKey", "sourceLimit");
        JsCallback cached = new JsCallback(webView, "SafeJs", 1), answered = new JsCallback(webView, "SafeJs", 2);
        SafeJs.sendRequest(webView, request, cached, answered, new JsCallback(webView, "SafeJs", 3));
        waitFor(() -> page().startsWith("javascript:SafeJs.callback(2, true, {\"responseData\""));
        String fresh = H5CacheDBHelper.getInstance(app()).getCacheInfoByKey("sourceLimit").getCacheVlaue();
        assertTrue(page().contains(JSONObject.quote(fresh)));
        SafeJs.sendRequest(webView, request.put("parameter", "userId=9&companyId=1001"), cached, answered, new JsCallback(webView, "SafeJs", 3));
        assertTrue(page().startsWith("javascript:SafeJs.callback(1, true, {\"responseData\""));
        waitFor(() -> page().startsWith("javascript:SafeJs.callback(3, true, {\"responseData\""));
    }

    @Test
    public void rightTextButtonCallsThePageBack() {
        SafeJs.addOneRightTextButton(webView, "%E6%8F%90%E4%BA%A4", new JsCallback(webView, "SafeJs", 3));
        ShadowLooper.idleMainLooper();
        Button right = (Button) controller.get().findViewById(R.id.h5_rightButton);
        assertEquals("提交", right.getText().toString());
        right.performClick();
        assertEquals("javascript:SafeJs.callback(3, true);", page());
    }

    @Test
    public void linkMarkedBjqyh5OpensInANewScreen() {
        assertTrue(new H5WebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080/a.html?id=1&bjqyh5&noTitle"));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/a.html?id=1", next.getStringExtra("url"));
        assertEquals(1, next.getIntExtra("titleStyle", 0));
    }

    @Test
    public void pushedQuestionnaireNotifiesAndItsClickOpensThePage() throws Exception {
        Context context = app();
        X5htmlApplicationContext.getAppContext().init();
        PushManager.getInstance().initPush(context, "4", "1001", PushType.jpush, "1", Collections.singleton("company-1001"));
        PushHub.push("1", "问卷调查", "请填写年度满意度问卷", Map.of("mt", "addQuestion", "id", "7"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildService(NotifyClickServices.class, click).create().startCommand(0, 1);
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("question/question.action?_clientType=wap&userId=1&companyId=1001"));
        PushManager.getInstance().initPush(context, "4", "1001", PushType.jpush, "logged-out", Collections.<String>emptySet());
    }
}
