/*
 * A list view that, on each touch-down, swaps its selector to match the touched row: the
 * rounded-corner background for the last row (or the only row) and the square-corner background
 * for any other row. It also measures its height as AT_MOST of a very large size, so the list
 * takes the height of all its rows instead of scrolling within a fixed height.
 */
package cn.com.pellaro.newscenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.com.pellaro.newscenter.R;

/**
 * 圆角列表，根据点击位置切换选中背景，并按全部内容测量高度
 */
public class NewsCornerListView extends ListView {

	public NewsCornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsCornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsCornerListView(Context context){
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// pointToPosition gives INVALID_POSITION for a touch outside every row, such as empty
			// space below the last row; the selector then stays as it was.
			int itemnum = pointToPosition(x, y);
			if (itemnum != android.widget.AdapterView.INVALID_POSITION) {
				if ((getAdapter().getCount()-1) == 0) {// 只有一条公告栏时
					setSelector(R.drawable.cbb_news_corner_bto);//选中背景为圆角背景
				} else {
					if (itemnum == getAdapter().getCount()-1) {//点击了最后一条
						setSelector(R.drawable.cbb_news_corner_bto);//选中背景为圆角背景
					} else {
						setSelector(R.drawable.cbb_news_corner_center);//选中背景为直角背景
					}
				}

			}
			break;
		}
		}
		// Only the selector is changed here; the event still goes through ListView's own
		// interception, so scrolling and clicks behave as usual.
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，显示全部条目
		int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,View.MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
		// bits hold the mode.
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

}
