package cn.com.pellaro.cbb.xrkjlib.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pellaro.cbb.xrkjlib.R;
import cn.com.pellaro.cbb.xrkjlib.inter.SearchAdapter;
import cn.com.pellaro.cbb.xrkjlib.inter.SelectObjectInter;

import java.util.List;

/**
 * 搜索结果的默认适配器：显示 名字 号码，搜索内容标红；行的tag为该人员
 */
public class DefSearchAdapter extends SearchAdapter {
	private Context context;
	private String searchText;

	public DefSearchAdapter(Context context, String searchText, List<SelectObjectInter> list) {
		this.context = context;
		this.searchText = searchText == null ? "" : searchText;
		setUserList(list);
	}

	@Override
	public int getCount() {
		return getUserList().size();
	}

	@Override
	public Object getItem(int position) {
		return getUserList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cbb_xrkj_item_select_recent_user, null);
		}
		SelectObjectInter user = getUserList().get(position);
		String text = (user.getName() == null ? "" : user.getName() + " ") + (user.getValue() == null ? "" : user.getValue());
		if (searchText.length() > 0) {
			text = text.replace(searchText, "<font color='#fe0000'>" + searchText + "</font>");
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(Html.fromHtml(text));
		convertView.setTag(user);
		return convertView;
	}
}
