package cn.com.pellaro.cbb.contact;

import static cn.com.pellaro.cbb.contact.ContactTestSupport.app;
import static cn.com.pellaro.cbb.contact.ContactTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.api.contact.impl.ContactBisService;
import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.ContactTestSupport.Done;
import cn.com.pellaro.cbb.contact.ContactTestSupport.Picked;
import cn.com.pellaro.cbb.contact.avc.ui.ContactGroupManagerActivity;
import cn.com.pellaro.cbb.contact.avc.ui.ContactGroupManagerAddActivity;
import cn.com.pellaro.cbb.contact.avc.ui.ContactGroupManagerEditActivity;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.cbb.contact.avc.ui.SearchActivity;
import cn.com.pellaro.cbb.contact.avc.ui.contactmanager.ContactsSortActivity;
import cn.com.pellaro.cbb.contact.avc.ui.contactmanager.FormerAddActivity;
import cn.com.pellaro.cbb.contact.avc.ui.contactmanager.ZuZhiManagerActivity;
import cn.com.pellaro.cbb.contact.avc.ui.contactmanager.ZuZhiSortActivity;
import cn.com.pellaro.cbb.contact.avc.widget.DragListView;
import cn.com.pellaro.cbb.contact.avc.widget.UserDragListView;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.avc.ui.details.RenyuanUnitlSimpleActivity;
import cn.com.pellaro.cbb.contact.avc.ui.selectgroup.SelectGroupActivity;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.BasicDataService;
import cn.com.pellaro.sdk.core.net.APIProtocolFrame;
import cn.com.pellaro.sdk.core.net.ApiCallBack;
import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.sdk.push.basic.datatype.PushMessage;
import cn.com.pellaro.sdk.push.basic.datatype.PushType;

