/*
 * Draws voice levels as vertical bars on a transparent SurfaceView and shows replay progress over
 * them. dateList keeps every sample. voiceList holds only what fits on screen, and it is what
 * doDraw paints. While recording, addvoice appends to both lists and redraws. Afterwards,
 * addAllVoice and endDarw thin dateList to fit and copy it into voiceList, and play then recolours
 * the bars one by one. Each draw locks the surface canvas, so drawing calls need a live surface.
 */
package cn.com.pellaro.cbb.didiremind.acv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.pellaro.cbb.didiremind.R;

import java.util.ArrayList;
import java.util.List;

public class RecordSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	// 赋值用的控件宽高
	private int SW;
	private int SH;
	/**
	 * Number of bars that fit across the view; doDraw recomputes it from the width, so it stays 50
	 * until the first draw.
	 */
	private int maxSize = 50;
	private int playIndex = 0;// 下标

	private ArrayList<Integer> voiceList = new ArrayList<Integer>();
	private ArrayList<Integer> dateList;

	private int background;// 背景颜色
	private int recordColor;// 录制时显示颜色
	private int playColor;// 播放时显示颜色

	private MyLoop myloop;

	@SuppressWarnings("deprecation")
	public RecordSurfaceView(Context context) {
		super(context);

		getHolder().addCallback(this);
		myloop = new MyLoop(this, getHolder());

		// 设置透明
		getHolder().setFormat(PixelFormat.TRANSPARENT);

	}

	@SuppressWarnings("deprecation")
	public RecordSurfaceView(Context context, AttributeSet attr) {
		super(context, attr);
		dateList = new ArrayList<Integer>();
		getHolder().addCallback(this);
		// 设置透明
		getHolder().setFormat(PixelFormat.TRANSPARENT);

		myloop = new MyLoop(this, getHolder());
		this.setZOrderOnTop(true);

		// 从类属性中取得相应的值
		TypedArray t = this.getContext().obtainStyledAttributes(attr,
				R.styleable.cbb_didi_RecordSurfaceView);

		this.background = t.getColor(R.styleable.cbb_didi_RecordSurfaceView_cbb_didi_recordBackground, 0xffffffff);
		this.recordColor = t.getColor(R.styleable.cbb_didi_RecordSurfaceView_cbb_didi_recordColor, Color.parseColor("#9EE0FA"));
		this.playColor = t.getColor(R.styleable.cbb_didi_RecordSurfaceView_cbb_didi_playColor, Color.parseColor("#25B6ED"));

	}

	@SuppressLint("WrongCall")
	public void doDraw(Canvas canvas) {

		SH = getHeight();
		SW = getWidth();
		// Bars are 2 px wide on a 4 px pitch; a 400 px wide view gives 400/4 - 2 = 98 bars.
		maxSize = (SW / 4) - 2;
		Paint paint = new Paint();

		// 画布画背景
		paint.setColor(background);
		canvas.drawRect(0, 0, SW, SH, paint);

		for (int i = 0; i < voiceList.size(); i++) {
			if (i < playIndex) {
				paint.setColor(playColor);
			} else {
				paint.setColor(recordColor);
			}
			int voice = voiceList.get(i);
			// Each bar is a fifth of the view height plus the sample, centred vertically; with
			// height 100 and sample 30 the bar is 50 tall and spans 25 to 75.
			voice = SH / 5 + voice;
			// 前两个参数是左上角，后两个参数是右下角点坐标
			int left = i * 4;
			int right = (i * 4) + 2;
			int top = SH / 2 - voice / 2;
			int bottom = SH / 2 + voice / 2;
			canvas.drawRect(left, top, right, bottom, paint);
		}

	}

	public void addvoice(int celnum) {
		// Keeps voiceList as a sliding window by dropping the oldest bar once it is full, while
		// dateList keeps growing.
		if (voiceList.size() == maxSize) {
			voiceList.remove(0);
		}

		dateList.add(celnum);
		voiceList.add(celnum);
		Canvas canvas = getHolder().lockCanvas(null);
		doDraw(canvas);
		getHolder().unlockCanvasAndPost(canvas);
	}

	public void addAllVoice(List<Integer> list) {
		dateList.clear();
		dateList.addAll(list);
		endDarw();
	}

	/**
	 * @Title: play
	 * @Description: 循环显示播放进度
	 * @return void 返回类型
	 */
	public void play() {
		// Each call paints the bars before playIndex in playColor and then moves one step on; once
		// the index passes the sample count it restarts at 0.
		if (playIndex > dateList.size()) {
			playIndex = 0;
		}
		Canvas canvas = getHolder().lockCanvas(null);
		doDraw(canvas);
		getHolder().unlockCanvasAndPost(canvas);
		playIndex++;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starts a new thread running myloop each time the surface is created; surfaceDestroyed
		// only clears its flag.
		myloop.flag = true;
		new Thread(myloop).start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		myloop.flag = false;

	}

	public int getMaxSize() {
		return maxSize;

	}

	public void showEndView() {

		voiceList.clear();
		voiceList.addAll(dateList);
		SW = voiceList.size() * 4;
		Canvas canvas = getHolder().lockCanvas(null);
		doDraw(canvas);
		getHolder().unlockCanvasAndPost(canvas);
	}

	public void endDarw() {
		try {
			if (dateList.size() > maxSize) {
				int num = dateList.size() - maxSize;
				int listSize = dateList.size();
				for (int i = 0; i < num; i++) {
					// Picks among the entries still left, since the list shrinks by one on each
					// pass; 120 samples with maxSize 98 lose 22 random samples, and the rest keep
					// their order.
					int index = (int) (Math.random() * (listSize - i));
					dateList.remove(index);
				}
			}
			showEndView();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: clearAllView
	 * @Description: 清空视图，播放预览，以及数据源
	 * @return void 返回类型
	 */
	public void clearAllView() {
		voiceList.clear();
		dateList.clear();
		playIndex = 0;
		Canvas canvas = getHolder().lockCanvas(null);
		doDraw(canvas);
		getHolder().unlockCanvasAndPost(canvas);
	}

	public void clearPlayView() {
		playIndex = 0;
		Canvas canvas = getHolder().lockCanvas(null);
		doDraw(canvas);
		getHolder().unlockCanvasAndPost(canvas);
	}

	public int getPlayIndex() {
		return playIndex;
	}

	public ArrayList<Integer> getDateList() {
		return dateList;
	}

}
