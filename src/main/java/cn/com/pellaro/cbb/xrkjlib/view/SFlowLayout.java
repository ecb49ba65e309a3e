package cn.com.pellaro.cbb.xrkjlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行
 */
public class SFlowLayout extends ViewGroup {
	private static final int SPACE = 8;

	public SFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (bounded && x > 0 && x + w > maxWidth) {
				height += lineHeight + SPACE;
				x = 0;
				lineHeight = 0;
			}
			x += w + SPACE;
			width = Math.max(width, x - SPACE);
			lineHeight = Math.max(lineHeight, h);
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		width += getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + SPACE;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + SPACE;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
