/*
 * Adapter that lists the users for one id string, loading them from ContactCbbDBHelper in pages of
 * 50. The constructor loads page 1. getView loads the next page when it reaches the row ten places
 * before the end. Each row shows an avatar, name and job, and a tap opens a detail screen for that
 * user.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.details.RenyuanUnitlSimpleActivity;
import cn.com.pellaro.cbb.contact.avc.ui.support.GetContactDetailType;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupAdapter extends BaseAdapter {

	private List<DBUserInfo> list_Data;
	private Context mContext;
	/**
	 * Page 1 is loaded by the constructor, and loadUserList moves this forward before each query.
	 */
	private int curentPage = 1;
	private int preCount = 50;
	private String userIds;
	/**
	 * Set once a page returns fewer than preCount rows; from then on getView does not load more
	 * pages.
	 */
	private boolean isOver = false;

	public ContactGroupAdapter(Context context,String userIds) {
		this.mContext = context;
		this.userIds = userIds;
		try {
			list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByUserIds(
					context, userIds,false, curentPage, preCount, false, "",true);
		} catch (Exception e) {
			// Any failure leaves an empty list, so getCount and getView still work and the list
			// shows no rows.
			list_Data = new ArrayList<>();
			ToastUtil.showToast(mContext.getResources().getString(R.string.cbb_contact_wrong_shu_ju));
		}
	}

	@Override
	public int getCount() {
		return list_Data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DBUserInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With 50 rows, showing row 40 loads page 2, which makes 100 rows and moves the trigger to
		// 90. If fewer than 10 rows are loaded, size - 10 is negative and no more pages are ever
		// requested.
		if (!isOver && position == list_Data.size() - 10) {
			loadUserList();
		}
		ViewHolderEdit holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cbb_contact_item_department, null);
			holder = new ViewHolderEdit();
			holder.rl_dbuserInfo = (RelativeLayout) convertView
					.findViewById(R.id.rl_dbuserInfo1);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon1);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName1);
			holder.tv_userJob = (TextView) convertView
					.findViewById(R.id.tv_userJob1);
			// The holder is stored under a keyed tag, so the view's plain tag stays free.
			convertView.setTag(R.id.rl_dbuserInfo1, holder);
		} else {
			holder = (ViewHolderEdit) convertView
					.getTag(R.id.rl_dbuserInfo1);
		}

		final DBUserInfo dbuser = list_Data.get(position);
		// Null fields become empty strings so that setText and the equals checks below get
		// non-null values.
		String job = null;
		if (dbuser.getJob() == null) {
			job = "";
		} else {
			job = dbuser.getJob();
		}

		String userName = null;
		if (dbuser.getUserName() == null) {
			userName = "";
		} else {
			userName = dbuser.getUserName();
		}

		String phone = null;
		if (dbuser.getPhone() == null) {
			phone = "";
		} else {
			phone = dbuser.getPhone();
		}
		String s = null;
		if (dbuser.getVNum() == null) {
			s = "";
		} else {
			s = dbuser.getVNum();
		}
		if (dbuser.getUserState() == 1) {
			if (!phone.equals("")) {
				mContext.getResources().getString(R.string.cbb_contact_yin_cang1);
			} else {

			}
			if (!s.equals("")) {

			} else {

			}

		}
		// 设置头像
		showHeadImg(holder.iv_icon, dbuser);
		holder.tv_userName.setText(userName);
		holder.tv_userJob.setText(job);

		// The row view carries its user, so the one shared listener can tell which user was
		// tapped.
		holder.rl_dbuserInfo.setTag(dbuser);
		holder.rl_dbuserInfo.setOnClickListener(listener);
		return convertView;
	}

	private void showHeadImg(ImageView view, DBUserInfo dbuser) {
		// A non-blank photo path is loaded from the session's head-image base URL. Otherwise a
		// placeholder is drawn from the user's name.
		if (dbuser.getPhoto() != null && dbuser.getPhoto().trim().length() > 0) {
			PhotoUtil.loadUserPhoto(mContext, view, dbuser.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl()
					+ dbuser.getPhoto());
		} else {
			SettingHeadPicWithWord.loadNamePhoto(mContext, view,
					dbuser.getUserName(), 15);
		}

	}

	// 点击进入详细联系人信息
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DBUserInfo dbu = (DBUserInfo) v.getTag();
			final int userId = dbu.getUserId();
			Intent intent =new Intent();
			// Type 0 opens the detail screen through an implicit intent with a custom URI; any
			// other type opens RenyuanUnitlSimpleActivity directly. Both put the id in the
			// "userId" extra.
			if(GetContactDetailType.getContactDetailType(mContext)==0){
				Uri uri = Uri
						.parse("qytxapp://cn.com.callrecord.RenyuanUnitlActivity");
				intent.setData(uri);
				intent.putExtra("userId", userId);
			}else{
				intent.putExtra("userId", userId);
				intent.setClass(mContext,
						RenyuanUnitlSimpleActivity.class);
			}
			mContext.startActivity(intent);
		}
	};

	private void loadUserList() {
		curentPage++;
		// Starts out empty, so a DbException counts as a short page: 0 < 50 sets isOver and stops
		// further loading.
		List<DBUserInfo> list_Data = new ArrayList<>();
		try {
			list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByUserIds(
					mContext, userIds, false, curentPage, preCount, false, "",true);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list_Data.size() < preCount)
			isOver = true;
		// Appends to the field, since the local list above hides it by name.
		this.list_Data.addAll(list_Data);
		notifyDataSetChanged();
	}

	public class ViewHolderEdit {
		RelativeLayout rl_dbuserInfo;
		ImageView iv_icon;
		TextView tv_userName;
		TextView tv_userJob;
		TextView tv_userVnum;
		TextView tv_userPhone;

	}
}
