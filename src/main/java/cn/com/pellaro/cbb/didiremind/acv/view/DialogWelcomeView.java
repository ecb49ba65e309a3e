/*
 * A welcome dialog that only the tv_know button closes, by dismissing it. Its window is full width
 * and sized to its content, uses a custom animation and dims what is behind it to 0.3.
 */
package cn.com.pellaro.cbb.didiremind.acv.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.pellaro.cbb.didiremind.R;

/**
 * 我知道了 欢迎新人引导语
 */
public class DialogWelcomeView extends Dialog {
	private static int style_2 = R.style.sdk_base_dialog_style;
	float alpha = 0.3f;

	public DialogWelcomeView(Context context) {
		super(context, style_2);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View dialogView = mInflater.inflate(
				R.layout.cbb_didi_dl_quickdi_welcome, null);
		dialogView.findViewById(R.id.tv_know).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes every key event, Back included, so no key can dismiss
				// the dialog.
				return true;
			}
		});

		initDialogAttr(dialogView);
	}

	/** 初始化dialog属性 */
	private void initDialogAttr(View alertView) {
		setContentView(alertView);
		setCanceledOnTouchOutside(false);

		Window dialogWindow = getWindow();
		dialogWindow
				.setWindowAnimations(R.style.sdk_base_dialogWindowAnim);
		// dimAmount only has an effect together with FLAG_DIM_BEHIND, which is added just below.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.dimAmount = alpha;
		dialogWindow.setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// 设置显示大小
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Pushes the width and height changes to the window.
		onWindowAttributesChanged(params);
	}
}
