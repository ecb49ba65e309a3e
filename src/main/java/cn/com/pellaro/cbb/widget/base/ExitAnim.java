package cn.com.pellaro.cbb.widget.base;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 对话框消失动画：下移并渐隐，结束后执行 onEnd
 */
public class ExitAnim {

	public void start(View view, Runnable onEnd) {
		view.animate().alpha(0f).translationY(view.getResources().getDisplayMetrics().density * 60).setDuration(200)
				.setInterpolator(new AccelerateInterpolator()).withEndAction(onEnd).start();
	}
}
