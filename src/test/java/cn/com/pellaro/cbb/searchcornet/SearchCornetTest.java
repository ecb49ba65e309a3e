package cn.com.pellaro.cbb.searchcornet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.company_datatype.CompanyInfo;
import cn.com.pellaro.cbb.searchcornet.ui.CompanyDetailActivity;
import cn.com.pellaro.cbb.searchcornet.ui.SearchCornetActivity;
import cn.com.pellaro.cbb.searchcornet.ui.SearchCornetResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.CompanyServer;

/** Company search: hot words, results from the server stand-in with the key highlighted, a company's details. */
@RunWith(RobolectricTestRunner.class)
public class SearchCornetTest {

    @BeforeClass
    public static void startServer() {
        CompanyServer.start();
    }

    @Test
    public void hotWordsSearchResultsAndDetails() throws Exception {
        SearchCornetActivity search = Robolectric.buildActivity(SearchCornetActivity.class).setup().get();
        GridView hot = search.findViewById(R.id.gv_hotGroup);
        assertEquals(6, hot.getAdapter().getCount());
        assertEquals("政府", ((TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.tv_complanyName)).getText().toString());

        ((EditText) search.findViewById(R.id.et_search_key)).setText("示例");
        search.findViewById(R.id.tv_search_btn).performClick();
        Intent toResults = shadowOf(search).getNextStartedActivity();
        assertEquals("示例", toResults.getStringExtra("companyKey"));

        SearchCornetResultActivity results = Robolectric.buildActivity(SearchCornetResultActivity.class, toResults).setup().get();
        ListView list = results.findViewById(R.id.lv_refreshList);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // the two companies named 示例 (header and footer rows around them)
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_item1);
        assertEquals("北京示例科技有限公司", name.getText().toString());
        assertEquals(1, ((Spanned) name.getText()).getSpans(0, name.length(), Object.class).length);
        CompanyInfo second = (CompanyInfo) list.getAdapter().getItem(2);
        assertEquals("上海示例贸易有限公司", second.getCompyName());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent toDetails = shadowOf(results).getNextStartedActivity();
        CompanyDetailActivity details = Robolectric.buildActivity(CompanyDetailActivity.class, toDetails).setup().get();
        assertEquals("北京示例科技有限公司", ((TextView) details.findViewById(R.id.tv_compyName)).getText().toString());
        assertEquals("沟通无限", ((TextView) details.findViewById(R.id.tv_enter_sign)).getText().toString());
        assertEquals("1001", ((TextView) details.findViewById(R.id.tv_CompyCode)).getText().toString());
        details.findViewById(R.id.iv_phone).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
