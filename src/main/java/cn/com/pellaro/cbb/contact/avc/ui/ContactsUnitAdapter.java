/*
 * Lists the members of one or more groups in pages of 50, read from ContactCbbDBHelper. The
 * constructor loads page 1, and getView pulls the next page when the row ten from the end is
 * bound, appending it and refreshing. Each row shows an avatar, name, job and admin badge. A click
 * opens either a detail screen by URI or a local simple detail screen, chosen by
 * GetContactDetailType.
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
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.example.contact.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录单位人员列表适配器
 */
public class ContactsUnitAdapter extends BaseAdapter {
	public class ViewHolderEdit {
		/** * 头像图片 */
		ImageView iv_icon;
		/** * 用户名称 */
		TextView tv_userName;
		/** * 用户业务电话 */
		TextView tv_userPhone;
		/** * 用户V网号 */
		TextView tv_userVnum;
		/** * 用户职位 */
		TextView tv_userJob;
		/** * 单条数据布局 */
		RelativeLayout rl_dbuserInfo;
		/** * 管理员 标志 */
		ImageView iv_admin;
	}

	/**
	 * Grows only by appending pages; rows are never removed.
	 */
	private List<DBUserInfo> datalist = new ArrayList<DBUserInfo>();
	private Context mContext;
	private String groupIds;
	private String roleGids;
	/** * 当前加载轮次 从1开始 */
	private int curentPage = 1;
	/** * 每轮加载条数 */
	private int preCount = 50;
	/**
	 * Set once a page returns fewer than preCount rows, e.g. 120 members load as 50, 50 and 20 and
	 * stop after page 3. A failed query returns no list and does not set it.
	 */
	private boolean isOver = false;
	private UserInfo userInfo;
	private ImageLoadUtil loaderUtil;
	private int contactDetailType = 0;

	public ContactsUnitAdapter(Context context, String groupIds, String roleGids) {
		mContext = context;
		this.groupIds = groupIds;
		this.roleGids = roleGids;
		userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
		List<DBUserInfo> list_Data = null;
		// A query failure is swallowed, leaving the list empty and isOver false.
		try {
			list_Data = ContactCbbDBHelper.getSingle()
					.getUserInfoPageByGroupIds(context, groupIds, roleGids,
							false, false, curentPage, preCount, true, "");
		} catch (Exception e) {
		}
		if (list_Data != null && list_Data.size() < preCount) {
			isOver = true;
		}
		if (list_Data != null) {
			datalist.addAll(list_Data);
		}
		loaderUtil = ImageLoadUtil.getSingleTon();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** * 加载下一轮数据 */
	private void loadUserList() {
		// The page counter advances before the query and whether or not the query succeeds.
		curentPage++;
		List<DBUserInfo> list_Data = null;
		try {
			list_Data = ContactCbbDBHelper.getSingle()
					.getUserInfoPageByGroupIds(mContext, groupIds, roleGids,
							false, false, curentPage, preCount, true, "");
		} catch (Exception e) {
		}
		if (list_Data != null && list_Data.size() < preCount) {
			isOver = true;
		}
		if (list_Data != null) {
			datalist.addAll(list_Data);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isOver) {
			// Fires once for each list size: with 50 rows, binding position 40 loads page 2; with
			// 100 rows, position 90 loads page 3.
			if (position == datalist.size() - 10) {
				loadUserList();
			}
		}
		ViewHolderEdit holder;
		if (convertView == null) {
			// 如果convertview是空，就去加载item布局文件。
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cbb_contact_item_department, null);
			holder = new ViewHolderEdit();
			holder.rl_dbuserInfo = (RelativeLayout) convertView
					.findViewById(R.id.rl_dbuserInfo1);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon1);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName1);
			holder.tv_userJob = (TextView) convertView
					.findViewById(R.id.tv_userJob1);
			holder.iv_admin = (ImageView) convertView
					.findViewById(R.id.iv_admin);
			// The holder is stored under a keyed tag; the record is tagged on rl_dbuserInfo, not
			// on the row itself.
			convertView.setTag(R.id.rl_dbuserInfo1, holder);
		} else {
			holder = (ViewHolderEdit) convertView.getTag(R.id.rl_dbuserInfo1);
		}
		DBUserInfo dbuser = datalist.get(position);
		String job = "";
		if (dbuser.getJob() == null) {
			job = "";
		} else {
			job = dbuser.getJob();
		}
		String userName = "";
		if (dbuser.getUserName() == null) {
			userName = "";
		} else {
			userName = dbuser.getUserName();
		}
		String phone = "";
		if (dbuser.getPhone() == null) {
			phone = "";
		} else {
			phone = dbuser.getPhone();
		}
		String vnum = "";
		if (dbuser.getVNum() == null) {
			vnum = "";
		} else {
			vnum = dbuser.getVNum();
		}
		// 用户状态为1时隐藏号码
		if (dbuser.getUserState() == 1) {
			if (!phone.equals("")) {
				phone = mContext.getResources().getString(
						R.string.cbb_contact_yin_cang1);

			}
			if (!vnum.equals("")) {
				vnum = "hidden";
			}

		}

		showHeadImg(holder.iv_icon, dbuser);

		if (dbuser.getUserId() == userInfo.getAdminId()) {
			holder.iv_admin.setVisibility(View.VISIBLE);
		} else {
			holder.iv_admin.setVisibility(View.GONE);
		}
		holder.tv_userName.setText(userName);
		holder.tv_userJob.setText(job);
		// Tagged on every bind so that a recycled row's click opens the record it currently shows.
		holder.rl_dbuserInfo.setTag(dbuser);
		holder.rl_dbuserInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DBUserInfo dbu = (DBUserInfo) v.getTag();
				int userId = dbu.getUserId();
				Uri uri = null;
				Intent intent = new Intent();
				// Both branches pass the id as "userId"; only how the target screen is reached
				// differs.
				if (GetContactDetailType.getContactDetailType(mContext) == 0) {
					uri = Uri.parse("qytxapp://cn.com.callrecord.RenyuanUnitlActivity");
					intent.setData(uri);
				} else {
					intent.setClass(mContext, RenyuanUnitlSimpleActivity.class);
				}
				intent.putExtra("userId", userId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 显示 头像
	 * 
	 * @param view
	 *            控件
	 * @param dbuser
	 *            用户
	 */
	private void showHeadImg(ImageView view, DBUserInfo dbuser) {
		// A photo path made only of whitespace counts as missing, so a name avatar is generated
		// instead.
		if (dbuser.getPhoto() != null && dbuser.getPhoto().trim().length() > 0) {
			PhotoUtil.loadUserPhoto(
					mContext,
					view,
					dbuser.getUserName(),
					SessionUserBis.getSessionUserHeadBaseUrl()
							+ dbuser.getPhoto());
		} else {
			SettingHeadPicWithWord.loadNamePhoto(mContext, view,
					dbuser.getUserName(), 15);
		}

	}
}
