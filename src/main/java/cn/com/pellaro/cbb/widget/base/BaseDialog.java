package cn.com.pellaro.cbb.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.com.pellaro.sdk.core.R;

/**
 * 对话框基类：子类提供布局，可设置显示和消失的动画
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

	private View contentView;
	private EnterAnim enterAnim;
	private ExitAnim exitAnim;
	private boolean isDismissing;

	public BaseDialog(Context context) {
		super(context, R.style.sdk_base_dialog_style);
	}

	/** 对话框的布局 */
	public abstract View onCreateView();

	/** 显示前设置界面 */
	public abstract void setUiBeforShow();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = onCreateView();
		setContentView(contentView);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.88f);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	@SuppressWarnings("unchecked")
	public T showAnim(EnterAnim enterAnim) {
		this.enterAnim = enterAnim;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T dismissAnim(ExitAnim exitAnim) {
		this.exitAnim = exitAnim;
		return (T) this;
	}

	@Override
	public void show() {
		setUiBeforShow();
		super.show();
		if (enterAnim != null) {
			enterAnim.start(contentView);
		}
	}

	@Override
	public void dismiss() {
		if (exitAnim == null || contentView == null || !isShowing()) {
			super.dismiss();
			return;
		}
		if (isDismissing) {
			return;
		}
		isDismissing = true;
		exitAnim.start(contentView, new Runnable() {
			@Override
			public void run() {
				isDismissing = false;
				BaseDialog.super.dismiss();
			}
		});
	}
}
