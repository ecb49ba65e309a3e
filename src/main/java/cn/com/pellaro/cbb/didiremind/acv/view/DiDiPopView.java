/*
 * Shows one floating popup at a time, kept entirely in static fields, so every call acts on the
 * most recently created popup. createView removes any popup still shown, inflates the layout,
 * caches its child views and adds it to the window manager. The close button and a delayed timer
 * both end in closeView. The text, image and click setters use the cached views, so they must
 * follow createView.
 */
package cn.com.pellaro.cbb.didiremind.acv.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.didiremind.R;

/**
 * 
 * @ClassName: DiDiPopView
 * @Description: 滴滴悬浮弹窗
 */
public class DiDiPopView {
	private static View view;
	private static TextView tv_text, tv_name_time;
	private static LinearLayout ll_content;
	private static ImageView iv_from;
	private static WindowManager wm;
	private static WindowManager.LayoutParams wmParams;

	@SuppressWarnings("deprecation")
	public static DiDiPopView createView(Context context, int closeTime) {
		// Removes any popup still on screen so the static fields can be reused for the new one.
		closeView();
		view = LayoutInflater.from(context).inflate(
				R.layout.cbb_didi_view_popview, null);
		tv_text = (TextView) view.findViewById(R.id.tv_text);
		tv_name_time = (TextView) view.findViewById(R.id.tv_name_time);
		iv_from = (ImageView) view.findViewById(R.id.iv_from);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_didicontent);
		view.findViewById(R.id.iv_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						closeView();
					}
				});
		wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);

		wmParams = new LayoutParams();
		// A system alert window floats above other apps, and FLAG_NOT_FOCUSABLE leaves key input
		// with the window underneath.
		wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		wmParams.width = LayoutParams.FILL_PARENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.RGBA_8888;

		wm.addView(view, wmParams);
		// The Handler binds to the calling thread's Looper, so createView must run on a thread
		// that has one; closeTime is in milliseconds.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				closeView();
			}
		}, closeTime);
		return null;
	}

	public static void setText(String text) {
		DiDiPopView.tv_text.setText(text);
	}

	public static void setNameAndTime(String nameAndTime) {
		DiDiPopView.tv_name_time.setText(nameAndTime);
	}

	public static void closeView() {
		// Clearing wm after removal makes a repeat call do nothing, such as the timer firing after
		// the close button was tapped.
		if (wm != null) {
			wm.removeView(view);
			wm = null;
		}
	}

	public static void setImage(int imgResouce) {
		iv_from.setVisibility(View.VISIBLE);
		iv_from.setImageResource(imgResouce);
	}

	/**
	 * @Title: getStatusHeight
	 * @Description: 获取顶部状态栏高度
	 * @param context
	 * @return int 返回类型
	 */
	public static int getStatusHeight(Context context) {

		// Looks up the platform's internal status_bar_height dimen id by reflection and resolves
		// it to pixels; any failure leaves the result at -1.
		int statusHeight = -1;
		try {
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

	/**
	 * @Title: setClickListener   
	 * @Description: 悬浮框监听点击事件   
	 * @param onClickListner      
	 * @return void 返回类型
	 */
	public static void setClickListener(OnClickListener onClickListner) {
		ll_content.setOnClickListener(onClickListner);
	}
}
