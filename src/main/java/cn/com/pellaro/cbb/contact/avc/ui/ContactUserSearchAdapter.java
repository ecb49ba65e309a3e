/*
 * Shows contact search results as a list, highlighting the searched text in each name and phone
 * number. setData replaces the rows and stores the search text, and getView binds each DBUserInfo
 * to a recycled row. The session user read in the constructor drives two choices per row: whether
 * V-net numbers are shown at all (type) and whether the admin badge appears. Each row's view tag
 * carries its record, so the one shared click listener can open a detail screen chosen by
 * GetContactDetailType and the record's user type.
 */
package cn.com.pellaro.cbb.contact.avc.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.details.RenyuanUnitlSimpleActivity;
import cn.com.pellaro.cbb.contact.avc.ui.support.GetContactDetailType;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索结果适配器
 */

public class ContactUserSearchAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so findViewById runs only once per inflated row; stored on the
     * row under a keyed tag.
     */
    public class ViewHolder {
        /**
         * 头像图片
         */
        ImageView iv_icon;

        /**
         * 用户名称
         */
        TextView tv_userName;
        /**
         * 手机
         */
        TextView tv_userPhone;
        /**
         * 部门线性布局
         */
        LinearLayout ll_department_info;

        /**
         * 职位名称
         */
        TextView tv_userJob;
        /**
         * v网号
         */
        TextView tv_userVnum;

        /**
         * 是否为管理员
         */
        ImageView iv_admin;
    }

    /**
     * Owned copy of the results; setData clears and refills it, so later changes to the caller's
     * list are not seen until setData runs again.
     */
    private List<DBUserInfo> datalist = new ArrayList<DBUserInfo>();
    private Context mContext;
    /**
     * 搜索的文字
     */
    private String searchText;
    /**
     * 1 when the session user belongs to a V-net group, otherwise 0; getView shows V-net numbers
     * only when it is 1.
     */
    private int type;

    /**
     * Read once in the constructor; getView dereferences it for the admin check, so it must be
     * non-null by the time rows are bound.
     */
    private UserInfo userInfo;

    public ContactUserSearchAdapter(Context context) {
        mContext = context;
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        type = (userInfo != null && userInfo.getVgroup() != null) ? 1 : 0;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record; the record for a row is reached through that row's
        // view tag.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置搜索的数据
     * 
     * @param data
     *            适配器的数据
     * @param searchText
     *            搜索的文字
     */
    public void setData(List<DBUserInfo> data, String searchText) {
        // A null list is ignored, keeping both the previous rows and the previous search text.
        // Because getCount is 0 until the first accepted call, searchText is always set before any
        // row is bound.
        if (data != null) {
            this.searchText = searchText;
            datalist.clear();
            datalist.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.cbb_contact_cbb_search_person, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_userName = (TextView) convertView
                    .findViewById(R.id.tv_userName);
            holder.tv_userPhone = (TextView) convertView
                    .findViewById(R.id.tv_userPhone);
            holder.ll_department_info = (LinearLayout) convertView
                    .findViewById(R.id.ll_department_info);
            holder.tv_userJob = (TextView) convertView.findViewById(R.id.tv_job);
            holder.tv_userVnum = (TextView) convertView
                    .findViewById(R.id.tv_vnum);
            holder.iv_admin = (ImageView) convertView
                    .findViewById(R.id.iv_admin);
            // The holder goes under a keyed tag because the plain tag is reused for the row's
            // DBUserInfo further down.
            convertView.setTag(R.id.tv_userName, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tv_userName);
        }
        DBUserInfo dbuser = datalist.get(position);
        // Null fields are turned into "" so the equals checks and String.replace calls below never
        // receive null.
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

        // 进入该界面的是否是V网用户
        if (type == 1) {

            // 判断显示的是否是同一V网
            showVnum(dbuser, vnum, holder);
        } else {
            holder.tv_userVnum.setVisibility(View.GONE);
            holder.tv_userVnum.setText("");
        }

        // The admin badge is set in both branches for the same reason, since a recycled row may
        // still show it.
        if (userInfo.getAdminId() == dbuser.getUserId()) {
            holder.iv_admin.setVisibility(View.VISIBLE);
        } else {
            holder.iv_admin.setVisibility(View.GONE);
        }

        // A non-empty photo path is appended to the session head base URL; otherwise an avatar is
        // built from the user name.
        if (dbuser.getPhoto() != null && dbuser.getPhoto().length() > 0) {
            PhotoUtil.loadUserPhoto(
                    mContext,
                    holder.iv_icon,
                    dbuser.getUserName(),
                    SessionUserBis.getSessionUserHeadBaseUrl()
                            + dbuser.getPhoto());
        } else {
            SettingHeadPicWithWord.loadNamePhoto(mContext, holder.iv_icon,
                    dbuser.getUserName(), 15);
        }
        int colortheme = mContext.getResources().getColor(
                R.color.sdk_base_text_theme);
        // Every literal, case-sensitive occurrence of searchText is wrapped in a font tag before
        // Html.fromHtml, e.g. name "Li Ming" with search "Ming" becomes "Li <font
        // color='…'>Ming</font>". searchText must not be null, because String.replace rejects a
        // null target.
        holder.tv_userName.setText(Html.fromHtml(userName.replace(searchText,
                "<font color='" + colortheme + "'>" + searchText + "</font>")));
        // The phone is highlighted after masking, so a masked row is matched against the
        // replacement text rather than the real number.
        holder.tv_userPhone.setText(Html.fromHtml(phone.replace(searchText,
                "<font color='" + colortheme + "'>" + searchText + "</font>")));

        holder.tv_userJob.setText(job);
        // Set on every bind so that a recycled row hands the listener its current record, not a
        // stale one.
        convertView.setTag(dbuser);
        convertView.setOnClickListener(listener);
        return convertView;
    }

    /**
     * 判断显示的是否为同一V网。
     * 
     * @param dbuser
     *            用户
     * @param vnum
     *            号码
     * @param holder
     *            元素
     */
    private void showVnum(DBUserInfo dbuser, String vnum, ViewHolder holder) {
        // Shows "V-net label + number" only when the row has a group, that group equals the
        // session user's, and the number is neither empty nor the "hidden" marker. Every other
        // path hides the view and clears its text.
        if (dbuser.getVgroup() != null) {
            if (dbuser.getVgroup().equals(userInfo.getVgroup())) {

                if (!vnum.equals("")) {
                    if ("hidden".equals(vnum)) {
                        holder.tv_userVnum.setVisibility(View.GONE);
                    } else {
                        holder.tv_userVnum.setVisibility(View.VISIBLE);
                        holder.tv_userVnum.setText(mContext.getResources()
                                .getString(R.string.cbb_contact_v_wang)
                                + vnum);
                    }

                } else {
                    holder.tv_userVnum.setVisibility(View.GONE);
                    holder.tv_userVnum.setText("");
                }
            } else {
                holder.tv_userVnum.setVisibility(View.GONE);
                holder.tv_userVnum.setText("");
            }
        } else {
            holder.tv_userVnum.setVisibility(View.GONE);
            holder.tv_userVnum.setText("");
        }
    }

    /**
     * 单击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DBUserInfo dbu = (DBUserInfo) v.getTag();
            Intent intent = new Intent();
            Uri uri = null;
            int userId = dbu.getUserId();
            // Detail type 0 opens a screen by URI: user type 1 goes to the unit screen with
            // "userId", user type 2 goes to the personal screen with "ContactId". Any other user
            // type reaches startActivity with neither data nor class set. A non-zero detail type
            // opens the local simple detail screen explicitly.
            if (GetContactDetailType.getContactDetailType(mContext) == 0) {
                if (dbu.getUserType() == 1) {
                    intent.putExtra("userId", userId);
                    uri = Uri.parse("qytxapp://cn.com.callrecord.RenyuanUnitlActivity");
                    intent.setData(uri);
                } else if (dbu.getUserType() == 2) {
                    intent.putExtra("ContactId", userId);
                    uri = Uri.parse("qytxapp://cn.com.callrecord.RenyuanPersonalActivity");
                    intent.setData(uri);
                }
            } else {
                intent.putExtra("userId", userId);
                intent.setClass(mContext, RenyuanUnitlSimpleActivity.class);
            }
            // If no activity can be started, for example when nothing handles the URI, the user
            // sees a configuration toast instead of the app crashing.
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(mContext.getResources().getString(
                        R.string.cbb_contact_person_peizhi));
            }
        }
    };

}
