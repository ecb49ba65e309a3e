/*
 * Binds a list of FlushUser records to list rows, one row per record, showing avatar, user name,
 * amount, time and a marker view. getView reuses recycled row views through a ViewHolder kept in
 * the view's tag, looks up the user's info for every bind, and builds the avatar URL from the
 * session head base URL plus the user's photo path. getCount reads the list size directly, so the
 * list passed to the constructor must not be null.
 */
package cn.com.pellaro.cbb.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.readpacket.datatype.FlushUser;
import cn.com.pellaro.cbb.redpacket.R;
import cn.com.pellaro.cbb.redpacket.bis.utils.UserInfoUtil;
import cn.com.pellaro.cbb.redpacket.widget.CircularImage;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 红包领取详情列表适配器
 */
public class ListViewDetailsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<FlushUser> list;

	public ListViewDetailsAdapter(Context context, List<FlushUser> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the cached child
		// views come from the tag set below.
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.cbb_redpacket_item_list, null);
			holder = new ViewHolder();
			holder.iv_head_pic = (CircularImage) convertView
					.findViewById(R.id.iv_head_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_good = (LinearLayout) convertView.findViewById(R.id.ll_good);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// User info is looked up on every bind, by the user id of the record at this position.
		DBUserInfo uerInfo = UserInfoUtil.getUserInfo(context, list.get(position).getUserId());
		// With no user info or an empty photo path, the default head drawable is set instead of
		// loading a URL.
		if(uerInfo != null && !StringUtils.isNullOrEmpty(uerInfo.getPhoto())){
			ImageLoadUtil imageLoadUtil = ImageLoadUtil.getSingleTon();
			imageLoadUtil.disPlay(SessionUserBis.getSessionUserHeadBaseUrl() + uerInfo.getPhoto(), holder.iv_head_pic,
					R.drawable.sdk_base_ic_head_man);
		}else{
			// This reset also matters for recycled rows, which would otherwise keep the previous
			// row's avatar.
			holder.iv_head_pic.setImageResource(R.drawable.sdk_base_ic_head_man);
		}
		// Missing user info gives an empty name, which also clears text left on a recycled row.
		holder.tv_name.setText(uerInfo != null ? uerInfo.getUserName() : "");
		holder.tv_time.setText(list.get(position).getCreateTime());
		// The pattern keeps at least one integer digit and exactly two decimals, e.g. 3.5 becomes
		// "3.50" and 0.126 becomes "0.13", before the currency string resource is appended.
		DecimalFormat df = new DecimalFormat("######0.00");
		holder.tv_sum.setText(df.format(list.get(position).getMoney()) + context.getResources().getString(R.string.cbb_red_packet_yuan));
		
		// Both branches set visibility, so a recycled row never keeps the marker from an earlier
		// isTop value of 1.
		if(list.get(position).getIsTop() ==1 ){
			holder.ll_good.setVisibility(View.VISIBLE);
		}else{
			holder.ll_good.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	/**
	 * Caches the five child views of one row so findViewById runs only when the row is first
	 * inflated.
	 */
	class ViewHolder {
		CircularImage iv_head_pic;
		TextView tv_name;
		TextView tv_sum;
		TextView tv_time;
		LinearLayout ll_good;
	}
}
