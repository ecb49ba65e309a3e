/*
 * Shows contact search results for picking people. Entries under map keys 1 and 2 are joined into
 * one flat list, and each group's first row shows a header with the group's label and size.
 * Tapping a row toggles the user's flag, saves it through ContactCbbDBHelper and reports the
 * change through SelectCallback. Single mode swaps out the previous pick, while multi mode
 * enforces choiceNum. getView records each bound user in dataMap, so setUnCheck can only reach
 * users whose rows have been shown at least once.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectperson;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBGroupInfo;
import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.inter.SelectCallback;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;
import cn.com.pellaro.cbb.widget.view.round_imageview.CircularImage;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter implements View.OnClickListener {
    private String searchText;// 搜索字符串

    private Context mContext;
    // 是否为单选，1：单选，0：多选
    private int simpleCheck;
    // 可选人数，-1为不限
    private int choiceNum;

    private SelectCallback callback;
    /**
     * Only keys 1 and 2 are read. Key 1 entries come first in userInfos and key 2 entries follow
     * them.
     */
    private Map<Integer, List<DBUserInfo>> userMap;
    /**
     * Filled in getView and keyed by user id, so it holds only users whose rows have been bound so
     * far.
     */
    private Map<Integer, DBUserInfo> dataMap = new HashMap<Integer, DBUserInfo>();
    private List<DBUserInfo> userInfos = new ArrayList<DBUserInfo>();
    /**
     * Index in userInfos where the key 2 entries start. It stays 0 when key 2 is absent, and it is
     * also 0 when key 1 is empty. For example, 3 entries under key 1 and 5 under key 2 give
     * position 3 and a count of 8, with headers on rows 0 and 3.
     */
    private int position;
    // 上一次选中单选的用户
    private DBUserInfo lastCheck;

    public SearchAdapter(Context context, Map<Integer, List<DBUserInfo>> userMap, SelectCallback callback, int simpleCheck, int choiceNum, String searchText) {
        this.mContext = context;
        this.userMap = userMap;
        if (userMap.get(1) != null) {
            userInfos.addAll(userMap.get(1));
        }
        if (userMap.get(2) != null) {
            position = userInfos.size();
            userInfos.addAll(userMap.get(2));
        }
        this.callback = callback;
        this.simpleCheck = simpleCheck;
        this.choiceNum = choiceNum;
        this.searchText = searchText;
    }

    /**
     * flg is a user id looked up in dataMap. The flag is cleared in memory only: nothing is
     * written to the database and the callback is not told. The list redraws even when the id is
     * not found.
     */
    public void setUnCheck(int flg) {// 设置指定人为不选中
        DBUserInfo info = dataMap.get(flg);
        if (info != null) {
            info.setFlg(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index rather than the user.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position1, View view, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the default tag, so the child views are
        // looked up only when a row is inflated.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.cbb_contact_item_select_maybe_linkman, null);
            holder = new ViewHolder();
            holder.iv_icon = (CircularImage) view.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_department = (TextView) view.findViewById(R.id.tv_department);
            holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            holder.tv_search_unit_count = (TextView) view.findViewById(R.id.tv_search_unit_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DBUserInfo userInfo = userInfos.get(position1);

        // Stores the user under a keyed tag so onClick can tell which user was tapped, while the
        // ViewHolder stays in the default tag.
        view.setTag(R.id.iv_icon, userInfo);
        String headUrl = userInfo.getPhoto();

        holder.iv_icon.setTag(headUrl);

        String name = userInfo.getUserName();
        int color = mContext.getResources().getColor(R.color.sdk_base_text_theme);

        // Users of type 1 show their group name, read from the database on every bind. Other users
        // show their phone number with the search text highlighted. If the lookup throws, the
        // department view keeps whatever a recycled row last showed.
        if (1 == userInfo.getUserType()) {
            try {
                DBGroupInfo groupInfo = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(mContext, userInfo.getGroupId());
                if (groupInfo != null) {
                    holder.tv_department.setVisibility(View.VISIBLE);
                    holder.tv_department.setText(groupInfo.getGroupName());
                } else {
                    holder.tv_department.setVisibility(View.GONE);
                }
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        } else {
            // Each occurrence of searchText is wrapped in a font tag, and Html.fromHtml renders it
            // in the theme color.
            holder.tv_department.setText(Html.fromHtml(userInfo.getPhone().replace(searchText, "<font color='" + color + "'>" + searchText + "</font>")));
        }


        //部门和个人的标题显示--------------
        if (position1 == 0 || this.position == position1) { // 分组的第一个
            holder.tv_search_unit_count.setVisibility(View.VISIBLE);
        } else {
            holder.tv_search_unit_count.setVisibility(View.GONE);
        }

        // The label is set on every row even when it is hidden. With 3 unit and 5 personal
        // results, row 0 takes the else branch and gets the unit label with (3), and row 3 gets
        // the personal label with (5). When only one group exists, position is 0 and the label
        // depends on whether the key 1 list is non-empty.
        if (position1 > 0 && this.position > 0) { //有需要显示标题的第二个
            holder.tv_search_unit_count.setText(mContext.getResources().getString(R.string.cbb_contact_geren) + "(" + userMap.get(2).size() + ")");
        } else { //只有其中一个
            if (this.position > 0) {
                holder.tv_search_unit_count.setText(mContext.getResources().getString(R.string.cbb_contact_unit_danwei) + "(" + userMap.get(1).size() + ")");
            } else {
                if (userMap.get(1) != null && userMap.get(1).size() > 0) {
                    holder.tv_search_unit_count.setText(mContext.getResources().getString(R.string.cbb_contact_unit_danwei) + "(" + userMap.get(1).size() + ")");
                } else {
                    holder.tv_search_unit_count.setText(mContext.getResources().getString(R.string.cbb_contact_geren) + "(" + userMap.get(2).size() + ")");
                }
            }
        }


        holder.tv_name.setText(Html.fromHtml(name.replace(searchText, "<font color='" + color + "'>" + searchText + "</font>")));
        // Flag 1 means checked, 0 unchecked, and 3 uses a separate icon. Any other value leaves
        // the image that a recycled row last had.
        if (userInfo.getFlg() == 1) {// 已选中
            holder.iv_select.setImageResource(R.drawable.sdk_base_ic_check_checked);
        } else if (userInfo.getFlg() == 0) {
            holder.iv_select.setImageResource(R.drawable.sdk_base_ic_check_normal);
        } else if (userInfo.getFlg() == 3) {
            holder.iv_select.setImageResource(R.drawable.cbb_contacts_ic_select_defult);
        }
        if (1 == simpleCheck) {// 单选时
            holder.iv_select.setVisibility(View.GONE);
        } else {
            holder.iv_select.setVisibility(View.VISIBLE);
        }
        // A non-empty photo path is appended to the session's head base URL. An empty or null path
        // passes null to the loader.
        if (!StringUtils.isNullOrEmpty(headUrl)) {
            PhotoUtil.loadUserPhoto(mContext, holder.iv_icon, name, SessionUserBis.getSessionUserHeadBaseUrl() + headUrl);
        } else {
            PhotoUtil.loadUserPhoto(mContext, holder.iv_icon, name, null);
        }

        dataMap.put(userInfo.getUserId(), userInfo);

        // The adapter itself is the click listener for every row.
        view.setOnClickListener(this);

        return view;
    }

    private class ViewHolder {
        CircularImage iv_icon;// 头像
        ImageView iv_select;// 是否选择
        TextView tv_name;// 姓名
        TextView tv_department;// 部门
        TextView tv_search_unit_count;
    }

    /**
     * Loads the photo from the head base URL when the path is non-blank, otherwise draws a
     * name-based picture at size 13.
     */
    private void showHeadImg(ImageView iv_icon2, DBUserInfo dbUser) {
        if (dbUser.getPhoto() != null && dbUser.getPhoto().trim().length() > 0) {
            PhotoUtil.loadUserPhoto(mContext, iv_icon2, dbUser.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl() + dbUser.getPhoto());
        } else {
            SettingHeadPicWithWord.loadNamePhoto(mContext, iv_icon2, dbUser.getUserName(), 13);
        }

    }

    @Override
    public void onClick(View v) {
        if (1 == simpleCheck) {// 单选时
            simpleCheck(v);
        } else {
            mutiCheck(v);
        }

    }

    /**
     * The first pick, with no lastCheck, clears every listed flag and calls resumeSelect. Later
     * picks clear only the previous user and report its removal. The tapped user is then toggled,
     * saved, and passed to addPerson whatever its new flag is. For example, tapping A twice sets A
     * to 1, then resets it to 0 through lastCheck and toggles it back to 1, so A stays picked.
     */
    private void simpleCheck(View v) {
        if (lastCheck != null) {
            lastCheck.setFlg(0);
            try {
                ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, lastCheck);
            } catch (DbException e) {
                e.printStackTrace();
            }
            callback.removePerson(lastCheck);
        } else {
            for (DBUserInfo info : userInfos) {
                info.setFlg(0);
            }
            try {
                ContactCbbDBHelper.getSingle().resumeSelect(mContext);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.iv_icon);
        // A flag of 3 matches neither branch and is left unchanged.
        if (dbuser.getFlg() == 1) {
            dbuser.setFlg(0);
        } else if (dbuser.getFlg() == 0) {
            dbuser.setFlg(1);
        }
        try {
            ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, dbuser);
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        lastCheck = dbuser;
        callback.addPerson(lastCheck);
    }


    /**
     * Flag 1 deselects the user. Flag 0 selects the user unless the limit is reached. Flag 3
     * changes nothing. The flag is set in memory before the database write, so if the write
     * throws, the callback is skipped but the flag change stays.
     */
    private void mutiCheck(View v) {

        DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.iv_icon);
        try {
            if (dbuser.getFlg() == 1) {
                dbuser.setFlg(0);
                ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, dbuser);
                callback.removePerson(dbuser);
            } else if (dbuser.getFlg() == 0) {
                // A choiceNum of -1 means no limit. With a choiceNum of 3 and 3 rows already
                // stored as selected, the toast shows and no flag changes.
                if (ContactCbbDBHelper.getSingle().getSelectCount(mContext) >= choiceNum && choiceNum != -1) {
                    ToastUtil.showToast(mContext.getResources().getString(R.string.cbb_contact_max_person));
                } else {
                    dbuser.setFlg(1);
                    ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, dbuser);
                    callback.addPerson(dbuser);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs even after a DbException so the rows match the in-memory flags.
        notifyDataSetChanged();
    }
}
