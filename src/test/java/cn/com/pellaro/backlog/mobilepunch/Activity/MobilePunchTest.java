package cn.com.pellaro.backlog.mobilepunch.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.company.bis.impl.CompanyServiceImpl;
import cn.com.pellaro.backlog.mobilepunch.R;
import cn.com.pellaro.backlog.mobilepunch.api.MobileApiManager;
import cn.com.pellaro.backlog.mobilepunch.datatype.AttendanceSet;
import cn.com.pellaro.cbb.widget.timepicker.view.WheelView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AttendanceData;
import server.CompanyServer;

/** The attendance punch screens, logged in as a user of the server stand-in, on the device's position. */
@RunWith(RobolectricTestRunner.class)
public class MobilePunchTest {
    static final String OFFICE = "北京市海淀区中关村大街27号";
    private final Context context = RuntimeEnvironment.getApplication();
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Logs in with the app's own log in, and keeps the user of the company as the log in screen does. */
    private void logIn(int companyId) throws Exception {
        logIn("13800000001", "123456", companyId);
    }

    private void logIn(String phone, String password, int companyId) throws Exception {
        Result<List<UserInfo>> login = new Result<>();
        CompanyServiceImpl.doLogin(context, null, login, phone, password);
        for (UserInfo u : login.await().frame.getRetValue()) if (u.getCompanyId() == companyId) user = u;
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
    }

    /** The device's network position, as the location service would report it. */
    private void deviceAt(double latitude, double longitude) {
        Location l = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        ShadowLocationManager lm = shadowOf(context.getSystemService(android.location.LocationManager.class));
        lm.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        lm.simulateLocation(l);
    }

    /** Sets the company's hours through the app's own interface (the office place stays). */
    private void hours(String on, String off) throws Exception {
        AttendanceSet set = new AttendanceSet();
        set.setUserId(String.valueOf(user.getUserId()));
        set.setCompanyId(String.valueOf(user.getCompanyId()));
        set.setAddress(OFFICE);
        set.setLat(39.98387);
        set.setLng(116.31593);
        set.setRange(500);
        set.setDutyType(1);
        set.setAmOnDuty("2026-01-01 " + on + ":00");
        set.setPmOffDuty("2026-01-01 " + off + ":00");
        Result<String> r = new Result<>();
        MobileApiManager.setAttendanceSet(context, null, r, set);
        assertEquals("success", r.await().kind);
    }

