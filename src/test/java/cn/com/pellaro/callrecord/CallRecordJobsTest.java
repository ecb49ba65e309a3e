package cn.com.pellaro.callrecord;

import static cn.com.pellaro.callrecord.CallRecordTestSupport.app;
import static cn.com.pellaro.callrecord.CallRecordTestSupport.call;
import static cn.com.pellaro.callrecord.CallRecordTestSupport.logIn;
import static cn.com.pellaro.callrecord.CallRecordTestSupport.rows;
import static cn.com.pellaro.callrecord.CallRecordTestSupport.text;
import static cn.com.pellaro.callrecord.CallRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.callrecord.avc.activity.CallRecordsMainActivityNew;
import cn.com.pellaro.callrecord.avc.activity.LinkManActivity;
import cn.com.pellaro.callrecord.avc.activity.PersonalDetailRecodesActivity;
import cn.com.pellaro.callrecord.avc.activity.RenyuanPersonalActivity;
import cn.com.pellaro.callrecord.avc.activity.RenyuanUnitlActivity;
import cn.com.pellaro.callrecord.avc.activity.RenyuanUnknowActivity;
import cn.com.pellaro.callrecord_core.CallrecordApplication;
import cn.com.pellaro.callrecord_core.bis.access.TelDBHelper;
import cn.com.pellaro.callrecord_core.bis.service.LocationDbService;
import cn.com.pellaro.callrecord_core.bis.observer.SystemDbObservor;
import cn.com.pellaro.cbb.contact.ActivityGroupShadows;
import cn.com.pellaro.cbb.contact.basic.datatype.ContactUser;
import cn.com.pellaro.cbb.contact.avc.ui.ContactTopActivity;
import cn.com.pellaro.cbb.cyhm.access.PublicPhoneBookDBHelper;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.x5html5.H5TestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.CompanyServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The call-record jobs, each from its screen through the app's own code, on the device's call log and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cn.com.pellaro.sdk.core.app.AppContextTest.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // a contact without photo decodes to null, as on a device
public class CallRecordJobsTest {

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(TelDBHelper.class, "dbHelper", null);
        PublicPhoneBookDBHelper.dbHelper = null;
        logIn();
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as Android would; it is closed after the test, as leaving it does. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes the screens, and lets the work they started finish and deliver (EventBus posts to the main thread). */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    @AfterClass
    public static void stopServer() {
        CompanyServer.stop();
    }

    private static String dialled(Activity activity) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    @Config(shadows = {ActivityGroupShadows.class, ActivityGroupShadows.Child.class}) // the contacts' top screen holds tabs
    public void callLogListsTheCallsByNumberWithNameAndPlaceAndFollowsNewCalls() throws Exception {
        call("02088886666", 1, 30, 40);
        call("13800000002", 1, 65, 30);
        call("13800139000", 3, 0, 20);
        call("13800000002", 2, 20, 10);
        ContactTopActivity contacts = open(ContactTopActivity.class, null);
        contacts.findViewById(R.id.ll_call).performClick();
        Intent log = shadowOf(contacts).getNextStartedActivity();
        assertEquals(CallRecordsMainActivityNew.class.getName(), log.getComponent().getClassName());
        CallRecordsMainActivityNew main = open(CallRecordsMainActivityNew.class, log);
        ListView records = (ListView) main.findViewById(R.id.lv_callRecords);
        waitFor(() -> rows(records) == 3);
        // names and places are looked up on threads of their own, which the list waits for only about a second
        waitFor(() -> "李娜 ".equals(text(records, 0, R.id.tv_avtivaty_bohao_name))
                && "北京".equals(text(records, 0, R.id.tv_avtivaty_lv_bohao_address))
                && "广东 广州".equals(text(records, 2, R.id.tv_avtivaty_lv_bohao_address)));
        assertEquals(" (2)", text(records, 0, R.id.tv_avtivaty_bohao_cishu));
        assertEquals("13800139000 ", text(records, 1, R.id.tv_avtivaty_bohao_name));
        assertEquals(View.GONE, main.findViewById(R.id.tv_null_acllrecord).getVisibility());

        call("13800000003", 2, 5, 0);
        waitFor(() -> rows(records) == 4 && "13800000003".equals(((cn.com.pellaro.callrecord_core.basic.datatype.ContentInfo)
                records.getAdapter().getItem(0)).getPhone_number()));

        records.getAdapter().getView(2, null, records).findViewById(R.id.iv_activaty_bohao_icon).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(RenyuanUnknowActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("13800139000", card.getStringExtra("Phonenumber"));

        ContactUser saved = new ContactUser();
        saved.setPhoneNum("13800139000");
        saved.setName("王客户");
        saved.setUserType(2);
        saved.setContact_id(5);
        SystemDbObservor.getSingleInstance().publishAddUserEvent(Collections.singletonList(saved));
        waitFor(() -> text(records, 2, R.id.tv_avtivaty_bohao_name).equals("王客户 "));
        records.getAdapter().getView(2, null, records).findViewById(R.id.iv_activaty_bohao_icon).performClick();
        assertEquals(5, shadowOf(main).getNextStartedActivity().getIntExtra("ContactId", 0));
    }

    @Test
    public void t9SearchFindsAColleagueAndTheDialKeyCallsOnlyValidNumbers() throws Exception {
        CallRecordsMainActivityNew main = open(CallRecordsMainActivityNew.class, null);
        waitFor(() -> main.findViewById(R.id.ll_dialpad).isShown());
        for (int key : new int[]{R.id.iv_five, R.id.iv_four, R.id.iv_six, R.id.iv_two}) main.findViewById(key).performClick();
        ListView found = (ListView) main.findViewById(R.id.lv_link);
        waitFor(() -> rows(found) == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_content).getVisibility());
        assertEquals("13800000002", text(found, 0, R.id.tv_avtivaty_bohao_haoma));
        EditText digits = (EditText) main.findViewById(R.id.et_digits);
        digits.setText("12");
        main.findViewById(R.id.iv_call).performClick();
        assertEquals("无效的电话号码", ShadowToast.getTextOfLatestToast());
        digits.setText("");
        assertEquals(View.GONE, main.findViewById(R.id.fl_content).getVisibility());
        for (char c : "010*8".toCharArray()) main.findViewById(c == '*' ? R.id.iv_star : c == '0' ? R.id.iv_zero
                : c == '1' ? R.id.iv_one : R.id.iv_eight).performClick();
        main.findViewById(R.id.iv_deleteButton).performClick();
        assertEquals("010*", digits.getText().toString());
        digits.setText("01088886666");
        main.findViewById(R.id.iv_call).performClick();
        assertEquals("01088886666", dialled(main));
    }

