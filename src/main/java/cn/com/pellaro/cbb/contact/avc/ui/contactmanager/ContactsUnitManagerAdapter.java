/*
 * Pages people out of ContactCbbDBHelper 50 at a time for a selectable list. The rows are either
 * the members for the group and role ids given at construction or, after updateData(String), the
 * results of a text search. getView binds a row and also drives paging: when the row ten from the
 * end of the loaded data is bound and the last page was full, loadUserList fetches the next page
 * and appends it. The two updateData methods reset type, curentPage, searchText and isOver, and
 * loadUserList reads them to decide which query to continue. Selection is single and lives in the
 * static ContactsTopManagerActivity.selectUser, which onClick toggles and every bound row reads.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.ZhengzeValidate;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.example.contact.R;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录适配器
 *
 */
public class ContactsUnitManagerAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<DBUserInfo> datalist = new ArrayList<DBUserInfo>();
    /**
     * 1-based number of the last page loaded; loadUserList increments it before querying.
     */
    private int curentPage = 1;
    /**
     * Page size; a page shorter than this marks the end of the data.
     */
    private int preCount = 50;
    /**
     * Set once a short page arrives, which stops getView from requesting more pages until an
     * updateData call clears it.
     */
    private boolean isOver = false;
    private String groupIds, roleGids;
    private ImageLoadUtil loaderUtil;
    private UserInfo user;
    /**
     * Selects the query later pages come from: 0 and 1 continue the group/role member query, and
     * any other value (updateData(String) sets 2) continues the text search with searchText.
     */
    private int type = 1;
    /**
     * Filtered search text; while it is empty, names and phones are shown without highlighting.
     */
    private String searchText = "";
    public ContactsUnitManagerAdapter(Context context, String groupId, String roleGids) {

        this.context = context;
        this.groupIds = groupId;
        this.roleGids = roleGids;
        // 第一次拿
        List<DBUserInfo> list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByGroupIds(context, groupId, roleGids, false, false,
                curentPage, preCount, true, "");
        // Example: a group with 30 members returns 30 rows, and 30 < 50, so no further page is
        // requested; exactly 50 rows leaves isOver false, and one more page is fetched, which may
        // come back empty.
        if (list_Data.size() < preCount) {
            // 加载完了
            isOver = true;
        }
        datalist.addAll(list_Data);// 添加到第一页
        // Session user whose vgroup getView compares with each row's vgroup.
        user = BaseApplication.getSessionUserManager().getUserInfo(context);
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

    /**
     * Appends the next page for whichever mode type selects and refreshes. It runs from inside
     * getView, so notifyDataSetChanged here starts a fresh round of getView calls over the longer
     * list.
     */
    private void loadUserList() {
        curentPage++;
        List<DBUserInfo> list_Data = null;
        if (type == 0 || type == 1) {
            list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByGroupIds(context, groupIds, roleGids, false, false,
                    curentPage, preCount, true, "");
        } else {
            try {
                // Later search pages pass false where the first search page in updateData(String)
                // passes true; the other arguments match that call.
                list_Data = ContactCbbDBHelper.getSingle().getPageSearchUserList(context, 1, searchText, false,
                        curentPage, preCount);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        if (list_Data.size() < preCount) {
            // 加载完了
            isOver = true;
        }

        datalist.addAll(list_Data);

        this.notifyDataSetChanged();

    }

    /**
     * Switches to search mode and reloads page 1 of results for the text after
     * ZhengzeValidate.filterStr. If the text is null, empty or filters down to empty, only
     * curentPage and type are reset and the rows on screen stay.
     */
    public void updateData(String searchText) {
        this.curentPage = 1;
        this.type = 2;
        if (null!=searchText && !"".equals(searchText) && !"".equals(ZhengzeValidate.filterStr(searchText))) {
            this.searchText = ZhengzeValidate.filterStr(searchText);
            datalist.clear();
            isOver = false;
            List<DBUserInfo> list_Data = null;
            try {
                list_Data = ContactCbbDBHelper.getSingle().getPageSearchUserList(context, 1, this.searchText, true, curentPage,
                        preCount);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (list_Data.size() < preCount) {
                // 加载完了
                isOver = true;
            }
            datalist.addAll(list_Data);// 添加到第一页
            this.notifyDataSetChanged();
        }
    }

    /**
     * Leaves search mode and reloads page 1 of the group/role member list. Types 0 and 1 run the
     * same query; any other value leaves the list empty, and because 0 < preCount that also sets
     * isOver.
     */
    public void updateData(int type) {
        this.curentPage = 1;
        this.type = type;
        datalist.clear();
        isOver = false;
        this.searchText = "";
        List<DBUserInfo> list_Data = new ArrayList<DBUserInfo>();
        if (type == 0) {
            list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByGroupIds(context, groupIds, roleGids, false, false,
                    curentPage, preCount, true, "");
        } else if (type == 1) {
            list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByGroupIds(context, groupIds, roleGids, false, false,
                    curentPage, preCount, true, "");
        } 
        if (list_Data.size() < preCount) {
            // 加载完了
            isOver = true;
        }
        datalist.addAll(list_Data);// 添加到第一页
        this.notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Example: with 100 rows loaded and isOver false, binding position 90 loads page 3. The
        // test is an equality, so a load only starts when exactly that row is bound.
        if (isOver == false) {
            if (position == (datalist.size() - 10)) {
                loadUserList();
            }
        }
        ViewHolder holder;
        // Rows are recycled through a ViewHolder kept in the view's tag, so every field below is
        // set in every branch to avoid showing a previous row's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cbb_contact_unit_manager_adapter, null);
            holder = new ViewHolder();
            holder.rl_select_bg = (RelativeLayout) convertView.findViewById(R.id.rl_dbuserInfo);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_userPhone = (TextView) convertView.findViewById(R.id.tv_userPhone);
            holder.tv_userJob = (TextView) convertView.findViewById(R.id.tv_userJob);
            holder.tv_userVnum = (TextView) convertView.findViewById(R.id.tv_userVnum);
            holder.cb_flg = (CheckBox) convertView.findViewById(R.id.cb_flg);
            // rl_select_bg and rl_dbuserInfo are both looked up by the same id, so the selection
            // background and the row click listener go to one view.
            holder.rl_dbuserInfo = (RelativeLayout)convertView.findViewById(R.id.rl_dbuserInfo);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DBUserInfo dbuser = datalist.get(position);

        String job;
        if (null == dbuser.getJob()) {
            job = "";
        } else {
            job = dbuser.getJob();
        }
        String userName;
        if (null == dbuser.getUserName()) {
            userName = "";
        } else {
            userName = dbuser.getUserName();
        }
        String phone;
        if (null == dbuser.getPhone()) {
            phone = "";
        } else {
            phone = dbuser.getPhone();
        }
        String vnum;
        if (null == dbuser.getVNum()) {
            vnum = "";
        } else {
            vnum = dbuser.getVNum();
        }
        // The V-number text is filled only for rows in the session user's vgroup that have a
        // non-empty vnum; each branch sets the view to GONE.
        if (dbuser.getVgroup() != null && dbuser.getVgroup().equals(user.getVgroup())) {
            if (!vnum.equals("")) {
                holder.tv_userVnum.setVisibility(View.GONE);
                holder.tv_userVnum.setText(context.getResources().getString(R.string.cbb_contact_v_wang) + vnum);
            } else {
                holder.tv_userVnum.setVisibility(View.GONE);
                holder.tv_userVnum.setText("");
            }

        } else {
            holder.tv_userVnum.setVisibility(View.GONE);
            holder.tv_userVnum.setText("");
        }
        
        // A row counts as selected when its getId matches the selected user's getId. With no
        // selection, every row gets the default background and an unchecked box.
        if(null!=ContactsTopManagerActivity.selectUser){
            if(dbuser.getId()== ContactsTopManagerActivity.selectUser.getId()){
                holder.rl_select_bg.setBackgroundResource(R.drawable.cbb_contact_person_selected_selector);
                holder.cb_flg.setChecked(true);
            }else{
                holder.rl_select_bg.setBackgroundResource(R.drawable.sdk_base_sel_bg_click);
                holder.cb_flg.setChecked(false);
            }
        }else{
            holder.rl_select_bg.setBackgroundResource(R.drawable.sdk_base_sel_bg_click);
            holder.cb_flg.setChecked(false);
        } 


        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setAnimation(null);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = (int) Math.floor(dm.widthPixels / 2);

        showHeadImg(holder.iv_icon, dbuser);
        // Highlighting is applied only in search mode, with the same searchText the results were
        // queried with.
        if ("".equals(searchText)) {
            holder.tv_userName.setText(userName);
            holder.tv_userPhone.setText(phone);
        } else {
            holder.tv_userName.setText(Html.fromHtml(replaceKeyWord(userName)));
            holder.tv_userPhone.setText(Html.fromHtml(replaceKeyWord(phone)));
        }


        holder.tv_userJob.setText(job);
        // The checkbox and the row both carry the DBUserInfo as their tag, and onClick reads it
        // back to know which person was tapped.
        holder.cb_flg.setTag(dbuser);
        holder.rl_dbuserInfo.setTag(dbuser);
        holder.cb_flg.setOnClickListener(this);
        holder.rl_dbuserInfo.setOnClickListener(this);  
        return convertView;
    }

    /**
     * 显示头像
     * 
     * @param iv
     * @param dbuser
     */
    private void showHeadImg(ImageView iv, DBUserInfo dbuser) {

        // A non-blank photo path is appended to the session head base URL and loaded; otherwise a
        // placeholder built from the user's name is drawn.
        if (dbuser.getPhoto() != null && dbuser.getPhoto().trim().length() > 0) {

            PhotoUtil.loadUserPhoto(context, iv, dbuser.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl() + dbuser.getPhoto());

        } else {

            SettingHeadPicWithWord.loadNamePhoto(context, iv, dbuser.getUserName(), 15);
        }
    }

    private class ViewHolder {
        RelativeLayout rl_select_bg;
        RelativeLayout rl_dbuserInfo;
        ImageView iv_icon;
        TextView tv_userName;
        TextView tv_userPhone;
        TextView tv_userJob;
        TextView tv_userVnum;
        CheckBox cb_flg;

    }
    /**
     * Wraps every exact, case-sensitive occurrence of searchText in a font tag for Html.fromHtml.
     * Example: searchText "12" turns phone "13812" into "138" followed by the tagged "12"; text
     * with no match comes back unchanged.
     */
    private String replaceKeyWord(String s) {
        String reString = null;
        String rekeyString = "<font color='#66cccc'>" + searchText + "</font>";
        reString = s.replace(searchText, rekeyString);
        return reString;
    }
    /**
     * Toggles the shared single selection: tapping the selected person (matched by getUserId)
     * clears it, and tapping anyone else selects them. The refresh redraws every visible row, so
     * the previous selection loses its highlight.
     */
    @Override
    public void onClick(View v) {
        String type = v.getTag().getClass().toString();
        Log.e("unitlog", type);
        DBUserInfo user = (DBUserInfo) v.getTag();
            if(null!=ContactsTopManagerActivity.selectUser&&user.getUserId()==ContactsTopManagerActivity.selectUser.getUserId()){
                ContactsTopManagerActivity.selectUser=null;
            }else{
                ContactsTopManagerActivity.selectUser=(DBUserInfo)v.getTag();
            }
        this.notifyDataSetChanged();
    }

}
