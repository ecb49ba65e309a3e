package cn.com.pellaro.workmatezone.view.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.workmatezone.R;

/**
 * 可折叠的文字:超过MAX_COLLAPSED_LINES行时折叠,下方"全文"/"收起"切换;
 * 列表中各项的折叠状态记在调用方的SparseBooleanArray里(按位置,默认折叠)
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 6;
    private final TextView mTv, mButton;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;
    private boolean mCollapsed = true, mRelayout;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mButton = new TextView(context);
        mButton.setTextColor(getResources().getColor(R.color.zl_username));
        mButton.setVisibility(GONE);
        mButton.setOnClickListener(this);
        addView(mTv);
        addView(mButton);
    }

    public void setConvertText(SparseBooleanArray collapsedStatus, int position, String text) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus.get(position, true);
        mRelayout = true;
        mTv.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mCollapsedStatus.put(mPosition, mCollapsed);
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        mButton.setVisibility(GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mButton.setText(mCollapsed ? "全文" : "收起");
        mButton.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
