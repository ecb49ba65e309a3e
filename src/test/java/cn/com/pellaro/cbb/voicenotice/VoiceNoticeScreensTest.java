package cn.com.pellaro.cbb.voicenotice;

import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.answer;
import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.app;
import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.logIn;
import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.cbb.contact.avc.ui.event.SelectResultEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.BasicDataService;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.template.TemplateApp;
import cn.com.pellaro.cbb.template.avc.activity.MBModleMainActivity;
import cn.com.pellaro.cbb.template_core.basic.event.TemplateSelectEvent;
import cn.com.pellaro.cbb.voicenotice.ui.activity.NoticeNewActivityNew;
import cn.com.pellaro.cbb.voicenotice.ui.activity.NoticeVoiceListActivity;
import cn.com.pellaro.cbb.voicenotice.ui.activity.NoticeVoiceListMyCreateActivity;
import cn.com.pellaro.cbb.voicenotice.ui.activity.NotifyNewDetailActivity;
import cn.com.pellaro.cbb.widget.refreshlistview.CListFragment;
import cn.com.pellaro.vsnotice.VsNoticeTestSupport.Answer;
import cn.com.pellaro.vsnotice.basic.datatype.CallInfo;
import cn.com.pellaro.vsnotice.bis.VsNoticeManager;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** The notice screens: the lists, a new notice with receivers and a template, a notice's details and operations. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.com.pellaro.sdk.core.app.AppContextTest.class)
public class VoiceNoticeScreensTest {
    private static final String ALLOWANCE = "{\"minutes\":\"600\",\"counts\":\"200\"}";

    @AfterClass
    public static void stopServer() {
        CompanyServer.stop();
    }

