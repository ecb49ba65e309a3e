package cn.com.pellaro.newscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.pellaro.app.zqcy.imextend.ChatListItemViewImpl;
import cn.com.pellaro.app.zqcy.app.bis.cbbinit.ImAppImp;
import cn.com.pellaro.cbb.im.avc.activity.IMMainActivity;
import cn.com.pellaro.cbb.im.basic.datatype.Chat;
import cn.com.pellaro.cbb.im.basic.datatype.ImInitObject;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.im.basic.event.ChatInfoChangedEvent;
import cn.com.pellaro.newscenter.app.NewsApplication;
import cn.com.pellaro.newscenter.datatype.NotifyColumn;
import cn.com.pellaro.newscenter.datatype.NotifyContent;
import cn.com.pellaro.newscenter.manager.NewsChatInfoManager;
import cn.com.pellaro.newscenter.ui.NewsDefaultListActivity;
import cn.com.pellaro.newscenter.ui.NewsDetailActivity;
import cn.com.pellaro.newscenter.ui.NewsMainListActivity;
import cn.com.pellaro.newscenter.utils.CacheUtils;
import cn.com.pellaro.x5html5.avc.H5WebViewActivity;

import com.alibaba.fastjson.JSON;
import com.example.qytx.unreadcount_core.bis.support.UnreadCountManager;
import com.umeng.socialize.controller.UMSocialService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.NewsModule;

