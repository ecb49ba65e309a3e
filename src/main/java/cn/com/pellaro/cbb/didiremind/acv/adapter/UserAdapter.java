package cn.com.pellaro.cbb.didiremind.acv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.didiremindcore.basic.datatype.CallUser;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;

import java.util.List;

/**
 * 接收人宫格：头像、姓名；type为1(已确认)时头像角上显示勾
 */
public class UserAdapter extends BaseAdapter {
	private Context context;
	private List<CallUser> users;
	private int type;

	public UserAdapter(Context context, List<CallUser> users, int type) {
		this.context = context;
		this.users = users;
		this.type = type;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cbb_didi_item_often_contacts, null);
		}
		CallUser user = users.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getUserName());
		ImageView iv_btn = (ImageView) convertView.findViewById(R.id.icon_btn);
		iv_btn.setImageResource(R.drawable.sdk_base_ic_check_checked);
		iv_btn.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_person_icon);
		try {
			DBUserInfo dbUser = ContactCbbDBHelper.getSingle().getUserInfoOneById(context, user.getUserId());
			if (dbUser != null && dbUser.getPhoto() != null && dbUser.getPhoto().length() > 0) {
				PhotoUtil.loadUserPhoto(context, iv_icon, user.getUserName(),
						SessionUserBis.getSessionUserHeadBaseUrl() + dbUser.getPhoto());
			} else {
				PhotoUtil.loadNamePhoto(context, iv_icon, user.getUserName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
