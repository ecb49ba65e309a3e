package cn.com.pellaro.cbb.localphotoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.cbb.localphotoselect.bean.AlbumInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoInfo;
import cn.com.pellaro.cbb.localphotoselect.bean.PhotoSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Picking pictures of the device's media store by folder, and viewing pictures page by page. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectTest {
    private String a, b, c;

    @Before
    public void setUp() throws Exception {
        DevicePhotos.install();
        a = DevicePhotos.add("Camera", "a.png");
        b = DevicePhotos.add("Screenshots", "b.png");
        c = DevicePhotos.add("Camera", "c.png");
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Starts the picker (maxCount as the zone passes it) and waits for the media store's folders. */
    public static SelectPhotoActivity openPicker(Intent intent) throws Exception {
        SelectPhotoActivity activity = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.loadingLay).getVisibility() == View.GONE);
        return activity;
    }

    /** Ticks the picture at position of the grid on the screen. */
    public static void tick(Activity activity, int position) {
        GridView grid = grid(activity);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.photoCheck).performClick();
    }

    /** The grid of pictures shown (a fragment's view, in the frame the support library puts round it). */
    static GridView grid(Activity activity) {
        ViewGroup body = (ViewGroup) activity.findViewById(R.id.body);
        for (int i = 0; i < body.getChildCount(); i++) {
            View frame = body.getChildAt(i);
            View v = ((ViewGroup) frame).getChildAt(0);
            if (v instanceof GridView && frame.getVisibility() == View.VISIBLE) return (GridView) v;
        }
        throw new AssertionError("no grid shown");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void picksPhotosByFolderUpToTheMaximum() throws Exception {
        SelectPhotoActivity activity = openPicker(new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class).putExtra("maxCount", 2));
        assertEquals("所有图片", text(activity, R.id.changeFolder));
        assertEquals(3, grid(activity).getAdapter().getCount());
        ListView folders = (ListView) activity.findViewById(R.id.floderListView);
        assertEquals(3, folders.getAdapter().getCount()); // 所有图片, Camera(2), Screenshots(1)

        activity.findViewById(R.id.btnright).performClick();
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());
        tick(activity, 0);
        tick(activity, 1);
        assertEquals("已选择2张", text(activity, R.id.title));
        assertEquals("发送(2)", ((Button) activity.findViewById(R.id.btnright)).getText().toString());
        tick(activity, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        // 换到只有一张的相册:勾选的保留
        activity.findViewById(R.id.changeFolder).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_floderListView).getVisibility());
        int screenshots = folderIndex(folders, "Screenshots");
        folders.performItemClick(null, screenshots, screenshots);
        assertEquals("Screenshots", text(activity, R.id.changeFolder));
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertEquals("已选择2张", text(activity, R.id.title));

        activity.findViewById(R.id.btnright).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> paths = new ArrayList<>();
        for (PhotoInfo p : ((PhotoSerializable) shadowOf(activity).getResultIntent().getSerializableExtra("list")).getList()) {
            paths.add(p.getPath_absolute());
        }
        assertEquals(Arrays.asList(c, a), paths); // 所有图片:按相册,各相册内新的在前
    }

    private static int folderIndex(ListView folders, String name) {
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (name.equals(((AlbumInfo) folders.getAdapter().getItem(i)).getName_album())) return i;
        }
        throw new AssertionError(name);
    }

    @Test
    public void previewsTheTickedPhotosPageByPage() throws Exception {
        SelectPhotoActivity activity = openPicker(new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class));
        tick(activity, 0);
        tick(activity, 2);
        activity.findViewById(R.id.preView).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1/2", text(activity, R.id.title));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        assertEquals("2/2", text(activity, R.id.title));
        activity.findViewById(R.id.btnback).performClick(); // 回到网格
        assertEquals(View.GONE, ((View) pager.getParent()).getVisibility());
        assertEquals("已选择2张", text(activity, R.id.title));
    }

    @Test
    public void viewsPhotosAndTheirGrid() throws Exception {
        List<PhotoInfo> list = new ArrayList<>();
        for (String path : new String[]{a, b}) {
            PhotoInfo p = new PhotoInfo();
            p.setPath_file("file://" + path);
            p.setPath_absolute(path);
            list.add(p);
        }
        PhotoSerializable ps = new PhotoSerializable();
        ps.setList(list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPhotoActivity.class)
                .putExtra("targetList", ps).putExtra("position", 1);
        ViewPhotoActivity activity = Robolectric.buildActivity(ViewPhotoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("未知", text(activity, R.id.sender));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLay).getVisibility());

        activity.findViewById(R.id.showList).performClick(); // 全部图片:只看,不可勾选
        GridView grid = grid(activity);
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.GONE, item.findViewById(R.id.photoCheck).getVisibility());
        item.findViewById(R.id.image).performClick();
        assertEquals(0, pager.getCurrentItem());

        ViewPhotoActivity empty = Robolectric.buildActivity(ViewPhotoActivity.class).setup().get();
        assertEquals("缺少参数!", text(empty, R.id.progressBarTest));
    }

    @Test
    public void viewsOneLocalPhoto() {
        ViewSinglePhotoActivity activity = Robolectric.buildActivity(ViewSinglePhotoActivity.class,
                new Intent().putExtra("uri", "file://" + a)).setup().get();
        assertNotNull(activity.findViewById(R.id.singleImage));
        assertTrue(!activity.isFinishing());
        Robolectric.buildActivity(ViewSinglePhotoActivity.class).setup();
        assertEquals("缺少图片参数信息！", ShadowToast.getTextOfLatestToast());
    }
}
