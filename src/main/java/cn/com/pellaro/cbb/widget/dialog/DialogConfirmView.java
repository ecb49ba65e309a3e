package cn.com.pellaro.cbb.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.pellaro.sdk.core.R;

/**
 * 确认对话框：确定、取消两个按钮
 */
public class DialogConfirmView extends Dialog {

	private OnConfirmListener onConfirmListener;
	private OnCancleListenerNew onCancleListener;

	public DialogConfirmView(Context context, String title, String content, boolean cancelable, OnConfirmListener onConfirmListener) {
		this(context, title, content, "确定", "取消", 0, 0, 0, cancelable, onConfirmListener, null);
	}

	public DialogConfirmView(Context context, String title, String content, boolean cancelable,
							 OnConfirmListener onConfirmListener, OnCancleListenerNew onCancleListener) {
		this(context, title, content, "确定", "取消", 0, 0, 0, cancelable, onConfirmListener, onCancleListener);
	}

	/**
	 * @param contentColor 内容文字颜色，0为默认
	 * @param confirmColor 确定按钮文字颜色，0为默认
	 * @param cancleColor  取消按钮文字颜色，0为默认
	 */
	public DialogConfirmView(Context context, String title, String content, String confirmText, String cancleText,
							 int contentColor, int confirmColor, int cancleColor, boolean cancelable,
							 OnConfirmListener onConfirmListener, OnCancleListenerNew onCancleListener) {
		super(context, R.style.sdk_base_dialog_style);
		this.onConfirmListener = onConfirmListener;
		this.onCancleListener = onCancleListener;
		View view = LayoutInflater.from(context).inflate(R.layout.sdk_base_dlg_confirm, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		if (title == null || title.length() == 0) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		tv_content.setText(content);
		tv_confirm.setText(confirmText);
		tv_cancle.setText(cancleText);
		if (contentColor != 0) tv_content.setTextColor(contentColor);
		if (confirmColor != 0) tv_confirm.setTextColor(confirmColor);
		if (cancleColor != 0) tv_cancle.setTextColor(cancleColor);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (DialogConfirmView.this.onConfirmListener != null) {
					DialogConfirmView.this.onConfirmListener.OnConfirm();
				}
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (DialogConfirmView.this.onCancleListener != null) {
					DialogConfirmView.this.onCancleListener.OnCancle();
				}
			}
		});
		setContentView(view);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	public interface OnConfirmListener {
		void OnConfirm();
	}

	public interface OnCancleListenerNew {
		void OnCancle();
	}
}
