package cn.com.pellaro.cbb.template;

import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.app;
import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.logIn;
import static cn.com.pellaro.vsnotice.VsNoticeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pellaro.cbb.template.avc.activity.MBModleMainActivity;
import cn.com.pellaro.cbb.template_core.basic.datatype.TemplateContent;
import cn.com.pellaro.cbb.template_core.basic.event.SelectTemplateEvent;
import cn.com.pellaro.cbb.template_core.basic.event.TemplateSelectEvent;
import cn.com.pellaro.cbb.template_core.bis.access.TempleDBHelper;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.CompanyServer;

/** Templates: loaded from the server after log in, listed by kind and picked for a notice. */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {
    private TemplateSelectEvent picked;

    @AfterClass
    public static void stopServer() {
        CompanyServer.stop();
    }

    public void onEvent(TemplateSelectEvent event) {
        picked = event;
    }

    @Test
    public void templatesLoadAfterLogInAndAPickedOneGoesBackToTheNotice() throws Exception {
        TempleDBHelper db = TempleDBHelper.getInstance(app());
        db.deleteTemplateTable();
        TemplateApp.getTemplateApp().init(logIn(1, ""));
        waitFor(() -> db.getTemplateContentCount() == 3);
        assertEquals(2, db.getTemplateCount());

        Activity notice = Robolectric.buildActivity(Activity.class).setup().get();
        SelectTemplateEvent open = new SelectTemplateEvent();
        open.setActivity(notice);
        open.setTitleName("预设模板");
        EventBus.getDefault().post(open);
        Intent started = shadowOf(notice).getNextStartedActivity();
        assertEquals(MBModleMainActivity.class.getName(), started.getComponent().getClassName());
        MBModleMainActivity templates = Robolectric.buildActivity(MBModleMainActivity.class, started).setup().get();
        assertEquals("预设模板", ((TextView) templates.findViewById(R.id.tv_head_name)).getText().toString());
        RadioGroup kinds = (RadioGroup) templates.findViewById(R.id.rg_main_radio);
        assertEquals(2, kinds.getChildCount());
        assertEquals("节日问候", ((RadioButton) kinds.getChildAt(1)).getText().toString());
        kinds.check(1);
        ViewPager pages = (ViewPager) templates.findViewById(R.id.v_vp);
        assertEquals(1, pages.getCurrentItem());

        ListView meetings = (ListView) pages.getChildAt(0).findViewById(R.id.lv_modle);
        assertEquals(2, meetings.getAdapter().getCount());
        View row = meetings.getAdapter().getView(1, null, meetings);
        EventBus.getDefault().register(this);
        try {
            meetings.performItemClick(row, 1, 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("原定会议改期举行，具体时间另行通知。", picked.getTemplateContent());
        assertTrue(templates.isFinishing());
    }

    @Test
    public void templatesAreNotAskedAgainOnceStoredAndACompanyWithoutAnyStoresNone() throws Exception {
        TempleDBHelper db = TempleDBHelper.getInstance(app());
        db.deleteTemplateTable();
        TemplateApp.getTemplateApp().init(logIn(3, ""));// company 1002 has no templates
        Thread.sleep(300);
        waitFor(() -> db.getTemplateCount() == 0);

        TemplateApp.getTemplateApp().init(logIn(1, ""));
        waitFor(() -> db.getTemplateContentCount() == 3);
        List<TemplateContent> kept = db.readTemplateContentById(2);
        assertEquals("新春快乐，祝您和家人幸福安康！", kept.get(0).getContent());
        CompanyServer.stop();// stored templates are kept, not asked for again
        TemplateApp.getTemplateApp().init(cn.com.pellaro.sdk.core.app.BaseApplication.getSessionUserManager().getUserInfo(app()));
        assertEquals(3, db.getTemplateContentCount());
    }
}
