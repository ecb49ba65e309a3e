package cn.com.pellaro.cbb.widget.base;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 对话框显示动画：由下方上移并渐显
 */
public class EnterAnim {

	public void start(View view) {
		view.setAlpha(0f);
		view.setTranslationY(view.getResources().getDisplayMetrics().density * 60);
		view.animate().alpha(1f).translationY(0).setDuration(250).setInterpolator(new DecelerateInterpolator()).start();
	}
}