    @Test
    public void colleagueCardShowsTheirCallsOrTheirLastLogInOrAnInvitation() throws Exception {
        call("13800000002", 1, 65, 30);
        Intent fromLog = new Intent(app(), RenyuanUnitlActivity.class).putExtra("userId", 2)
                .putExtra("Phonenumber", "13800000002").putExtra("fromType", "callrecord");
        RenyuanUnitlActivity lina = open(RenyuanUnitlActivity.class, fromLog);
        assertEquals("李娜", ((TextView) lina.findViewById(R.id.tv_unit_name)).getText().toString());
        assertEquals("通话记录（13800000002）", ((TextView) lina.findViewById(R.id.tv_callrecordAndPhone)).getText().toString());
        ListView calls = (ListView) lina.findViewById(R.id.nslv_callrecord);
        assertEquals(1, rows(calls));
        assertEquals("1分5秒", text(calls, 0, R.id.tv_adapter_timelong));

        RenyuanUnitlActivity invite = open(RenyuanUnitlActivity.class, new Intent(app(), RenyuanUnitlActivity.class).putExtra("userId", 2));
        waitFor(() -> invite.findViewById(R.id.ll_invite).getVisibility() == View.VISIBLE);
        H5TestSupport.get(ServerInterfaceAddrManager.getInstance().getInterfaceURL("ydzjMobile", "ydzjLogin")
                + "userName=13800000002&passWord=654321"); // 李娜 logs in on her phone
        RenyuanUnitlActivity loggedIn = open(RenyuanUnitlActivity.class, new Intent(app(), RenyuanUnitlActivity.class).putExtra("userId", 2));
        waitFor(() -> ((TextView) loggedIn.findViewById(R.id.tv_logintime)).getText().toString().startsWith("最近登录："));
        RenyuanUnitlActivity used = open(RenyuanUnitlActivity.class, new Intent(app(), RenyuanUnitlActivity.class).putExtra("userId", 1));
        TextView login = (TextView) used.findViewById(R.id.tv_logintime);
        waitFor(() -> login.getText().toString().startsWith("最近登录："));
        assertEquals(View.VISIBLE, used.findViewById(R.id.ll_logintime).getVisibility());
    }

