package cn.com.pellaro.cbb.meeting;

import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.answered;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.app;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.confirm;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.logIn;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.picked;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.text;
import static cn.com.pellaro.cbb.meeting.MeetingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingDefultActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingDetailsActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingLaterActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingListActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingMonitorNewActivity;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingNewActivity;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectEventInter;
import cn.com.pellaro.sdk.core.app.BaseApplication;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.CompanyServer;

/** The meeting list and the screens that pick members (they use cbb.xrkjlib's member view and list). */
@RunWith(RobolectricTestRunner.class)
public class MeetingPickJobsTest {

    @AfterClass
    public static void stopServer() {
        CompanyServer.stop();
    }

    @Test
    public void theListShowsTheUsersMeetingsByStateAndOpensABookedOnesDetails() throws Exception {
        logIn(1);
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        CListFragment<Meeting> rows = rows(list);
        waitFor(() -> rows.getListData().size() == 2);
        View booked = row(list, rows, 0), ended = row(list, rows, 1);
        assertEquals("未开始的会议", text(booked, R.id.tv_status));
        assertEquals("李娜的会议(2人)", text(booked, R.id.tv_zhuchiren_name));
        assertEquals("李娜、张伟", text(booked, R.id.tv_persons));
        assertEquals("已结束的会议", text(ended, R.id.tv_status));
        assertEquals(View.VISIBLE, ended.findViewById(R.id.iv_start).getVisibility());
        ((ListView) list.findViewById(R.id.lv_refreshList)).performItemClick(booked, 1, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(MeetingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("meetingId"));

        list.findViewById(R.id.tv_no_record).performClick();
        assertEquals(MeetingDefultActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMeetingNowFromTheListPicksMembersInContacts() throws Exception {
        logIn(1);
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        list.findViewById(R.id.ll_new).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("1", pick.getStringExtra("notChoiceIds"));
        EventBus.getDefault().post(picked(pick.getStringExtra("appName")));
        answered(Robolectric.buildActivity(MeetingMonitorNewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get());
    }

    @Test
    public void theNewMeetingScreenStartsOneNowAndTheBookingScreenBooksOne() throws Exception {
        logIn(1);
        MeetingNewActivity now = Robolectric.buildActivity(MeetingNewActivity.class).setup().get();
        pickLina(now);
        assertEquals(R.id.rb_now, ((RadioGroup) now.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
        now.findViewById(R.id.btn_meeting_send).performClick();
        confirm();
        waitFor(now::isFinishing);
        assertEquals("会议发起成功", ShadowToast.getTextOfLatestToast());

        MeetingLaterActivity later = Robolectric.buildActivity(MeetingLaterActivity.class).setup().get();
        pickLina(later);
        later.findViewById(R.id.btn_meeting_send).performClick();
        confirm();
        waitFor(later::isFinishing);
        assertEquals("会议预约成功", ShadowToast.getTextOfLatestToast());

        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        CListFragment<Meeting> rows = rows(list);
        waitFor(() -> rows.getListData().size() == 4);
        assertEquals("进行中的会议", text(row(list, rows, 0), R.id.tv_status));
        assertEquals("张伟的会议(2人)", text(row(list, rows, 0), R.id.tv_zhuchiren_name));
        assertEquals(1, (int) rows.getListData().get(1).getState());// booked, the soonest first
        assertEquals("张伟", rows.getListData().get(1).getMasterName());
    }

    @Test
    public void aNewMeetingNeedsMembersAndAValidHostNumber() throws Exception {
        logIn(1);
        MeetingNewActivity screen = Robolectric.buildActivity(MeetingNewActivity.class).setup().get();
        screen.findViewById(R.id.btn_meeting_send).performClick();
        assertEquals("请选择参会人员", ShadowToast.getTextOfLatestToast());
        pickLina(screen);
        screen.findViewById(R.id.iv_change_num).performClick();// 不用本机号码
        ((EditText) screen.findViewById(R.id.et_num)).setText("12345");
        screen.findViewById(R.id.btn_meeting_send).performClick();
        assertEquals(app().getString(R.string.cbb_meeting_new_numerror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutMinutesLeftNoMeetingIsStarted() throws Exception {
        logIn(1);
        BaseApplication.getTimeLongLimitManager().setTimeLongInfo(app(), "{\"minutes\":\"0\",\"counts\":\"0\"}");
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        list.findViewById(R.id.ll_new).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app().getString(R.string.cbb_meeting_no_time_long), message.getText().toString());
    }

    /** The member view asks for a pick (an empty one opens the contacts picker), whose answer fills it. */
    private static void pickLina(SelectEventInter screen) throws Exception {
        screen.doSelect(app(), new ArrayList<>(), null);
        Intent pick = shadowOf(app()).getNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), pick.getComponent().getClassName());
        EventBus.getDefault().post(picked(pick.getStringExtra("appName")));
    }

    @SuppressWarnings("unchecked")
    private static CListFragment<Meeting> rows(MeetingListActivity list) {
        return (CListFragment<Meeting>) list.getFragmentManager().findFragmentById(R.id.lv_notice_voice);
    }

    private static View row(MeetingListActivity list, CListFragment<Meeting> rows, int i) {
        return list.getView(i, rows.getListData().get(i), null, null);
    }
}
