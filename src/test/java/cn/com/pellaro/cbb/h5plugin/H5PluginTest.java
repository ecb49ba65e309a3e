package cn.com.pellaro.cbb.h5plugin;

import static cn.com.pellaro.x5html5.H5TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.app.zqcy.app.avc.activity.AppCenterActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivity;
import cn.com.pellaro.auth.module.ApkInfo;
import cn.com.pellaro.cbb.contact.avc.ui.selectgroup.SelectGroupActivity;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.didiremind.acv.activity.NewDidiActivitty;
import cn.com.pellaro.cbb.widget.timepicker.view.WheelView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import com.HBuilder.integrate.SDK_WebApp;
import com.HBuilder.integrate.webview.SDK_WebView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app center's offline H5 apps in the HBuilder screens (H5Brage): the approval page's buttons call QytxPlugin
 * through the host's PlusBridge as the page's plus.bridge does, and each answer comes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PluginTest {
    private static final String APPROVAL = "file:///android_asset/apps/workflow2/www/logined/fixedflow/index.html";
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private AppCenterActivity center;
    private SDK_WebView page;
    private int callbacks;

    @Before
    public void open() throws Exception {
        logIn();
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(app());
        Map<String, Object> roles = new HashMap<>();
        String[] cells = {"approve", "审批", "logmui", "日志", "crm", "CRM", "task", "任务", "schedule", "日程"};
        for (int i = 0; i < cells.length; i += 2) {
            roles.put(cells[i], new com.alibaba.fastjson.JSONObject().fluentPut("moduleName", cells[i + 1])
                    .fluentPut("order", i / 2 + 1).fluentPut("cOpen", 1).fluentPut("uOpen", 1));
        }
        user.setUserRoleMap(roles);
        BaseApplication.getSessionUserManager().saveUserInfo(app(), user);
        center = build(AppCenterActivity.class, new Intent(app(), AppCenterActivity.class));
        page = build(SDK_WebView.class, tapCell("审批"));
    }

    @After
    public void close() throws Exception {
        for (ActivityController<?> controller : opened) controller.destroy();
        logOut();
    }

    @Test
    public void theApprovalCellOpensItsPlaceholderWhichTitlesItsScreen() throws Exception {
        assertEquals(APPROVAL, lastScript());
        assertTrue(asset(APPROVAL).startsWith("<!-- Stand-in for the company's offline H5 app 审批 (workflow2)"));
        tap("设置标题");
        assertEquals("请假审批", title());
    }

    @Test
    public void pickedColleaguesAndUnitsReachThePage() throws Exception {
        String id = tap("选择审批人");
        SelectPersonActivity persons = build(SelectPersonActivity.class, shadowOf(page).getNextStartedActivity());
        ((EditText) persons.findViewById(R.id.et_search)).setText("李");
        ListView found = (ListView) persons.findViewById(R.id.lv_unit);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            View row = found.getAdapter().getView(i, null, found);
            Object person = row.getTag(R.id.iv_icon);
            if (person instanceof DBUserInfo && ((DBUserInfo) person).getUserId() == 2) row.performClick();
        }
        persons.findViewById(R.id.ll_confirm).performClick();
        assertTrue(lastScript(), answered(id).contains("\"userName\":\"李娜\""));

        id = tap("选择部门");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        SelectGroupActivity units = build(SelectGroupActivity.class, pick);
        ListView list = (ListView) units.findViewById(R.id.lv_group);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("技术部".equals(((DepartmentNode) list.getAdapter().getItem(i)).getText())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.ll_cb).performClick();
            }
        }
        units.findViewById(R.id.tv_sure).performClick();
        shadowOf(page).receiveResult(pick, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
        assertTrue(lastScript(), answered(id).contains("\"groupName\":\"技术部\""));
    }

    @Test
    public void pickedDateTimeAndHalfDayReachThePage() throws Exception {
        String id = tap("开始时间");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertTrue(lastScript(), answered(id).contains("\"date\":\"2026-12-10 09:30\""));

        id = tap("请假日期（上午/下午）");
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_fourth)).setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertTrue(lastScript(), answered(id).contains("\"date\":\"2026-12-10 下午\""));
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedAndItsFileReachesThePage() throws Exception {
        String id = tap("拍照上传");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fromCamera).performClick();
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> lastScript().contains("\"" + id + "\""));
        assertTrue(lastScript(), answered(id).contains("\\\"id\\\":\\\"1\\\"") && lastScript().contains("photo_get.jpg"));
    }

    @Test
    public void aDidiToTheApproverOpensFilledInAndThePageIsAnswered() throws Exception {
        String id = tap("滴滴提醒审批人");
        assertTrue(lastScript(), answered(id).startsWith("1"));
        NewDidiActivitty didi = build(NewDidiActivitty.class, shadowOf(page).getNextStartedActivity());
        assertEquals("请审批我的请假单", ((TextView) didi.findViewById(R.id.et_input_text)).getText().toString());
    }

    @Test
    public void logInAgainOpensTheLogInScreenWithTheAccountAndThePageCloses() throws Exception {
        tap("重新登录");
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000001", login.getStringExtra("Phone"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachOtherCellOpensItsPlaceholderAndClosesTheAppBefore() throws Exception {
        String[] cells = {"日志", "logmui2/www/worklog/html/logIndex.html", "任务", "cbb-task/task/html/tabList.html",
                "日程", "cbb-schedule/schedule/html/scheduleList.html"};
        for (int i = 0; i < cells.length; i += 2) {
            String url = "file:///android_asset/apps/" + cells[i + 1];
            SDK_WebView app = build(SDK_WebView.class, tapCell(cells[i]));
            assertEquals(url, shadowOf((android.webkit.WebView) find(app.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
            assertTrue(asset(url).startsWith("<!-- Stand-in for the company's offline H5 app " + cells[i] + " ("));
        }
        assertTrue(page.isFinishing());
        String crm = "file:///android_asset/apps/crm/www/crm/html/index_loading.html";
        SDK_WebApp app = build(SDK_WebApp.class, tapCell("CRM"));
        assertEquals(crm, shadowOf((android.webkit.WebView) app.findViewById(R.id.wv_loading)).getLastLoadedUrl());
        assertTrue(asset(crm).startsWith("<!-- Stand-in for the company's offline H5 app CRM (crm)"));
    }

    /** A tap on the app center's cell of that name; the screen it starts. */
    private Intent tapCell(String name) {
        GridView grid = (GridView) center.findViewById(R.id.gv_app);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((ApkInfo) grid.getAdapter().getItem(i)).getApkname())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        return shadowOf(center).getNextStartedActivity();
    }

    /**
     * A tap on the page's button of that label, as the page's script makes it: plus.bridge.exec("QytxPlugin", method,
     * args) with a new callback id first where the button waits for an answer; the callback id.
     */
    private String tap(String label) throws Exception {
        Element button = null;
        for (Element b : Jsoup.parse(asset(APPROVAL)).select("button[data-method]")) if (label.equals(b.text())) button = b;
        JSONArray given = new JSONArray(button.attr("data-args")), args = new JSONArray();
        String id = "cb" + callbacks++;
        if (button.hasAttr("data-answer")) args.put(id);
        for (int i = 0; i < given.length(); i++) args.put(given.get(i));
        SDK_WebView bridge = (SDK_WebView) shadowOf(webView(page)).getJavascriptInterface("PlusBridge");
        bridge.exec("QytxPlugin", button.attr("data-method"), args.toString());
        return id;
    }

    /** The message that the host answered to the page's callback of that id. */
    private String answered(String id) {
        String prefix = "javascript:plus.bridge.callbackFromNative(\"" + id + "\",{status:1,message:";
        assertTrue(lastScript(), lastScript().startsWith(prefix));
        return lastScript().substring(prefix.length());
    }

    private String lastScript() {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    private static String asset(String url) throws Exception {
        try (InputStream in = app().getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static android.webkit.WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
    }

    private String title() {
        return ((TextView) find(page.getWindow().getDecorView(), TextView.class)).getText().toString();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
