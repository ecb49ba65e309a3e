package cn.com.pellaro.cbb.didiremind.acv.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴翻转的动画：前半转到侧面，后半从另一侧转回正面；进行中把插值时间告诉监听者(转到侧面时换图)
 */
public class RotateAnimation extends Animation {
	private final float centerX;
	private final float centerY;
	private final boolean forward;// true顺时针翻转
	private final Camera camera = new Camera();
	private InterpolatedTimeListener listener;

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	public RotateAnimation(float centerX, float centerY, boolean forward) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.forward = forward;
		setDuration(500);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		float degrees = (interpolatedTime < 0.5f ? 180f * interpolatedTime : 180f * interpolatedTime - 180f) * (forward ? 1 : -1);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
