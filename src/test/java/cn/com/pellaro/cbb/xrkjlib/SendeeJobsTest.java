package cn.com.pellaro.cbb.xrkjlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.meeting.acv.activity.MeetingNewActivity;
import cn.com.pellaro.cbb.meeting.acv.support.MeetingNewSupport;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.xrkjlib.entity.SendeeSelectUserInfo;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The sendee list as the meeting screens open it: letters, select, select all, the limit, add from contacts, confirm. */
@RunWith(RobolectricTestRunner.class)
public class SendeeJobsTest {
    /** 张伟 and 李娜, and 王强 whose pinyin is unknown (so he goes under #). */
    static final String USERS = "[{\"userId\":1,\"userName\":\"张伟\",\"phone\":\"13800000001\",\"userPY\":\"zw\"},"
            + "{\"userId\":9,\"userName\":\"王强\",\"phone\":\"13800000009\"},"
            + "{\"userId\":2,\"userName\":\"李娜\",\"phone\":\"13800000002\",\"userPY\":\"ln\",\"groupName\":\"技术部\"}]";
    private UserInfo host;

    @Before
    public void logIn() throws Exception {
        host = new UserInfo();
        host.setUserId(1);
        host.setCompanyId(1001);
        host.setUserName("张伟");
        host.setPhone("13800000001");
        BaseApplication.getSessionUserManager().saveUserInfo(RuntimeEnvironment.getApplication(), host);
        ContactCbbDBHelper.getSingle().initDB();
    }

    @Test
    public void theListShowsTheUsersByLetterAndConfirmReturnsTheChosenOnesToTheMeeting() throws Exception {
        SendeeActicity list = open(new Intent().putExtra("userlist", USERS).putExtra("title", "再次发起会议")
                .putExtra("receiver", "添加新参会人").putExtra("isClosed", false));
        assertEquals("再次发起会议", text(list, R.id.tv_head_name));
        assertEquals("添加新参会人", text(list, R.id.tv_reciever));
        assertEquals("李娜 L|张伟 Z|王强 #", rows(list));
        assertEquals("确定(3/3)", text(list, R.id.tv_determine));
        assertEquals("取消全选", text(list, R.id.tv_select_all));

        row(list, 0).performClick();// 李娜 off
        assertEquals("确定(2/3)", text(list, R.id.tv_determine));
        assertEquals("全选", text(list, R.id.tv_select_all));
        list.findViewById(R.id.tv_determine).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        String json = shadowOf(list).getResultIntent().getStringExtra("userlist");
        List<SendeeSelectUserInfo> chosen = JSON.parseArray(json, SendeeSelectUserInfo.class);
        List<MeetingUser> members = new MeetingNewSupport(host).parseMeetingUser(chosen);// the host is left out
        assertEquals(1, members.size());
        assertEquals("王强", members.get(0).getUserName());
        assertEquals("13800000009", members.get(0).getPhone());
    }

    @Test
    public void selectAllTogglesEveryoneAndTheLimitStopsIt() throws Exception {
        SendeeActicity list = open(new Intent().putExtra("userlist", USERS).putExtra("choiceNum", 2).putExtra("choiceMaxToast", "最多2人"));
        list.findViewById(R.id.tv_select_all).performClick();
        assertEquals("最多2人", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(3/3)", text(list, R.id.tv_determine));

        list = open(new Intent().putExtra("userlist", USERS).putExtra("tips", "至少需要选择一名参会人"));
        list.findViewById(R.id.tv_select_all).performClick();
        assertEquals("确定(0/3)", text(list, R.id.tv_determine));
        list.findViewById(R.id.ll_confirm).performClick();
        assertEquals("至少需要选择一名参会人", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        list.findViewById(R.id.tv_select_all).performClick();
        assertEquals("确定(3/3)", text(list, R.id.tv_determine));
        assertEquals("取消全选", text(list, R.id.tv_select_all));
    }

    @Test
    public void aLetterOfTheIndexScrollsToItsFirstUser() throws Exception {
        SendeeActicity list = open(new Intent().putExtra("userlist", USERS));
        View index = list.findViewById(R.id.lv_my_letter);
        float letterZ = index.getHeight() * 26.5f / 27;
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letterZ, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_contacts)).getSelectedItemPosition());
    }

    @Test
    public void addingOpensTheContactsPickerWhoseAnswerReplacesTheList() throws Exception {
        ActivityController<SendeeActicity> back = Robolectric.buildActivity(SendeeActicity.class,
                new Intent().putExtra("userlist", USERS).putExtra("isClosed", false)).setup();
        SendeeActicity list = back.get();
        list.findViewById(R.id.ll_add_person).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, JSON.parseArray(pick.getStringExtra("userlist")).size());
        SelectResultEvent picked = new SelectResultEvent();
        picked.setResult("[{\"userId\":2,\"userName\":\"李娜\",\"phone\":\"13800000002\",\"userPY\":\"ln\"}]");
        EventBus.getDefault().post(picked);
        back.pause().resume();// back from the picker
        assertEquals("李娜 L", rows(list));
        assertEquals("确定(1/1)", text(list, R.id.tv_determine));

        SendeeActicity closing = open(new Intent().putExtra("userlist", USERS));// isClosed: the pick ends the list
        EventBus.getDefault().post(picked);
        assertTrue(closing.isFinishing());
    }

    @Test
    public void theNewMeetingsMemberViewShowsThePickAndOpensTheListWithIt() throws Exception {
        MeetingNewActivity screen = Robolectric.buildActivity(MeetingNewActivity.class).setup().get();
        NewSelectUserView members = (NewSelectUserView) screen.findViewById(R.id.selectUserView);
        members.findViewById(R.id.ll_sendee).performClick();// nobody yet: the contacts picker
        assertEquals(SelectPersonActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SelectResultEvent picked = new SelectResultEvent();
        picked.setResult(USERS);
        EventBus.getDefault().post(picked);
        assertEquals(3, members.getSelectCount());
        assertEquals("3人", text(members, R.id.tv_sum));
        assertEquals(View.GONE, members.findViewById(R.id.tv_reciever).getVisibility());

        members.findViewById(R.id.ll_sendee).performClick();// now the sendee list with them
        Intent sendee = shadowOf(screen).getNextStartedActivity();
        assertEquals(SendeeActicity.class.getName(), sendee.getComponent().getClassName());
        SendeeActicity list = Robolectric.buildActivity(SendeeActicity.class, sendee).setup().get();
        row(list, 2).performClick();// 王强 off
        list.findViewById(R.id.tv_determine).performClick();
        shadowOf(screen).receiveResult(sendee, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("2人", text(members, R.id.tv_sum));
        assertNull(members.getSelect().stream().filter(u -> "王强".equals(u.getName())).findFirst().orElse(null));
    }

    static SendeeActicity open(Intent intent) {
        return Robolectric.buildActivity(SendeeActicity.class, intent).setup().get();
    }

    static View row(SendeeActicity list, int i) {
        ListView lv = (ListView) list.findViewById(R.id.lv_contacts);
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Each row as "name letter", the letter only where a new letter starts. */
    static String rows(SendeeActicity list) {
        ListView lv = (ListView) list.findViewById(R.id.lv_contacts);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = row(list, i);
            TextView letter = (TextView) r.findViewById(R.id.tv_letter);
            s.append(i > 0 ? "|" : "").append(text(r, R.id.tv_name))
                    .append(letter.getVisibility() == View.VISIBLE ? " " + letter.getText() : "");
        }
        return s.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
