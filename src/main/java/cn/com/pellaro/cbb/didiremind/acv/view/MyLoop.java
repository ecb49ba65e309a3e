package cn.com.pellaro.cbb.didiremind.acv.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * 录音波形的绘制循环：flag为true时定时重画RecordSurfaceView
 */
public class MyLoop implements Runnable {
	public volatile boolean flag;
	private final RecordSurfaceView view;
	private final SurfaceHolder holder;

	public MyLoop(RecordSurfaceView view, SurfaceHolder holder) {
		this.view = view;
		this.holder = holder;
	}

	@Override
	public void run() {
		while (flag) {
			Canvas canvas = null;
			try {
				synchronized (holder) {
					canvas = holder.lockCanvas(null);
					if (canvas != null) {
						view.doDraw(canvas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
