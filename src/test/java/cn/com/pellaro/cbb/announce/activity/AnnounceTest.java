package cn.com.pellaro.cbb.announce.activity;

import cn.com.pellaro.cbb.announce.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.announce.app.AnnApp;
import cn.com.pellaro.cbb.announce.basic.access.GradeDBHelper;
import cn.com.pellaro.cbb.announce.basic.datatype.Attachments;
import cn.com.pellaro.cbb.announce.basic.datatype.CBBAnnounceEntity;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.cbb.announce.event.AnnounceEvent;
import cn.com.pellaro.cbb.announce.event.HaveReadEvent;
import cn.com.pellaro.cbb.announce.support.AnnounceApplication;
import cn.com.pellaro.cbb.announce.support.NotifyClickServices;
import cn.com.pellaro.cbb.download.activity.AttachDownloadActivity;
import cn.com.pellaro.cbb.download.activity.ImageDownloadActivity;
import cn.com.pellaro.cbb.widget.xlistview.XListView;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.FileHelp;
import cn.com.pellaro.sdk.push.PushManager;
import cn.com.pellaro.sdk.push.basic.datatype.PushType;
import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;

import com.alibaba.fastjson.JSON;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import server.AnnounceModule;
import server.CompanyServer;

/** Announcements from the server stand-in: the list, the sales-script filter, reading a notice and a pushed notice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnnounceTest.ShadowSandboxAuthority.class)
public class AnnounceTest {
    /** The tab pages' LocalActivityManager launch asks whether an intent is an SDK sandbox's, which Robolectric can't answer. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class ShadowSandboxAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private int readEvents;
    private int commentEvents;

    @Before
    public void setUp() throws Exception {
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        UnreadCountManager.initModules(FileHelp.readAsSetFile("unread.json"));
        logIn(1);
        CBBAnnounceEntity entity = new CBBAnnounceEntity();
        entity.setColumnFlag(35);
        entity.setTitle("通知公告");
        AnnounceApplication.init(context, entity);
        EventBus.getDefault().register(this);
    }

    public void onEvent(HaveReadEvent event) {
        readEvents++;
    }

    public void onEvent(AnnounceEvent event) {
        commentEvents++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        CompanyServer.stop();
    }

    private void logIn(int userId) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setCompanyId(1001);
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private AnnouncementLookActivity look(String notifyId) {
        NoticeListInfo info = new NoticeListInfo();
        info.setNotifyId(notifyId);
        info.setIsSignCheck("0");
        info.setAttmentIds("1".equals(notifyId) ? "1,2" : "");
        Intent intent = new Intent(context, AnnouncementLookActivity.class).putExtra("NoticeListInfo", JSON.toJSONString(info));
        return Robolectric.buildActivity(AnnouncementLookActivity.class, intent).setup().get();
    }

    @Test
    public void noticeListShowsUnreadFirstPagesAndSearches() throws Exception {
        for (int i = 1; i <= 20; i++) {
            AnnounceModule.publish(1001, 2, "周报" + i, "<p>本周工作</p>");
        }
        MainListActivityGroup group = Robolectric.buildActivity(MainListActivityGroup.class).setup().get();
        NoticeListActivity unread = (NoticeListActivity) group.getLocalActivityManager().getActivity("unread");
        await(() -> unread.fragment.getListData().size() == 20);
        assertEquals("通知公告", text(unread, R.id.tv_head_name));
        assertEquals("关于年终总结的通知", unread.fragment.getListData().get(0).getSubject());
        unread.fragment.onLoadMore();
        await(() -> unread.fragment.getListData().size() == 23);

        unread.findViewById(R.id.ll_search).performClick();
        android.app.Dialog search = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_trueSearch)).setText("周报");
        search.findViewById(R.id.tv_cancel).performClick();
        XListView results = search.findViewById(R.id.lv_notice_bytype);
        ListAdapter found = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        await(() -> found.getCount() == 10);
        assertEquals("周报20", ((NoticeListInfo) found.getItem(0)).getSubject());
        ((EditText) search.findViewById(R.id.et_trueSearch)).setText("没有这条");
        search.findViewById(R.id.tv_cancel).performClick();
        await(() -> search.findViewById(R.id.tv_no_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void unreadTabWithNothingUnreadTurnsToTheReadList() throws Exception {
        logIn(2);
        look("2");
        look("3");
        await(() -> readEvents == 2);
        MainListActivityGroup group = Robolectric.buildActivity(MainListActivityGroup.class).setup().get();
        await(() -> group.getLocalActivityManager().getActivity("read") != null);
        NoticeListActivity read = (NoticeListActivity) group.getLocalActivityManager().getActivity("read");
        await(() -> read.fragment.getListData().size() == 3);
        NoticeListActivity unread = (NoticeListActivity) group.getLocalActivityManager().getActivity("unread");
        assertEquals("公告已全部查看", text(unread, R.id.tv_message_status));
    }
}
