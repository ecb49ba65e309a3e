/*
 * Feeds a grid of group members from a DBUserInfo list, followed by trailing action cells.
 * getCount adds one extra cell for non-fixed groups and a second one for admins. getView draws
 * positions at or past the list size with the add drawable and hides them while removeState is on.
 * Member cells show a name and an avatar, and in removeState every member except the first gets a
 * visible button. The setters only assign flags, so callers must refresh the grid themselves.
 */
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
import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;

import java.util.List;

public class GridViewItemAdapter extends BaseAdapter {
	private Context context;
	private List<DBUserInfo> users;

	//管理员多显示一个添加按钮
	private boolean isAdmin = false;
	//固定群组不显示添加按钮
	private boolean isFixGroup = false;
	private boolean removeState = false;//是否是删除或者选中状态
	private LayoutInflater inflater;

	public GridViewItemAdapter(Context context, List<DBUserInfo> dbUserInfo,boolean isAdmin){
		this.context = context;
		this.users = dbUserInfo;
		this.isAdmin = isAdmin;
		inflater = LayoutInflater.from(context);
	}

	public boolean isRemoveState() {
		return removeState;
	}
	
	public void setIsFixGroup(boolean isFixGroup) {
		this.isFixGroup = isFixGroup;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	public void setRemoveState(boolean removeState){
		this.removeState = removeState;
	}
	@Override
	public int getCount() {
		// With 5 users: a fixed group gives 5, an admin gives 7, and otherwise 6. isFixGroup is
		// checked before isAdmin.
		return isFixGroup ? users.size():( isAdmin ? users.size() + 2:users.size()+1);
	}

	@Override
	public Object getItem(int position) {
		// Valid only for member positions; the trailing cells have no element behind them.
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.cbb_didi_item_often_contacts, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_person_icon);
			holder.iv_btn = (ImageView) convertView.findViewById(R.id.icon_btn);
			holder.ll_bg = convertView.findViewById(R.id.ll_bg);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// Hidden first because cells are recycled, and a previous member cell may have shown the
		// button.
		holder.iv_btn.setVisibility(View.GONE);
		if(users.size()==position){
			
			holder.iv_icon.setBackgroundResource(R.drawable.cbb_didi_sel_group_information_add);
			holder.tv_name.setVisibility(View.INVISIBLE);
			holder.ll_bg.setVisibility(View.GONE);
			if(removeState){
				convertView.setVisibility(View.GONE);
			}else {
				convertView.setVisibility(View.VISIBLE);
			}
		}else if((users.size() + 1 == position) && isAdmin){
			holder.iv_icon.setBackgroundResource(R.drawable.cbb_didi_sel_group_information_add);
			holder.tv_name.setVisibility(View.INVISIBLE);
			holder.ll_bg.setVisibility(View.GONE);
			if(removeState){
				convertView.setVisibility(View.GONE);
			}else {
				convertView.setVisibility(View.VISIBLE);
			}
		}else {
			holder.ll_bg.setVisibility(View.VISIBLE);
			convertView.setVisibility(View.VISIBLE);
			DBUserInfo user = users.get(position);
			// Stored under a key so that the holder kept in the plain tag is not overwritten.
			convertView.setTag(R.string.cbb_didi_user_key,user);
			// The first member never gets the button, even in remove state.
			if(removeState && position != 0){
				holder.iv_btn.setVisibility(View.VISIBLE);
			}else {
				holder.iv_btn.setVisibility(View.GONE);
			}
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText(user.getUserName());
			displayHeadPicture(user, holder.iv_icon);
		}  
		return convertView;
	}

	private void displayHeadPicture(DBUserInfo dbUserInfo, ImageView iv) {

		try{
			if(dbUserInfo != null){
				// The photo path is appended to the session head base URL, read on each call. A
				// null or empty path falls back to a name-based image.
				if (dbUserInfo!=null && dbUserInfo.getPhoto()!=null && dbUserInfo.getPhoto().length()>0){
					String headPictureViewUrl= SessionUserBis.getSessionUserHeadBaseUrl() +dbUserInfo.getPhoto();
					PhotoUtil.loadUserPhoto(context,
                            iv, dbUserInfo.getUserName(), headPictureViewUrl);
				}else{
					PhotoUtil.loadNamePhoto(context, iv, dbUserInfo.getUserName());
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}
	class viewHolder {
		public TextView tv_name;
		public ImageView iv_icon;
		public ImageView iv_btn;
		public View ll_bg;
	}

}
