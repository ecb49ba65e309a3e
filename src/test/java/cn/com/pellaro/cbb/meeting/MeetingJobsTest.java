package cn.com.pellaro.cbb.meeting;

import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.app;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.cell;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.confirm;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.idle;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.logIn;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.member;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.startWithLina;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.text;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.meeting.MeetingTestSupport.Answer;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingDefultActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingDetailUserActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingDetailsActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingListActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingMonitorActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingMonitorNewActivity;
import cn.com.pellaro.cbb.meeting.acv.services.CheckMeetingIntentService;
import cn.com.pellaro.cbb.meeting.acv.services.SoundService;
import cn.com.pellaro.cbb.meeting.acv.util.MediaPalyerUtil;
import cn.com.pellaro.cbb.meeting.api.MeetingServiceImpl;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.CompanyServer;

/** The meeting jobs, each from its screen or service through the app's own code, on the server stand-in's bridge. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    static final String WITH_LINA = "[{\"userId\":\"1\",\"userName\":\"张伟\",\"phone\":\"13800000001\",\"power\":3},"
            + "{\"userId\":\"2\",\"userName\":\"李娜\",\"phone\":\"13800000002\",\"power\":1}";

    @AfterClass
    public static void stopServer() {
        CompanyServer.stop();
    }

    @Test
    public void detailsShowTheMeetingAndItsMembersAndTheHostCancelsABooking() throws Exception {
        logIn(2);
        MeetingDetailsActivity ended = details("1");
        assertEquals("800001", text(ended, R.id.tv_meetingId));
        assertEquals("(2人)", text(ended, R.id.tv_attenderNum));
        assertEquals(View.VISIBLE, ended.findViewById(R.id.ll_bottom_again).getVisibility());
        ended.findViewById(R.id.rl_attender).performClick();
        MeetingDetailUserActivity users = Robolectric.buildActivity(MeetingDetailUserActivity.class,
                shadowOf(ended).getNextStartedActivity()).setup().get();
        ListView members = (ListView) users.findViewById(R.id.lv_attender);
        View host = members.getAdapter().getView(0, null, members);
        assertEquals("张伟", text(host, R.id.tv_name));
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_host).getVisibility());
        assertEquals("10:00", text(host, R.id.tv_in_time));
        assertEquals("11分钟", text(members.getAdapter().getView(1, null, members), R.id.tv_long_times));// 10:00:40 to 10:12:30

        MeetingDetailsActivity booked = details("2");
        assertEquals("2030年12月5日  09:30", text(booked, R.id.tv_openTime));
        assertEquals("会前10分钟", text(booked, R.id.tv_remind));
        assertEquals(View.VISIBLE, booked.findViewById(R.id.ll_bottom).getVisibility());
        booked.findViewById(R.id.tv_left).performClick();
        confirm();
        waitFor(() -> "已取消".equals(text(booked, R.id.tv_status)));
        assertEquals("会议已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListShowsAllOfAUsersMeetingsNotOnlyTen() throws Exception {
        logIn(1);
        // the server holds 9 more ended meetings of the user besides the 2 of the seed
        JSONArray meetings = ((JSONObject) ReflectionHelpers.getStaticField(CompanyServer.class, "data")).getJSONArray("meetings");
        for (int id = 101; id <= 109; id++) meetings.add(((JSONObject) meetings.getJSONObject(0).clone()).fluentPut("meetingId", id));
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        CListFragment<?> rows = (CListFragment<?>) list.getFragmentManager().findFragmentById(R.id.lv_notice_voice);
        waitFor(() -> rows.getListData().size() == 11);
    }

    @Test
    public void aMeetingNowRingsThePickedColleaguesAndTheHostWithTheCallingTone() throws Exception {
        logIn(1);
        MeetingMonitorNewActivity monitor = startWithLina();
        assertEquals("张伟", text(monitor, R.id.tv_compere));
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.ll_bottom_operate).getVisibility());
        Intent tone = cn.com.pellaro.lgz.StartedServices.next(SoundService.class);
        assertEquals(SoundService.class.getName(), tone.getComponent().getClassName());
        assertEquals("hujiao.mp3", tone.getStringExtra("fileName"));
    }

    @Test
    public void theLiveMonitorHangsUpCallsAgainAndEndsTheMeeting() throws Exception {
        logIn(1);
        MeetingMonitorNewActivity monitor = startWithLina();
        GridView grid = (GridView) monitor.findViewById(R.id.gv_attender);
        operate(grid, R.id.ll_cannot_right);// 挂断
        waitFor(() -> "强制挂断中...".equals(ShadowToast.getTextOfLatestToast()));
        idle(2600);
        waitFor(() -> "已挂断".equals(text(cell(grid), R.id.tv_calling)));
        operate(grid, R.id.ll_cannot_left);// 呼叫
        waitFor(() -> "已呼叫".equals(ShadowToast.getTextOfLatestToast()));
        idle(2600);
        waitFor(() -> member(grid).getPhoneState() == 0);
        idle(2600);
        waitFor(() -> member(grid).getPhoneState() == 1);

        monitor.findViewById(R.id.btn_end_meeting).performClick();
        confirm();
        idle(2600);
        waitFor(monitor::isFinishing);
    }

    @Test
    public void theOldMonitorCountsWhoIsInTheMeeting() throws Exception {
        logIn(1);
        String made = meetingNow();
        MeetingMonitorActivity monitor = Robolectric.buildActivity(MeetingMonitorActivity.class,
                new Intent(app(), MeetingMonitorActivity.class).putExtra("meeting", made)).setup().get();
        TextView count = (TextView) monitor.findViewById(R.id.tv_user_state);
        waitFor(() -> count.getText().toString().contains("未到(2人)"));
        idle(2600);
        waitFor(() -> count.getText().toString().contains("已到(2人)"));
    }

    @Test
    public void theBridgesCallOpensTheMonitorOfTheMeetingInProgress() throws Exception {
        logIn(1);
        meetingNow();
        // the bridge rings from 100200300; answering it checks for the meeting
        ShadowTelephonyManager phone = shadowOf(app().getSystemService(TelephonyManager.class));
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK};
        for (int state : states) {
            phone.setCallState(state, "100200300");
            app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "100200300"));
            idle(10);
        }
        Intent check = cn.com.pellaro.lgz.StartedServices.next(CheckMeetingIntentService.class);
        assertEquals(CheckMeetingIntentService.class.getName(), check.getComponent().getClassName());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "100200300");
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Robolectric.buildIntentService(CheckMeetingIntentService.class, check).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(MeetingMonitorNewActivity.class.getName(), open.getComponent().getClassName());
        MeetingMonitorNewActivity monitor = Robolectric.buildActivity(MeetingMonitorNewActivity.class, open).setup().get();
        GridView grid = (GridView) monitor.findViewById(R.id.gv_attender);
        waitFor(() -> grid.getAdapter().getCount() == 2 && "李娜".equals(member(grid).getUserName()));
    }

    @Test
    public void theSoundServicePlaysTheCallingToneAndStops() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ServiceController<SoundService> sound = Robolectric.buildService(SoundService.class,
                new Intent(app(), SoundService.class).putExtra("fileName", "hujiao.mp3")).create().startCommand(0, 1);
        assertTrue(MediaPalyerUtil.isPalying());
        idle(400);
        assertTrue(shadowOf(sound.get()).isStoppedBySelf());
    }

    @Test
    public void theExplanationPageShowsTheAppsOwnPage() throws Exception {
        MeetingDefultActivity page = Robolectric.buildActivity(MeetingDefultActivity.class).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/html/dhhy_defult.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(app().getAssets().open("html/dhhy_defult.html").readAllBytes(), "UTF-8").contains("电话会议"));
    }

    /** A meeting now of 张伟 with 李娜, made through the app's interface; its answer ({"meetingId":n}). */
    static String meetingNow() throws Exception {
        Answer<String> made = new Answer<>();
        MeetingServiceImpl.sendMeeting(app(), null, made, "1", "1001", "{\"type\":0}", WITH_LINA + "]");
        waitFor(() -> made.frame != null);
        return made.frame.getRetValue();
    }

    private static void operate(GridView grid, int button) {
        grid.performItemClick(cell(grid), 0, 0);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    private static MeetingDetailsActivity details(String meetingId) throws Exception {
        MeetingDetailsActivity details = Robolectric.buildActivity(MeetingDetailsActivity.class,
                new Intent(app(), MeetingDetailsActivity.class).putExtra("meetingId", meetingId)).setup().get();
        waitFor(() -> !text(details, R.id.tv_status).isEmpty());
        return details;
    }
}
