package cn.com.pellaro.workmatezone.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新:内容(第一个子视图,如列表)已到顶时向下拖,拖过触发高度松手即刷新;刷新中顶部显示进度圈
 */
public class PullToRefreshView extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mProgress;
    private final int mTouchSlop, mTriggerHeight;
    private OnRefreshListener mListener;
    private boolean mRefreshing, mDragging;
    private float mDownY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (64 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || content() == mProgress) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mDragging = ev.getY() - mDownY > mTouchSlop && !content().canScrollVertically(-1);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pull = Math.max(0, ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                content().setTranslationY(mRefreshing ? 0 : pull);
                break;
            default:
                content().setTranslationY(0);
                mDragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing && pull >= mTriggerHeight) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                break;
        }
        return true;
    }
}
