package cn.com.pellaro.cbb.cyhm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.callrecord_core.bis.access.TelDBHelper;
import cn.com.pellaro.cbb.cyhm.access.PublicPhoneBookDBHelper;
import cn.com.pellaro.cbb.cyhm.ui.activity.NumberDepartmentActivity;
import cn.com.pellaro.cbb.cyhm.ui.activity.UserfulNumberSearchActivity;
import cn.com.pellaro.cbb.cyhm.ui.activity.UsefulNumbers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Useful numbers: the public phone book shipped in the assets, by category, with search, and dialled on a click. */
@RunWith(RobolectricTestRunner.class)
public class UsefulNumbersJobsTest {

    @Before
    public void freshPhoneBook() {
        PublicPhoneBookDBHelper.dbHelper = null;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static String dialled(android.app.Activity activity) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    public void categoriesOpenTheirNumbersWhichSearchAndDial() {
        UsefulNumbers main = Robolectric.buildActivity(UsefulNumbers.class).setup().get();
        ListView categories = (ListView) main.findViewById(R.id.lv_useful_numbers);
        assertEquals(4, categories.getAdapter().getCount());
        assertEquals("银行", text(categories, 1, R.id.tv_department_number_name));
        assertEquals("4", text(categories, 1, R.id.tv_department_number));
        categories.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NumberDepartmentActivity.class.getName(), open.getComponent().getClassName());

        NumberDepartmentActivity banks = Robolectric.buildActivity(NumberDepartmentActivity.class, open).setup().get();
        assertEquals("银行", ((TextView) banks.findViewById(R.id.tv_topbar_title_text)).getText().toString());
        ListView numbers = (ListView) banks.findViewById(R.id.lv_NumberDepartment_numbers);
        assertEquals(4, numbers.getAdapter().getCount());
        ((EditText) banks.findViewById(R.id.et_search_edittext_id)).setText("建设");
        banks.findViewById(R.id.btn_search_button).performClick();
        assertEquals(1, numbers.getAdapter().getCount());
        assertEquals("95533", text(numbers, 0, R.id.tv_department_number));
        numbers.performItemClick(null, 0, 0);
        assertEquals("95533", dialled(banks));

        main.findViewById(R.id.ll_search).performClick();
        assertEquals(UserfulNumberSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsNumbersByNameOrDigitsAndSaysWhenNone() {
        UserfulNumberSearchActivity search = Robolectric.buildActivity(UserfulNumberSearchActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.et_search_key);
        ListView found = (ListView) search.findViewById(R.id.lv_rapid_searchlist);
        key.setText("1008");
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("中国移动", text(found, 0, R.id.tv_department_number_name));
        found.performItemClick(null, 0, 0);
        assertEquals("10086", dialled(search));
        key.setText("火警");
        assertEquals("119", text(found, 0, R.id.tv_department_number));
        key.setText("没有这个号码");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void aPublicNumberIsNamedWhereNoPlaceIsKnown() throws Exception {
        TelDBHelper location = TelDBHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("中国电信", location.getAreaString("10000"));
        assertNull(location.getAreaCodeInfo("10000"));
        assertEquals("", location.getAreaString("12"));
    }
}
