/*
 * Lists contacts by name with an avatar, records where each first letter starts for jumping, and
 * opens a detail screen when a row is tapped. setData builds the letter index from each contact's
 * pinyin field, and setSelection answers lookups against it. getView fills the rows; showHeadImg
 * loads the phone's contact photo through ContactsContract, or falls back to a picture drawn from
 * the name. Which detail screen opens is decided by GetContactDetailType.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.details.RenyuanUnitlSimpleActivity;
import cn.com.pellaro.cbb.contact.avc.ui.support.GetContactDetailType;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;

import com.example.contact.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ContactLoaclAdapter extends BaseAdapter {
	private List<DBUserInfo> list = new ArrayList<DBUserInfo>();
	private Context mContext;
	private String[] sections;// 存放存在的汉语拼音首字母
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();// 存放存在的汉语拼音首字母和与之对应的列表位置

	/**
	 * Shared by all rows and overwritten by each showHeadImg call.
	 */
	private Bitmap bitmap;

	public ContactLoaclAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(List<DBUserInfo> dbUserInfoList) {

		if (dbUserInfoList != null) {
			// Null keeps the previous list, and the index is still rebuilt from it.
			list = dbUserInfoList;
		}

		// Only positions where the letter changes get an entry; all other slots stay null.
		sections = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = getAlpha(list.get(i).getUserPY());
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getUserPY())
					: " ";
			// Pinyin "an", "bai", "bo" records A at 0 and B at 1; "bo" has the same letter as its
			// predecessor and is skipped.
			if (!previewStr.equals(currentStr)) {
				String name = getAlpha(list.get(i).getUserPY());
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}

	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cbb_contact_personal_adapter, null);
			holder = new ViewHolder();
			holder.rl_dbuserInfo = (RelativeLayout) convertView
					.findViewById(R.id.rl_select_bg);
			holder.p_name = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.iv_cb_flg = (ImageView) convertView
					.findViewById(R.id.iv_cb_flg);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			// The holder is stored under a view id key; the clickable child, not the row, gets the
			// contact as its plain tag.
			convertView.setTag(R.id.tv_userName, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tv_userName);

		}

		DBUserInfo cv = list.get(position);

		holder.p_name.setText(cv.getUserName());
		showHeadImg(holder.iv_icon,cv);
		// The check mark is always hidden in this list.
		holder.iv_cb_flg.setVisibility(View.GONE);
		holder.rl_dbuserInfo.setTag(cv);
		holder.rl_dbuserInfo.setOnClickListener(listener);
		return convertView;
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DBUserInfo dbId = (DBUserInfo) v.getTag();
			int userId = dbId.getUserId();
			Intent intent = new Intent();
			// Type 0 opens a screen through a custom-scheme URI with a "ContactId" extra; any
			// other type opens RenyuanUnitlSimpleActivity with "userId".
			if(GetContactDetailType.getContactDetailType(mContext) == 0)
			{
				Uri uri = Uri
						.parse("qytxapp://cn.com.callrecord.RenyuanPersonalActivity");
				intent.setData(uri);
				intent.putExtra("ContactId", userId);
			}else{
				intent.putExtra("userId", userId);
				intent.setClass(mContext, RenyuanUnitlSimpleActivity.class);
			}
			mContext.startActivity(intent);
			
			
		}
	};
	

	private class ViewHolder {
		private RelativeLayout rl_dbuserInfo;
		private ImageView iv_cb_flg;
		private TextView p_name;
		private ImageView iv_icon;
	}

	/**
	 * 获取汉语拼音首字母
	 */
	private String getAlpha(String str) {
		String result = "";
		if (str == null) {
			result = "#";
		} else if (str.trim().length() == 0) {
			result = "#";
		} else {
			// Only the first non-blank character counts: "  zhang" gives "Z", while a digit or a
			// Chinese character gives "#".
			char c = str.trim().substring(0, 1).charAt(0);

			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				result = (c + "").toUpperCase();
			} else {
				result = "#";
			}
		}
		return result;
	}

	/**
	 * 返回指定首字母在列表中的位置，不存在时返回 -1
	 * 
	 * @param alpha
	 */
	public int setSelection(String alpha) {
		if (alphaIndexer.get(alpha) != null)
			return alphaIndexer.get(alpha);
		else
			return -1;
	}

	/** 修改头像 */
	private void showHeadImg(ImageView view, DBUserInfo dbuser) {
		// Ids are shifted by this offset, so 800000123 becomes phone contact id 123. Ids below the
		// offset give a negative value and skip image loading.
		int contact_id = dbuser.getUserId() - 800000000;
		
		//如果是本地的联系人
		if (contact_id>=0) {
			bitmap = getPersonPhoto(contact_id);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				String userName = dbuser.getUserName();

				if (userName != null) {
					userName = userName.trim();
				}

				// Without a stored photo, a picture is drawn from the trimmed name instead.
				SettingHeadPicWithWord.loadNamePhoto(this.mContext, view, userName, 15);
			}
		}
	}
	
	public Bitmap getPersonPhoto(int PersonID){
		// openContactPhotoInputStream returns null when the contact has no photo; the stream is
		// closed after decoding, and any close error is ignored.
		Uri uri= ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,PersonID);
        InputStream input= ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
        Bitmap mbmp_head = BitmapFactory.decodeStream(input);
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
		return mbmp_head;
      }

}
