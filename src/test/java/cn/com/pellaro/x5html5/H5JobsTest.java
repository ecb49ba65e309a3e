package cn.com.pellaro.x5html5;

import static cn.com.pellaro.x5html5.H5TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;
import cn.com.pellaro.x5html5.basic.inter.JsCallJava;
import cn.com.pellaro.x5html5.bis.event.OpenLoginEvent;
import cn.com.pellaro.x5html5.bis.support.H5WebChromeClient;
import cn.com.pellaro.x5html5.bis.support.H5WebViewClient;
import cn.com.pellaro.x5html5.bis.support.SelectedSafeJs;

import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app center's questionnaire in H5WebViewActivity, and each call its page makes through window.SafeJs. */
@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {
    private ActivityController<H5WebViewActivity> controller;
    private H5WebViewActivity activity;
    private WebView webView;
    private final JsCallJava safeJs = new JsCallJava("SafeJs", SelectedSafeJs.class);

    @Before
    public void open() throws Exception {
        logIn();
        controller = Robolectric.buildActivity(H5WebViewActivity.class, questionIntent()).setup();
        activity = controller.get();
        webView = activity.h5WebView.getWebView();
    }

    @After
    public void close() throws Exception {
        controller.destroy();
        logOut();
    }

    /** What the page's call of SafeJs ran in the page last: SafeJs.callback(index, permanent, result). */
    private String page() {
        ShadowLooper.idleMainLooper();
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    private String call(String method, String types, String args) {
        return safeJs.call(webView, "{\"method\":\"" + method + "\",\"types\":" + types + ",\"args\":" + args + "}");
    }

    @Test
    public void questionnaireOpensFromTheServerWithTitleAndGoesBack() throws Exception {
        String url = questionIntent().getStringExtra("url");
        assertEquals(url, page());
        String html = get(url);
        assertTrue(html.contains("张伟") && html.contains("SafeJs.selectMoreUser") && html.contains("FileUpload/fileUpload.action"));
        assertTrue(get(url.replace("userId=1", "userId=9")).contains("SafeJs.goLogin"));
        new H5WebChromeClient(new JsCallJava("SafeJs", SelectedSafeJs.class)).onReceivedTitle(webView, "问卷调查");
        ShadowLooper.idleMainLooper();
        assertEquals("问卷调查", ((TextView) activity.findViewById(R.id.h5_title)).getText().toString());
        call("setTitle", "[\"S\"]", "[\"年度满意度问卷\"]");
        ShadowLooper.idleMainLooper();
        assertEquals("年度满意度问卷", ((TextView) activity.findViewById(R.id.h5_title)).getText().toString());
        new H5WebViewClient().onPageFinished(webView, url);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.h5_leftButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userInfoAndPickedPersonsAreAnsweredIntoThePage() throws Exception {
        assertTrue(call("getLoginUserInfo", "[\"F\"]", "[0]").contains("\"code\":200"));
        assertTrue(page().startsWith("javascript:SafeJs.callback(0, true, {\"userInfo\":") && page().contains("张伟"));
        call("selectMoreUser", "[\"S\",\"F\"]", "[\"\",1]");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(101, picker.getIntExtra("showType", 0));
        SelectResultEvent event = new SelectResultEvent();
        event.setResult("[{\"userId\":2,\"userName\":\"李娜\"}]");
        EventBus.getDefault().post(event);
        assertTrue(page().startsWith("javascript:SafeJs.callback(1, false, {") && page().contains("\"userList\":[{\"userId\":2,\"userName\":\"李娜\""));
    }

    @Test
    public void pickedDateIsAnsweredInThePagesFormat() {
        call("selectDateTime", "[\"S\",\"S\",\"S\",\"F\"]", "[\"selectDateTime\",\"2026-12-10 09:30\",\"yyyy-MM-dd HH:mm\",2]");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertTrue(page(), page().contains("\"selectTime\":\"2026-12-10 09:30\"") && page().contains("\"isSuccess\":true"));
    }

    @Test
    public void photoFromTheAlbumIsUploadedAndItsIdAnswered() throws Exception {
        call("selectPhoto", "[\"O\",\"F\"]", "[{\"moduleCode\":\"question\",\"uploadPath\":\"http://127.0.0.1:18080/FileUpload/fileUpload.action\"},3]");
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.btn_photo).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        waitFor(() -> page().contains("\"id\":\"1\""));
        assertTrue(page().startsWith("javascript:SafeJs.callback(3, true, {\"isSuccess\":true"));
    }

    @Test
    public void confirmAnswersThePageAndFinishCloses() {
        call("confirm", "[\"S\",\"F\"]", "[\"提交问卷？\",4]");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(page().contains("\"result\":true"));
        call("finishWebView", "[]", "[]");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logInAgainIsAskedOfTheApp() {
        LoginAsked listener = new LoginAsked();
        EventBus.getDefault().register(listener);
        try {
            call("goLogin", "[\"S\",\"S\",\"F\"]", "[\"13800000001\",\"123456\",5]");
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals("13800000001", listener.asked.get(0).getLoginName());
        assertEquals("123456", listener.asked.get(0).getPassword());
    }

    public static class LoginAsked {
        final List<OpenLoginEvent> asked = new ArrayList<>();

        public void onEvent(OpenLoginEvent event) {
            asked.add(event);
        }
    }
}