/** News center: a column's news with paging, a single news list, the detail and its share, a pushed news item. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends NewsTestSupport {
    private int chatEvents;

    public void onEvent(ChatInfoChangedEvent event) {
        chatEvents++;
    }

    /** The IM as AppContext starts it after log in, with the news module entry. */
    private void imLogIn() throws Exception {
        Chat news = new Chat();
        news.setChatId(178166987);
        news.setChatGroupType(3);
        news.setChatName("信息");
        news.setChatType(2);
        news.setTheLastContent("暂无");
        news.setTheLastTime("2026-01-01 09:00:00");
        news.setChatModuleType("news");
        ImInitObject init = new ImInitObject(1, "http://127.0.0.1:18080/", android.R.drawable.ic_dialog_info,
                IMMainActivity.class, IMMainActivity.class, "");
        init.setModuleList(new ArrayList<>(Collections.singletonList(news)));
        init.setChatListItemViewInterfaceObject(new ChatListItemViewImpl());
        ImApplication.getInstance().init(new ImAppImp(context), init);
    }

    private NewsMainListActivity column(int vid, String unread) {
        Intent intent = new Intent(context, NewsMainListActivity.class).putExtra("vid", vid).putExtra("title", "公司新闻");
        return open(NewsMainListActivity.class, intent.putExtra("unreadnum", unread));
    }

    @Test
    public void columnShowsItsNewsOldestFirstMarksItReadAndOpensADetail() throws Exception {
        UnreadCountManager.coverUnreadCountByRedCountKey(context, "newsUnReadCount", 2);
        NewsMainListActivity activity = column(1, "2");
        ListView list = activity.findViewById(R.id.lv_news);
        await(() -> rows(list).getCount() == 2);
        assertEquals("公司新闻", ((android.widget.TextView) activity.findViewById(R.id.tv_title_text)).getText().toString());
        View first = rows(list).getView(0, null, list);
        assertEquals("第一季度经营情况", text(first, R.id.tv_news_title));
        assertEquals("年会筹备启动", text(rows(list).getView(1, null, list), R.id.tv_news_title));
        await(() -> UnreadCountManager.getUnreadCountByRedCountKey(context, "newsUnReadCount") == 0);
        assertEquals(2, new CacheUtils().getCacheContents(context, 1).size());

        activity.onItemClick(list, first, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("第一季度经营情况", JSON.parseObject(detail.getStringExtra("json"), NotifyContent.class).getTitle());
    }

    @Test
    public void pullingDownLoadsTheOlderPage() throws Exception {
        for (int i = 1; i <= 11; i++) {
            NewsModule.publish(2, "动态" + i, "<p>第" + i + "条</p>");
        }
        NewsMainListActivity activity = column(2, null);
        ListView list = activity.findViewById(R.id.lv_news);
        await(() -> rows(list).getCount() == 10);
        assertEquals("动态2", text(rows(list).getView(0, null, list), R.id.tv_news_title));
        activity.onRefresh();
        await(() -> rows(list).getCount() == 12);
        assertEquals("行业报告发布", text(rows(list).getView(0, null, list), R.id.tv_news_title));
        assertEquals("动态11", text(rows(list).getView(11, null, list), R.id.tv_news_title));
    }

    @Test
    public void contentUpdateBroadcastShowsEachCachedNewsOnce() throws Exception {
        NewsMainListActivity activity = column(1, null);
        ListView list = activity.findViewById(R.id.lv_news);
        await(() -> rows(list).getCount() == 2);
        context.sendBroadcast(new Intent(CacheUtils.updateContent));
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows(list).getCount());
        assertEquals("第一季度经营情况", text(rows(list).getView(0, null, list), R.id.tv_news_title));
        assertEquals("年会筹备启动", text(rows(list).getView(1, null, list), R.id.tv_news_title));
    }

    @Test
    public void singleNewsListOpensTheNewsPage() {
        NotifyContent news = new NotifyContent();
        news.setTitle("年会通知");
        news.setContent("1月20日举行");
        Intent intent = new Intent(context, NewsDefaultListActivity.class).putExtra("title", "信息")
                .putExtra("news", JSON.toJSONString(news)).putExtra("newsUrl", "news/page/7.html");
        NewsDefaultListActivity activity = open(NewsDefaultListActivity.class, intent);
        ListView list = activity.findViewById(R.id.lv_news);
        assertEquals(1, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("年会通知", text(row, R.id.tv_news_title));
        row.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/news/page/7.html", page.getStringExtra("url"));
    }

    @Test
    public void detailLoadsTheIssueOrOneOfItsItemsAndShareSaysItIsNotAvailable() {
        NotifyContent issue = JSON.parseObject("{\"vid\":1,\"title\":\"第一季度经营情况\",\"content\":\"<p>增长</p>\",\"materialID\":11,"
                + "\"detail\":[{\"vid\":101,\"title\":\"营收情况\",\"content\":\"x\"},{\"vid\":102,\"title\":\"新客户\",\"content\":\"y\"}]}", NotifyContent.class);
        Intent intent = new Intent(context, NewsDetailActivity.class).putExtra("json", JSON.toJSONString(issue));
        NewsDetailActivity whole = open(NewsDetailActivity.class, intent);
        WebView page = whole.findViewById(R.id.wb_detail_content);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("issueId=1&_clientType=wap&type=0&materialId=11"));
        assertEquals(View.VISIBLE, whole.findViewById(R.id.tv_share).getVisibility());
        whole.findViewById(R.id.tv_share).performClick();
        assertEquals(UMSocialService.NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());

        NewsDetailActivity item = open(NewsDetailActivity.class, new Intent(intent).putExtra("position", 1).putExtra("from", 1));
        page = item.findViewById(R.id.wb_detail_content);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("type=1&materialId=102"));
        assertEquals(View.GONE, item.findViewById(R.id.tv_share).getVisibility());
    }

    @Test
    public void pushedNewsUpdatesTheImEntryAndTheColumnCache() throws Exception {
        EventBus.getDefault().register(this);
        try {
            imLogIn();
            NewsApplication.getInstance().init();
            await(() -> "年会筹备启动".equals(NewsChatInfoManager.getNewsChatInfo(context).getTheLastContent()));
            connectPush();
            int before = chatEvents;
            NewsModule.publish(2, "新品发布会", "<p>周五发布</p>");
            await(() -> "新品发布会".equals(NewsChatInfoManager.getNewsChatInfo(context).getTheLastContent()));
            assertTrue(chatEvents > before);
            Chat chat = NewsChatInfoManager.getNewsChatInfo(context);
            assertFalse(chat.getTheLastTime().isEmpty());
            List<NotifyColumn> columns = new CacheUtils().getCacheColumn(context);
            assertEquals(2, columns.size());
            assertEquals("新品发布会", columns.get(1).getDetail());

            IMMainActivity im = open(IMMainActivity.class, new Intent(context, IMMainActivity.class));
            ListView chats = im.findViewById(cn.com.pellaro.cbb.im.core.R.id.lv_im_main);
            View row = null;
            for (int i = 0; i < chats.getAdapter().getCount(); i++) {
                View r = chats.getAdapter().getView(i, null, chats);
                if ("信息".equals(text(r, cn.com.pellaro.cbb.im.core.R.id.tv_name))) row = r;
            }
            assertEquals("新品发布会", text(row, cn.com.pellaro.cbb.im.core.R.id.tv_msintroduce));
            row.performClick();
            Intent opened = shadowOf(im).getNextStartedActivity();
            assertEquals(NewsMainListActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(2, opened.getIntExtra("vid", 0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
