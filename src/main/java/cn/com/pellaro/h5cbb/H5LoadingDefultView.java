/*
 * Loading view that inflates cbb_h5_view_loading_defult into itself, starts a frame animation on
 * the image and lets callers change the caption. Both constructors run init, so the animation is
 * already running once the view is built.
 */
package cn.com.pellaro.h5cbb;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.HBuilder.integrate.R;

/**
 * 加载时的默认样式
 * 
 */
public class H5LoadingDefultView extends LinearLayout {

	TextView tv_title;

	ImageView iv_anmi;

	public H5LoadingDefultView(Context context) {
		super(context);
		init(context);
	}

	public H5LoadingDefultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.cbb_h5_view_loading_defult, this, true);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_anmi = (ImageView) findViewById(R.id.iv_anmi);
		// The background has to be set from the animation resource before getBackground is cast.
		// The cast throws ClassCastException if that resource is not an animation-list.
		iv_anmi.setBackgroundResource(R.anim.sdk_base_progress_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_anmi
				.getBackground();
		animationDrawable.start();
	}

	public void setTitle(String stringTitle) {
		// tv_title is assigned in init by both constructors, so this works at any time after
		// construction.
		tv_title.setText(stringTitle);
	}

}
