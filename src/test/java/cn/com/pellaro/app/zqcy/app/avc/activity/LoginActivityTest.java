package cn.com.pellaro.app.zqcy.app.avc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.pellaro.app.zqcy.personcenter.avc.activity.SelectCompanyActivity;
import cn.com.pellaro.app.zqcy.personcenter.avc.activity.SettingActivity;
import cn.com.pellaro.lgz.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.core.util.SharedPreferencesUtil;
import cn.com.pellaro.sdk.event.LoginedEvent;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** The start, log in, picking a company and the trial sign-up, against the company server stand-in. */
/** The log-in screen on its own, under the SDK's plain Application (the app's start with AppContext: AppStartTest). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.com.pellaro.sdk.core.app.AppContextTest.class)
public class LoginActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LoginedEvent logined;

    @Before
    public void setUp() throws Exception {
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(LoginedEvent event) {
        logined = event;
    }

    /** Idles the main looper until the condition holds (HTTP answers come back on it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean met = false;
        for (long end = System.currentTimeMillis() + 10000; !(met = condition.call()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), met);
    }

    public static Intent waitForStart(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    public static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.txt_pwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void theLauncherLogsTheSavedUserInAgainOrOpensLogIn() throws Exception {
        SharedPreferencesUtil.setPreferenceData(context, "welcomeVersion", context.getString(R.string.app_txzl_welcomeVersion));
        WelcomeActivity start = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        UserInfo saved = new UserInfo();
        saved.setUserId(2);
        saved.setRealPwd("654321");
        BaseApplication.getSessionUserManager().saveUserInfo(context, saved);
        start = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, logined.getUserInfo().getUserId());
    }

    @Test
    public void aGoodPasswordOfOneCompanyOpensTheMainScreen() throws Exception {
        LoginActivity login = logIn("13800000002", "654321");
        Intent next = waitForStart(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(context);
        assertEquals("李娜", user.getUserName());
        assertEquals("654321", user.getRealPwd());
        assertEquals(2, logined.getUserInfo().getUserId());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void aWrongPasswordAnUnknownUserAndEmptyFieldsGiveTheirMessages() throws Exception {
        logIn("13800000002", "bad");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn("13999999999", "x");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn("", "654321");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        logIn("13800000002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(BaseApplication.getSessionUserManager().getUserInfo(context));
        assertNull(logined);
    }

    @Test
    public void aUserOfSeveralCompaniesPicksOne() throws Exception {
        Intent pick = waitForStart(logIn("13800000001", "123456"));
        assertEquals(MobileSelectCompanyActivity.class.getName(), pick.getComponent().getClassName());
        MobileSelectCompanyActivity select = Robolectric.buildActivity(MobileSelectCompanyActivity.class, pick).setup().get();
        ListView list = (ListView) select.findViewById(R.id.list1);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(MainActivity.class.getName(), waitForStart(select).getComponent().getClassName());
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(context);
        assertEquals(1002, user.getCompanyId());
        assertEquals("123456", user.getRealPwd());
        assertEquals(1002, logined.getUserInfo().getCompanyId());
    }

    @Test
    public void aUserOfSeveralCompaniesChangesToTheOtherInTheSettings() throws Exception {
        MobileSelectCompanyActivity select = Robolectric.buildActivity(MobileSelectCompanyActivity.class,
                waitForStart(logIn("13800000001", "123456"))).setup().get();
        ((ListView) select.findViewById(R.id.list1)).performItemClick(null, 0, 0);
        waitForStart(select);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View changeUnit = setting.findViewById(R.id.ll_change_unit);
        assertEquals(View.VISIBLE, changeUnit.getVisibility());
        changeUnit.performClick();
        SelectCompanyActivity change = Robolectric.buildActivity(SelectCompanyActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ListView companies = (ListView) change.findViewById(R.id.lv_selectView);
        assertEquals(2, companies.getCount());
        companies.performItemClick(null, 0, 0); // the company the user is in: nothing to change
        assertNull(shadowOf(change).getNextStartedActivity());
        companies.performItemClick(null, 1, 1);
        assertEquals(MainActivity.class.getName(), waitForStart(change).getComponent().getClassName());
        assertEquals(1002, BaseApplication.getSessionUserManager().getUserInfo(context).getCompanyId());
        assertEquals(3, logined.getUserInfo().getUserId());
    }

    @Test
    public void aTrialUserSignsUpWithTheSmsCodeAndIsLoggedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_trial).performClick();
        Intent trialIntent = shadowOf(login).getNextStartedActivity();
        TrialActivity trial = Robolectric.buildActivity(TrialActivity.class, trialIntent).setup().get();
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        ((EditText) trial.findViewById(R.id.txt_name)).setText("体验者");
        trial.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) trial.findViewById(R.id.txt_phone)).setText(phone);

        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            trial.findViewById(R.id.btn_code).performClick();
            waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS to " + phone + ", check code (\\d+)").matcher(sms.toString("UTF-8"));
        assertTrue(code.find());
        ((EditText) trial.findViewById(R.id.txt_code)).setText(code.group(1) + "0");
        trial.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) trial.findViewById(R.id.txt_code)).setText(code.group(1));
        trial.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(trial).getComponent().getClassName());
        UserInfo user = BaseApplication.getSessionUserManager().getUserInfo(context);
        assertEquals(81179, user.getCompanyId());
        assertEquals(phone, user.getPhone());
        assertNotNull(logined);
    }
}
