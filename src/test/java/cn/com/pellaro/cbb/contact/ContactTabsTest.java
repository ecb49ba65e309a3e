package cn.com.pellaro.cbb.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.pellaro.app.zqcy.app.avc.activity.LoginActivityTest;
import cn.com.pellaro.callrecord.avc.activity.RenyuanUnitlActivity;
import cn.com.pellaro.cbb.contact.avc.ui.ContactLocalActivity;
import cn.com.pellaro.cbb.contact.avc.ui.ContactTopActivity;
import cn.com.pellaro.cbb.contact.avc.ui.ContactsUnitActivity;
import cn.com.pellaro.cbb.contact.avc.ui.NewContactsGroupActivity;
import cn.com.pellaro.cbb.contact.ContactTestSupport.Done;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.im.avc.chattalk.activity.ImChatTalkActivity;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.example.contact.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The contacts tab (ContactTopActivity): the units with their people, the usual groups (the other members), and the
 * phone's own contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ActivityGroupShadows.class, ActivityGroupShadows.Child.class})
public class ContactTabsTest {

    @AfterClass
    public static void leaveFresh() {
        ContactTestSupport.leaveFresh();
    }

    @Test
    public void afterLogInAMemberSeesTheOrganisation() throws Exception {
        server.CompanyServer.start();
        LoginActivityTest.waitForStart(LoginActivityTest.logIn("13800000002", "654321"));
        ContactTopActivity top = Robolectric.buildActivity(ContactTopActivity.class).setup().get();
        assertEquals(ContactsUnitActivity.class, top.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void theTabShowsAUnitsPeopleAndThePhonesContacts() throws Exception {
        ContactTestSupport.loadOrg("王芳", "13900000009").destroy();
        ContactTopActivity top = Robolectric.buildActivity(ContactTopActivity.class).setup().get();
        assertEquals("单位通讯录", ((TextView) top.findViewById(R.id.tv_head_name)).getText().toString());
        Activity units = top.getLocalActivityManager().getCurrentActivity();
        assertEquals(ContactsUnitActivity.class, units.getClass());
        ContactTestSupport.waitFor(() -> ((ListView) units.findViewById(R.id.lv_connect_department_list)).getAdapter() != null);
        ListView menu = (ListView) units.findViewById(R.id.lv_connect_department_list);
        ListView people = (ListView) units.findViewById(R.id.lv_contacts);
        assertEquals("张伟", name(people, R.id.tv_userName1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("技术部".equals(((DepartmentNode) menu.getAdapter().getItem(i)).getText())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        assertEquals("李娜", name(people, R.id.tv_userName1));

        // her card opens through the app's link, and its chat button opens the chat with her
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        people.getAdapter().getView(0, null, people).findViewById(R.id.rl_dbuserInfo1).performClick();
        Activity card = openLink();
        assertEquals(RenyuanUnitlActivity.class, card.getClass());
        card.findViewById(R.id.ll_send_message).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImChatTalkActivity.class.getName(), card.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals("2", chat.getStringExtra("anotherUser"));

        ((RadioButton) top.findViewById(R.id.rb_ge_ren)).setChecked(true);
        assertEquals("个人通讯录", ((TextView) top.findViewById(R.id.tv_head_name)).getText().toString());
        Activity phone = top.getLocalActivityManager().getCurrentActivity();
        assertEquals(ContactLocalActivity.class, phone.getClass());
        ListView contacts = (ListView) phone.findViewById(R.id.lv_list_view);
        ContactTestSupport.waitFor(() -> contacts.getAdapter().getCount() == 1);
        assertEquals("王芳", name(contacts, R.id.tv_userName));
    }

    @Test
    public void theGroupsTabShowsAUsualGroupsMembers() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        boolean[] made = {false}, joined = {false};
        UserInfo me = BaseApplication.getSessionUserManager().getUserInfo(ContactTestSupport.app());
        ContactService.getInstance().addNewGroup(ContactTestSupport.app(), new Done(made), me, "项目组");
        ContactTestSupport.waitFor(() -> made[0]);
        int groupId = ContactCbbDBHelper.getSingle().getAllGroupInfo(ContactTestSupport.app(), "5", 1).get(0).getGroupId();
        String lina = JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoById(ContactTestSupport.app(), "2"));
        ContactService.getInstance().addPerson(ContactTestSupport.app(), lina, me, groupId, 5, new Done(joined));
        ContactTestSupport.waitFor(() -> joined[0]);
        ContactTopActivity top = Robolectric.buildActivity(ContactTopActivity.class).setup().get();
        ((RadioButton) top.findViewById(R.id.rb_qun_zu)).setChecked(true);
        assertEquals("群组", ((TextView) top.findViewById(R.id.tv_head_name)).getText().toString());
        Activity groups = top.getLocalActivityManager().getCurrentActivity();
        assertEquals(NewContactsGroupActivity.class, groups.getClass());
        ContactTestSupport.waitFor(() -> ((ListView) groups.findViewById(R.id.lv_connect_department_list)).getAdapter() != null);
        ListView menu = (ListView) groups.findViewById(R.id.lv_connect_department_list);
        assertEquals("项目组", ((DepartmentNode) menu.getAdapter().getItem(0)).getText());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        ListView members = (ListView) groups.findViewById(R.id.lv_contacts);
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("李娜", name(members, R.id.tv_userName1));
    }

    @Test
    public void aUnitDeletedByPushLeavesTheOpenTab() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        ContactTopActivity top = Robolectric.buildActivity(ContactTopActivity.class).setup().get();
        Activity units = top.getLocalActivityManager().getCurrentActivity();
        ContactTestSupport.waitFor(() -> ((ListView) units.findViewById(R.id.lv_connect_department_list)).getAdapter() != null);
        ContactTestSupport.waitFor(() -> units(units).contains("技术部"));
        ContactTestSupport.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(ContactTestSupport.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"mt\":\"deletedbgroup\",\"groupId\":\"2\"}"));
        ContactTestSupport.waitFor(() -> !units(units).contains("技术部"));
    }

    private static List<String> units(Activity units) {
        ListView menu = (ListView) units.findViewById(R.id.lv_connect_department_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) names.add(((DepartmentNode) menu.getAdapter().getItem(i)).getText());
        return names;
    }

    /** Starts the screen that the last link started resolves to, as Android does. */
    private static Activity openLink() throws Exception {
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        return Robolectric.buildActivity(Class.forName(to.activityInfo.name).asSubclass(Activity.class), link).setup().get();
    }

    private static String name(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
