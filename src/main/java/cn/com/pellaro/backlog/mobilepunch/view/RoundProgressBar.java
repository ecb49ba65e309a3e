package cn.com.pellaro.backlog.mobilepunch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description: 圆形进度条（打卡页的秒针圈）：灰色底环，蓝色进度弧，弧头一个圆点
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double progress; // 进度弧 0~100
    private double point; // 圆点位置 0~100

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(double progress, double point) {
        this.progress = Math.max(0, Math.min(100, progress));
        this.point = Math.max(0, Math.min(100, point));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffe5e5e5);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xff2c8ae8);
        canvas.drawArc(oval, -90, (float) (progress * 3.6), false, paint);
        paint.setStyle(Paint.Style.FILL);
        double a = Math.toRadians(point * 3.6 - 90);
        canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), stroke, paint);
    }
}
