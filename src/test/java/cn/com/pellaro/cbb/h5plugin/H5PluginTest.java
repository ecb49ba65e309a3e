package cn.com.pellaro.cbb.h5plugin;

import static cn.com.pellaro.x5html5.H5TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectgroup.SelectGroupActivity;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;

import com.HBuilder.integrate.SDK_WebApp;
import com.HBuilder.integrate.event.RigstEvent;
import com.HBuilder.integrate.webview.SDK_WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** An H5 app of the app center in the HBuilder web view (H5Brage), and the calls its page makes to QytxPlugin. */
@RunWith(RobolectricTestRunner.class)
public class H5PluginTest {
    private static final String LOG_PAGE = "file:///android_asset/apps/logmui2/www/worklog/html/logIndex.html";
    private ActivityController<SDK_WebView> controller;
    private SDK_WebView page;
    private final QytxPlugin plugin = new QytxPlugin();

    @Before
    public void open() throws Exception {
        logIn();
        Activity center = Robolectric.buildActivity(Activity.class).setup().get();
        H5Brage.startWebView(center, "logmui2", LOG_PAGE, 0xFF3F8FE0);
        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals(SDK_WebView.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(SDK_WebView.class, started).setup();
        page = controller.get();
    }

    @After
    public void close() throws Exception {
        controller.destroy();
        logOut();
    }

    @Test
    public void appOpensItsPageAndAnswersUserInfo() throws Exception {
        assertEquals(LOG_PAGE, lastScript());
        assertTrue(plugin.getLoginUserInfo(page, new JSONArray()).contains("张伟"));
        plugin.setPageTitle(page, new JSONArray("[\"工作日志\"]"));
        assertEquals("工作日志", title());
        H5Brage.startWebView(page, "task", LOG_PAGE, -1);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pickedPersonsAndGroupsAreAnsweredIntoThePage() throws Exception {
        plugin.selectUsers(page, new JSONArray("[\"cb1\",\"\",0]"));
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), picker.getComponent().getClassName());
        SelectResultEvent event = new SelectResultEvent();
        event.setResult("[{\"userId\":2,\"userName\":\"李娜\"}]");
        EventBus.getDefault().post(event);
        assertTrue(lastScript(), lastScript().startsWith("javascript:plus.bridge.callbackFromNative(\"cb1\",{status:1,message:[{")
                && lastScript().contains("\"userName\":\"李娜\""));
        plugin.selectGroup(page, new JSONArray("[\"cb2\",\"\",0]"));
        Intent groups = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SelectGroupActivity.class.getName(), groups.getComponent().getClassName());
        shadowOf(page).receiveResult(groups, Activity.RESULT_OK, new Intent().putExtra("groupList", "[{\"groupId\":1,\"groupName\":\"总部\"}]"));
        assertTrue(lastScript().contains("\"cb2\"") && lastScript().contains("总部"));
    }

    @Test
    public void pickedDateIsAnsweredInThePagesFormat() throws Exception {
        plugin.selectDateTime(page, new JSONArray("[\"cb3\",\"2026-12-10 09:30\",\"yyyy-MM-dd HH:mm\"]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertTrue(lastScript(), lastScript().contains("\"cb3\"") && lastScript().contains("\"date\":\"2026-12-10 09:30\""));
    }

    @Test
    public void photoIsUploadedAndItsFileAnswered() throws Exception {
        plugin.takePhoto(page, new JSONArray("[\"cb4\"]"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        plugin.upload(photo());
        waitFor(() -> lastScript().contains("\"cb4\""));
        assertTrue(lastScript(), lastScript().contains("\\\"id\\\":\\\"1\\\"") && lastScript().contains("h5_photo.jpg"));
    }

    @Test
    public void logInAgainIsAskedOfTheAppAndThePageCloses() throws Exception {
        Asked listener = new Asked();
        EventBus.getDefault().register(listener);
        try {
            plugin.goLogin(page, new JSONArray("[\"cb5\",\"13800000001\",\"123456\"]"));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals("13800000001", listener.asked.get(0).getAdminName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineAppOpensWithItsLoadingPage() {
        Activity center = Robolectric.buildActivity(Activity.class).setup().get();
        H5Brage.startWebAppHtmlLoading(center, "crm", null, "file:///android_asset/apps/crm/www/crm/html/index_loading.html");
        SDK_WebApp app = Robolectric.buildActivity(SDK_WebApp.class, shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/apps/crm/www/crm/html/index_loading.html",
                shadowOf((android.webkit.WebView) app.findViewById(R.id.wv_loading)).getLastLoadedUrl());
    }

    private String lastScript() {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private android.webkit.WebView webView() {
        return find(page.getWindow().getDecorView(), android.webkit.WebView.class);
    }

    private String title() {
        return ((TextView) find(page.getWindow().getDecorView(), TextView.class)).getText().toString();
    }

    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static class Asked {
        final List<RigstEvent> asked = new ArrayList<>();

        public void onEvent(RigstEvent event) {
            asked.add(event);
        }
    }
}
