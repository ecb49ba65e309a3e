package cn.com.pellaro.cbb.xrkjlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 已选人员名字显示框：单行显示，能判断名字是否超出一行
 */
public class STextView extends TextView {

	public STextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 文字宽度超过可显示宽度时返回true */
	public boolean isOverFlowed() {
		int avail = getWidth() - getPaddingLeft() - getPaddingRight();
		return avail > 0 && getPaint().measureText(getText().toString()) > avail;
	}
}
