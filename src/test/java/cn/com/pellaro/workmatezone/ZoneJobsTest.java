package cn.com.pellaro.workmatezone;

import static cn.com.pellaro.workmatezone.ZoneTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.pellaro.cbb.localphotoselect.DevicePhotos;
import cn.com.pellaro.cbb.localphotoselect.PhotoSelectTest;
import cn.com.pellaro.cbb.localphotoselect.SelectPhotoActivity;
import cn.com.pellaro.cbb.localphotoselect.ViewPhotoActivity;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;
import cn.com.pellaro.workmatezone.avc.activity.SelectLocationActivity;
import cn.com.pellaro.workmatezone.avc.activity.WorkMateNewActivity;
import cn.com.pellaro.workmatezone.avc.activity.ZoneListActivity;
import cn.com.pellaro.workmatezone.basic.datatype.CommentInfo;
import cn.com.pellaro.workmatezone.basic.datatype.FriendsInfo;
import cn.com.pellaro.workmatezone.basic.datatype.LocationPoiInfo;
import cn.com.pellaro.workmatezone.event.RefreshFriendsListEvent;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ZoneData;

/** The colleague zone on the server stand-in, logged in as 张伟 (user 1) of company 1001. */
@RunWith(RobolectricTestRunner.class)
public class ZoneJobsTest {
    private ZoneListActivity zone;

    @Before
    public void setUp() throws Exception {
        logIn(1, 1001, "张伟");
        zone = Robolectric.buildActivity(ZoneListActivity.class).setup().get();
        waitFor(() -> adapter(zone).getCount() == 10);
    }

    @After
    public void tearDown() throws Exception {
        logOut();
    }

    @Test
    public void listsPostsInPagesWithPicturesCommentsAndPraise() throws Exception {
        assertEquals("张伟", text(zone.getWindow().getDecorView(), R.id.tv_userName));
        assertEquals(12, post(zone, 0).getId());
        View group = row(zone, 9); // 李娜的团建合影:两张图、两人赞过、两条评论
        assertEquals(3, post(zone, 9).getId());
        assertEquals("李娜", text(group, R.id.tv_userName));
        assertEquals(2, ((GridView) group.findViewById(R.id.gv)).getAdapter().getCount());
        assertEquals("李娜,张伟", text(group, R.id.tv_zans));
        assertEquals("取消", text(group, R.id.tv_zan));
        assertEquals(2, ((ListView) group.findViewById(R.id.lv_comment)).getAdapter().getCount());
        assertEquals("香山公园", text(group, R.id.tv_location));

        View office = row(zone, 2); // 一张图:点开看大图,图片地址由服务器的文件库给出
        office.findViewById(R.id.iv_content).performClick();
        Intent viewer = shadowOf(zone).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        String url = ((PhotoSerializable) viewer.getSerializableExtra("targetList")).getList().get(0).getPath_file();
        assertTrue(url, url.endsWith("attachmentId=3"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals(30720, c.getContentLength());

        // 查看更多:第二页两条,再往后没有了
        ListView lv = list(zone);
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        footer.performClick();
        waitFor(() -> adapter(zone).getCount() == 12);
        assertEquals(1, post(zone, 11).getId());
        footer.performClick();
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // 下拉刷新:回到第一页
        ViewGroup pull = (ViewGroup) zone.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 200, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 400, 0));
        assertEquals(View.VISIBLE, pull.getChildAt(1).getVisibility());
        waitFor(() -> adapter(zone).getCount() == 10 && pull.getChildAt(1).getVisibility() == View.GONE);
    }

