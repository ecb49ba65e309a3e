package cn.com.pellaro.cbb.meeting.acv.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 人员状态变化时头像绕Y轴翻转一周的动画
 */
public class RotateAnimation extends Animation {
    private final float centerX;
    private final float centerY;
    private final boolean clockwise;
    private final Camera camera = new Camera();

    public RotateAnimation(float centerX, float centerY, boolean clockwise) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.clockwise = clockwise;
        setDuration(800);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(360f * interpolatedTime * (clockwise ? 1 : -1));
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
