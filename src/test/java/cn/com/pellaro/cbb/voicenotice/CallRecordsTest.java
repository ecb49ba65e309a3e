package cn.com.pellaro.cbb.voicenotice;

import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.answer;
import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.app;
import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.voicenotice.ui.activity.DefultActivity;
import cn.com.pellaro.cbb.voicenotice.ui.activity.NotifyRecordActivity;
import cn.com.pellaro.cbb.voicenotice.ui.adapter.NoticeVoiceListDetailStatusAdapter;
import cn.com.pellaro.vsnotice.VsNoticeTestSupport.Answer;
import cn.com.pellaro.vsnotice.basic.datatype.CallInfo;
import cn.com.pellaro.vsnotice.bis.VsNoticeManager;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** A receiver's call records, opened from the receivers' states of a sent notice; the part's introduction page. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsTest {

    @AfterClass
    public static void stopServer() {
        CompanyServer.stop();
    }

    @Test
    public void aReceiversStateOpensHisCallRecords() throws Exception {
        logIn(1, "");
        Answer<CallInfo> sent = new Answer<>();
        new VsNoticeManager().getNoticeInfoById(app(), null, sent, "1", "1001", "1");
        CallInfo notice = answer(sent).getRetValue();
        NoticeVoiceListDetailStatusAdapter states = new NoticeVoiceListDetailStatusAdapter(app(), notice.getUserList(),
                notice.getSendState(), notice.getSendTime());
        FrameLayout parent = new FrameLayout(app());
        View lina = states.getView(0, null, parent), wang = states.getView(1, null, parent);
        assertEquals("09:00:25", text(lina, R.id.tv_date));// answered: when the call ended
        assertEquals("09:02:05", text(wang, R.id.tv_date));// not reached: the last call
        assertEquals(View.VISIBLE, wang.findViewById(R.id.ll_status).getVisibility());

        wang.performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        NotifyRecordActivity records = Robolectric.buildActivity(NotifyRecordActivity.class, open).setup().get();
        assertEquals("王强", ((TextView) records.findViewById(R.id.tv_username)).getText().toString());
        ListView calls = (ListView) records.findViewById(R.id.lv_record);
        assertEquals(2, calls.getAdapter().getCount());
        View second = calls.getAdapter().getView(1, null, calls);
        assertEquals("第2次", text(second, R.id.tv_num));
        assertEquals("未接通", text(second, R.id.tv_last));
        assertEquals("2026-12-01 09:02:05", text(second, R.id.tv_time));

        lina.performClick();
        records = Robolectric.buildActivity(NotifyRecordActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        calls = (ListView) records.findViewById(R.id.lv_record);
        assertEquals("20秒", text(calls.getAdapter().getView(0, null, calls), R.id.tv_last));
    }

    @Test
    public void recordsWithoutAReceiverCloseWithAMessage() {
        Intent open = new Intent(app(), NotifyRecordActivity.class).putExtra("user", "");
        try {
            Robolectric.buildActivity(NotifyRecordActivity.class, open).setup();
        } catch (NullPointerException expected) {
            // initData still runs after finish() in the screen's own code
        }
        assertEquals("缺少接收人信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theIntroductionShowsItsPageAndGoesBack() {
        DefultActivity intro = Robolectric.buildActivity(DefultActivity.class).setup().get();
        WebView page = (WebView) intro.findViewById(R.id.wb_webView);
        assertEquals("file:///android_asset/html/tzt_defult.html", shadowOf(page).getLastLoadedUrl());
        intro.findViewById(R.id.ll_back).performClick();
        assertTrue(intro.isFinishing());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
