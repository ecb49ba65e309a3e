/*
 * Lists LocationPoiInfo entries as name-and-address rows, with a tick on each checked entry. Row
 * views are reused through ViewHolder. The list passed in is held by reference, so changes to it,
 * or to an entry's checked flag, appear once the list view rebinds its rows.
 */
package cn.com.pellaro.workmatezone.avc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.workmatezone.R;
import cn.com.pellaro.workmatezone.basic.datatype.LocationPoiInfo;

import java.util.List;

public class LocationAdapter extends BaseAdapter{
	private Context context;
	private List<LocationPoiInfo> complanyPoiInfos;

	public LocationAdapter( Context context,
			List<LocationPoiInfo> selectList) {
		super();
		this.context = context;
		this.complanyPoiInfos = selectList;
	}

	@Override
	public int getCount() {
		return complanyPoiInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return complanyPoiInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView tv_name;
		public TextView tv_address;
		public ImageView iv_flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			// Inflated only when no view is offered for reuse. The child views found are cached in
			// the ViewHolder on the view's tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_potion, null);
			viewholder = new ViewHolder();
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewholder.iv_flag = (ImageView) convertView
					.findViewById(R.id.iv_flag);
			viewholder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		LocationPoiInfo locationPoiInfo = complanyPoiInfos
				.get(position);
		// Visibility is set in both branches because a recycled row may carry an earlier item's
		// state. An empty address hides the address line.
		if(locationPoiInfo.getPoiInfo().address.length()>0){
			viewholder.tv_address.setVisibility(View.VISIBLE);
		}else{
			viewholder.tv_address.setVisibility(View.GONE);
		}
		viewholder.tv_name.setText(locationPoiInfo.getPoiInfo().name);
		viewholder.tv_address
				.setText(locationPoiInfo.getPoiInfo().address);

		// Checked rows get the select icon and theme-coloured text. The else branch clears the
		// icon and restores black and grey text, so a recycled row does not keep an earlier tick.
		if (locationPoiInfo.isChecked()) {
			viewholder.iv_flag
					.setImageResource(R.drawable.cbb_ic_select);
			viewholder.tv_name.setTextColor(context.getResources().getColor(R.color.sdk_base_bg_theme));
			viewholder.tv_address.setTextColor(context.getResources().getColor(R.color.sdk_base_bg_theme));
		} else {
			viewholder.iv_flag.setImageBitmap(null);
			viewholder.tv_name.setTextColor(context.getResources().getColor(R.color.sdk_base_text_black));
			viewholder.tv_address.setTextColor(context.getResources().getColor(R.color.sdk_base_text_grey));
		}
		return convertView;
	}

}
