/*
 * Inflates the chat-list item popup layout, wraps it in an IMSelectDialog, and keeps references to
 * its title, unread text and five clickable rows. Callers set one shared click listener, texts and
 * row visibility, then call show. Every setter relies on the construction path having looked up
 * the views first, since the fields stay null until then. The dismiss method swallows any
 * exception from the dialog.
 */
package cn.com.pellaro.cbb.im.avc.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;

/**
 * 
 * @description QEA应用之消息dialog
 * 
 */
public class ChatListItemSetDialog {

	private TextView title;

	private TextView tv_unread;

	RelativeLayout rel_unread;

	RelativeLayout rel_top;

	RelativeLayout rel_cancle_top;

	RelativeLayout rel_del;

	RelativeLayout rel_cancle;

	private IMSelectDialog dialog;

	private Activity context;

	public ChatListItemSetDialog(Activity context) {
		this.context = context;
		// This calls the same-named plain method, not a constructor. It must run before any setter
		// is used.
		ChatListItemSetDialog();
	}

	protected void ChatListItemSetDialog() {
		LinearLayout lin = (LinearLayout) context.getLayoutInflater().inflate(
				R.layout.im_activity_im_main_pop, null);
		// The dialog only receives the inflated layout. The lookups below read the same layout, so
		// changes made through these fields show in the dialog.
		dialog=new IMSelectDialog(context,lin);
		title = (TextView) lin.findViewById(R.id.tv_name);
		rel_unread = (RelativeLayout) lin.findViewById(R.id.rl_unread);
		tv_unread = (TextView) lin.findViewById(R.id.tv_unread);
		rel_top = (RelativeLayout) lin.findViewById(R.id.rl_top);
		rel_cancle_top = (RelativeLayout) lin.findViewById(R.id.rl_cancle_top);
		rel_del = (RelativeLayout) lin.findViewById(R.id.rl_del);
		rel_cancle = (RelativeLayout) lin.findViewById(R.id.rl_cancle);
	}

	// 设置点击监听
	public void setOnClickListener(View.OnClickListener onclick) {
		// One listener serves all five rows, so it has to tell them apart by view id.
		rel_unread.setOnClickListener(onclick);
		rel_top.setOnClickListener(onclick);
		rel_cancle_top.setOnClickListener(onclick);
		rel_del.setOnClickListener(onclick);
		rel_cancle.setOnClickListener(onclick);

	}

	/**
	 * @param name
	 *            the title to set
	 */
	public void setTitleName(String name) {
		title.setText(name);
	}

	/**
	 * @param name
	 *            the unread text to set
	 */
	public void setTvUnread(String name) {
		tv_unread.setText(name);
	}

	public String getTvUnread() {
		// The cast works only while the view holds a String, as set by setTvUnread. Any other
		// CharSequence type fails it.
		return (String) tv_unread.getText();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Type codes: 0 shows only the cancel-top row, 1 only the top row, 2 hides delete, 3 shows the
	 * unread row, 4 shows delete, and 5 hides the unread text. Other values do nothing. Codes 2 to
	 * 5 touch one view each, so calls can be combined, for example 1 then 2.
	 */
	public void goneVIew(int type) {
		switch (type) {
		case 0:
			rel_top.setVisibility(View.GONE);
			rel_cancle_top.setVisibility(View.VISIBLE);
			break;
		case 1:
			rel_top.setVisibility(View.VISIBLE);
			rel_cancle_top.setVisibility(View.GONE);
			break;
		case 2:
			rel_del.setVisibility(View.GONE);
			break;
		case 3:
			rel_unread.setVisibility(View.VISIBLE);
			break;
		case 4:
			rel_del.setVisibility(View.VISIBLE);
			break;
		case 5:
			tv_unread.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void setVlew(int view) {
		// This takes a View visibility constant such as View.GONE and applies it to the top row
		// alone. The cancel-top row is left as it was.
		rel_top.setVisibility(view);
	}

	/**
	 * Relabels the inner text of one of three rows, chosen by its layout id. Any other id,
	 * including rl_unread, is ignored.
	 */
	public void setViewText(int viewId, String text) {
		if (viewId == R.id.rl_top) {
			TextView copy = (TextView) rel_top.findViewById(R.id.copy);
			copy.setText(text);
		} else if (viewId == R.id.rl_cancle_top) {
			TextView send = (TextView) rel_cancle_top.findViewById(R.id.send);
			send.setText(text);
		} else if (viewId == R.id.rl_del) {
			TextView del = (TextView) rel_del.findViewById(R.id.del);
			del.setText(text);
		}
	}
}
