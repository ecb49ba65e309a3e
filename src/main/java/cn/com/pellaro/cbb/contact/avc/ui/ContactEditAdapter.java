/*
 * Backs a user list that switches between a plain view and an edit mode in which rows can be
 * ticked. Ticked users are kept as user-id strings in checkedList; getView reads that list to draw
 * each row, and onClick updates it. Both methods also rewrite the caller's delete button label
 * with the current count. The adapter is registered as the click listener for every row and its
 * tick image, and it finds the user through the view's tag.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.example.contact.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录在编辑模式下的adapter
 */
public class ContactEditAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private boolean isEdit = false;
	/**
	 * Ids are stored as decimal strings and matched with String.valueOf(getUserId()), so callers
	 * of addCheck must use the same form.
	 */
	private List<String> checkedList = new ArrayList<String>();
	private int checkedCount;
	private List<DBUserInfo> users;
	private String  pic_url;
	/**
	 * This id is compared with each row's user id; the matching row cannot be ticked in edit mode.
	 */
	private int uid;
	private Button btn_edit_message_delete;
	private ImageLoadUtil loaderUtil;
	public ContactEditAdapter(Context context,
			List<DBUserInfo> users,int uerId,Button btn_edit_message_delete) {
		mContext = context;
		this.users = users;
		this.uid=uerId;
		this.btn_edit_message_delete = btn_edit_message_delete;
		loaderUtil = ImageLoadUtil.getSingleTon();
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	public List<String> getCheck() {
		return checkedList;
	}

	/**
	 * Adds the id without redrawing or relabeling the delete button; both catch up on the next
	 * getView.
	 */
	public void addCheck(String userId) {
		checkedList.add(userId);
	}

	public void isEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
    
	public void clearList(){
		checkedList.clear();
	}
	
	@Override
	public int getCount() {
		return users.size();
	}
    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must trigger the redraw.
     */
    public void setDate(List<DBUserInfo> users){
		this.users=users;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the user.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cbb_contact_select_personal_adapter, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_userPhone = (TextView) convertView.findViewById(R.id.tv_phoneNum);
			holder.rl_select_bg = (RelativeLayout) convertView.findViewById(R.id.rl_select_bg);
			holder.iv_cb_select = (ImageView) convertView.findViewById(R.id.iv_checked_small);
			// The holder is stored under a key so that the plain tag stays free to carry the row's
			// DBUserInfo for onClick.
			convertView.setTag(R.id.iv_icon, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.iv_icon);
		}
		DBUserInfo dbuser = users.get(position);
		int state = dbuser.getUserState();	
		// State 1 hides the phone line; every other state shows it.
		if(1 == state){
			holder.tv_userPhone.setVisibility(View.GONE);
		}else{
			holder.tv_userPhone.setVisibility(View.VISIBLE);
		}
		showHeadImg(holder.iv_icon, dbuser);
		holder.tv_name.setText(dbuser.getUserName());
		holder.tv_userPhone.setText(dbuser.getPhone());
		// Each branch resets the background and tick visibility, because a recycled row keeps the
		// last row's values.
		if (isEdit) {
			if (checkedList.contains(String.valueOf(dbuser.getUserId()))) {
				holder.rl_select_bg.setBackgroundResource(R.drawable.cbb_contact_person_selected_selector);
				holder.iv_cb_select.setImageResource(R.drawable.sdk_base_ic_check_checked);
			} else {
				holder.rl_select_bg.setBackgroundResource(R.drawable.cbb_contact_click_color_selector);
				holder.iv_cb_select.setImageResource(R.drawable.sdk_base_ic_check_normal);
			}
			holder.iv_cb_select.setVisibility(View.VISIBLE);
			// 是自己
			if(dbuser.getUserId()==uid){
				holder.iv_cb_select.setVisibility(View.GONE);
				convertView.setClickable(false);
				convertView.setEnabled(false);
			}else{
				holder.iv_cb_select.setVisibility(View.VISIBLE);
				convertView.setClickable(true);
				convertView.setEnabled(true);
			}

		} else{
			holder.iv_cb_select.setVisibility(View.GONE);
			holder.rl_select_bg.setBackgroundColor(mContext.getResources().getColor(R.color.sdk_base_text_white));
		}

		// The label is the delete1 string followed by the count and a closing parenthesis; for
		// example, three ticks append "3)".
		if (checkedList.size() > 0) {
			btn_edit_message_delete.setText(mContext.getResources().getString(R.string.cbb_contact_delete1)
					+ checkedList.size() + ")");
		} else {
			btn_edit_message_delete
					.setText(mContext.getResources().getString(R.string.cbb_contact_delete));
		}
		// The row and the tick image both carry the user, so onClick works whichever one is
		// tapped.
		convertView.setTag(dbuser);
		holder.iv_cb_select.setTag(dbuser);
		convertView.setOnClickListener(this);
		holder.iv_cb_select.setOnClickListener(this);
		return convertView;
	}
	private class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
		public TextView tv_userPhone;
		public ImageView iv_cb_select;
		public RelativeLayout rl_select_bg;
	}
	
	/**
	 * A non-blank photo name is appended to the session's head-image base URL and loaded.
	 * Otherwise loadNamePhoto is called with only the user name.
	 */
	private void  showHeadImg(ImageView iv, DBUserInfo dbuser){
		// 个人照片
		 if (dbuser.getPhoto() != null
		 && dbuser.getPhoto().trim().length() > 0) {
			PhotoUtil.loadUserPhoto(mContext, iv,
					dbuser.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl()+dbuser.getPhoto());
		} else {
			PhotoUtil.loadNamePhoto(mContext, iv, dbuser.getUserName());
		}
		 
	}
	@Override
	public void onClick(View v) {
		
		// Taps outside edit mode are ignored here.
		if (isEdit) {
			DBUserInfo dbuser = (DBUserInfo) v.getTag();
			String userIdStr = String.valueOf(dbuser.getUserId());
			// Toggles by id string, then rewrites the button label the same way getView does, and
			// redraws so the row's highlight follows the new state.
			if (checkedList.contains(userIdStr)) {
				checkedList.remove(userIdStr);
				checkedCount--;
			} else {
				checkedList.add(userIdStr);
				checkedCount++;
			}
			if (checkedList.size() > 0) {
				btn_edit_message_delete.setText(mContext.getResources().getString(R.string.cbb_contact_delete1)
						+ checkedList.size() + ")");
			} else {
				btn_edit_message_delete.setText(mContext.getResources().getString(R.string.cbb_contact_delete));
			}
			notifyDataSetChanged();
		}
		
	}

}