    @Test
    public void theListsShowTheSendersNoticesAndOpenThem() throws Exception {
        logIn(1, ALLOWANCE);
        NoticeVoiceListActivity list = Robolectric.buildActivity(NoticeVoiceListActivity.class).setup().get();
        CListFragment<CallInfo> notices = fragment(list);
        waitFor(() -> notices.getListData().size() == 2);
        View booked = list.getView(0, notices.getListData().get(0), null, new FrameLayout(list));
        assertEquals("待发送", text(booked, R.id.tv_status));
        View sent = list.getView(1, notices.getListData().get(1), null, new FrameLayout(list));
        assertEquals("已发送", text(sent, R.id.tv_status));
        assertEquals("李娜、王强", text(sent, R.id.tv_receiver));
        assertEquals("(2人)", text(sent, R.id.tv_counts));
        list.onRefreshItemClick(null, sent, 1, notices.getListData().get(1), 1);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(NotifyNewDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("msgId"));
        list.findViewById(R.id.ll_new).performClick();
        assertEquals(NoticeNewActivityNew.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.ll_mycreate).performClick();
        Intent mine = shadowOf(list).getNextStartedActivity();
        NoticeVoiceListMyCreateActivity created = Robolectric.buildActivity(NoticeVoiceListMyCreateActivity.class, mine).setup().get();
        waitFor(() -> fragment(created).getListData().size() == 2);

        logIn(2, ALLOWANCE);// 李娜 has sent none
        NoticeVoiceListActivity empty = Robolectric.buildActivity(NoticeVoiceListActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.ll_no_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewNoticeGoesToThePickedReceiversWithATemplatesText() throws Exception {
        logIn(1, ALLOWANCE);
        loadContacts();
        TemplateApp.getTemplateApp();
        NoticeNewActivityNew screen = Robolectric.buildActivity(NoticeNewActivityNew.class).setup().get();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.v_selectUserView).findViewById(R.id.ll_sendee).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), pick.getComponent().getClassName());
        SelectResultEvent picked = new SelectResultEvent();
        picked.setAppName("NoticeNewActivityNew");
        picked.setResult(JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2")));
        EventBus.getDefault().post(picked);
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("通知内容不能为空", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ll_template).performClick();
        assertEquals(MBModleMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        TemplateSelectEvent template = new TemplateSelectEvent();
        template.setTemplateContent("新春快乐，祝您和家人幸福安康！");
        EventBus.getDefault().post(template);
        assertEquals("新春快乐，祝您和家人幸福安康！", ((EditText) screen.findViewById(R.id.et_notify_add_content)).getText().toString());
        screen.findViewById(R.id.btn_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        Answer<CallInfo> answer = new Answer<>();
        new VsNoticeManager().getNoticeInfoById(app(), null, answer, "1", "1001", "3");
        CallInfo sent = answer(answer).getRetValue();
        assertEquals("新春快乐，祝您和家人幸福安康！", sent.getCallContent());
        assertEquals("李娜", sent.getUserList().get(0).getUserName());
        assertEquals("技术部", sent.getUserList().get(0).getGroupName());
    }

    @Test
    public void aNewNoticeNeedsMinutesLeft() throws Exception {
        logIn(1, "{\"minutes\":\"0\",\"counts\":\"0\"}");
        loadContacts();
        NoticeNewActivityNew screen = Robolectric.buildActivity(NoticeNewActivityNew.class).setup().get();
        SelectResultEvent picked = new SelectResultEvent();
        picked.setAppName("NoticeNewActivityNew");
        picked.setResult(JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2")));
        EventBus.getDefault().post(picked);
        ((EditText) screen.findViewById(R.id.et_notify_add_content)).setText("明天停电");
        screen.findViewById(R.id.btn_send).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("通话时长已用完，请联系管理员充值", text(refused.findViewById(android.R.id.content), R.id.tv_content));
    }

    @Test
    public void detailsShowTheReceiversStatesAndABookingIsSentAtOnce() throws Exception {
        logIn(1, ALLOWANCE);
        NotifyNewDetailActivity sent = details("1");
        assertEquals("已发送", text(sent, R.id.tv_status));
        assertEquals("已接通：1人", text(sent, R.id.tv_callnumsucceed));
        assertEquals("未接通：1人", text(sent, R.id.tv_callnumfail));
        assertEquals("重呼1次，间隔2分钟", text(sent, R.id.tv_notice_times));
        assertEquals(2, ((ListView) sent.findViewById(R.id.nslv_attender)).getAdapter().getCount());
        sent.findViewById(R.id.tv_operate).performClick();
        ListView menu = menu();
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);// 重呼未接通
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "已重新呼叫未接通的人员".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "正在发送".equals(text(sent, R.id.tv_status)));

        NotifyNewDetailActivity booked = details("2");
        assertEquals("待发送", text(booked, R.id.tv_status));
        assertEquals("通知人数：1人", text(booked, R.id.tv_counts));
        assertEquals("通知方式：电话+短信", text(booked, R.id.tv_notice_mode));
        booked.findViewById(R.id.tv_operate).performClick();
        ListView bookedMenu = menu();
        bookedMenu.performItemClick(bookedMenu.getAdapter().getView(0, null, bookedMenu), 0, 0);// 立即发送
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(booked::isFinishing);
        assertEquals("通知已开始发送", ShadowToast.getTextOfLatestToast());
    }

    private static NotifyNewDetailActivity details(String msgId) throws Exception {
        Intent open = new Intent(app(), NotifyNewDetailActivity.class).putExtra("msgId", msgId);
        NotifyNewDetailActivity screen = Robolectric.buildActivity(NotifyNewDetailActivity.class, open).setup().get();
        waitFor(() -> screen.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static ListView menu() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.lv_poplist);
    }

    @SuppressWarnings("unchecked")
    private static CListFragment<CallInfo> fragment(Activity screen) {
        return (CListFragment<CallInfo>) screen.getFragmentManager().findFragmentById(R.id.fl_notice_voice);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The organisation, as the contacts part loads it after log in. */
    private static void loadContacts() throws Exception {
        ContactCbbDBHelper.getSingle().initDB();
        Robolectric.setupContentProvider(cn.com.pellaro.lgz.NoPhoneContacts.class, ContactsContract.AUTHORITY);
        ContactService.getInstance().initContact(app());
        Intent started = cn.com.pellaro.lgz.StartedServices.next(BasicDataService.class);
        ServiceController<BasicDataService> org = Robolectric.buildService(BasicDataService.class, started).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2").size() == 1);
        org.destroy();
    }
}
