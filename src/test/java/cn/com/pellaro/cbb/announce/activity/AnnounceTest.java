package cn.com.pellaro.cbb.announce.activity;

import cn.com.pellaro.cbb.announce.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import cn.com.pellaro.cbb.announce.basic.datatype.Attachments;
import cn.com.pellaro.cbb.announce.basic.datatype.CBBAnnounceEntity;
import cn.com.pellaro.cbb.announce.basic.datatype.NoticeListInfo;
import cn.com.pellaro.cbb.announce.event.AnnounceEvent;
import cn.com.pellaro.cbb.announce.event.HaveReadEvent;
import cn.com.pellaro.cbb.announce.support.AnnounceApplication;
import cn.com.pellaro.cbb.announce.support.NotifyClickServices;
import cn.com.pellaro.cbb.announce.support.YingXiaoHuaShuSupport;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private int readEvents;
    private int commentEvents;

    @Before
    public void setUp() throws Exception {
        CompanyServer.stop();
        CompanyServer.start();
        ServerInterfaceAddrManager.getInstance().initAppInterfaceAddr(FileHelp.readAsSetFile("app_inter_bata.json"));
        UnreadCountManager.initModules(FileHelp.readAsSetFile("unread.json"));
        logIn(1, 1001);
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
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
        EventBus.getDefault().unregister(this);
        CompanyServer.stop();
    }

    private void logIn(int userId, int companyId) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setCompanyId(companyId);
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a screen, to be closed after the test (so that it leaves the event bus). */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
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
        return open(AnnouncementLookActivity.class, intent);
    }

    @Test
    public void noticeListShowsUnreadFirstPagesAndSearches() throws Exception {
        logIn(3, 1002);
        for (int i = 1; i <= 22; i++) {
            AnnounceModule.publish(1002, 3, "周报" + i, "<p>本周工作</p>");
        }
        MainListActivityGroup group = open(MainListActivityGroup.class, new Intent(context, MainListActivityGroup.class));
        NoticeListActivity unread = (NoticeListActivity) group.getLocalActivityManager().getActivity("unread");
        await(() -> unread.fragment.getListData().size() == 20);
        assertEquals("通知公告", text(unread, R.id.tv_head_name));
        assertEquals("周报22", unread.fragment.getListData().get(0).getSubject());
        unread.fragment.onLoadMore();
        await(() -> unread.fragment.getListData().size() == 22);

        unread.findViewById(R.id.ll_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_trueSearch)).setText("周报");
        search.findViewById(R.id.tv_cancel).performClick();
        XListView results = search.findViewById(R.id.lv_notice_bytype);
        ListAdapter found = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        await(() -> found.getCount() == 10);
        assertEquals("周报22", ((NoticeListInfo) found.getItem(0)).getSubject());
        ((EditText) search.findViewById(R.id.et_trueSearch)).setText("没有这条");
        search.findViewById(R.id.tv_cancel).performClick();
        await(() -> search.findViewById(R.id.tv_no_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void unreadTabWithNothingUnreadTurnsToTheReadList() throws Exception {
        logIn(2, 1001);
        look("2");
        look("3");
        await(() -> readEvents == 2);
        MainListActivityGroup group = open(MainListActivityGroup.class, new Intent(context, MainListActivityGroup.class));
        await(() -> group.getLocalActivityManager().getActivity("read") != null);
        NoticeListActivity read = (NoticeListActivity) group.getLocalActivityManager().getActivity("read");
        await(() -> read.fragment.getListData().size() == 3);
        NoticeListActivity unread = (NoticeListActivity) group.getLocalActivityManager().getActivity("unread");
        assertEquals("公告已全部查看", text(unread, R.id.tv_message_status));
    }

    @Test
    public void salesScriptFilterNarrowsByTheSavedCategories() throws Exception {
        await(() -> YingXiaoHuaShuSupport.getGrade(context).size() == 3);
        YingXiaoHuaShuShaiXuanActivity activity = open(YingXiaoHuaShuShaiXuanActivity.class,
                new Intent(context, YingXiaoHuaShuShaiXuanActivity.class).putExtra("columnFlag", 35));
        ListView categories = activity.findViewById(R.id.lv_shaixuan);
        activity.findViewById(R.id.ll_shaixuan1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_shaixuan).getVisibility());
        assertEquals("产品话术", ((TextView) row(categories, 1).findViewById(R.id.tv_name)).getText().toString());
        categories.performItemClick(row(categories, 1), 1, 1);
        assertEquals("产品话术", text(activity, R.id.tv_shaixuan1));
        activity.findViewById(R.id.ll_shaixuan2).performClick();
        assertEquals(3, categories.getAdapter().getCount());
        categories.performItemClick(row(categories, 2), 2, 2);
        assertEquals("家居", text(activity, R.id.tv_shaixuan2));

        activity.findViewById(R.id.tv_shuaixuan).performClick();
        ListView result = activity.findViewById(R.id.lv_result);
        await(() -> result.getAdapter() != null);
        assertEquals("1条搜索结果", text(activity, R.id.tv_resultcount));
        result.performItemClick(row(result, 0), 0, 0);
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals("营销话术", look.getStringExtra("title"));
        assertEquals("2", JSON.parseObject(look.getStringExtra("NoticeListInfo"), NoticeListInfo.class).getNotifyId());
    }

    @Test
    public void readingANoticeMarksItReadAndOpensItsAttachments() throws Exception {
        String key = UnreadCountManager.getRedCountKeyByCbbKey(context, AnnApp.CBB_KEY);
        UnreadCountManager.coverUnreadCountByRedCountKey(context, key, 2);
        AnnouncementLookActivity activity = look("1");
        await(() -> readEvents == 1);
        assertEquals(1, UnreadCountManager.getUnreadCountByRedCountKey(context, key));
        assertEquals("公告详情", text(activity, R.id.tv_head_name));
        WebView page = activity.findViewById(R.id.wb_detail_context);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/noticeType/notifyView.action?_clientType=wap&id=1"));

        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ListView attachments = activity.findViewById(R.id.nslv_notice_item_detail_attachment);
        await(() -> attachments.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_annex).getVisibility());
        attachments.performItemClick(row(attachments, 0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttachDownloadActivity.class.getName(), open.getComponent().getClassName());
        Attachments doc = JSON.parseObject(open.getStringExtra("attment"), Attachments.class);
        assertEquals("年终总结模板.doc", doc.getAttachmentName());
        assertTrue(doc.getUrl().endsWith("/files/%E5%B9%B4%E7%BB%88%E6%80%BB%E7%BB%93%E6%A8%A1%E6%9D%BF.doc"));
        row(attachments, 1).findViewById(R.id.tv_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_operate2).performClick();
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDownloadActivity.class.getName(), picture.getComponent().getClassName());

        activity.findViewById(R.id.ll_notice_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentsAreAddedListedAndTheirOwnDeleted() throws Exception {
        AnnouncementLookActivity activity = look("1");
        await(() -> activity.findViewById(R.id.ll_conmment_list).getVisibility() == View.VISIBLE);
        assertEquals("最新评论(1)", text(activity, R.id.tv_comment_title));
        activity.findViewById(R.id.btn_notice_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        EditText input = activity.findViewById(R.id.et_notice_comment);
        for (int i = 1; i <= 5; i++) {
            input.setText("意见" + i);
            activity.findViewById(R.id.btn_notice_comment).performClick();
            await(() -> input.getText().length() == 0);
        }
        await(() -> "最新评论(5)".equals(text(activity, R.id.tv_comment_title))
                && activity.findViewById(R.id.tv_loadmore).getVisibility() == View.VISIBLE);
        ListView last = activity.findViewById(R.id.nslv_notice_comment_last);
        assertEquals("意见5", ((TextView) row(last, 0).findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.tv_loadmore).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        CommentListActivity comments = open(CommentListActivity.class, all);
        await(() -> comments.fragment.getListData().size() == 6);
        assertEquals("评论(6)", text(comments, R.id.tv_head_name));
        View others = comments.getView(5, comments.fragment.getListData().get(5), null, null);
        assertEquals(View.GONE, others.findViewById(R.id.tv_delete).getVisibility());
        comments.getView(0, comments.fragment.getListData().get(0), null, null).findViewById(R.id.tv_delete).performClick();
        await(() -> commentEvents == 1 && comments.fragment.getListData().size() == 5);
        await(() -> "最新评论(5)".equals(text(activity, R.id.tv_comment_title)));
    }

    @Test
    public void detailScreensShowReadersSendAreaAndProcess() throws Exception {
        AnnouncementLookActivity activity = look("1");
        await(() -> readEvents == 1);
        activity.findViewById(R.id.tv_more).performClick();
        shadowOf(context).getLatestPopupWindow().getContentView().findViewById(R.id.tv_records).performClick();
        NoticeDetailRecordActivity records = open(NoticeDetailRecordActivity.class,
                shadowOf(activity).getNextStartedActivity());
        await(() -> "已读(2)".equals(text(records, R.id.tv_read)));
        assertEquals("未读(0)", text(records, R.id.tv_unread));
        ListView readers = records.findViewById(R.id.lv_record);
        assertEquals("李娜", ((TextView) row(readers, 1).findViewById(R.id.tv_name)).getText().toString());
        records.findViewById(R.id.tv_unread).performClick();
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_no_record).getVisibility());

        activity.findViewById(R.id.tv_more).performClick();
        shadowOf(context).getLatestPopupWindow().getContentView().findViewById(R.id.tv_process).performClick();
        Intent areaIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailAreasActivity.class.getName(), areaIntent.getComponent().getClassName());
        NoticeDetailAreasActivity areas = open(NoticeDetailAreasActivity.class, areaIntent);
        ListView groups = areas.findViewById(R.id.lv_area);
        await(() -> groups.getAdapter() != null);
        assertEquals("总经办", ((TextView) row(groups, 0).findViewById(R.id.tv_group)).getText().toString());
        assertEquals("(1人)", ((TextView) row(groups, 0).findViewById(R.id.tv_usernum)).getText().toString());

        NoticeDetailProcessActivity process = open(NoticeDetailProcessActivity.class,
                new Intent(context, NoticeDetailProcessActivity.class).putExtra("notifyId", "1"));
        await(() -> "同意".equals(text(process, R.id.tv_approve_result)));
        assertEquals("张伟", text(process, R.id.tv_approve_user));
    }

    @Test
    public void pushedNoticeLightsTheRedPointAndItsNotificationOpensIt() throws Exception {
        AnnApp.getInstance().init();
        PushManager.getInstance().initPush(context, "4", "1001", PushType.jpush, "1", Collections.singleton("1001"));
        String key = UnreadCountManager.getRedCountKeyByCbbKey(context, AnnApp.CBB_KEY);
        AnnounceModule.publish(1001, 2, "新系统上线", "<p>下周一启用</p>");
        await(() -> UnreadCountManager.getUnreadCountByRedCountKey(context, key) == 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新系统上线", shadowOf(notification).getContentText().toString());

        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(NotifyClickServices.class, click).create().startCommand(0, 1);
        Intent shown = shadowOf(context).getNextStartedActivity();
        assertEquals("公告详情", shown.getStringExtra("title"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        open(AnnouncementLookActivity.class, shown);
        await(() -> UnreadCountManager.getUnreadCountByRedCountKey(context, key) == 0);
    }
}
