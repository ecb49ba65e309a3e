package cn.com.pellaro.cbb.redpacket.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 红包页面的圆形头像
 */
public class CircularImage extends cn.com.pellaro.cbb.widget.view.round_imageview.CircularImage {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
