package cn.com.pellaro.cbb.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放raw中的gif动画
 */
public class GifView extends View {

	private Movie movie;
	private long movieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int rawId) {
		movie = Movie.decodeStream(getResources().openRawResource(rawId));
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
