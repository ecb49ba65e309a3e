package cn.com.pellaro.cbb.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.sdk.core.R;

/**
 * 单选列表对话框，标题为空或"无标题"时不显示标题
 */
public class DialogSelectView extends Dialog {

	public DialogSelectView(Context context, String title, String[] items, boolean cancelable,
							final OnSelectListener onSelectListener) {
		super(context, R.style.sdk_base_dialog_style);
		View view = LayoutInflater.from(context).inflate(R.layout.sdk_base_dlg_select, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		if (title == null || title.length() == 0 || "无标题".equals(title)) {
			tv_title.setVisibility(View.GONE);
			view.findViewById(R.id.v_line).setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
		lv_select.setAdapter(new ArrayAdapter<String>(context, R.layout.core_item_dlg_select, R.id.tv_select, items));
		lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dismiss();
				if (onSelectListener != null) {
					onSelectListener.onselect(position);
				}
			}
		});
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_cancle.setVisibility(cancelable ? View.VISIBLE : View.GONE);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	public interface OnSelectListener {
		void onselect(int index);
	}
}
