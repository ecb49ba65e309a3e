package cn.com.pellaro.mobilenewscbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.pellaro.mobilenewscbb.app.NewsApplication;
import cn.com.pellaro.mobilenewscbb.avc.support.NotifyClickServices;
import cn.com.pellaro.mobilenewscbb.manager.NewsChatInfoManager;
import cn.com.pellaro.mobilenewscbb.ui.NewsDetailActivity;
import cn.com.pellaro.mobilenewscbb.ui.NewsMainListActivity;
import cn.com.pellaro.mobilenewscbb_core.utils.CacheUtils;
import cn.com.pellaro.newscenter.NewsTestSupport;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.NewsModule;

/** Mobile office news: the list with an issue's items, an item's page, a pushed item with its notification. */
@RunWith(RobolectricTestRunner.class)
public class MobileNewsJobsTest extends NewsTestSupport {

    @Test
    public void listShowsTheNewsAndAnItemOpensItsPage() throws Exception {
        NewsMainListActivity activity = open(NewsMainListActivity.class, new Intent(context, NewsMainListActivity.class));
        assertEquals("移动资讯", ((android.widget.TextView) activity.findViewById(R.id.tv_title_text)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_news);
        await(() -> rows(list).getCount() == 2);
        View issue = rows(list).getView(0, null, list);
        assertEquals("移动办公上线", text(issue, R.id.tv_new_title));
        assertEquals("考勤新规", text(rows(list).getView(1, null, list), R.id.tv_news_title));
        assertEquals("每天打卡两次。", text(rows(list).getView(1, null, list), R.id.tv_news_content).trim());

        ListView items = issue.findViewById(R.id.lv_news);
        View item = items.getAdapter().getView(0, null, items);
        assertEquals("审批入口", text(item, R.id.tv_news_title));
        items.performItemClick(item, 0, 0);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), shown.getComponent().getClassName());
        NewsDetailActivity detail = open(NewsDetailActivity.class, shown);
        WebView page = detail.findViewById(R.id.wb_detail_content);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("mobileAd/mobileView.action?issueId=1&_clientType=wap&type=1&materialId=201"));
    }

    @Test
    public void contentUpdateBroadcastShowsEachCachedNewsOnce() throws Exception {
        NewsMainListActivity activity = open(NewsMainListActivity.class, new Intent(context, NewsMainListActivity.class));
        ListView list = activity.findViewById(R.id.lv_news);
        await(() -> rows(list).getCount() == 2);
        context.sendBroadcast(new Intent(CacheUtils.updateContent));
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows(list).getCount());
        assertEquals("移动办公上线", text(rows(list).getView(0, null, list), R.id.tv_new_title));
        assertEquals("考勤新规", text(rows(list).getView(1, null, list), R.id.tv_news_title));
    }

    @Test
    public void pushedNewsUpdatesTheImEntryAndItsNotificationOpensTheList() throws Exception {
        assertEquals(context.getString(R.string.cbb_mobilenews_new_share), NewsChatInfoManager.getNewsChatInfo(context).getTheLastContent());
        NewsApplication.getInstance().init();
        await(() -> "考勤新规".equals(NewsChatInfoManager.getNewsChatInfo(context).getTheLastContent()));
        connectPush();
        NewsModule.publishMobile(1001, "周末加班安排", "<p>周六上班</p>");
        await(() -> "周末加班安排".equals(NewsChatInfoManager.getNewsChatInfo(context).getTheLastContent()));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> news(manager) != null);
        Notification notification = news(manager);

        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(NotifyClickServices.class, click).create().startCommand(0, 1);
        Intent shown = shadowOf(context).getNextStartedActivity();
        assertEquals(NewsMainListActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(null, news(manager));
    }

    private static Notification news(NotificationManager manager) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("周末加班安排".equals(String.valueOf(shadowOf(n).getContentText()))) return n;
        }
        return null;
    }
}
