/*
 * Static helpers that show a view at once or hide it with a brief shrink toward its own centre.
 */
package cn.com.pellaro.cbb.didiremind.acv.support;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 一个类用来提供对View的动画,注意了,所有动画的参数设置，请写在该类中,方便后期修改
 */
public class AnimationSupport {
	static ScaleAnimation scaleAnimation1;
	static ScaleAnimation scaleAnimation2;
	static ScaleAnimation scaleAnimation3;

	public static void Enter(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void Exit(View view) {
		// Scales both axes from 1 to 0 around the view's centre (0.5, 0.5 relative to itself) over
		// 100 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(100);
		// The view is marked invisible before the animation starts, and the attached animation
		// then plays the shrink from that state.
		view.setVisibility(View.INVISIBLE);
		view.startAnimation(scaleAnimation);
	}

}