    @Test
    public void unknownNumberCardShowsPlaceAndCallsAndSavesTheNumberAsAContact() throws Exception {
        call("13800139000", 3, 0, 20);
        call("13800139000", 1, 8, 5);
        Intent intent = new Intent(app(), RenyuanUnknowActivity.class).putExtra("Phonenumber", "13800139000")
                .putExtra("fromType", "callrecord");
        RenyuanUnknowActivity card = open(RenyuanUnknowActivity.class, intent);
        TextView place = (TextView) card.findViewById(R.id.tv_address);
        waitFor(() -> place.getText().toString().trim().equals("北京"));
        ListView calls = (ListView) card.findViewById(R.id.nslv_callrecord);
        assertEquals(2, rows(calls));
        assertEquals("未接来电", text(calls, 1, R.id.tv_adapter_type));
        card.findViewById(R.id.ll_call_tel).performClick();
        assertEquals("13800139000", dialled(card));

        card.findViewById(R.id.tv_operate).performClick();
        PopupWindow menu = ReflectionHelpers.getField(card, "pop_operate");
        TextView save = (TextView) menu.getContentView().findViewById(R.id.tv_records);
        assertEquals("保存到通讯录", save.getText().toString());
        save.performClick();
        Intent add = shadowOf(card).getNextStartedActivity();
        assertEquals(LinkManActivity.class.getName(), add.getComponent().getClassName());
        LinkManActivity linkMan = open(LinkManActivity.class, add);
        assertEquals("13800139000", ((EditText) linkMan.findViewById(R.id.et_mobile_phone)).getText().toString());
        linkMan.findViewById(R.id.tv_save).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) linkMan.findViewById(R.id.et_displayName)).setText("王客户");
        ((EditText) linkMan.findViewById(R.id.et_email)).setText("wang@example.com");
        linkMan.findViewById(R.id.tv_save).performClick();
        assertEquals("添加联系人成功", ShadowToast.getTextOfLatestToast());
        assertTrue(linkMan.isFinishing());

        Cursor phones = app().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"contact_id", "display_name"}, "data1=?", new String[]{"13800139000"}, null);
        assertTrue(phones.moveToFirst());
        assertEquals("王客户", phones.getString(1));
        RenyuanPersonalActivity person = open(RenyuanPersonalActivity.class, new Intent(app(), RenyuanPersonalActivity.class).putExtra("ContactId", phones.getInt(0))
                        .putExtra("Phonenumber", "13800139000").putExtra("fromType", "callrecord"));
        assertEquals("王客户", ((TextView) person.findViewById(R.id.tv_personal_name)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) person.findViewById(R.id.ll_phonelist_rootview)).getChildCount());
        assertEquals(2, rows((ListView) person.findViewById(R.id.nslv_callrecord)));
    }

    @Test
    public void aNewContactKeepsItsCompanyAndItsJobTitle() throws Exception {
        LinkManActivity linkMan = open(LinkManActivity.class, new Intent(app(), LinkManActivity.class).putExtra("phoneNum", "13800139000"));
        ((EditText) linkMan.findViewById(R.id.et_displayName)).setText("王客户");
        ((EditText) linkMan.findViewById(R.id.et_company)).setText("华北贸易公司");
        ((EditText) linkMan.findViewById(R.id.et_job)).setText("采购经理");
        linkMan.findViewById(R.id.tv_save).performClick();
        assertEquals("添加联系人成功", ShadowToast.getTextOfLatestToast());

        Cursor rows = app().getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{Organization.COMPANY, Organization.TITLE},
                ContactsContract.Data.MIMETYPE + "=?", new String[]{Organization.CONTENT_ITEM_TYPE}, "_id");
        List<String> organizations = new ArrayList<>();
        while (rows.moveToNext()) organizations.add(rows.getString(0) + "/" + rows.getString(1));
        assertEquals(List.of("华北贸易公司/null", "null/采购经理"), organizations);
    }

    @Test
    public void unknownNumberCardButtonsOpenTheCallsAndTheSaveContactChoice() throws Exception {
        call("13800139000", 1, 8, 5);
        RenyuanUnknowActivity card = open(RenyuanUnknowActivity.class, new Intent(app(), RenyuanUnknowActivity.class)
                .putExtra("Phonenumber", "13800139000").putExtra("fromType", "callrecord"));
        card.findViewById(R.id.btn_unkonwRecodes).performClick();
        Intent calls = shadowOf(card).getNextStartedActivity();
        assertEquals(PersonalDetailRecodesActivity.class.getName(), calls.getComponent().getClassName());
        assertEquals("13800139000", calls.getStringExtra("phoneNumbers"));
        card.findViewById(R.id.btn_save_linkman).performClick();
        PopupWindow choice = ReflectionHelpers.getField(card, "pop_creat_people");
        assertTrue(choice.isShowing());
        choice.getContentView().findViewById(R.id.rl_create_new_lianxiren).performClick();
        Intent add = shadowOf(card).getNextStartedActivity();
        assertEquals(LinkManActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("13800139000", add.getStringExtra("phoneNum"));
    }

    @Test
    public void allCallsOfANumberListAndClearFromTheDevice() throws Exception {
        for (int i = 0; i < 5; i++) call("13800000002", 1 + i % 3, 10 * i, 60 - i);
        call("13800000003", 1, 10, 1);
        PersonalDetailRecodesActivity all = open(PersonalDetailRecodesActivity.class, new Intent(app(), PersonalDetailRecodesActivity.class).putExtra("phoneNumbers", "13800000002"));
        ListView list = (ListView) all.findViewById(R.id.lv_personalList);
        waitFor(() -> rows(list) == 5);
        all.findViewById(R.id.tv_personalAlldelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(all.isFinishing());
        Cursor left = app().getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{"number"}, null, null, null);
        assertEquals(1, left.getCount());
    }

    @Test
    public void afterLogInTheNumberLocationsAreReady() throws Exception {
        CallrecordApplication.getInstance().initLocationDb(app());
        Intent started = cn.com.pellaro.lgz.StartedServices.next(LocationDbService.class);
        assertEquals(LocationDbService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationDbService.class, started).create().startCommand(0, 1);
        TelDBHelper location = TelDBHelper.getInstance(app());
        assertEquals("北京", location.getAreaString("+86 138 0013 9000"));
        assertEquals("浙江 杭州", location.getAreaString("0571-88886666"));
        assertEquals("上海", location.getAreaString("02166668888"));
    }
}
