/*
 * Shows the users named by an id string, loaded from ContactCbbDBHelper 50 at a time, with the
 * next page fetched as the list nears its end. Each user's flg drives its row: 0 means unchecked,
 * 1 means checked, and any other value means the row is disabled. A click goes to the multi- or
 * single-select path, which writes the new flag to the DB, refreshes the list and posts a
 * SelectUserEvent; onClick then updates the top activity's counters. Single select also passes the
 * pick to SelectCallback.addPerson.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectUserEvent;
import cn.com.pellaro.cbb.contact.avc.ui.inter.SelectCallback;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectContactGroupAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	/**
	 * Page number of the last loaded page; it starts at 1 and grows by one on each lazy load.
	 */
	private int curentPage = 1;
	private int preCount = 50;
	/**
	 * Set once a page returns fewer than preCount rows, which stops further loads.
	 */
	private boolean isOver = false;
	private List<DBUserInfo> list_Data;
	private ImageLoadUtil loaderUtil;
	private String userIds;
	/**
	 * The row picked most recently in single-select mode; its flag is cleared on the next pick.
	 */
	private DBUserInfo lastCheck = null;
	private boolean isShowChoiceUser; //已经选过的用户是否显示
	private int simpleCheck; // 单选标志
	private int checkNum; // 选择数量
	private int choiceNum; // 限制选择数量
	private String tips = null;
	private String choiceIds= null;
	private String pic_url=null;
	private SelectCallback callback;
	
	/**
	 * Loads the first page straight away; any exception leaves an empty list and shows an error
	 * toast.
	 */
	public SelectContactGroupAdapter(Context context, String userIds, boolean isNotShowHidden, String choiceIds, boolean isShowChoiceUser, int simpleCheck, int choiceNum,String tips,SelectCallback callback) {
		mContext = context;
		this.userIds = userIds;
		this.choiceIds = choiceIds;
		this.isShowChoiceUser = isShowChoiceUser;
		this.simpleCheck = simpleCheck;
		this.choiceNum = choiceNum;
		this.callback=callback;
		this.tips=tips;
		try{
			list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByUserIds(context, userIds, false, curentPage, preCount, false, choiceIds, isShowChoiceUser);
		}catch (Exception e){
			list_Data = new ArrayList<>();
			ToastUtil.showToast(context.getResources().getString(R.string.cbb_contact_wrong_shu_ju));
		}
		
		loaderUtil = ImageLoadUtil.getSingleTon();
	}
	/**
	 * Counts afresh on each call, and only rows with flag exactly 1 count, so disabled rows keep
	 * this below getCount.
	 */
	public int getCheckNum() {
		this.checkNum = 0;
		for (DBUserInfo info : list_Data) {
			if (info.getFlg() == 1) {
				this.checkNum++;
			}
		}
		return checkNum;
	}

	@Override
	public int getCount() {
		return list_Data.size();
	}

	/**
	 * Returns the index itself; the row's user is kept as the view tag under R.id.iv_cb_flg
	 * instead.
	 */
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
		// Prefetches when the row 10 from the end is bound: with 50 rows, binding position 40
		// loads page 2; with 100 rows, position 90 loads page 3.
		if (!isOver && position == list_Data.size() - 10) {
			loadUserList();
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cbb_contact_select_unit_adapter, null);
			holder = new ViewHolder();
			holder.iv_icon =  (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.rl_select_bg = (RelativeLayout) convertView.findViewById(R.id.rl_select_bg);
			holder.iv_checked_small = (ImageView) convertView.findViewById(R.id.iv_checked_small);
			holder.v_bottom_line_long = convertView.findViewById(R.id.v_bottom_line_long);
			holder.v_bottom_line_short = convertView.findViewById(R.id.v_bottom_line_short);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DBUserInfo userInfo = list_Data.get(position);
		showHeadImg(holder.iv_icon,userInfo);
		holder.tv_userName.setText(userInfo.getUserName());
		if (userInfo.getFlg() == 0) {
			holder.iv_checked_small.setImageResource(R.drawable.sdk_base_ic_check_normal);
			convertView.setEnabled(true);
		} else if (userInfo.getFlg() == 1) {
			holder.iv_checked_small.setImageResource(R.drawable.sdk_base_ic_check_checked);
			convertView.setEnabled(true);
		} else { // 选不了
			holder.iv_checked_small.setImageResource(R.drawable.cbb_contacts_ic_select_defult);
			convertView.setEnabled(false);
		}

		if (1 == simpleCheck) {
			holder.iv_checked_small.setVisibility(View.GONE);
			holder.v_bottom_line_short.setVisibility(View.GONE);
			holder.v_bottom_line_long.setVisibility(View.VISIBLE);
		} else {
			holder.iv_checked_small.setVisibility(View.VISIBLE);
			holder.v_bottom_line_short.setVisibility(View.VISIBLE);
			holder.v_bottom_line_long.setVisibility(View.GONE);
		}
		// onClick reads the clicked user from this tag.
		convertView.setTag(R.id.iv_cb_flg, userInfo);
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * 加载下一页用户数据
	 */
	private void loadUserList() {
		curentPage = curentPage + 1;
		// This local list shadows the field; if the query fails it stays empty, so the size test
		// below sets isOver.
		List<DBUserInfo> list_Data = new ArrayList<DBUserInfo>();
		try {
			list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByUserIds(mContext, userIds, false, curentPage, preCount, false, choiceIds, isShowChoiceUser);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list_Data.size() < preCount) { //没有下一页了
			isOver = true;
		}
		this.list_Data.addAll(list_Data);
		this.notifyDataSetChanged();
	}

	private void showHeadImg(ImageView view, DBUserInfo dbuser) {
		// A non-blank photo path is appended to the session's head-image base URL; otherwise an
		// image is built from the user's name.
		if(dbuser.getPhoto() != null &&!dbuser.getPhoto().trim().equals("")){
			PhotoUtil.loadUserPhoto(mContext,view,dbuser.getUserName(),SessionUserBis.getSessionUserHeadBaseUrl()+dbuser.getPhoto());
		}else{
			SettingHeadPicWithWord.loadNamePhoto(mContext,view,dbuser.getUserName(),15);
		}
		
	}

	/**
	 * 如果是多选
	 */
	private void mutiCheck(View v) {
		SelectUserEvent event = new SelectUserEvent();
		DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.iv_cb_flg);
		// Unchecking always succeeds and sends type 0.
		if (dbuser.getFlg() == 1) { // 去掉
			dbuser.setFlg(0);
			event.setType(0);
			event.setDbUserInfo(dbuser);
		} else {
			dbuser.setFlg(1);
			// The count is read before this row's flag is written, so it covers the earlier
			// selections only; e.g. with choiceNum 5 and 5 already selected, the flag goes back to
			// 0 and tips is shown.
			if (ContactCbbDBHelper.getSingle().getSelectCount(mContext) >= choiceNum && choiceNum != -1) {
				dbuser.setFlg(0);
				ToastUtil.showToast(tips);
			} else {
				dbuser.setFlg(1);
				event.setType(1);
				event.setDbUserInfo(dbuser);
			}
		}
		try {
			ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, dbuser);
		} catch (DbException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged(); // 更新所有
		EventBus.getDefault().post(event);
	}

	/**
	 * 如果是单选
	 */
	private void simpleCheck(View v) {
		SelectUserEvent event = new SelectUserEvent();
		// The first pick has no lastCheck, so every loaded row is cleared in memory and
		// resumeSelect resets the stored selection.
		if (lastCheck != null) {
			lastCheck.setFlg(0);
			try {
				ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, lastCheck);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			for (DBUserInfo info : list_Data) {
				info.setFlg(0);
			}

			try {
				ContactCbbDBHelper.getSingle().resumeSelect(mContext);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.iv_cb_flg);
		if (dbuser.getFlg() == 1) { // 去掉
			dbuser.setFlg(0);
		} else {
			dbuser.setFlg(1);
		}

		try {
			ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, dbuser);
		} catch (DbException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged(); // 更新所有
		lastCheck = dbuser;
		event.setDbUserInfo(dbuser);
		event.setType(1);
		EventBus.getDefault().post(event);
		// addPerson posts the result and finishes the activity, so a single pick ends the screen.
		callback.addPerson(lastCheck);
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_userName;
		ImageView iv_checked_small;
		RelativeLayout rl_select_bg;
		View v_bottom_line_long;
		View v_bottom_line_short;
	}

	@Override
	public void onClick(View v) {
		// Only 0 selects the multi-select path; any other value goes to single select, while
		// getView hides the check marks only when the value is exactly 1.
		if (simpleCheck == 0) {
			mutiCheck(v);
		} else {
			simpleCheck(v);
		}
		int count =ContactCbbDBHelper.getSingle().getSelectCount(mContext);
		SelectContactsTopActivity.getInstance().setCheckFlag(count, getCount());
	}

	/**
	 * Replaces the list but keeps curentPage and isOver, so later lazy loads append further pages
	 * of userIds to the new list.
	 */
	public void setData(List<DBUserInfo> infos) {
		list_Data = infos;
		notifyDataSetChanged();
	}

	/**
	 * Joins the ids of the rows loaded so far with commas and drops the trailing comma; ids 3 and
	 * 7 give "3,7", and an empty list gives "".
	 */
	public String getUserId() {
		StringBuilder builder = new StringBuilder();
		for (DBUserInfo info : list_Data) {
			builder.append(info.getUserId());
			builder.append(",");
		}
		String ids = "";
		if (builder.length() > 0) {
			ids = builder.substring(0, builder.length() - 1);
		}
		return ids;
	}
}
