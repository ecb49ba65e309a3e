package cn.com.pellaro.workmatezone;

import static cn.com.pellaro.workmatezone.ZoneTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pellaro.sdk.server_interface_addr.ServerInterfaceAddrManager;
import cn.com.pellaro.workmatezone.api.FriendsServicesApi;
import cn.com.pellaro.workmatezone.api.WorkMateManager;
import cn.com.pellaro.workmatezone.avc.activity.ZoneListActivity;
import cn.com.pellaro.workmatezone.basic.datatype.FriendsInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** What the zone's jobs rest on: only authors delete, posts need content, each company sees its own zone, long text folds. */
@RunWith(RobolectricTestRunner.class)
public class ZoneRulesTest {

    @After
    public void tearDown() throws Exception {
        logOut();
    }

    private static <T> Answer<T> await(Answer<T> answer) throws Exception {
        waitFor(answer::done);
        return answer;
    }

    @Test
    public void onlyTheAuthorDeletesAPostOrAComment() throws Exception {
        logIn(2, 1001, "李娜");
        Answer<String> post = new Answer<>(), comment = new Answer<>();
        FriendsServicesApi.delete(app(), null, post, 2, 12); // 张伟的动态
        FriendsServicesApi.deleteComment(app(), null, comment, 2, 1); // 张伟的评论
        assertEquals("只能删除自己的动态", await(post).error.getErrMessage());
        assertEquals("只能删除自己的评论", await(comment).error.getErrMessage());
    }

    @Test
    public void aPostNeedsContentAndOwnPictures() throws Exception {
        logIn(2, 1001, "李娜");
        Answer<String> empty = new Answer<>(), others = new Answer<>();
        WorkMateManager.save(app(), null, empty, 2, 1001, " ", "", "", 0, 0);
        WorkMateManager.save(app(), null, others, 2, 1001, "借用", "3,", "", 0, 0); // 图片3是张伟上传的
        assertEquals("内容不能为空", await(empty).error.getErrMessage());
        assertEquals("图片不存在", await(others).error.getErrMessage());
        HttpURLConnection c = (HttpURLConnection) new URL(ServerInterfaceAddrManager.getInstance()
                .getInterfaceURL("friends", "downfile") + "attachmentId=99").openConnection();
        assertEquals(404, c.getResponseCode());
    }

    @Test
    public void eachCompanySeesItsOwnZoneAndAnEmptyOneIsIntroduced() throws Exception {
        logIn(3, 1002, "张伟");
        Answer<List<FriendsInfo>> page = new Answer<>();
        FriendsServicesApi.getFriendsListPage(app(), null, page, 3, 1002, 0, 10);
        assertEquals(1, await(page).success.getRetValue().size());
        assertEquals("顾问团队本周在上海出差", page.success.getRetValue().get(0).getContent());
        Answer<String> gone = new Answer<>();
        FriendsServicesApi.delete(app(), null, gone, 3, 13);
        assertEquals("删除成功", await(gone).success.getRetValue());

        ZoneListActivity zone = Robolectric.buildActivity(ZoneListActivity.class).setup().get();
        waitFor(() -> adapter(zone).getCount() == 1);
        assertEquals(-1, post(zone, 0).getId());
        View intro = row(zone, 0);
        assertEquals("V网+团队", text(intro, R.id.tv_userName));
        assertEquals(View.GONE, intro.findViewById(R.id.timeLayout).getVisibility());
    }

    @Test
    public void longTextFoldsUntilOpened() throws Exception {
        logIn(1, 1001, "张伟");
        ZoneListActivity zone = Robolectric.buildActivity(ZoneListActivity.class).setup().get();
        waitFor(() -> adapter(zone).getCount() == 10);
        post(zone, 0).setContent("第1行\n第2行\n第3行\n第4行\n第5行\n第6行\n第7行\n第8行");
        ViewGroup text = (ViewGroup) row(zone, 0).findViewById(R.id.expand_text_view);
        int width = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        text.measure(width, height);
        TextView toggle = (TextView) text.getChildAt(1);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals("全文", toggle.getText().toString());
        assertEquals(6, ((TextView) text.getChildAt(0)).getMaxLines());
        toggle.performClick();
        text.measure(width, height);
        assertEquals("收起", toggle.getText().toString());
        assertTrue(((TextView) text.getChildAt(0)).getMaxLines() > 8);
        post(zone, 1).setContent("一行");
        ViewGroup shortText = (ViewGroup) row(zone, 1).findViewById(R.id.expand_text_view);
        shortText.measure(width, height);
        assertEquals(View.GONE, shortText.getChildAt(1).getVisibility());
    }
}