    @Test
    public void praisesCommentsAndDeletesOwn() throws Exception {
        View other = row(zone, 1); // 李娜的动态:不能删,可赞、可评论
        assertEquals(View.GONE, other.findViewById(R.id.tv_delete).getVisibility());
        other.findViewById(R.id.rl_zan).performClick();
        assertEquals("张伟", post(zone, 1).getSupportedUserNames());
        waitFor(() -> ZoneData.post(11).getJSONArray("supportUserIds").contains(1));
        FriendsInfo before = post(zone, 1);
        EventBus.getDefault().post(new RefreshFriendsListEvent());
        waitFor(() -> post(zone, 1) != before);
        assertEquals(1, post(zone, 1).getHasSupport());

        other.findViewById(R.id.rl_comment).performClick();
        assertEquals(View.VISIBLE, zone.findViewById(R.id.ll_input).getVisibility());
        EditText input = (EditText) zone.findViewById(R.id.et_input);
        View send = zone.findViewById(R.id.btn_send_comment);
        send.performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        input.setText(new String(new char[301]).replace('\0', '好'));
        send.performClick();
        assertEquals("评论内容不得超过300字", ShadowToast.getTextOfLatestToast());
        input.setText("注意安全");
        send.performClick();
        waitFor(() -> zone.findViewById(R.id.ll_input).getVisibility() == View.GONE);
        List<CommentInfo> comments = post(zone, 1).getCommentList();
        CommentInfo mine = comments.get(comments.size() - 1);
        assertEquals("张伟", mine.getCreateUserName());
        assertEquals("注意安全", ZoneData.comment(mine.getCommentId()).getString("commentContent"));

        ListView shown = (ListView) row(zone, 1).findViewById(R.id.lv_comment); // 点自己的评论:删除
        shown.getAdapter().getView(comments.size() - 1, null, shown).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, 0, 0);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post(zone, 1).getCommentList().isEmpty());
        assertNull(ZoneData.comment(mine.getCommentId()));

        View own = row(zone, 0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_delete).getVisibility());
        own.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> post(zone, 0).getId() == 11);
        assertNull(ZoneData.post(12));
    }

    private void choose(int item) {
        zone.findViewById(R.id.iv_new).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, item, item);
    }

    @Test
    public void postsTextAndTheListRefreshes() throws Exception {
        choose(2); // 发文字动态
        WorkMateNewActivity editor = Robolectric.buildActivity(WorkMateNewActivity.class, shadowOf(zone).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.btn_send).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_input)).setText("今天天气不错");
        editor.findViewById(R.id.btn_send).performClick();
        waitFor(editor::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "今天天气不错".equals(post(zone, 0).getContent()));
        assertEquals(1, post(zone, 0).getUserId());
    }

    @Test
    public void backWithTextAsksBeforeLeaving() throws Exception {
        choose(2); // 发文字动态
        WorkMateNewActivity editor = Robolectric.buildActivity(WorkMateNewActivity.class, shadowOf(zone).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.et_input)).setText("今天天气不错");
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("退出此次编辑？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void postsPhotosFromTheDeviceWithAPlace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DevicePhotos.install();
        String first = DevicePhotos.add("Camera", "a.png");
        String second = DevicePhotos.add("Camera", "b.png");
        choose(1); // 从相册选择图片
        Intent pick = shadowOf(zone).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        SelectPhotoActivity picker = PhotoSelectTest.openPicker(pick);
        PhotoSelectTest.tick(picker, 0);
        PhotoSelectTest.tick(picker, 1);
        picker.findViewById(R.id.btnright).performClick();
        shadowOf(zone).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        WorkMateNewActivity editor = Robolectric.buildActivity(WorkMateNewActivity.class, shadowOf(zone).getNextStartedActivity()).setup().get();
        GridView pictures = (GridView) editor.findViewById(R.id.gv_add_pic);
        assertEquals(3, pictures.getAdapter().getCount()); // 两张图与加号
        List<PhotoInfo> chosen = ((PhotoSerializable) editor.getIntent().getSerializableExtra("list")).getList();
        assertEquals(second, chosen.get(0).getPath_absolute());
        assertEquals(first, chosen.get(1).getPath_absolute());

        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.98390);
        here.setLongitude(116.31590);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        editor.findViewById(R.id.ll_location).performClick();
        Intent where = shadowOf(editor).getNextStartedActivity();
        SelectLocationActivity places = Robolectric.buildActivity(SelectLocationActivity.class, where).setup().get();
        ListView found = (ListView) places.findViewById(R.id.lv_location);
        waitFor(() -> found.getAdapter().getCount() > 1);
        assertEquals("北京市", ((LocationPoiInfo) found.getAdapter().getItem(0)).getPoiInfo().name);
        assertEquals("普雷拉罗科技有限公司", ((LocationPoiInfo) found.getAdapter().getItem(1)).getPoiInfo().name);
        found.performItemClick(null, 1, 1);
        shadowOf(editor).receiveResult(where, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals("普雷拉罗科技有限公司", text(editor.getWindow().getDecorView(), R.id.tv_location));

        editor.findViewById(R.id.btn_send).performClick();
        waitFor(editor::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> post(zone, 0).getId() == 14);
        FriendsInfo mine = post(zone, 0);
        assertEquals("普雷拉罗科技有限公司", mine.getLocation());
        String[] ids = mine.getImageIds().split(",");
        assertEquals(2, ids.length);
        for (String id : ids) assertTrue(ZoneData.file("friends" + id).getLongValue("size") > 0);
    }
}
