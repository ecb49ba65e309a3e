/*
 * Builds a plain Dialog with the base dialog style from the chat-record popup layout and applies
 * DialogSetAnimUtil styling. It exposes the title text, one shared click listener for the copy,
 * transmit and delete rows, and show and dismiss. Views are looked up once during construction, so
 * setters work only after that.
 */
package cn.com.pellaro.cbb.im.avc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.widget.util.DialogSetAnimUtil;

/**
 * 
 * 
 * @description QEA应用之消息dialog
 * 
 */
public class ChatRecordClickPopDialog {

	private TextView title;


	RelativeLayout rl_copy;

	RelativeLayout rl_delete;

	RelativeLayout rl_transmit;


	private Dialog dialog;

	private Activity context;

	public ChatRecordClickPopDialog(Activity context) {
		this.context = context;
		// This calls the same-named method, not the constructor again. That method creates the
		// dialog and finds the views.
		ChatRecordClickPopDialog();
	}

	protected void ChatRecordClickPopDialog() {
		dialog = new Dialog(context, R.style.sdk_base_dialog_style);
		View lin = (View) context.getLayoutInflater().inflate(
				R.layout.chatrecord_click_pop_dialog, null);
		// Content is set before the style helper runs. The views are then found in this same
		// inflated layout.
		dialog.setContentView(lin);
		new DialogSetAnimUtil().setDialogStyle(dialog);
		title = (TextView) lin.findViewById(R.id.tv_name);
		rl_copy = (RelativeLayout) lin.findViewById(R.id.rl_copy);		
		rl_transmit = (RelativeLayout) lin.findViewById(R.id.rl_transmit);
			
		rl_delete = (RelativeLayout) lin.findViewById(R.id.rl_delete);
	}

	// 设置点击监听
	public void setOnClickListener(View.OnClickListener onclick) {
		rl_copy.setOnClickListener(onclick);	
		rl_transmit.setOnClickListener(onclick);
		rl_delete.setOnClickListener(onclick);

	}

	/**
	 * @param name
	 *            the title to set
	 */
	public void setTitleName(String name) {
		title.setText(name);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		// Unlike the list-item dialog, this call catches no exception.
		dialog.dismiss();
	}

	
	
}
