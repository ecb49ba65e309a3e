package cn.com.pellaro.cbb.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.sdk.core.R;

/**
 * 网络请求时的等待对话框
 */
public class DialogLoadingView extends Dialog {

	protected TextView tv_text;

	public DialogLoadingView(Context context) {
		super(context, R.style.sdk_base_dialog_style);
		View view = LayoutInflater.from(context).inflate(R.layout.sdk_base_dlg_loading, null);
		tv_text = (TextView) view.findViewById(R.id.tv_text);
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}
}
