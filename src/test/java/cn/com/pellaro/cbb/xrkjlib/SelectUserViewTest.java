package cn.com.pellaro.cbb.xrkjlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.xrkjlib.demon.DefSelectUser;
import cn.com.pellaro.cbb.xrkjlib.inter.DataCallBack;
import cn.com.pellaro.cbb.xrkjlib.inter.SearchAdapter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectEventInter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;
import cn.com.pellaro.cbb.xrkjlib.view.SFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The input member view: chosen names as buttons in the flow layout, removing one, searching and adding a result. */
@RunWith(RobolectricTestRunner.class)
public class SelectUserViewTest {
    private final List<SelectObjectInter> deleted = new ArrayList<>();

    @Test
    public void chosenNamesAreButtonsAndASecondTapRemovesOne() {
        SelectUserView view = view();
        view.onSelected(Arrays.asList(user("张伟", "13800000001"), user("李娜", "13800000002")));
        ShadowLooper.idleMainLooper();
        SFlowLayout flow = (SFlowLayout) view.findViewById(R.id.fl_sFlowLayout);
        assertEquals(View.VISIBLE, flow.getVisibility());
        assertEquals(3, flow.getChildCount());// two names and the input
        assertEquals("李娜", ((Button) flow.getChildAt(1)).getText().toString());
        flow.getChildAt(1).performClick();// marked
        assertEquals(2, view.getSelectCount());
        flow.getChildAt(1).performClick();// removed
        ShadowLooper.idleMainLooper();
        assertEquals(1, view.getSelectCount());
        assertEquals("李娜", deleted.get(0).getName());
        assertEquals(2, flow.getChildCount());

        view.findViewById(R.id.et_usernames).clearFocus();// 离开输入：名字连成一行
        assertEquals("张伟", ((TextView) view.findViewById(R.id.tv_per_name)).getText().toString());
    }

    @Test
    public void typingSearchesAndATappedResultIsAdded() throws Exception {
        SelectUserView view = view();
        ((EditText) view.findViewById(R.id.et_usernames)).setText("李");
        assertEquals("点击添加：李", ((TextView) view.findViewById(R.id.tv_click_add)).getText().toString());
        ListView results = (ListView) view.findViewById(R.id.lv_serchListView);
        for (int i = 0; i < 100 && results.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(results.getAdapter());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("李娜 13800000002", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        results.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("李娜", view.getSelect().get(0).getName());
    }

    private SelectUserView view() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectUserView view = new SelectUserView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inputAble, "true").addAttribute(R.attr.openSearch, "true").build());
        activity.setContentView(view);
        view.setListener(new Contacts());
        return view;
    }

    static SelectObjectInter user(String name, String phone) {
        DefSelectUser u = new DefSelectUser();
        u.setName(name);
        u.setValue(phone);
        return u;
    }

    /** The caller's side: searches 李娜 by name, keeps what the view deletes. */
    private class Contacts implements SelectEventInter {
        public void getRecent(Context c, DataCallBack back) {
        }

        public void doSerch(Context c, String text, DataCallBack back) {
            back.onSearched(text, new ArrayList<>(Arrays.asList(user("李娜", "13800000002"))));
        }

        public void doSelect(Context c, List<SelectObjectInter> list, DataCallBack back) {
        }

        public void goToSendeeActiviy(Context c, List<SelectObjectInter> list) {
        }

        public void onSelected(Context c, SelectObjectInter user) {
        }

        public void delete(Context c, SelectObjectInter user, int position) {
            deleted.add(user);
        }

        public SearchAdapter getSerchAdapter(Context c) {
            return null;
        }

        public SelectObjectInter getObjectByValue(Context c, String value) {
            return null;
        }

        public boolean isValueCompare(Context c, SelectObjectInter user, String value) {
            return value.equals(user.getValue());
        }

        public SelectObjectInter getDefaultSelectObject(Context c) {
            return null;
        }
    }
}