import com.alibaba.fastjson.JSON;
import com.example.contact.R;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The contact jobs, each from its screen or service through the app's own code, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    @AfterClass
    public static void leaveFresh() {
        ContactTestSupport.leaveFresh();
    }

    @Test
    public void logInLoadsTheOrganisationFromTheServerIntoTheDatabase() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        DBUserInfo user = ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2").get(0);
        assertEquals("李娜", user.getUserName());
        assertEquals("lina", user.getFullPy());
        assertEquals("技术部", ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(app(), 2).getGroupName());
    }

    @Test
    public void pushesUpdateTheOrganisationAndDeleteGroups() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        DBUserInfo user = ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2").get(0);
        user.setJob("架构师");
        boolean[] done = {false};
        ContactBisService.updateUsersInfo(app(), null, new Callback<String>() {
            @Override
            public void onProtocolSuccessData(APIProtocolFrame<String> data) {
                done[0] = true;
            }
        }, 1001, 1, "张伟", JSON.toJSONString(user));
        waitFor(() -> done[0]);

        PushMessage update = new PushMessage();
        update.setMessageType("upbasicdata");
        PushManager.getInstance().deliverMessage(app(), PushType.jpush, update);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BasicDataService.class.getName(), started.getComponent().getClassName());
        ServiceController<BasicDataService> service = Robolectric.buildService(BasicDataService.class, started).create().startCommand(0, 2);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "架构师".equals(ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2").get(0).getJob()));
        service.destroy();

        PushMessage delete = new PushMessage();
        delete.setMessageType("deletedbgroup");
        delete.setKeyValue(Collections.<String, Object>singletonMap("groupId", "2"));
        PushManager.getInstance().deliverMessage(app(), PushType.jpush, delete);
        assertNull(ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(app(), 2));
    }

    @Test
    public void searchFindsPeopleByNamePinyinAndNumberAndUnitsByName() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.et_trueSearch);
        TextView count = (TextView) search.findViewById(R.id.tv_userCount);
        ListView people = (ListView) search.findViewById(R.id.lv_searchout);
        for (String text : new String[]{"李娜", "lina", "13800000002"}) {
            input.setText(text);
            waitFor(() -> count.getText().toString().equals("1条搜索结果"));
            assertEquals(View.VISIBLE, people.getVisibility());
            assertEquals("李娜", name(people, R.id.tv_userName));
        }
        input.setText("技术");
        ListView units = (ListView) search.findViewById(R.id.nslv_grouplist);
        waitFor(() -> units.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.sv_content).getVisibility());
        input.setText("王五");
        waitFor(() -> count.getText().toString().equals("没有搜索到结果"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_record).getVisibility());
    }

    @Test
    public void personCardShowsTheColleagueAndCallsTheirMobile() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        RenyuanUnitlSimpleActivity card = Robolectric.buildActivity(RenyuanUnitlSimpleActivity.class,
                new Intent(app(), RenyuanUnitlSimpleActivity.class).putExtra("userId", 2)).setup().get();
        assertEquals("李娜", ((TextView) card.findViewById(R.id.tv_unit_name)).getText().toString());
        assertEquals("技术部", ((TextView) card.findViewById(R.id.tv_grouName)).getText().toString());
        assertEquals("工程师", ((TextView) card.findViewById(R.id.tv_job)).getText().toString());
        assertEquals("13800000002", ((TextView) card.findViewById(R.id.tv_unit_phone_value)).getText().toString());
        card.findViewById(R.id.ll_phone_click).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void usualGroupIsCreatedOnTheServerAndListed() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        ContactGroupManagerActivity manager = Robolectric.buildActivity(ContactGroupManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_no_record).getVisibility());
        manager.findViewById(R.id.iv_add).performClick();
        Intent open = shadowOf(manager).getNextStartedActivityForResult().intent;
        ContactGroupManagerAddActivity add = Robolectric.buildActivity(ContactGroupManagerAddActivity.class, open).setup().get();
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_word)).setText("项目组");
        add.findViewById(R.id.tv_save).performClick();
        waitFor(add::isFinishing);
        shadowOf(manager).receiveResult(open, 0, null);
        ListView groups = (ListView) manager.findViewById(R.id.lv_groups);
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("项目组", name(groups, R.id.tv_groupName));
        DBGroupInfo group = ContactCbbDBHelper.getSingle().getAllGroupInfo(app(), "5", 1).get(0);
        assertEquals("项目组", group.getGroupName());
        assertEquals(5, group.getUnitType());
        assertTrue(group.getGroupId() > 4);
    }

    @Test
    public void usualGroupGetsAMemberIsRenamedAndDismissed() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        boolean[] made = {false};
        ContactService.getInstance().addNewGroup(app(), new Done(made), BaseApplication.getSessionUserManager().getUserInfo(app()), "项目组");
        waitFor(() -> made[0]);
        int groupId = ContactCbbDBHelper.getSingle().getAllGroupInfo(app(), "5", 1).get(0).getGroupId();
        ContactGroupManagerEditActivity edit = Robolectric.buildActivity(ContactGroupManagerEditActivity.class,
                new Intent(app(), ContactGroupManagerEditActivity.class).putExtra("groupId", groupId)).setup().get();
        TextView title = (TextView) edit.findViewById(R.id.tv_title_text), count = (TextView) edit.findViewById(R.id.tv_num);
        assertEquals("项目组", title.getText().toString());
        assertEquals("(1)", count.getText().toString());
        Intent picked = new Intent().putExtra("userlist", JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2")));
        tap(edit, R.id.tv_group_add_person);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), 0, picked);
        waitFor(() -> "(2)".equals(count.getText().toString()));
        tap(edit, R.id.tv_group_rename);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), 0, new Intent().putExtra("groupName", "新项目组"));
        waitFor(() -> "新项目组".equals(title.getText().toString()));
        tap(edit, R.id.tv_group_dismiss);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(edit::isFinishing);
        assertTrue(ContactCbbDBHelper.getSingle().getAllGroupInfo(app(), "5", 1).isEmpty());
    }

    @Test
    public void personPickerReturnsThePickedColleague() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        SelectPersonActivity picker = Robolectric.buildActivity(SelectPersonActivity.class,
                new Intent(app(), SelectPersonActivity.class).putExtra("appName", "test")).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("李");
        ListView found = (ListView) picker.findViewById(R.id.lv_unit);
        waitFor(() -> found.getAdapter() != null && found.getVisibility() == View.VISIBLE);
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            View row = found.getAdapter().getView(i, null, found);
            Object user = row.getTag(R.id.iv_icon);
            if (user instanceof DBUserInfo && ((DBUserInfo) user).getUserId() == 2) row.performClick();
        }
        assertEquals(1, ContactCbbDBHelper.getSingle().getSelectCount(app()));
        picker.findViewById(R.id.ll_confirm).performClick();
        EventBus.getDefault().unregister(picked);
        assertEquals("test", picked.event.getAppName());
        assertTrue(picked.event.getResult().contains("\"userName\":\"李娜\""));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void unitsAreSortedByDraggingAndTheOrderIsSavedOnTheServer() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        ZuZhiSortActivity sort = Robolectric.buildActivity(ZuZhiSortActivity.class).setup().get();
        DragListView list = (DragListView) sort.findViewById(R.id.lv_order);
        assertEquals("总经办", ((DepartmentNode) list.getAdapter().getItem(0)).getText());
        list.startDrag(1);
        list.dragTo(0);
        list.stopDrag();
        assertEquals("技术部", ((DepartmentNode) list.getAdapter().getItem(0)).getText());
        sort.findViewById(R.id.tv_operate).performClick();
        waitFor(sort::isFinishing);
        assertEquals("排序成功", ShadowToast.getTextOfLatestToast());
        assertEquals("技术部", ContactCbbDBHelper.getSingle().getParentGroupInfo(app()).get(0).getGroupName());
    }

    @Test
    public void aPersonIsAddedToAUnitAndTheUnitsPeopleAreSortedByDragging() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        Intent open = new Intent(app(), ContactsSortActivity.class).putExtra("groupId", 2).putExtra("dbgroup", "技术部");
        ContactsSortActivity first = Robolectric.buildActivity(ContactsSortActivity.class, open).setup().get();
        DBUserInfo person = new DBUserInfo();
        person.setUserName("王强");
        person.setPhone("13800000003");
        person.setGroupId(2);
        person.setOrderIndex(3);
        person.setUserType(1);
        ContactService.addContactPerson(first, 1001, 1, "张伟", person, 0);
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(person.getUserId() > 3);
        ContactsSortActivity sort = Robolectric.buildActivity(ContactsSortActivity.class, open).setup().get();
        UserDragListView people = (UserDragListView) sort.findViewById(R.id.lv_order);
        assertEquals(2, people.getAdapter().getCount());
        people.startDrag(1);
        people.dragTo(0);
        people.stopDrag();
        sort.findViewById(R.id.tv_operate).performClick();
        waitFor(sort::isFinishing);
        assertEquals("王强", ContactCbbDBHelper.getSingle().getUserInfoPageByGroupIds(app(), "2", false).get(0).getUserName());
    }

    @Test
    public void theUnitsPeopleSortScreenClosedWithBackLeavesNoReceiverBehind() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        ActivityController<ContactsSortActivity> sort = Robolectric.buildActivity(ContactsSortActivity.class,
                new Intent(app(), ContactsSortActivity.class).putExtra("groupId", 2).putExtra("dbgroup", "技术部")).setup();
        sort.get().findViewById(R.id.ll_back).performClick();
        assertTrue(sort.get().isFinishing());
        sort.pause().stop().destroy();
        for (ShadowApplication.Wrapper left : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotEquals(ContactsSortActivity.class, left.getBroadcastReceiver().getClass().getEnclosingClass());
        }
    }

    @Test
    public void organisationManagerAddsADepartmentOnTheServer() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        FormerAddActivity add = Robolectric.buildActivity(FormerAddActivity.class, new Intent(app(), FormerAddActivity.class)
                .putExtra("companyId", 1001).putExtra("parentId", 2).putExtra("userId", 1).putExtra("userName", "张伟")).setup().get();
        add.findViewById(R.id.tv_right_add).performClick();
        assertEquals("部门名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_input)).setText("前端组");
        add.findViewById(R.id.tv_right_add).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        DBGroupInfo team = ContactCbbDBHelper.getSingle().getChilrenDBGroupByGroupId(app(), 2).get(0);
        assertEquals("前端组", team.getGroupName());
        assertEquals(2, team.getParentId());
    }

    @Test
    public void organisationManagerRenamesTheCheckedDepartment() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        ZuZhiManagerActivity manager = Robolectric.buildActivity(ZuZhiManagerActivity.class).setup().get();
        ListView units = (ListView) manager.findViewById(R.id.lv_zuzhi);
        PopupWindow menu = ReflectionHelpers.getField(manager, "pop");
        for (int i = 0; i < units.getAdapter().getCount(); i++) {
            if ("技术部".equals(((DepartmentNode) units.getAdapter().getItem(i)).getText())) {
                units.getAdapter().getView(i, null, units).findViewById(R.id.cb_select).performClick();
            }
        }
        manager.findViewById(R.id.tv_operate).performClick();
        menu.getContentView().findViewById(R.id.tv_pop_former_2).performClick();
        Intent rename = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals("技术部", rename.getStringExtra("departname"));
        shadowOf(manager).receiveResult(rename, 0, new Intent().putExtra("groupName", "研发部"));
        waitFor(() -> "重命名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("研发部", ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(app(), 2).getGroupName());
    }

    @Test
    public void phoneContactsAreImportedAndPickedBesideColleagues() throws Exception {
        ContactTestSupport.loadOrg("王芳", "139-0000-0009").destroy();
        waitFor(() -> ContactCbbDBHelper.getSingle().getUserInfoByPhoneAndType(app(), "13900000009", 2) != null);
        SelectPersonActivity picker = Robolectric.buildActivity(SelectPersonActivity.class,
                new Intent(app(), SelectPersonActivity.class).putExtra("personSelectable", 1)).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("wang");
        TextView mine = (TextView) picker.findViewById(R.id.tv_search_person_count);
        waitFor(() -> "个人(1)".equals(mine.getText().toString()));
    }

    @Test
    public void unitPickerHandsBackTheCheckedUnits() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        SelectGroupActivity picker = Robolectric.buildActivity(SelectGroupActivity.class,
                new Intent(app(), SelectGroupActivity.class).putExtra("selectType", 1)).setup().get();
        ListView units = (ListView) picker.findViewById(R.id.lv_group);
        for (int i = 0; i < units.getAdapter().getCount(); i++) {
            if ("技术部".equals(((DepartmentNode) units.getAdapter().getItem(i)).getText())) {
                units.getAdapter().getView(i, null, units).findViewById(R.id.ll_cb).performClick();
            }
        }
        assertEquals("确定(1)", ((TextView) picker.findViewById(R.id.tv_sure)).getText().toString());
        picker.findViewById(R.id.tv_sure).performClick();
        String chosen = shadowOf(picker).getResultIntent().getStringExtra("groupList");
        assertEquals("[{\"groupId\":\"2\",\"groupName\":\"技术部\"}]", chosen);
    }

    /** A tap on an item of the screen's pop-up menu, which calls the screen's onClick. */
    private static void tap(ContactGroupManagerEditActivity edit, int id) {
        View item = new View(edit);
        item.setId(id);
        edit.onClick(item);
    }

    private static String name(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    abstract static class Callback<T> implements ApiCallBack<APIProtocolFrame<T>> {
        public void onStart() {
        }

        public void onCancelled() {
        }

        public void onFailure(HttpException e, String msg) {
        }

        public void onProtocolNoData(APIProtocolFrame<T> data) {
        }

        public void onProtocolErrorData(APIProtocolFrame<T> data) {
        }
    }
}
