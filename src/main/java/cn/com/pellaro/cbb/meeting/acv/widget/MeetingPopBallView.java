/*
 * Shows a draggable floating ball with a text label as a system alert window over other apps. All
 * state is static, so there is one ball per process. createView inflates the ball, places it at
 * the position saved in Const or at a default near the bottom right, and adds it to the
 * WindowManager; closeView removes it. Dragging moves the window with the finger and saves each
 * new position back to Const. A gesture counts as a click only if the finger stays within 50
 * pixels of where it started.
 */
package cn.com.pellaro.cbb.meeting.acv.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.Const;

public class MeetingPopBallView {
	private static View view;
	private static WindowManager wm ;
	private static WindowManager.LayoutParams wmParams;
	private static float mTouchStartX ;
	private static float mTouchStartY ;
	private static float x;
	private static float y;

	// 屏幕大小
	private static DisplayMetrics displayMetrics = null;

	// 计数小球
	private static TextView tv_text;

	private static OnBallClick onBallClick;

	//记录初始值
	private static int touch_beginX=-1;
	private static int touch_beginY=-1;
	/**
	 * Cleared by checkIsClick once a drag passes the threshold; set again on ACTION_DOWN.
	 */
	private static boolean isclick=true;
    public static boolean iswmnull(){
    	return wm==null;
    }
    public static void createView(final Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.cbb_meeting_view_pop_ball, null);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        wmParams = new android.view.WindowManager.LayoutParams();
        wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;//重力，在左上角（这里为了确定绝对坐标好转换）

        if (displayMetrics == null)
            displayMetrics = context.getResources().getDisplayMetrics();
        // Both saved coordinates must be positive; a saved 0 on either axis falls back to the
        // default position.
        if(Const.xPosition>0&&Const.yPosition>0){
			//1.当前坐标系统为左上角(距离屏幕，即使用全屏的)，上面我们已经更换
			//2.需要返回一个坐标到坐标系做相应的计算，因为在上面我选择用可用屏幕（不包括statusbar的坐标系，因此结果返回后需要值做相应的补偿
			wmParams.x = Const.xPosition;
			wmParams.y =  Const.yPosition;
        }else{
            //显示的位置，右下角 自定义）
            //把点转换为像素
            wmParams.x = displayMetrics.widthPixels - Dp2Px(20, context) - Dp2Px(55, context);
            wmParams.y = displayMetrics.heightPixels - Dp2Px(60, context) - Dp2Px(55, context);
        }

        //显示自定义悬浮窗口长宽（像素为单位）
        wmParams.width = Dp2Px(55, context);
        wmParams.height = Dp2Px(55, context);

        //设置参数window的 format 到统一的PixelFormat.RGBA_8888
        wmParams.format = PixelFormat.RGBA_8888;

        wm.addView(view, wmParams);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                x = event.getRawX();
                // Raw coordinates are screen-absolute, and the status bar height is taken off y.
                y = event.getRawY() - getStatusHeight(context);
                if(touch_beginX<0&&touch_beginY<0){
					touch_beginX=(int)x;
					touch_beginY=(int)y;
                }


                switch (event.getAction()) {
                    // 按下时记录触点在控件内的位置
                    case MotionEvent.ACTION_DOWN:
                    {
                        // The finger's offset inside the ball is subtracted on every move, so the
                        // ball keeps its grip point instead of jumping its corner under the
                        // finger.
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
						isclick=true;
                    }

                        break;
                    case MotionEvent.ACTION_UP:
                    {
                        // The position is applied before the click check, so a short tap still
                        // moves the ball by its small drift.
                        updateViewPosition();
                        mTouchStartX = mTouchStartY = 0;
						touch_beginX=touch_beginY=-1;
						if(isclick){
							if(onBallClick!=null){
								onBallClick.onclick();
							}
						}
                    }
                        break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        updateViewPosition();

						checkIsClick();
                    }
                    	break;
                }
                return true;
            }
        });
    }

    /**
     * 更新悬浮球的坐标
     */
    public static void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        Const.xPosition = wmParams.x;
        Const.yPosition = wmParams.y;
        if(!iswmnull()){
			wm.updateViewLayout(view, wmParams);
		}
    }

    /**
     * 设置文本
     */
    public static void setText(String str){
        // tv_text is only assigned in createView, so createView must run first.
        tv_text.setText(str);
    }

    /**
     * 关闭悬浮球窗口
     */
    public static void closeView() {
        if (wm != null) {
            // Nulling wm makes iswmnull true and stops updateViewPosition from updating the
            // removed view; a second call does nothing.
            wm.removeView(view);
            wm = null;
        }
    }
	/**
	 * 判断手指拉动的距离
	 */
	private static void checkIsClick() {
		if(Math.abs(x-touch_beginX)>50||Math.abs(y-touch_beginY)>50){
			isclick=false;
		}
	}
	public interface OnBallClick{
		void onclick();
	}
	/**
	 * Though an instance method, it sets the static callback used by the single ball.
	 */
	public void setOnBallClick(OnBallClick onBallClick){
		MeetingPopBallView.onBallClick=onBallClick;
	}

    public static int Dp2Px(float dp,Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds, e.g. 55dp at density 1.5 gives 82.5 + 0.5 = 83.
        return (int) (dp * scale + 0.5f);
    }

    //获取状态栏高度
    public static int getStatusHeight(Context context){

        int statusHeight = -1;
        try {
            // Reads the height through the platform's internal dimen class by reflection; any
            // failure is printed and -1 returned.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
