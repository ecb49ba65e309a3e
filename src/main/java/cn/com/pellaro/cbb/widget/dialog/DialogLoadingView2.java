package cn.com.pellaro.cbb.widget.dialog;

import android.content.Context;

/**
 * 可设置提示文字的等待对话框
 */
public class DialogLoadingView2 extends DialogLoadingView {

	public DialogLoadingView2(Context context) {
		super(context);
	}

	public void settext(String text) {
		tv_text.setText(text);
	}
}
