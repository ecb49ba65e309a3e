package cn.com.pellaro.cbb.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.com.pellaro.cbb.widget.dialog.QYUI_DialogSelectView;
import cn.com.pellaro.cbb.widget.timepicker.view.DialogSelectTimeView;
import cn.com.pellaro.cbb.widget.timepicker.view.DialogSelectWheelView;
import cn.com.pellaro.cbb.widget.timepicker.view.WheelView;
import cn.com.pellaro.h5cbb.H5LoadingDefultView;
import cn.com.pellaro.h5cbb.H5WebviewLoadingView;
import cn.com.pellaro.sdk.core.R;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pickers and select dialogs of the first commit, on the wheel and dialog classes they use:
 * what they hand back on 完成/确定, and that 取消 hands back nothing; the H5 loading views.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetDialogsTest {

    private Activity activity;
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void timePickerReturnsTheSetTimeAndTheTimeDraggedTo() {
        DialogSelectTimeView dialog = new DialogSelectTimeView(activity, "", 9, 30, true,
                (hour, minute) -> results.add(hour + ":" + minute));
        dialog.show();
        click(dialog, R.id.tv_finish);
        // two items up on the hour wheel: 9 -> 11
        drag((WheelView) dialog.findViewById(R.id.wheel_first), -2);
        click(dialog, R.id.tv_finish);
        // 12-hour form: 15:05 is 下午 03, and comes back as 15
        DialogSelectTimeView half = new DialogSelectTimeView(activity, "", 15, 5, false,
                (hour, minute) -> results.add(hour + ":" + minute));
        assertEquals(1, ((WheelView) half.findViewById(R.id.wheel_third)).getCurrentItem());
        click(half, R.id.tv_finish);
        assertEquals(Arrays.asList("9:30", "11:30", "15:5"), results);
    }

    @Test
    public void wheelDialogConfirmsTheItemAndCancelReturnsNothing() {
        DialogSelectWheelView dialog = new DialogSelectWheelView(activity, "", new String[]{"a", "b", "c"},
                index -> results.add("item " + index));
        dialog.setDefaultChecked(1);
        dialog.show();
        click(dialog, R.id.tv_cancle);
        assertTrue(results.isEmpty());
        assertFalse(dialog.isShowing());
        dialog.show();
        // not cyclic: dragging far down stops at the first item
        drag((WheelView) dialog.findViewById(R.id.wheel), 5);
        click(dialog, R.id.tv_finish);
        dialog.setIscircle(true);
        dialog.setDefaultChecked(0);
        // cyclic: one up from the first item is the last
        drag((WheelView) dialog.findViewById(R.id.wheel), 1);
        click(dialog, R.id.tv_finish);
        assertEquals(Arrays.asList("item 0", "item 2"), results);
    }

    @Test
    public void selectDialogReturnsOneOrSeveralItems() {
        QYUI_DialogSelectView.OnSelectListener listener = new QYUI_DialogSelectView.OnSelectListener() {
            @Override
            public void onSelect(int i, String str) {
                results.add(i + " " + str);
            }

            @Override
            public void onSelectMore(List checkIndexList, List checkStrList) {
                results.add(checkIndexList + " " + checkStrList);
            }
        };
        QYUI_DialogSelectView single = new QYUI_DialogSelectView(activity, "性别", "男#女", listener);
        single.setDefaultChecked(0);
        single.show();
        assertTrue(single.isShowing());
        item(single, 1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the exit animation ends, then the dialog is gone
        assertFalse(single.isShowing());

        QYUI_DialogSelectView more = new QYUI_DialogSelectView(activity, "", "a#b#c", listener);
        more.setIsMoreSelect(true);
        more.setDefaultCheckedMore(new int[]{0});
        more.show();
        item(more, 2).performClick();
        item(more, 0).performClick(); // unchecks the default
        click(more, R.id.tv_cancle);
        assertEquals(Arrays.asList("1 女", "[2] [c]"), results);
    }

    @Test
    public void h5LoadingViewsAnimateWhileLoading() {
        H5LoadingDefultView loading = new H5LoadingDefultView(activity);
        assertTrue(((AnimationDrawable) loading.findViewById(R.id.iv_anmi).getBackground()).isRunning());
        H5WebviewLoadingView web = new H5WebviewLoadingView(activity);
        web.loadUri("about:blank");
        assertEquals(View.VISIBLE, web.findViewById(R.id.rl_loading).getVisibility());
    }

    private static View item(QYUI_DialogSelectView dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.lv_select);
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** drags the wheel by the given number of items (negative: upwards) */
    private static void drag(WheelView wheel, int items) {
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int i = 1; i <= Math.abs(items); i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 + Integer.signum(items) * i * step, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 + items * step, 0));
    }
}
