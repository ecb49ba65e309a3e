/*
 * Lists contacts for picking. Each row shows the name, the group name read from the database, the
 * photo and a check mark chosen by the user's flag. Taps toggle the flag, save it through
 * ContactCbbDBHelper and report it through SelectCallback. Single mode replaces the previous pick,
 * and multi mode caps the count at checkNum and shows the tips text when it is reached. The tapped
 * user is found through the row tag keyed R.id.tv_name.
 */
package cn.com.pellaro.cbb.contact.avc.ui.selectperson;

import android.content.Context;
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
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SelectLinkmanItemAdapter extends BaseAdapter {
    private List<String> list_Data;
    private boolean isChecked = false;
    private Context context;
    private List<DBUserInfo> dbUserInfos;
    private LayoutInflater inflater;
    private SelectCallback callback;
    private int simpleCheck;
    // 可选人数，-1为不限
    private int checkNum;
    // 上一次选中单选的用户
    private DBUserInfo lastCheck;
    // 提示信息
    private String tips;

    /**
     * Keeps the given list itself, so flag changes made here show up in the caller's list.
     */
    public SelectLinkmanItemAdapter(Context context, List<DBUserInfo> dbUserInfos, SelectCallback callback,
                                    int simpleCheck, int checkNum, String tips) {
        this.context = context;
        this.dbUserInfos = dbUserInfos;
        this.callback = callback;
        this.simpleCheck = simpleCheck;
        this.checkNum = checkNum;
        this.tips = tips;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dbUserInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither getItem nor getItemId identifies a user. Clicks read the row tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.cbb_contact_item_select_maybe_linkman, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_department = (TextView) convertView.findViewById(R.id.tv_department);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DBUserInfo userInfo = dbUserInfos.get(position);

        String name = userInfo.getUserName();
        holder.tv_name.setText(name);
        // The database is queried on every bind. If it throws, the department view keeps the state
        // a recycled row last had.
        try {
            DBGroupInfo groupInfo = ContactCbbDBHelper.getSingle().getGroupInfoByGroupId(context, userInfo.getGroupId());
            if (groupInfo != null) {
                holder.tv_department.setVisibility(View.VISIBLE);
                holder.tv_department.setText(groupInfo.getGroupName());
            } else {
                holder.tv_department.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        String headUrl = userInfo.getPhoto();
        holder.iv_icon.setTag(headUrl);
        // Lets the click handlers recover the user shown in this row.
        convertView.setTag(R.id.tv_name, userInfo);
        // Flag 1 means checked, 0 unchecked, and 3 uses a separate icon. Other values leave the
        // recycled image.
        if (userInfo.getFlg() == 1) {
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

        if (!StringUtils.isNullOrEmpty(headUrl)) {
            PhotoUtil.loadUserPhoto(context, holder.iv_icon, name, SessionUserBis.getSessionUserHeadBaseUrl() + headUrl);
        } else {
            PhotoUtil.loadUserPhoto(context, holder.iv_icon, name, null);
        }

        // A new listener is made on every bind. Only 0 selects multi mode and any other value
        // selects single mode, whereas the check mark is hidden only for 1. So a value of 2 shows
        // check marks but behaves as single select.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleCheck == 0) {// 多选时

                    mutiCheck(v);

                } else {// 单选时

                    simpleCheck(v);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon, iv_select;//头像，选中标识
        TextView tv_name, tv_department;//名字，部门
    }

    /**
     * The first pick, with no lastCheck, resets all listed flags and the stored selection. Later
     * picks clear only the previous user and report its removal. The tapped user is toggled,
     * saved, and passed to addPerson regardless of its new flag, so tapping the current pick again
     * re-selects it.
     */
    private void simpleCheck(View v) {
        if (lastCheck != null) {
            lastCheck.setFlg(0);
            try {
                ContactCbbDBHelper.getSingle().updateUserInfoFlg(context, lastCheck);
            } catch (DbException e) {
                e.printStackTrace();
            }
            callback.removePerson(lastCheck);
        } else {
            for (DBUserInfo dbUserInfo : dbUserInfos) {
                dbUserInfo.setFlg(0);
            }
            try {
                ContactCbbDBHelper.getSingle().resumeSelect(context);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.tv_name);
        if (dbuser.getFlg() == 1) {
            dbuser.setFlg(0);
        } else if (dbuser.getFlg() == 0) {
            dbuser.setFlg(1);
        }
        try {
            ContactCbbDBHelper.getSingle().updateUserInfoFlg(context, dbuser);
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        lastCheck = dbuser;
        callback.addPerson(lastCheck);
    }

    /**
     * Flag 1 deselects the user. Flag 0 selects the user unless checkNum is reached, with -1
     * meaning unlimited. Flag 3 is ignored. If a database write throws, the callback is skipped
     * and the in-memory flag keeps its new value.
     */
    private void mutiCheck(View v) {
        DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.tv_name);
        try {
            if (dbuser.getFlg() == 1) {
                dbuser.setFlg(0);
                ContactCbbDBHelper.getSingle().updateUserInfoFlg(context, dbuser);
                callback.removePerson(dbuser);
            } else if (dbuser.getFlg() == 0) {
                // The limit is compared with the count of selected rows stored in the database,
                // not with this list. With a checkNum of 2 and 2 rows stored, the tips toast
                // shows.
                if (ContactCbbDBHelper.getSingle().getSelectCount(context) >= checkNum && checkNum != -1) {
                    ToastUtil.showToast(tips);
                } else {
                    dbuser.setFlg(1);
                    ContactCbbDBHelper.getSingle().updateUserInfoFlg(context, dbuser);
                    callback.addPerson(dbuser);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }


    /**
     * 加载头像
     *
     * @param iv_icon
     * @param dbUser
     */
    private void showHeadImg(ImageView iv_icon, DBUserInfo dbUser) {
        if (dbUser.getPhoto() != null && dbUser.getPhoto().trim().length() > 0) {

            String headUrl = SessionUserBis.getSessionUserHeadBaseUrl() + dbUser.getPhoto();
            PhotoUtil.loadUserPhoto(context, iv_icon, dbUser.getUserName(), headUrl);
        } else {
            SettingHeadPicWithWord.loadNamePhoto(context, iv_icon,
                    dbUser.getUserName(), 15);
        }
    }
}
