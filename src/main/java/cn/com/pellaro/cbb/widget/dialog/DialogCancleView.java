package cn.com.pellaro.cbb.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.sdk.core.R;

/**
 * 提示对话框：只有一个按钮
 */
public class DialogCancleView extends Dialog {

	private OnConfirmListenersingle onConfirmListener;

	public DialogCancleView(Context context, String content, boolean cancelable) {
		this(context, content, cancelable, "确定", null);
	}

	public DialogCancleView(Context context, String content, boolean cancelable, OnConfirmListenersingle onConfirmListener) {
		this(context, content, cancelable, "确定", onConfirmListener);
	}

	public DialogCancleView(Context context, String content, boolean cancelable, String buttonText,
							OnConfirmListenersingle onConfirmListener) {
		super(context, R.style.sdk_base_dialog_style);
		this.onConfirmListener = onConfirmListener;
		View view = LayoutInflater.from(context).inflate(R.layout.sdk_base_dlg_confirm, null);
		view.findViewById(R.id.tv_title).setVisibility(View.GONE);
		view.findViewById(R.id.tv_cancle).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_content)).setText(content);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_confirm.setText(buttonText);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (DialogCancleView.this.onConfirmListener != null) {
					DialogCancleView.this.onConfirmListener.onconfirm();
				}
			}
		});
		setContentView(view);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	public interface OnConfirmListenersingle {
		void onconfirm();
	}
}
