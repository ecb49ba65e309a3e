// Stands in for SlidingMenu (slidingmenu.lib, not served): the activity's content with a menu shown over its left side.
// Opens and closes by call (showMenu/toggle) or a tap on the content beside the open menu; no swipe gestures.
package slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout above;
    private View menu;
    private int behindWidth = -1, behindOffset;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 把活动的内容视图移入本视图，菜单盖在其左侧 */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        menu.setVisibility(GONE);
        menu.setClickable(true);
        addView(menu, new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setTouchModeBehind(int mode) {
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        relayout();
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        relayout();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    private boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        if (menu == null || isMenuShowing()) return;
        menu.setVisibility(VISIBLE);
        if (openedListener != null) openedListener.onOpened();
    }

    private void showContent() {
        if (!isMenuShowing()) return;
        menu.setVisibility(GONE);
        if (closedListener != null) closedListener.onClosed();
    }

    public void toggle() {
        if (isMenuShowing()) showContent();
        else showMenu();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isMenuShowing() && ev.getX() > menu.getRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && isMenuShowing()) showContent();
        return true;
    }

    private int menuWidth() {
        if (behindWidth >= 0) return behindWidth;
        int screen = getResources().getDisplayMetrics().widthPixels;
        return behindOffset > 0 && behindOffset < screen ? screen - behindOffset : LayoutParams.MATCH_PARENT;
    }

    private void relayout() {
        if (menu != null) menu.getLayoutParams().width = menuWidth();
        if (menu != null) menu.requestLayout();
    }
}
