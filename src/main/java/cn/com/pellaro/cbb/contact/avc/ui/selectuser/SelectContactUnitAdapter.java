/*
 * Backs a list of users read page by page from ContactCbbDBHelper. getView draws each row, and
 * when a row near the end is drawn it fetches the next page of 50. A click changes a user's flg,
 * in single or multi mode. Each click saves the change, posts a SelectUserEvent on the EventBus
 * and sends the counts to SelectContactsTopActivity. The list, lastCheck, curentPage and isOver
 * are shared between the constructor, the paging code and the click handlers.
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
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectContactUnitAdapter extends BaseAdapter implements
        View.OnClickListener {
    private Context mContext;
    private ImageLoadUtil loaderUtil;

    /**
     * Rows loaded so far. Later pages are appended to it, and setData replaces it.
     */
    private List<DBUserInfo> list = new ArrayList<DBUserInfo>();
    /**
     * One-based page number. loadUserList raises it before each query and lowers it again when the
     * query gives no result.
     */
    private int curentPage = 1;
    /**
     * Page size. A page shorter than this means there are no more rows to load.
     */
    private int preCount = 50;

    private boolean isOver = false;
    /**
     * In single mode, the user chosen last. The next click clears this user's flag first.
     */
    private DBUserInfo lastCheck;

    private String groupIds;
    private String choiceUserId;
    private boolean isShowChoiceUser;

    private String roleGids;
    private int simpleCheck;
    private int checkSelf;
    private boolean isShowHiden;
    private int choiceNum;
    private String tips;
    private UserInfo userInfo;


    /**
     * Loads the first page with the fourth-from-last query argument set to false. If the query
     * throws, list_data stays null, the list starts empty and isOver stays false.
     */
    public SelectContactUnitAdapter(Context context, String groupIds,
                                    String roleGids, String choiceUserId, boolean isShowChoiceUser,
                                    boolean isShowHiden, int simpleCheck, int checkSelf,
                                    int choiceNum, SelectCallback callback, String tips) {
        this.isShowHiden = isShowHiden;
        this.mContext = context;
        lastCheck = null;
        this.isShowChoiceUser = isShowChoiceUser;
        this.groupIds = groupIds;
        this.choiceUserId = choiceUserId;
        this.roleGids = roleGids;
        this.simpleCheck = simpleCheck;
        this.checkSelf = checkSelf;
        this.choiceNum = choiceNum;
        this.callback = callback;
        this.tips = tips;
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        List<DBUserInfo> list_data = null;
        try {

            list_data = ContactCbbDBHelper.getSingle()
                    .getUserInfoPageByGroupIds(context, groupIds, roleGids, isShowHiden, false, curentPage, preCount, false, choiceUserId);
        } catch (Exception e1) {
        }
        if (list_data != null) {
            // Example: 37 rows against a page size of 50 sets isOver, so scrolling never asks for
            // page 2.
            if (list_data.size() < preCount) {
                isOver = true;
            }
        }
        // In single mode, lastCheck is seeded from the first stored checked user, so the first
        // click clears a selection saved earlier.
        if (simpleCheck == 1) {
            try {
                List<DBUserInfo> lis = ContactCbbDBHelper.getSingle()
                        .getUserInfoCheck(context, 1);
                if (lis != null && lis.size() > 0) {
                    lastCheck = lis.get(0);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        if (list_data != null) {
            list.addAll(list_data);
        }
        this.loaderUtil = ImageLoadUtil.getSingleTon();
    }

    /**
     * Replaces the rows but leaves curentPage and isOver unchanged, so paging may still append
     * rows later.
     */
    public void setData(List<DBUserInfo> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Joins the ids of all loaded rows with commas and drops the trailing comma. Ids 3 and 7 give
     * "3,7", and an empty list gives "".
     */
    public String getUserId() {
        StringBuilder temp = new StringBuilder();
        for (DBUserInfo userInfo : list) {
            temp.append(userInfo.getUserId());
            temp.append(",");
        }
        int length = temp.length();
        if (length > 0) {
            temp.deleteCharAt(length - 1);
        }
        return temp.toString();
    }

    /**
     * Same join as getUserId, but only for rows whose flg is 1.
     */
    public String getCheckedId() {
        StringBuilder temp = new StringBuilder();
        for (DBUserInfo userInfo : list) {
            if (userInfo.getFlg() == 1) {
                temp.append(userInfo.getUserId());
                temp.append(",");
            }
        }
        int length = temp.length();
        if (length > 0) {
            temp.deleteCharAt(length - 1);
        }
        return temp.toString();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself, not the user at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView iv_icon;
        TextView tv_userName;
        View v_bottom_line_long;
        View v_bottom_line_short;
        ImageView iv_checked_small;
        RelativeLayout rl_select_bg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Prefetch happens only when this exact position is drawn. With 50 rows loaded, drawing
        // row 40 requests page 2.
        if (!isOver && position == list.size() - 10) {
            loadUserList();
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.cbb_contact_select_unit_adapter, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_userName = (TextView) convertView
                    .findViewById(R.id.tv_userName);
            holder.rl_select_bg = (RelativeLayout) convertView
                    .findViewById(R.id.rl_select_bg);
            holder.iv_checked_small = (ImageView) convertView
                    .findViewById(R.id.iv_checked_small);
            holder.v_bottom_line_long = convertView
                    .findViewById(R.id.v_bottom_line_long);
            holder.v_bottom_line_short = convertView
                    .findViewById(R.id.v_bottom_line_short);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This local shadows the session userInfo field.
        DBUserInfo userInfo = list.get(position);


        showHeadImg(holder.iv_icon, userInfo);

        holder.tv_userName.setText(userInfo.getUserName());
        // Flag 0 is unchecked and flag 1 is checked. Any other value shows the default icon and
        // disables the row.
        if (userInfo.getFlg() == 0) {
            holder.iv_checked_small
                    .setImageResource(R.drawable.sdk_base_ic_check_normal);
            convertView.setEnabled(true);
        } else if (userInfo.getFlg() == 1) {
            holder.iv_checked_small
                    .setImageResource(R.drawable.sdk_base_ic_check_checked);
            convertView.setEnabled(true);
        } else {
            holder.iv_checked_small
                    .setImageResource(R.drawable.cbb_contacts_ic_select_defult);
            convertView.setEnabled(false);
        }
        // Single mode hides the checkbox and uses the long divider instead of the short one.
        if (1 == simpleCheck) {
            holder.iv_checked_small.setVisibility(View.GONE);
            holder.v_bottom_line_short.setVisibility(View.GONE);
            holder.v_bottom_line_long.setVisibility(View.VISIBLE);
        } else {
            holder.iv_checked_small.setVisibility(View.VISIBLE);
            holder.v_bottom_line_short.setVisibility(View.VISIBLE);
            holder.v_bottom_line_long.setVisibility(View.GONE);
        }

        // The row's user is stored under this key so that the click handlers can tell which row
        // was clicked.
        convertView.setTag(R.id.iv_cb_flg, userInfo);

        convertView.setOnClickListener(this);

        return convertView;
    }

    private int checkNum;

    /**
     * Counts loaded rows whose flg is 1 or 3. Flags 1, 3, 0, 2 give 2.
     */
    public int getCheckNum() {
        checkNum = 0;
        for (DBUserInfo dbu : list) {
            if (dbu.getFlg() == 1 || dbu.getFlg() == 3) {
                checkNum = checkNum + 1;
            }
        }
        return checkNum;
    }

    /**
     * Passes isShowChoiceUser, unlike the first load. A null result, including one caused by a
     * swallowed exception, rolls the page number back so the same page is asked for again.
     */
    private void loadUserList() {
        curentPage = curentPage + 1;
        List<DBUserInfo> list_Data = null;
        try {
            list_Data = ContactCbbDBHelper.getSingle()
                    .getUserInfoPageByGroupIds(mContext, groupIds, roleGids, isShowHiden, false, curentPage, preCount, isShowChoiceUser, choiceUserId);
        } catch (Exception e1) {
        }
        if (list_Data == null) {
            curentPage = curentPage - 1;
            return;
        }
        if (list_Data.size() < preCount) {
            isOver = true;
        }
        list.addAll(list_Data);
        notifyDataSetChanged();
    }

    /**
     * @param iv_icon
     * @param dbuser
     * @Description: 根据头像的url,设置头像的显示
     */
    private void showHeadImg(ImageView iv_icon, DBUserInfo dbuser) {
        // A non-blank photo path is appended to the session head base URL. Otherwise a name avatar
        // is drawn with text size 15.
        if (dbuser.getPhoto() != null && dbuser.getPhoto().trim().length() > 0) {
            PhotoUtil.loadUserPhoto(mContext, iv_icon, dbuser.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl() + dbuser.getPhoto());
        } else {
            SettingHeadPicWithWord.loadNamePhoto(mContext, iv_icon,
                    dbuser.getUserName(), 15);
        }
    }

    private SelectCallback callback;

    /**
     * A simpleCheck of 0 means multi mode, and any other value means single mode. Afterwards the
     * checked count of the loaded rows, the row count and the stored selected count are sent to
     * the top activity.
     */
    @Override
    public void onClick(View v) {
        if (simpleCheck == 0) {
            mutiCheck(v);
        } else {
            simpleCheck(v);
        }
        int count = getCheckNum();

        SelectContactsTopActivity.getInstance().setCheckFlag(count, getCount());

        SelectContactsTopActivity.getInstance().setSelectNum(ContactCbbDBHelper.getSingle().getSelectCount(mContext));

    }

    /**
     * Clears the earlier choice before marking the new one. If lastCheck exists, it is reset,
     * saved and announced with type 0. If not, all loaded rows are reset and resumeSelect is
     * called. Clicking the row that is already chosen resets it to 0 and then toggles it back to
     * 1, so it stays chosen.
     */
    private void simpleCheck(View v) {
        SelectUserEvent selectUserEvent = new SelectUserEvent();
        if (null != lastCheck) {
            lastCheck.setFlg(0);
            try {
                ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext,
                        lastCheck);
            } catch (DbException e) {
                e.printStackTrace();
            }
            selectUserEvent.setDbUserInfo(lastCheck);
            selectUserEvent.setType(0);
            EventBus.getDefault().post(selectUserEvent);
        } else {
            for (DBUserInfo info : list) {
                info.setFlg(0);
            }
            try {
                ContactCbbDBHelper.getSingle().resumeSelect(mContext);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.iv_cb_flg);
        if (dbuser.getFlg() == 1) {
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
        // Remembered here so the next click can clear it.
        lastCheck = dbuser;

        selectUserEvent.setDbUserInfo(dbuser);
        selectUserEvent.setType(1);
        EventBus.getDefault().post(selectUserEvent);
        // The callback receives the chosen user after the event is posted.
        callback.addPerson(lastCheck);
    }

    /**
     * A checked row becomes unchecked with a type 0 event. An unchecked row becomes checked with
     * type 1, within the choiceNum limit. Rows with any other flag are left as they are. The save
     * and the post run in every branch.
     */
    private void mutiCheck(View v) {
        SelectUserEvent selectUserEvent = new SelectUserEvent();
        DBUserInfo dbuser = (DBUserInfo) v.getTag(R.id.iv_cb_flg);
        if (dbuser.getFlg() == 1) {
            dbuser.setFlg(0);
            selectUserEvent.setType(0);
            selectUserEvent.setDbUserInfo(dbuser);

        } else {
            if (dbuser.getFlg() == 0) {
                // A choiceNum of -1 means no limit. With choiceNum 5 and 5 users already stored as
                // selected, the tips toast is shown and the flag stays 0.
                if (ContactCbbDBHelper.getSingle().getSelectCount(mContext) >= choiceNum && choiceNum != -1) {
                    ToastUtil.showToast(tips);
                } else {
                    dbuser.setFlg(1);
                    selectUserEvent.setType(1);
                    selectUserEvent.setDbUserInfo(dbuser);
                }
            }
        }
        try {
            ContactCbbDBHelper.getSingle().updateUserInfoFlg(mContext, dbuser);
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();

        EventBus.getDefault().post(selectUserEvent);
    }

}