    static boolean restDay() {
        int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SATURDAY || d == Calendar.SUNDAY;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private PunchMainActivity openPunch() throws Exception {
        PunchMainActivity a = Robolectric.buildActivity(PunchMainActivity.class).setup().get();
        waitFor(() -> !text(a, R.id.tv_locationdescribe).equals("定位中") && a.findViewById(R.id.tv_onTime).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Fills in the note dialog that is showing and confirms it; an empty note is refused first. */
    private void note(String title, String memo) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, text(d, R.id.tv_title));
        click(d.findViewById(R.id.tv_confirm));
        assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_memo)).setText(memo);
        click(d.findViewById(R.id.tv_confirm));
    }

    /** The prompt of the punch's success dialog, once it shows. */
    private String awaitPunched() throws Exception {
        Dialog[] success = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.tv_prompt) != null) success[0] = d;
            return success[0] != null;
        });
        return text(success[0], R.id.tv_prompt);
    }

    @Test
    public void punchInLateInsideTheRangeAsksForANoteAndListsThePunch() throws Exception {
        logIn(1001);
        hours("00:00", "23:59");
        deviceAt(39.98400, 116.31610);
        PunchMainActivity a = openPunch();
        assertEquals(OFFICE + "(您已进入考勤范围)", text(a, R.id.tv_locationdescribe));
        assertEquals("00:00", text(a, R.id.tv_onTime));
        assertTrue(a.findViewById(R.id.bt_signed).isEnabled());

        click(a.findViewById(R.id.bt_signed));
        if (!restDay()) note("迟到备注", "地铁晚点");
        assertEquals(restDay() ? "^_^为努力工作的自己点个赞！" : "您迟到了，下次来早点哦", awaitPunched());
        ListView list = a.findViewById(R.id.lv_attAdapter);
        waitFor(() -> list.getAdapter().getCount() == 3); // header, today's punch, footer
        assertFalse(a.findViewById(R.id.bt_signed).isEnabled());
        assertTrue(a.findViewById(R.id.bt_qiantui).isEnabled());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(OFFICE, ((TextView) row.findViewById(R.id.tv_att_position)).getText().toString());
        assertEquals(" (计划上班时间 00:00)", ((TextView) row.findViewById(R.id.tv_setTime)).getText().toString());
        assertEquals(restDay() ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_show_beizhu).getVisibility());
    }

    @Test
    public void punchOutOfTheRangeWarnsThenTakesAFieldNoteAndEndsTheDay() throws Exception {
        logIn(1001);
        hours("00:00", "23:59");
        deviceAt(39.90880, 116.39750); // 天安门，离公司约十公里
        PunchMainActivity a = openPunch();
        assertEquals("北京市东城区东长安街(你暂时不在考勤范围内)", text(a, R.id.tv_locationdescribe));

        click(a.findViewById(R.id.bt_qiantui));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("当前不在考勤区域内，是否进行外勤打卡？", text(warning, R.id.tv_content));
        click(warning.findViewById(R.id.tv_confirm));
        note("外勤备注", "在客户处");
        assertEquals(restDay() ? "^_^为努力工作的自己点个赞！" : "坚持自己所坚持的", awaitPunched());
        waitFor(() -> !a.findViewById(R.id.bt_qiantui).isEnabled());
        assertFalse(a.findViewById(R.id.bt_signed).isEnabled()); // 已打下班卡，不能再打上班卡
    }

    @Test
    public void punchingAgainReplacesTodaysPunchAndHoursMustEndAfterTheyStart() throws Exception {
        logIn(1001);
        hours("23:58", "23:59");
        deviceAt(39.98400, 116.31610);
        PunchMainActivity a = openPunch();
        click(a.findViewById(R.id.bt_signed)); // 未到上班时间：不要备注
        assertEquals("^_^为努力工作的自己点个赞！", awaitPunched());
        ListView list = a.findViewById(R.id.lv_attAdapter);
        waitFor(() -> list.getAdapter().getCount() == 3);

        click(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_refresh));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要重新进行上班打卡吗？", text(confirm, R.id.tv_content));
        click(confirm.findViewById(R.id.tv_confirm));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_prompt) != null).count() == 2);
        waitFor(() -> list.getAdapter().getCount() == 3);

        Result<String> wrong = new Result<>();
        AttendanceSet set = new AttendanceSet();
        set.setUserId("1");
        set.setCompanyId("1001");
        set.setAddress(OFFICE);
        set.setRange(300);
        set.setAmOnDuty("2026-01-01 18:00:00");
        set.setPmOffDuty("2026-01-01 09:00:00");
        MobileApiManager.setAttendanceSet(context, null, wrong, set);
        assertEquals("error", wrong.await().kind);
        assertEquals("下班时间须晚于上班时间", wrong.frame.getErrMessage());
    }

    @Test
    public void withoutSettingsThePunchIsRefusedWithItsMessage() throws Exception {
        logIn(1002); // 该公司没有考勤设置
        deviceAt(31.24530, 121.50627);
        PunchMainActivity a = Robolectric.buildActivity(PunchMainActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.ic_data_null_read).getVisibility() == View.VISIBLE);
        click(a.findViewById(R.id.tv_show));
        assertEquals("请先进行打卡设置", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.bt_signed).isEnabled());
    }

    @Test
    public void aFailedFixIsToldAndRelocatingFindsTheDevice() throws Exception {
        logIn(1001);
        PunchMainActivity a = Robolectric.buildActivity(PunchMainActivity.class).setup().get();
        waitFor(() -> "定位失败".equals(text(a, R.id.tv_locationdescribe)) && a.findViewById(R.id.bt_signed).isEnabled());
        click(a.findViewById(R.id.bt_signed));
        assertEquals("定位未成功 请点击重定位", ShadowToast.getTextOfLatestToast());

        deviceAt(39.98400, 116.31610);
        click(a.findViewById(R.id.ll_relocation));
        waitFor(() -> text(a, R.id.tv_locationdescribe).endsWith("(您已进入考勤范围)"));
        assertEquals("重定位", text(a, R.id.tv_again_location));
    }

    @Test
    public void anotherAccountOnAPhoneBoundToSomeoneElseCannotPunch() throws Exception {
        logIn(1001);
        Robolectric.buildActivity(PunchMainActivity.class).setup().get().finish(); // 第一次打开时记下本机绑定的手机号
        logIn("13800000002", "654321", 1001);
        Robolectric.buildActivity(PunchMainActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("当前账号与已绑定的手机不符,无法进行打卡。如果更换了手机,请联系单位管理员", text(d, R.id.tv_content));
    }

    @Test
    public void settingsShowTheCompanyRulesAndSaveChangedHoursPlaceAndRange() throws Exception {
        logIn(1001);
        SettingPunchActivity a = Robolectric.buildActivity(SettingPunchActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_go_to_work_time).equals("09:00"));
        assertEquals("18:00", text(a, R.id.tv_go_off_work_time));
        assertEquals(OFFICE, text(a, R.id.tv_attendance_position));
        assertEquals("500米", text(a, R.id.tv_deviation));

        click(a.findViewById(R.id.ll_go_to_work_time));
        Dialog time = ShadowDialog.getLatestDialog();
        ((WheelView) time.findViewById(R.id.wheel_first)).setCurrentItem(8);
        ((WheelView) time.findViewById(R.id.wheel_second)).setCurrentItem(30);
        click(time.findViewById(R.id.tv_finish));
        assertEquals("08:30", text(a, R.id.tv_go_to_work_time));

        click(a.findViewById(R.id.ll_deviation));
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        items.performItemClick(null, 1, 1);
        assertEquals("200米", text(a, R.id.tv_deviation));

        click(a.findViewById(R.id.ll_attendance_position));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectPosition.class.getName(), pick.getComponent().getClassName());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", "北京市海淀区海淀西大街48号")
                .putExtra("latitude", 39.98321).putExtra("longitude", 116.31055));

        click(a.findViewById(R.id.tv_show));
        waitFor(a::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        SettingPunchActivity again = Robolectric.buildActivity(SettingPunchActivity.class).setup().get();
        waitFor(() -> text(again, R.id.tv_deviation).equals("200米"));
        assertEquals("08:30", text(again, R.id.tv_go_to_work_time));
        assertEquals("北京市海淀区海淀西大街48号", text(again, R.id.tv_attendance_position));
    }

    @Test
    public void settingsSavedWithoutPickingThePlaceAgainKeepItsPosition() throws Exception {
        logIn(1001);
        SettingPunchActivity a = Robolectric.buildActivity(SettingPunchActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_deviation).equals("500米"));
        click(a.findViewById(R.id.ll_deviation));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, 1, 1); // 200米
        click(a.findViewById(R.id.tv_show));
        waitFor(a::isFinishing);
        deviceAt(39.98400, 116.31610); // 离公司约二十米
        assertEquals(OFFICE + "(您已进入考勤范围)", text(openPunch(), R.id.tv_locationdescribe));
    }

    @Test
    public void settingsOfACompanyWithoutRulesAskForEachField() throws Exception {
        logIn(1002);
        SettingPunchActivity a = Robolectric.buildActivity(SettingPunchActivity.class).setup().get();
        waitFor(() -> true);
        click(a.findViewById(R.id.tv_show));
        assertEquals("请选择上班时间", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void selectPositionStartsAtTheDeviceAndDraggingTheMapPicksAnotherPlace() throws Exception {
        logIn(1001);
        deviceAt(39.98321, 116.31055); // 中关村创业大街
        SelectPosition a = Robolectric.buildActivity(SelectPosition.class).setup().get();
        waitFor(() -> text(a, R.id.tv_select_address).equals("北京市海淀区海淀西大街48号"));

        View map = a.findViewById(R.id.mv_bmapView);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1100, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 300, 0)); // 向东约四百六十米
        waitFor(() -> text(a, R.id.tv_select_address).equals(OFFICE));

        click(a.findViewById(R.id.tv_confirm));
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(OFFICE, result.getStringExtra("address"));
        assertEquals(116.3159, result.getDoubleExtra("longitude", 0), 0.0005);
        assertEquals(39.98321, result.getDoubleExtra("latitude", 0), 0.0001);
    }

    @Test
    public void historyShowsTheMonthByDayWithItsCountsAndStopsAtThisMonth() throws Exception {
        logIn(1001);
        hours("00:00", "23:59");
        Result<String> punch = new Result<>();
        MobileApiManager.addSign(context, null, punch, "1", "1001", OFFICE, 39.984, 116.3161, 10, "地铁晚点", 0);
        assertEquals("success", punch.await().kind);

        ViewHistoryActivity a = Robolectric.buildActivity(ViewHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_data);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(a, R.id.tv_showtime));
        View today = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) today.findViewById(R.id.tv_sun)).getText().toString().startsWith(new SimpleDateFormat("dd日").format(new Date())));
        String on = ((TextView) today.findViewById(R.id.tv_onAttState)).getText().toString();
        assertEquals(restDay() ? "(加班)" : "(迟到)", on);
        assertEquals(View.VISIBLE, today.findViewById(R.id.iv_onMemo).getVisibility());

        click(a.findViewById(R.id.iv_nextmonth));
        assertEquals("考勤数据截止到当月", ShadowToast.getTextOfLatestToast());

        // 回到种子数据所在的 2026 年 12 月：1 日正常，2 日外勤迟到且未打下班卡（缺卡），5 日周六
        Calendar shown = Calendar.getInstance();
        while (shown.get(Calendar.YEAR) * 12 + shown.get(Calendar.MONTH) > 2026 * 12 + Calendar.DECEMBER) {
            shown.add(Calendar.MONTH, -1);
            click(a.findViewById(R.id.iv_lastmonth));
        }
        waitFor(() -> text(a, R.id.tv_showtime).equals("2026年12月") && row(list, "01日").length() > 0);
        assertEquals("08:52|18:06", row(list, "01日"));
        assertEquals("09:21 外勤-迟到|缺卡", row(list, "02日"));
        assertEquals("—|—", row(list, "05日"));

        click(a.findViewById(R.id.iv_lastmonth));
        waitFor(() -> text(a, R.id.tv_showtime).equals("2026年11月") && list.getAdapter().getCount() == 0);
        assertEquals("0", text(a, R.id.tv_noSign));
    }

    @Test
    public void aMonthTheServerHasNoDataForShowsNoDaysAndZeroCounts() throws Exception {
        logIn(1001);
        ViewHistoryActivity a = Robolectric.buildActivity(ViewHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_data);
        waitFor(() -> list.getAdapter().getCount() > 0);

        AttendanceData.withdrawRules(1001); // 管理员在后台撤销了考勤设置：服务器不再有任何月份的数据
        ShadowToast.reset();
        click(a.findViewById(R.id.iv_lastmonth));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先进行打卡设置", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        for (int id : new int[]{R.id.tv_noSign, R.id.tv_early, R.id.tv_late, R.id.tv_normal}) assertEquals("0", text(a, id));
    }

    /** The texts of a day's row shown, as "on|off" (empty when the day is not listed). */
    private static String row(ListView list, String day) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (!((TextView) v.findViewById(R.id.tv_sun)).getText().toString().startsWith(day)) continue;
            return half(v, R.id.tv_late, R.id.tv_onAttState, R.id.tv_am_no) + "|" + half(v, R.id.tv_early, R.id.tv_offAttState, R.id.tv_off_no);
        }
        return "";
    }

    private static String half(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            TextView t = row.findViewById(id);
            if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) s.append(s.length() > 0 ? " " : "").append(t.getText());
        }
        return s.toString();
    }

    /** Keeps the callback that came and what it carried. */
    static class Result<T> implements ApiCallBack<APIProtocolFrame<T>> {
        volatile String kind;
        APIProtocolFrame<T> frame;

        public void onStart() {}
        public void onCancelled() { kind = "cancelled"; }
        public void onProtocolSuccessData(APIProtocolFrame<T> data) { frame = data; kind = "success"; }
        public void onProtocolNoData(APIProtocolFrame<T> data) { frame = data; kind = "noData"; }
        public void onProtocolErrorData(APIProtocolFrame<T> data) { frame = data; kind = "error"; }
        public void onFailure(HttpException e, String msg) { kind = "failure"; }

        Result<T> await() throws InterruptedException {
            waitFor(() -> kind != null);
            return this;
        }
    }
}
