/*
 * Shows a shared no-network panel with a message, an optional suggestion, a picture and a retry
 * area. init inflates the layout into this LinearLayout, caches the child views and sets the
 * default no-network image. It also wires the retry area so clicks go to whatever
 * OnRefreshListener is registered at the moment of the click.
 */
package cn.com.pellaro.cbb.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.sdk.core.R;

/**
 * 无网络情况统一界面
 *
 */
public class NoInternetView extends LinearLayout {
	private TextView tv_message;
	private TextView tv_suggest;
	private ImageView iv_box;
	private LinearLayout ll_again;
	private OnRefreshListener onRefreshListener;

	public NoInternetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoInternetView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.sdk_base_inc_no_internet,
				this, true);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		iv_box = (ImageView) findViewById(R.id.iv_box);
		ll_again = (LinearLayout) findViewById(R.id.ll_again);

		// Sets the default picture. setImageResouce can replace it later, and isHavePic(false)
		// hides it.
		setImageResouce(R.drawable.sdk_base_ic_no_net);
		ll_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks that arrive before a listener is registered are ignored rather than
				// failing.
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
		});
	}

	/**
	 * 设置无网络的文字
	 * 
	 * @param message
	 *            显示的文字
	 */
	public void setMessage(String message) {
		tv_message.setText(message);
	}

	public void setSuggest(String suggest) {
		tv_suggest.setText(suggest);
		// Only the suggestion text is revealed here; this panel has no curve image.
		tv_suggest.setVisibility(View.VISIBLE);
	}

	public void isHavePic(boolean b) {
		if (!b) {
			iv_box.setVisibility(View.GONE);
		}
	}

	public void setImageResouce(int id) {
		iv_box.setImageResource(id);
	}

	public void setOnRefreshListerner(OnRefreshListener onrefreshListerner) {
		// Replaces any earlier listener; passing null turns retry clicks off.
		onRefreshListener = onrefreshListerner;
	}

	/**
	 * 再次刷新接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
}
