package cn.com.pellaro.lgz;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** What a finger does on a window (a tap, a swipe), and the controls of a window that no finger or eye can reach. */
final class Screens {

    private Screens() {
    }

    /** Touches the window at the middle of the view and lifts the finger. */
    static void tap(View view) {
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), down, MotionEvent.ACTION_DOWN, x, y);
        touch(view.getRootView(), down, MotionEvent.ACTION_UP, x, y);
    }

    /** Drags a finger across the view from right to left. */
    static void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f, x = at[0] + view.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), down, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(view.getRootView(), down, MotionEvent.ACTION_MOVE, x - view.getWidth() * 0.08f * step, y);
        }
        touch(view.getRootView(), down, MotionEvent.ACTION_UP, x - view.getWidth() * 0.8f, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void touch(View window, long down, int action, float x, float y) {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main thread take the answers of the server for about that many milliseconds. */
    static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * The shown controls (views with a click listener) and texts of the activity's window that are 0 px wide or high,
     * or not wholly on the window while no list or scroll view holds them.
     */
    static List<String> faults(Activity activity) {
        ShadowLooper.idleMainLooper();
        View window = activity.getWindow().getDecorView();
        List<String> faults = new ArrayList<>();
        collect(window, new Rect(0, 0, window.getWidth(), window.getHeight()), false, faults);
        return faults;
    }

    private static void collect(View view, Rect window, boolean scrolled, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners() || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            if (place.isEmpty() || !scrolled && !window.contains(place)) {
                String id = view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
                String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
                faults.add(view.getClass().getSimpleName() + id + text + " at " + place.toShortString());
            }
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view.getClass().getName().endsWith("ViewPager");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), window, scrolls, faults);
            }
        }
    }
}
