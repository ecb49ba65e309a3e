package cn.com.pellaro.cbb.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 带分隔线的GridView：每个格子的右边和下边画线
 */
public class LineGridView extends GridView {

	private final Paint linePaint = new Paint();

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xffe5e5e5);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
			canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
		}
	}
}
