package cn.com.pellaro.cbb.contact;

import static cn.com.pellaro.cbb.contact.ContactTestSupport.app;
import static cn.com.pellaro.cbb.contact.ContactTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.ConnectDepartmentAdapter;
import cn.com.pellaro.cbb.contact.avc.ui.ContactGroupManagerAddActivity;
import cn.com.pellaro.cbb.contact.avc.ui.contactmanager.ZuZhiSortActivity;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectUserEvent;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectAgainItemAdapter;
import cn.com.pellaro.cbb.contact.avc.ui.selectperson.SelectPersonActivity;
import cn.com.pellaro.cbb.contact.avc.widget.DragListView;
import cn.com.pellaro.cbb.contact.basic.datatype.DepartmentNode;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.contact.bis.service.ContactService;
import cn.com.pellaro.cbb.contact.bis.utils.T9Data;
import cn.com.pellaro.cbb.contact.bis.utils.ToPinYin;
import cn.com.pellaro.cbb.contact.bis.utils.TreeNodeUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;

import com.example.contact.R;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import slidingmenu.lib.SlidingMenu;

/** The rules the contact jobs rest on, and the messages of their error paths. */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    @AfterClass
    public static void leaveFresh() {
        ContactTestSupport.leaveFresh();
    }

    @Test
    public void namesGetPinyinAndDialPadKeysThatTheDialSearchFinds() throws Exception {
        assertEquals("zhang san", ToPinYin.getPinYin("张三"));
        assertEquals("Tom li", ToPinYin.getPinYin("Tom李"));
        assertEquals("lv", ToPinYin.getPinYin("吕"));
        assertEquals("", ToPinYin.getPinYin(null));
        assertEquals("56|562|5462|", T9Data.getNameNum("李娜"));
        ContactTestSupport.loadOrg().destroy();
        assertEquals("李娜", ContactCbbDBHelper.getSingle().searchByT9Num(app(), "5462").get(0).getName());
        assertEquals("13800000002", ContactCbbDBHelper.getSingle().searchByT9Num(app(), "0002").get(0).getPhoneNum());
    }

    @Test
    public void theOrganisationTreeNestsUnitsAndFoldsThem() {
        List<DBGroupInfo> groups = Arrays.asList(group(10, 0, "总部", "10"), group(11, 10, "研发中心", "10,11"), group(12, 11, "前端组", "10,11,12"));
        DepartmentNode root = TreeNodeUtil.getNodeTree(app(), groups, 10, new DepartmentNode("总部", "10"));
        DepartmentNode center = root.getChildren().get(0), team = center.getChildren().get(0);
        assertEquals("前端组", team.getText());
        assertEquals(2, team.getLevel());
        assertTrue(team.isLeaf() && !root.isLeaf() && root.isRoot());
        ConnectDepartmentAdapter adapter = new ConnectDepartmentAdapter(app(), Arrays.asList(root), 0);
        adapter.setExpandLevel(0);
        assertEquals(1, adapter.getCount());
        adapter.ExpandOrCollapse(0);
        assertEquals(2, adapter.getCount());
        adapter.ExpandOrCollapse(1);
        assertEquals(3, adapter.getCount());
        adapter.ExpandOrCollapse(0);
        assertTrue(team.isParentCollapsed());
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void sortingWithoutAMoveSavesNothing() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        ZuZhiSortActivity sort = Robolectric.buildActivity(ZuZhiSortActivity.class).setup().get();
        DragListView list = (DragListView) sort.findViewById(R.id.lv_order);
        list.startDrag(0);
        list.dragTo(1);
        list.dragTo(0);
        list.stopDrag();
        sort.findViewById(R.id.tv_operate).performClick();
        assertEquals("没有排序变化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupNeedsANameAndARenameHandsItBack() {
        Activity add = Robolectric.buildActivity(ContactGroupManagerAddActivity.class, new Intent(app(), ContactGroupManagerAddActivity.class)
                .putExtra("type", 1).putExtra("groupName", "旧名")).setup().get();
        assertEquals("重命名", ((TextView) add.findViewById(R.id.tv_head_name)).getText().toString());
        ((EditText) add.findViewById(R.id.et_word)).setText(" ");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_word)).setText("新名");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("新名", org.robolectric.Shadows.shadowOf(add).getResultIntent().getStringExtra("groupName"));
    }

    @Test
    public void theServerRefusesToRenameAGroupThatIsNotThere() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        DBGroupInfo missing = group(999, 0, "不存在", "999");
        ContactService.getInstance().groupRename(app(), BaseApplication.getSessionUserManager().getUserInfo(app()), "新名", missing, 999, null);
        waitFor(() -> "部门或群组不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePickerKeepsToItsLimitAndASingleChoiceReturnsAtOnce() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        SelectPersonActivity picker = Robolectric.buildActivity(SelectPersonActivity.class,
                new Intent(app(), SelectPersonActivity.class).putExtra("choiceNum", 1)).setup().get();
        List<View> rows = search(picker, "138000000");
        rows.get(0).performClick();
        rows.get(1).performClick();
        assertEquals("已达到可选人数上限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ContactCbbDBHelper.getSingle().getSelectCount(app()));
        picker.finish();

        SelectPersonActivity single = Robolectric.buildActivity(SelectPersonActivity.class,
                new Intent(app(), SelectPersonActivity.class).putExtra("simpleCheck", 1)).setup().get();
        search(single, "李").get(0).performClick();
        assertTrue(single.isFinishing());
    }

    @Test
    public void theChosenListUnchecksAPersonAndSaysSo() throws Exception {
        ContactTestSupport.loadOrg().destroy();
        ContactCbbDBHelper.getSingle().selectAll(app(), "2", 1);
        SelectAgainItemAdapter adapter = new SelectAgainItemAdapter(app());
        assertEquals(1, adapter.getCount());
        Chosen listener = new Chosen();
        EventBus.getDefault().register(listener);
        adapter.getView(0, null, null).performClick();
        EventBus.getDefault().unregister(listener);
        assertEquals(0, listener.events.get(0).getType());
        assertEquals(0, ContactCbbDBHelper.getSingle().getSelectCount(app()));
    }

    @Test
    public void theSlidingMenuShowsOverTheContentAndFoldsAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);
        activity.setContentView(content);
        SlidingMenu menu = new SlidingMenu(activity);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        View menuView = new TextView(activity);
        menu.setMenu(menuView);
        boolean[] open = {false};
        menu.setOnOpenedListener(() -> open[0] = true);
        menu.setOnClosedListener(() -> open[0] = false);
        assertNotNull(content.getParent());
        assertEquals(View.GONE, menuView.getVisibility());
        menu.showMenu();
        assertTrue(open[0]);
        assertEquals(View.VISIBLE, menuView.getVisibility());
        menu.toggle();
        assertFalse(open[0]);
        assertEquals(View.GONE, menuView.getVisibility());
    }

    public static class Chosen {
        final List<SelectUserEvent> events = new ArrayList<>();

        public void onEvent(SelectUserEvent event) {
            events.add(event);
        }
    }

    private static List<View> search(SelectPersonActivity picker, String text) throws Exception {
        ((EditText) picker.findViewById(R.id.et_search)).setText(text);
        ListView found = (ListView) picker.findViewById(R.id.lv_unit);
        waitFor(() -> found.getAdapter() != null && found.getVisibility() == View.VISIBLE);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            View row = found.getAdapter().getView(i, null, found);
            if (row.getTag(R.id.iv_icon) instanceof DBUserInfo) rows.add(row);
        }
        return rows;
    }

    private static DBGroupInfo group(int id, int parent, String name, String path) {
        DBGroupInfo g = new DBGroupInfo();
        g.setGroupId(id);
        g.setParentId(parent);
        g.setGroupName(name);
        g.setPath(path);
        return g;
    }
}
