/*
 * Shows a dropdown menu popup that lists the given strings under an anchor view. init() builds the
 * list, its adapter and the click handler, then installs them as the content view. A row click
 * reports its position to the listener and then dismisses the popup. show() anchors the popup
 * below localview, 3 pixels to the right.
 */
package cn.com.pellaro.cbb.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pellaro.sdk.core.R;

/**
 * 菜单
 * 
 */
public class PopupWindowMenuView extends PopupWindow {
	private Context context;
	private String[] menuitem;
	private View loacalView;
	private OnSelectMenuListener onSelectMenuListener;
	private static View popView;

	public interface OnSelectMenuListener {
		abstract public void onselectmenu(int id);
	}

	public PopupWindowMenuView(Context context, String[] menuitem, View localview, OnSelectMenuListener onSelectMenuListener) {
		// The popup wraps its content in both directions and is focusable.
		super(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.menuitem = menuitem;
		this.loacalView = localview;
		this.onSelectMenuListener = onSelectMenuListener;
		init();
	}

	private void init() {
		View popview = LayoutInflater.from(context).inflate(R.layout.sdk_base_pop_menu, null);
		ListView lv_poplist = (ListView) popview.findViewById(R.id.lv_poplist);
		lv_poplist.setAdapter(new adapter());
		lv_poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes menuitem; the popup is dismissed whether or not a listener is
				// set.
				if(onSelectMenuListener != null){
					onSelectMenuListener.onselectmenu(position);
				}
				dismiss();
			}
		});
		setContentView(popview);
		// The background drawable is set together with outside touchability, so that touches
		// outside the popup can close it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	public void show() {
		// The x offset of 3 and y offset of 0 are measured from the anchor's bottom-left corner.
		showAsDropDown(loacalView, 3, 0);
	}

	class adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menuitem.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The item layout's root view must be a TextView, because the inflated view is cast to
			// one directly.
			TextView tv_select = (TextView) LayoutInflater.from(context).inflate(R.layout.sdk_base_pop_menu_item, null);
			tv_select.setText(menuitem[position]);
			return tv_select;
		}
	}
}
