package cn.com.pellaro.cbb.didiremind.acv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音按钮外的圆环进度：浅色为已录时长，深色为播放进度
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 60 * 1000;
	private int progress;// 录音进度
	private int playProgress;// 播放进度

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public synchronized void setMax(int max) {
		if (max > 0) {
			this.max = max;
		}
	}

	/**
	 * @param progress 录音进度
	 * @param playProgress 播放进度
	 */
	public synchronized void setProgress(int progress, int playProgress) {
		this.progress = Math.max(0, Math.min(progress, max));
		this.playProgress = Math.max(0, Math.min(playProgress, this.progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = getWidth() / 20f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.parseColor("#9EE0FA"));
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		paint.setColor(Color.parseColor("#25B6ED"));
		canvas.drawArc(oval, -90, 360f * playProgress / max, false, paint);
	}
}
