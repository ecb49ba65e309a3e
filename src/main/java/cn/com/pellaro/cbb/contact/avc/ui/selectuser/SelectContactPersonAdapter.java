/*
 * Backs the contact list. It holds DBUserInfo rows, puts them under an uppercase first-letter
 * header taken from userPY, and maps each letter to its first row for the index bar. A tap goes to
 * multi-select or single-select depending on simpleCheck; both save the row's flg through
 * ContactCbbDBHelper and post a SelectUserEvent, and onClick then refreshes the counters on
 * SelectContactsTopActivity. A row's flg of 0 means unchecked, 1 means checked, and any other
 * value shows a default icon and disables the row. Head images come from the device Contacts
 * provider, with a generated name picture as the fallback.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectuser;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.cbb.contact.avc.ui.event.CloseEvent;
import cn.com.pellaro.cbb.contact.avc.ui.event.SelectUserEvent;
import cn.com.pellaro.cbb.contact.avc.ui.inter.SelectCallback;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 选择联系人适配器
 */
public class SelectContactPersonAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<DBUserInfo> userInfos;
    /**
     * Holds the letter at each row that starts a group and null elsewhere; its length equals the
     * list size.
     */
    private String[] sections;
    /**
     * Maps each header letter to the index of its first row; setSelection reads it for the index
     * bar.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    private int simpleCheck;
    private int choiceNum;
    /**
     * The row picked by the previous single-select tap; the next single tap unchecks it before
     * applying its own pick.
     */
    private DBUserInfo lastCheck=null;
    private SelectCallback callback;
    private String tips;

    public SelectContactPersonAdapter(Context context, int simpleCheck, int choiceNum,SelectCallback callback,String tips) {
        this.mContext = context;
        this.simpleCheck = simpleCheck;
        this.choiceNum = choiceNum;
        this.userInfos=new ArrayList<DBUserInfo>();
        this.callback=callback;
        this.tips=tips;
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the user; rows are read from userInfos directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cbb_contact_select_personal_adapter, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phoneNum = (TextView) convertView.findViewById(R.id.tv_phoneNum);
            holder.tv_alpha_phone = (TextView) convertView.findViewById(R.id.tv_alpha_phone);
            holder.rl_select_bg = (RelativeLayout) convertView.findViewById(R.id.rl_select_bg);
            holder.iv_checked_small = (ImageView) convertView.findViewById(R.id.iv_checked_small);
            holder.v_bottom_line_long=convertView.findViewById(R.id.v_bottom_line_long);
            holder.v_bottom_line_short=convertView.findViewById(R.id.v_bottom_line_short);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DBUserInfo userInfo = userInfos.get(position);
        holder.tv_userName.setText(userInfo.getUserName());
        // 复用的条目可能曾被禁用，先恢复可点击
        convertView.setEnabled(true);
        // Any flg other than 0 or 1 shows the default icon and disables the recycled view, so that
        // row takes no taps.
        if (userInfo.getFlg() == 0) {
            holder.iv_checked_small.setImageResource(R.drawable.sdk_base_ic_check_normal);
        } else if(userInfo.getFlg()==1){
            holder.iv_checked_small.setImageResource(R.drawable.sdk_base_ic_check_checked);
        } else {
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
        holder.tv_phoneNum.setText(userInfo.getPhone());
        // A header shows when the letter differs from the previous row. The first row compares
        // against " ", which getAlpha never returns, so the first row always gets a header.
        String currentStr = getAlpha(userInfo.getUserPY());
        String previewStr = (position - 1) >= 0 ? getAlpha(userInfos.get(position - 1).getUserPY()) : " ";
        if (!previewStr.equals(currentStr)) {
            holder.tv_alpha_phone.setVisibility(View.VISIBLE);
            holder.tv_alpha_phone.setText(currentStr);
        } else {
            holder.tv_alpha_phone.setVisibility(View.GONE);
        }
        showHeadImg(holder.iv_icon,userInfo);
        // The user rides on this keyed tag so onClick can recover it; the plain tag already holds
        // the ViewHolder.
        convertView.setTag(R.id.iv_cb_flg, userInfo);
        convertView.setOnClickListener(this);
        return convertView;
    }

    /**
     * Rebuilds the letter index for the new rows. Example: userPY "an", "bo", "bi" gives A→0 and
     * B→1, with sections ["A","B",null]. Any exception is only logged.
     */
    public void setData(List<DBUserInfo> list) {
        try {
            this.userInfos = list;
            sections = new String[list.size()];
            alphaIndexer.clear();
            for (int i = 0; i < list.size(); i++) {
                String currentStr = getAlpha(list.get(i).getUserPY());
                String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getUserPY()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(list.get(i).getUserPY());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("WYK", e.getMessage());
        }
    }

    /**
     * Joins the ids with commas and drops the trailing comma. Ids 5 and 7 give "5,7"; an empty
     * list gives "".
     */
    public String getUserId() {
        StringBuilder builder=new StringBuilder();
        for(DBUserInfo info:this.userInfos)
        {
            builder.append(info.getUserId());
            builder.append(",");
        }
        String ids=builder.substring(0,builder.length()==0?builder.length():builder.length()-1);
        return ids;
    }
    /**
     * 头像展示
     */
    private Bitmap bitmap=null;
    private void showHeadImg(ImageView iv_icon_item,DBUserInfo dbuser) {
        // Only ids at or above 800000000 are treated as device contacts, offset by that amount;
        // for lower ids the icon is left as it is.
        int contact_id = dbuser.getUserId() - 800000000;
        if (contact_id >= 0) {
            bitmap = getPersonPhoto(contact_id);
            if (bitmap != null) {
                iv_icon_item.setImageBitmap(bitmap);
            } else {
                SettingHeadPicWithWord.loadNamePhoto(mContext, iv_icon_item, dbuser.getUserName(), 15);
            }
        }
    }

    public Bitmap getPersonPhoto(int personId) {

        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, personId);

        // A contact with no photo gives a null stream, decodeStream then returns null, and
        // showHeadImg falls back to the name picture.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);

        Bitmap mbmp_head = BitmapFactory.decodeStream(input);
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
            }
        }

        return mbmp_head;
    }

    /**
     * 多选
     */
    private void mutiCheck(View v) {
        // Toggles one row in multi-select mode. A checked row becomes unchecked and the event gets
        // type 0. An unchecked row becomes checked with type 1, unless the selected count already
        // reached choiceNum. Any other flg leaves the row unchanged.
        DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.iv_cb_flg);
        SelectUserEvent myEvent = new SelectUserEvent();
        //判断当前是否已经勾选
        if (1 == dbuser.getFlg()) {
            dbuser.setFlg(0);
            myEvent.setType(0);
            myEvent.setDbUserInfo(dbuser);
        }else  if(0==dbuser.getFlg()){
            //获取已选人数
            if (ContactCbbDBHelper.getSingle().getSelectCount(mContext) >= choiceNum&&choiceNum!=-1) {
                // Example: choiceNum 5 with 5 users already selected shows the toast, and the flag
                // stays 0.
                ToastUtil.showToast(tips);
            } else {
                dbuser.setFlg(1);
                myEvent.setType(1);
                myEvent.setDbUserInfo(dbuser);
            }
        }
        try {
            // The flag is saved even when the limit kept it unchanged.
            ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, dbuser);
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        EventBus.getDefault().post(myEvent);

    }

    /**
     * 单选
     */
    private void simpleCheck(View v) {
        // Single pick: clears the earlier choice, toggles the tapped row, saves it, posts type 1,
        // then closes the screen and hands the row to callback.addPerson.
        SelectUserEvent myEvent = new SelectUserEvent();
        //如果恢复上一个
        if (lastCheck != null) {
            lastCheck.setFlg(0);
            try {
                ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, lastCheck);
            } catch (DbException e) {
                e.printStackTrace();
            }
            myEvent.setDbUserInfo(lastCheck);
            myEvent.setType(0);
            EventBus.getDefault().post(myEvent);
        } else {
            // With no earlier pick from this adapter, all rows in memory are unchecked, and
            // resumeSelect is called on the database.
            for (DBUserInfo dbUserInfo : userInfos) {
                dbUserInfo.setFlg(0);
            }
            try {
                ContactCbbDBHelper.getSingle().resumeSelect(mContext);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.iv_cb_flg);
        if (1 == dbuser.getFlg()) {
            dbuser.setFlg(0);
        } else {
            dbuser.setFlg(1);
        }
        try {
            ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, dbuser);
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        lastCheck = dbuser;
        myEvent.setDbUserInfo(dbuser);
        myEvent.setType(1);
        EventBus.getDefault().post(myEvent);
        ((Activity) mContext).finish();
        EventBus.getDefault().post(new CloseEvent());
        // finish only schedules teardown, so addPerson still runs and posts the result.
        callback.addPerson(lastCheck);

    }

    @Override
    public void onClick(View v) {
        // 0 selects multi-select; any other value selects single-select, matching how getView
        // hides the checkboxes.
        if (simpleCheck == 0) {
            this.mutiCheck(v);
        } else {
            this.simpleCheck(v);
        }
        // Once either path has finished, the top screen's check flag and selected count are read
        // fresh from the database.
        int leader = ContactCbbDBHelper.getSingle().getSelectCount(mContext,2);
        SelectContactsTopActivity.getInstance().setCheckFlag(leader, this.getCount());
        SelectContactsTopActivity.getInstance().setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(mContext));
    }

    /**
     * 获得字母
     */
    private String getAlpha(String str) {
        // Returns the trimmed first character upper-cased when it is an ASCII letter, and "#"
        // otherwise. For example, "  zhang" gives "Z", while null, blank or a non-Latin first
        // character gives "#".
        String s;
        if (str == null) {
            s = "#";
        } else if (str.trim().length() == 0) {
            s = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                s = (c + "").toUpperCase();
            } else {
                s = "#";
            }
        }
        return s;
    }

    /**
     * 获得索引
     */
    public int setSelection(String s) {
        // Gives the first row for the letter, or -1 when no row has it; the activity passes the
        // value straight to ListView.setSelection.
        if (alphaIndexer.get(s) != null) {
            return alphaIndexer.get(s);
        } else {
            return -1;
        }
    }

    /**
     * 缓存
     */
    private class ViewHolder {
        ImageView iv_icon;
        TextView tv_userName;
        TextView tv_phoneNum;
        TextView tv_alpha_phone;
        RelativeLayout rl_select_bg;
        ImageView iv_cb_flg;
        ImageView iv_checked_small;
        View v_bottom_line_long;
        View v_bottom_line_short;
    }
}
