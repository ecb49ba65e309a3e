package cn.com.pellaro.newscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.com.pellaro.newscenter.api.NewsBisServiceImp;
import cn.com.pellaro.newscenter.app.NewsApplication;
import cn.com.pellaro.newscenter.avc.support.NewsPushSupoort;
import cn.com.pellaro.newscenter.manager.NewsChatInfoManager;
import cn.com.pellaro.newscenter.ui.NewsMainListActivity;
import cn.com.pellaro.newscenter.utils.CacheUtils;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** The rules the news jobs rest on: other companies' columns, empty columns, no network, the IM entry's defaults, URLs. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest extends NewsTestSupport {

    private NewsMainListActivity column(int vid) {
        return open(NewsMainListActivity.class, new Intent(context, NewsMainListActivity.class).putExtra("vid", vid));
    }

    @Test
    public void anotherCompanysColumnIsRefused() throws Exception {
        column(3);
        await(() -> "栏目不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyColumnShowsNoInformation() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(3);
        user.setCompanyId(1002);
        BaseApplication.getSessionUserManager().saveUserInfo(context, user);
        NewsMainListActivity activity = column(3);
        await(() -> activity.findViewById(R.id.v_no_info).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.lv_news).getVisibility());
        assertFalse(new CacheUtils().hasContentCache(context, 3));
    }

    @Test
    public void withoutTheServerTheNoNetworkViewShows() throws Exception {
        CompanyServer.stop();
        NewsMainListActivity activity = column(1);
        await(() -> activity.findViewById(R.id.ll_no_net).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.lv_news).getVisibility());
    }

    @Test
    public void imEntryHasItsDefaultTextUntilNewsCameAndAfterClearing() throws Exception {
        String none = context.getString(R.string.cbb_news_new_share);
        assertEquals(none, NewsChatInfoManager.getNewsChatInfo(context).getTheLastContent());
        assertEquals("", NewsChatInfoManager.getNewsChatInfo(context).getTheLastTime());
        NewsPushSupoort.getColumnList(context, null, 1, 1001, "张伟", 2);
        await(() -> "年会筹备启动".equals(NewsChatInfoManager.getNewsChatInfo(context).getTheLastContent()));
        assertTrue(new CacheUtils().hasColumnCache(context));
        NewsApplication.clearCache(context);
        assertEquals(none, NewsChatInfoManager.getNewsChatInfo(context).getTheLastContent());
        assertFalse(new CacheUtils().hasColumnCache(context));
    }

    @Test
    public void serverPathsAreCompletedAndFullAddressesKept() {
        assertEquals("http://127.0.0.1:18080/files/a.png", NewsBisServiceImp.getInitNewsUrl("/files/a.png"));
        assertEquals("http://127.0.0.1:18080/files/a.png", NewsBisServiceImp.getInitNewsUrl("files/a.png"));
        assertEquals("https://example.com/a.png", NewsBisServiceImp.getInitNewsUrl("https://example.com/a.png"));
    }
}
