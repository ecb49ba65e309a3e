/*
 * Turns a view's click listener into a double-click detector that fires when two clicks land less
 * than 500 ms apart. Each helper instance keeps a single last-click time.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.view.View;

/**
 * 双击事件
 */
public class DoubleClickHelper {

	/**
	 * 上次点击的时间
	 */
	private long clickTime = 0;

	/**
	 * 一个点击间隔
	 */
	private int TIMELONG = 500;

	/**
	 * 双击监听器的接口
	 */
	public interface OnDoubleClickListener {
		public void onDoubleClick();
	}

	/**
	 * 设置双击事件
	 * 
	 * @param view
	 *            需要设置双击事件的控件
	 * @param onDoubleClickListener
	 *            双击事件的监听
	 */
	public void setOnDoubleClickListener(View view,
			final OnDoubleClickListener onDoubleClickListener) {
		// Replaces any click listener already set on the view.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				if ((System.currentTimeMillis() - clickTime) < TIMELONG) {
					if (onDoubleClickListener != null) {
						onDoubleClickListener.onDoubleClick();
						// The next line overwrites this reset, so rapid clicks keep firing. Clicks
						// at 0, 300 and 600 ms fire at both 300 and 600.
						clickTime = 0;
					}
				}
				clickTime = System.currentTimeMillis();
			}
		});
	}

}
