package cn.com.pellaro.cbb.contact;

import static cn.com.pellaro.cbb.contact.ContactTestSupport.app;
import static cn.com.pellaro.cbb.contact.ContactTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.cbb.contact.ContactTestSupport.Done;
import cn.com.pellaro.cbb.contact.ContactTestSupport.Picked;
import cn.com.pellaro.cbb.contact.avc.ui.selectuser.SelectContactGroupActivity;
import cn.com.pellaro.cbb.contact.avc.ui.selectuser.SelectContactUnitActivity;
import cn.com.pellaro.cbb.contact.avc.ui.selectuser.SelectContactsTopActivity;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.sdk.core.app.BaseApplication;

import com.alibaba.fastjson.JSON;
import com.example.contact.R;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The contacts picker (an ActivityGroup with a unit, a group and a phone tab) that other parts open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ActivityGroupShadows.class, ActivityGroupShadows.Child.class})
public class ContactPickerTabsTest {

    @AfterClass
    public static void leaveFresh() {
        ContactTestSupport.leaveFresh();
    }

    @Test
    public void contactsPickerPicksFromAUnitChosenInItsSlidingMenu() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        SelectContactsTopActivity top = Robolectric.buildActivity(SelectContactsTopActivity.class,
                new Intent(app(), SelectContactsTopActivity.class).putExtra("selectType", 1).putExtra("appName", "test")).setup().get();
        SelectContactUnitActivity units = (SelectContactUnitActivity) top.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> units.findViewById(R.id.lv_connect_department_list) != null
                && ((ListView) units.findViewById(R.id.lv_connect_department_list)).getAdapter() != null);
        ListView menu = (ListView) units.findViewById(R.id.lv_connect_department_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("技术部".equals(((DepartmentNode) menu.getAdapter().getItem(i)).getText())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        pick((ListView) units.findViewById(R.id.lv_contacts), "李娜");
        assertEquals("确定(1)", ((TextView) top.findViewById(R.id.tv_sure)).getText().toString());
        top.findViewById(R.id.tv_sure).performClick();
        EventBus.getDefault().unregister(picked);
        assertTrue(picked.event.getResult().contains("\"userName\":\"李娜\""));
        assertTrue(top.isFinishing());
    }


    @Test
    public void contactsPickerUnitTabFindsAColleagueByTypedName() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        SelectContactsTopActivity top = Robolectric.buildActivity(SelectContactsTopActivity.class,
                new Intent(app(), SelectContactsTopActivity.class).putExtra("selectType", 1).putExtra("appName", "test")).setup().get();
        SelectContactUnitActivity units = (SelectContactUnitActivity) top.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> units.findViewById(R.id.lv_connect_department_list) != null
                && ((ListView) units.findViewById(R.id.lv_connect_department_list)).getAdapter() != null);
        ((EditText) units.findViewById(R.id.et_searchshow)).setText("李娜");
        ListView people = (ListView) units.findViewById(R.id.lv_contacts);
        assertEquals(1, people.getAdapter().getCount());
        assertEquals("李娜", ((TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.tv_userName)).getText().toString());
    }


    @Test
    public void contactsPickerPicksFromAUsualGroup() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        boolean[] made = {false}, joined = {false};
        ContactService.getInstance().addNewGroup(app(), new Done(made), BaseApplication.getSessionUserManager().getUserInfo(app()), "选人测试组");
        waitFor(() -> made[0]);
        int groupId = 0;
        for (DBGroupInfo g : ContactCbbDBHelper.getSingle().getAllGroupInfo(app(), "5", 1)) {
            if ("选人测试组".equals(g.getGroupName())) groupId = g.getGroupId();
        }
        ContactService.getInstance().addPerson(app(), JSON.toJSONString(ContactCbbDBHelper.getSingle().getUserInfoById(app(), "2")),
                BaseApplication.getSessionUserManager().getUserInfo(app()), groupId, 5, new Done(joined));
        waitFor(() -> joined[0]);
        int chosen = groupId;
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        SelectContactsTopActivity top = Robolectric.buildActivity(SelectContactsTopActivity.class,
                new Intent(app(), SelectContactsTopActivity.class).putExtra("selectType", 3).putExtra("appName", "test")).setup().get();
        SelectContactGroupActivity groups = (SelectContactGroupActivity) top.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> groups.findViewById(R.id.lv_connect_department_list) != null
                && ((ListView) groups.findViewById(R.id.lv_connect_department_list)).getAdapter() != null);
        ListView menu = (ListView) groups.findViewById(R.id.lv_connect_department_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (("" + chosen).equals(((DepartmentNode) menu.getAdapter().getItem(i)).getValue())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        pick((ListView) groups.findViewById(R.id.lv_contacts), "李娜");
        top.findViewById(R.id.tv_sure).performClick();
        EventBus.getDefault().unregister(picked);
        assertTrue(picked.event.getResult().contains("\"userName\":\"李娜\""));
    }


    /** Checks the row of the person named. */
    private static void pick(ListView people, String name) {
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            if (name.equals(((TextView) row.findViewById(R.id.tv_userName)).getText().toString())) row.performClick();
        }
    }
}
