/*
 * Shows a list of selectable places, each SelectListInfo wrapping a Baidu map PoiInfo whose name
 * and address fill the row, with a checked or unchecked marker. Rows reuse views through a holder
 * stored under the R.string.im_title tag key. Every bind sets the marker background from isCheck,
 * so a recycled row never keeps another row's state. Selection lives in the entries; the adapter
 * only reads it.
 */
package cn.com.pellaro.cbb.im.avc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.basic.datatype.SelectListInfo;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class CompanySelectAdapter extends BaseAdapter {

	private Context context;
	private List<SelectListInfo> selectList;

	public CompanySelectAdapter(Context context, List<SelectListInfo> selectList) {
		this.context = context;
		this.selectList = selectList;
	}

	@Override
	public int getCount() {
		return selectList.size();
	}

	@Override
	public Object getItem(int position) {
		// Goes straight to List.get, so an out-of-range position throws.
		return selectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (convertView == null) {
			// Inflated only when no recycled view is offered; later binds reuse the holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.cbb_punch_item_company_select, null);
			viewholder = new Viewholder();
			viewholder.company_name = (TextView) convertView.findViewById(R.id.company_name);
			viewholder.cbb_punch_img_select = (ImageView) convertView.findViewById(R.id.cbb_punch_img_select);
			viewholder.company_address = (TextView) convertView.findViewById(R.id.company_address);
			// Stored under a keyed tag, and read back with the same key below.
			convertView.setTag(R.string.im_title, viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag(R.string.im_title);
		}
		SelectListInfo selectInfo = selectList.get(position);
		// Both branches set the background, which overwrites whatever a recycled row showed.
		if (selectInfo.isCheck()) {
			viewholder.cbb_punch_img_select.setBackgroundResource(R.drawable.cbb_punch_bg_select);
		} else {
			viewholder.cbb_punch_img_select.setBackgroundResource(R.drawable.cbb_punch_bg_noselect);
		}
		// Name and address come straight from the PoiInfo fields.
		PoiInfo poiInfo = selectInfo.getPoiinfo();
		viewholder.company_name.setText(poiInfo.name);
		viewholder.company_address.setText(poiInfo.address);
		return convertView;
	}

	private class Viewholder {
		TextView company_name;
		ImageView cbb_punch_img_select;
		TextView company_address;
	}
}
