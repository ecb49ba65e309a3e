package cn.com.pellaro.app.zqcy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.pellaro.app.zqcy.app.avc.activity.AppCenterActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.DialogActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.FindActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivity;
import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivityTest;
import cn.com.pellaro.app.zqcy.app.avc.activity.MainActivity;
import cn.com.pellaro.app.zqcy.personcenter.avc.activity.ChangePasswordActivity;
import cn.com.pellaro.app.zqcy.personcenter.avc.activity.MoreAboutActivity;
import cn.com.pellaro.app.zqcy.personcenter.avc.activity.PersonalCenterActivity;
import cn.com.pellaro.app.zqcy.personcenter.avc.activity.SettingActivity;
import cn.com.pellaro.auth.module.ApkInfo;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingListActivity;
import cn.com.pellaro.cbb.didiremind.acv.support.ShakeSupport;
import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.constant.MediaType;
import cn.com.pellaro.cbb.im.bis.util.LocalDirUtil;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.event.ReLoginEvent;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.event.LoginedEvent;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.x5html5.H5TestSupport;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** Jobs that run with the app's own Application: the re-login dialog on a "103" answer, settings, app center, find. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AppContextJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(1);
        user.setCompanyId(1001);
        user.setPhone("13800000001");
        user.setRealPwd("123456");
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void anAnswerToLogInAgainAsksToAndOpensLogInWithThePhone() throws Exception {
        EventBus.getDefault().post(new ReLoginEvent());
        ShadowLooper.idleMainLooper();
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        DialogActivity ask = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        ask.findViewById(R.id.tv_yes).performClick();
        Intent login = shadowOf(ask).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000001", login.getStringExtra("Phone"));
        assertEquals("", BaseApplication.getSessionUserManager().getUserInfo(context).getRealPwd());
    }

    @Test
    public void settingsSwitchShakeAndCallCardsOpenChangePasswordAndLogOut() {
        ShakeSupport.getInstance().registShake(context); // as after log in, the shake is on
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.iv_shake_switch).performClick();
        assertFalse(SharedPreferencesUtil.getPreferenceData(context, "SHAKE_OPEN_KEY1", true));
        setting.findViewById(R.id.img_comeCall).performClick();
        assertEquals(false, SharedPreferencesUtil.getPreferenceModel(context, "app_moreset_call",
                cn.com.pellaro.app.zqcy.app.call.entity.MoreSetInfo.class).isComeCallOpen());
        setting.findViewById(R.id.ll_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), started(setting));

        setting.findViewById(R.id.ll_btn_back_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), started(setting));
        assertEquals("", BaseApplication.getSessionUserManager().getUserInfo(context).getRealPwd());
    }

    @Test
    public void theAppCenterListsTheUsersModulesInOrderAndOpensThem() throws Exception {
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(context);
        Map<String, Object> roles = new HashMap<>();
        roles.put("meeting", new JSONObject().fluentPut("moduleName", "会议").fluentPut("order", 2).fluentPut("cOpen", 1));
        roles.put("notifyView", new JSONObject().fluentPut("moduleName", "公告").fluentPut("order", 1).fluentPut("cOpen", 1));
        user.setUserRoleMap(roles);
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
        AppCenterActivity center = Robolectric.buildActivity(AppCenterActivity.class).setup().get();
        GridView grid = (GridView) center.findViewById(R.id.gv_app);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("公告", ((ApkInfo) grid.getAdapter().getItem(0)).getApkname());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(MeetingListActivity.class.getName(), started(center));
    }

    @Test
    public void findOpensThePersonalCenterAndTheSettings() {
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        assertEquals(View.GONE, find.findViewById(R.id.ll_speaking).getVisibility()); // entries that nothing opens
        assertEquals(View.GONE, find.findViewById(R.id.ll_ydyyt).getVisibility());
        find.findViewById(R.id.ll_person_center).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), started(find));
        find.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(find));
    }

    @Test
    public void clearingTheCacheAsksFirstThenDeletesTheChatMedia() throws Exception {
        File sent = new File(LocalDirUtil.getSendObjectPath(MediaType.VOICE));
        File got = new File(LocalDirUtil.getReceiveObjectPath(MediaType.IMG, "7"));
        assertTrue(sent.createNewFile() && got.createNewFile());
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_clear_cache).performClick();
        assertTrue(sent.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        LoginActivityTest.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sent.exists() || got.exists());
    }

    @Test
    public void aboutShowsTheVersionOpensTheSiteAndCallsThePhone() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_about).performClick();
        MoreAboutActivity about = Robolectric.buildActivity(MoreAboutActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals("Android 1.0", ((TextView) about.findViewById(R.id.tv_versionCode)).getText().toString());
        about.findViewById(R.id.rl_company_url).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://www.example.com", site.getStringExtra("url"));
        about.findViewById(R.id.rl_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    /** The chat names in the messages tab, sorted (the tab orders them by their times). */
    private static java.util.List<String> chatNames() {
        IMMainActivity messages = Robolectric.buildActivity(IMMainActivity.class).setup().get();
        android.widget.ListAdapter chats = ((android.widget.ListView) messages.findViewById(R.id.lv_im_main)).getAdapter();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < chats.getCount(); i++) names.add(((Chat) chats.getItem(i)).getChatName());
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void afterLogInTheMessagesTabListsTheModulesTheUserMayOpen() {
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(context);
        user.setUserRoleMap(new HashMap<>(java.util.Collections.singletonMap("news", new JSONObject().fluentPut("cOpen", 0))));
        EventBus.getDefault().post(new LoginedEvent(user));
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("手机报", "系统消息"), chatNames());
        user.setUserRoleMap(new HashMap<>()); // a module the role map does not name is open
        EventBus.getDefault().post(new LoginedEvent(user));
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("信息", "手机报", "系统消息"), chatNames());
    }

    /** Logs in as 李娜 (company 1001) on the log-in screen; the main screen opens. */
    private static void logIn() throws Exception {
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        Intent main = LoginActivityTest.waitForStart(LoginActivityTest.logIn("13800000002", "654321"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void rightAfterTheFirstLogInTheMessagesTabListsTheNews() throws Exception {
        logIn();
        assertFalse(ShadowToast.showedToast(context.getString(R.string.get_login_error)));
        assertTrue(chatNames().containsAll(java.util.Arrays.asList("信息", "手机报", "系统消息")));
    }

    /** The page that the web view opened by the tap loads, as the server sends it. */
    private static String page(Activity from, int tap) throws Exception {
        from.findViewById(tap).performClick();
        return H5TestSupport.get(shadowOf(from).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void findsStatisticsAndPayslipAndTheIntroductionOpenTheServersPages() throws Exception {
        logIn();
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        assertEquals(View.VISIBLE, find.findViewById(R.id.ll_gongzi).getVisibility());
        String statistics = page(find, R.id.ll_tongji), payslip = page(find, R.id.ll_gongzi);
        assertTrue(statistics, statistics.contains("<h3>使用统计</h3>") && statistics.contains("李娜"));
        assertTrue(payslip, payslip.contains("<h3>工资条</h3>") && payslip.contains("李娜"));
        String introduction = page(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.ll_introduce);
        assertTrue(introduction, introduction.contains("<h3>功能介绍</h3>"));
    }
}
