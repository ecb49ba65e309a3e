/*
 * Shows each group's name and member count, backed by the list passed in by its caller, so changes
 * show after notifyDataSetChanged. Tapping a row opens ContactGroupManagerEditActivity for that
 * group's id.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;

import com.example.contact.R;

import java.util.List;

public class ContactGroupManagerAdapter extends BaseAdapter {
	private Context mContext;
	private List<DBGroupInfo> list;
	public ContactGroupManagerAdapter(Context context, List<DBGroupInfo> list) {
		super();
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder=null;
		if (convertView==null) {
			convertView =LinearLayout.inflate(mContext,R.layout.cbb_contact_item_group_manage,null);
			holder = new Viewholder();
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupName);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(R.id.rl_item, holder);
		}else{
			holder=(Viewholder) convertView.getTag(R.id.rl_item);
		}
		DBGroupInfo dbGroupInfo = list.get(position);
		holder.tv_groupname.setText(dbGroupInfo.getGroupName());
		// The count is the number of comma-split parts; "3,7,12" gives 3. Trailing empty parts are
		// dropped, so "3,7," gives 2. A null or empty string shows "0" with no unit text.
		if (dbGroupInfo.getUserIdstr() != null && !"".equals(dbGroupInfo.getUserIdstr())) {
			holder.tv_num.setText(dbGroupInfo.getUserIdstr().split(",").length
					+ mContext.getResources().getString(R.string.cbb_contact_person));
		} else {
			holder.tv_num.setText("0");
		}
		// The row carries its group, and a new listener is set on every bind; the listener sends
		// the id as the "groupId" extra.
		holder.rl_item.setTag(dbGroupInfo);
		holder.rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DBGroupInfo dbgroup = (DBGroupInfo) v.getTag();
				Intent intent = new Intent(mContext, ContactGroupManagerEditActivity.class);
				intent.putExtra("groupId", dbgroup.getGroupId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	private class Viewholder{
		RelativeLayout rl_item;
		TextView tv_groupname;
		TextView tv_num;
	}
}
