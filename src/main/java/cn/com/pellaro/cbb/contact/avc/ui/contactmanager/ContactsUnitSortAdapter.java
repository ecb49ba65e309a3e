/*
 * Backs a drag-to-reorder list of one group's members, paged out of ContactCbbDBHelper 50 at a
 * time; binding a row ten from the end of the loaded data fetches the next page. A drag works on
 * two lists: datalist is what is drawn, and mCopyList is a working copy. copyList fills the copy,
 * exchangeCopy rearranges it while recording each person's moves as UserOrbit entries, and
 * pastList writes it back to datalist. Callers set invisilePosition, ShowItem, lastFlag and
 * height, which getView uses to hide the dragged row and slide its neighbours. getOrbits hands out
 * the recorded moves, and cleartOrbits empties them.
 */
package cn.com.pellaro.cbb.contact.avc.ui.contactmanager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.avc.ui.support.SettingHeadPicWithWord;
import cn.com.pellaro.cbb.contact.basic.datatype.UserOrbit;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;
import cn.com.pellaro.sdk.core.util.imageloader.ImageLoadUtil;

import com.example.contact.R;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ContactsUnitSortAdapter extends BaseAdapter {

    private Context context;
    private List<DBUserInfo> datalist = new ArrayList<DBUserInfo>();
    /**
     * Working copy for a drag; getCopyItem and exchangeCopy read it, so copyList must run before
     * them.
     */
    private List<DBUserInfo> mCopyList = new ArrayList<DBUserInfo>();
    private int curentPage = 1;
    private int preCount = 50;
    private boolean isOver = false;
    private String groupIds;
    private ImageLoadUtil loaderUtil;
    private UserInfo user;
    /**
     * Row left blank as the drag source; -1 means none.
     */
    private int invisilePosition = -1;
    private boolean isChanged = true;
    /**
     * When true, the row at invisilePosition is drawn normally instead of hidden.
     */
    private boolean ShowItem = false;

    // 动画效果所用的标记
    private boolean isSameDragDirection = true;
    /**
     * Drag direction for the shift animation: 1 slides rows below the hidden row up, 0 slides rows
     * above it down, and -1 plays no animation.
     */
    private int lastFlag = -1;

    /**
     * Pixel distance for the shift animation, set through setHeight.
     */
    private int height;

    private int dragPosition = -1;

    private boolean isGoTo = false;
    
    /**
     * Orbit of the person moved most recently, so that consecutive exchanges of the same person
     * extend one orbit instead of adding new ones.
     */
    private UserOrbit currentOrbit = null;
    /**
     * One entry for each recorded move, holding the user id, the group id and the start and end
     * positions in the copy list.
     */
    private List<UserOrbit> orbits = new ArrayList<UserOrbit>();

    public ContactsUnitSortAdapter(Context context, String groupId) {

        this.context = context;
        groupIds = groupId;

        List<DBUserInfo> list_Data = null;
        try {
            list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByGroupIds(context, groupId, false,
                    curentPage, preCount);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A first page shorter than 50 means the group is fully loaded, so no further pages are
        // requested.
        if (list_Data.size() < preCount) {
            // 加载完了
            isOver = true;
        }

        datalist.addAll(list_Data);// 添加到第一页

        loaderUtil = ImageLoadUtil.getSingleTon();
        user = BaseApplication.getSessionUserManager().getUserInfo(context);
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
     * 显示拖拽的item
     * 
     * @param show
     */
    public void showDropItem(boolean show) {

        ShowItem = show;

    }

    public void setInvisiblePosition(int position) {

        invisilePosition = position;
    }
    
    public Object getCopyItem(int position) {

        return mCopyList.get(position);

    }
    
    public List<UserOrbit> getOrbits(){
        return this.orbits;
    }
    
    public void cleartOrbits(){
        this.orbits.clear();
    }

    /**
     * Fetches the next page of the same group, appends it to datalist and refreshes. mCopyList is
     * left as it is, so a copy taken earlier lacks these rows until copyList runs again.
     */
    private void loadUserList() {

        curentPage++;
        List<DBUserInfo> list_Data = null;
        try {
            list_Data = ContactCbbDBHelper.getSingle().getUserInfoPageByGroupIds(context, groupIds, false,
                    curentPage, preCount);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list_Data.size() < preCount) {
            // 加载完了
            isOver = true;
        }

        datalist.addAll(list_Data);

        this.notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Example: after the first 50 rows, binding position 40 loads page 2.
        if (isOver == false) {
            if (position == (datalist.size() - 10)) {
                loadUserList();
            }
        }

        // Each call inflates a new row instead of reusing convertView, so the visibility changes
        // and animations below never carry over to another position.
        View view = LayoutInflater.from(context).inflate(R.layout.cbb_contact_unit_sort_adapter, null);
        RelativeLayout rl_select_bg = (RelativeLayout) view.findViewById(R.id.rl_dbuserInfo);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

        TextView tv_userName = (TextView) view.findViewById(R.id.tv_userName);
        TextView tv_userPhone = (TextView) view.findViewById(R.id.tv_userPhone);
        TextView tv_userJob = (TextView) view.findViewById(R.id.tv_userJob);
        TextView tv_userVnum = (TextView) view.findViewById(R.id.tv_userVnum);
        ImageView iv_select = (ImageView)view.findViewById(R.id.iv_select);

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
        if (dbuser.getVgroup() != null && dbuser.getVgroup().equals(user.getVgroup())) {
            if (!vnum.equals("")) {
                tv_userVnum.setVisibility(View.GONE);
                tv_userVnum.setText(context.getResources().getString(R.string.cbb_contact_v_wang)+vnum);
            } else {
                tv_userVnum.setVisibility(View.GONE);
                tv_userVnum.setText("");
            }

        } else {
            tv_userVnum.setVisibility(View.GONE);
            tv_userVnum.setText("");
        }

        showHeadImg(iv_icon, dbuser);
        tv_userName.setText(userName);
        tv_userPhone.setText(phone);
        tv_userJob.setText(job);
        if (isChanged) {
            // Hides every part of the drag source row so a gap shows where it was, unless
            // showDropItem(true) has been called.
            if (position == invisilePosition && !ShowItem) {
                rl_select_bg.setVisibility(View.INVISIBLE);
                iv_icon.setVisibility(View.INVISIBLE);
                tv_userName.setVisibility(View.INVISIBLE);
                tv_userPhone.setVisibility(View.INVISIBLE);
                tv_userJob.setVisibility(View.INVISIBLE);
                tv_userVnum.setVisibility(View.INVISIBLE);
                iv_select.setVisibility(View.INVISIBLE);
               
            }
            // Example with height 80 and invisilePosition 4: lastFlag 1 slides rows 5 and below up
            // by 80 pixels, and lastFlag 0 slides rows 0 to 3 down by 80 pixels.
            if (lastFlag != -1) {
                // 底部向上滚动的时候的动画效果
                Animation animation;
                if (lastFlag == 1) {
                    if (position > invisilePosition) {
                        animation = getFromSelfAnimation(0, -height);
                        view.startAnimation(animation);
                    }
                    // 中间向底部滚动的时候的动画效果
                } else if (lastFlag == 0) {
                    if (position < invisilePosition) {
                        animation = getFromSelfAnimation(0, height);
                        view.startAnimation(animation);
                    }
                }
            }
        }
        return view;
    }

    /**
     * 显示头像
     * 
     * @param iv
     * @param dbuser
     */
    private void showHeadImg(ImageView iv, DBUserInfo dbuser) {

        // A non-blank photo path is loaded from the session head base URL; otherwise a placeholder
        // from the name is drawn.
        if (dbuser.getPhoto() != null && dbuser.getPhoto().trim().length() > 0) {

            PhotoUtil.loadUserPhoto(context, iv, dbuser.getUserName(), SessionUserBis.getSessionUserHeadBaseUrl() + dbuser.getPhoto());

        } else {

            SettingHeadPicWithWord.loadNamePhoto(context, iv, dbuser.getUserName(), 15);
        }
    }

    /**
     * Copies references, so both lists hold the same DBUserInfo objects and only their order can
     * differ.
     */
    public void copyList() {

        mCopyList.clear();
        for (DBUserInfo user : datalist) {

            mCopyList.add(user);
        }

    }
    
    /**
     * Commits the working order to the displayed list; a redraw still needs notifyDataSetChanged.
     */
    public void pastList() {

        datalist.clear();
        for (DBUserInfo user : mCopyList) {

            datalist.add(user);
        }

    }

    public void setIsSameDragDirection(boolean flag) {

        isSameDragDirection = flag;
    }

    public void setLastFlag(int flag) {

        lastFlag = flag;
    }

    public void setHeight(int height) {

        this.height = height;
    }

    /**
     * 创建动画
     * 
     * @param w
     * @param h
     * @return
     */
    public Animation getFromSelfAnimation(int w, int h) {

        // Moves the view from where it stands by w and h pixels over 100 ms and keeps it at the
        // end position afterwards. Only the last setInterpolator call takes effect, so the slide
        // accelerates throughout.
        TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, w,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, h);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;

    }
    
    // 交换副本列表中的条目，并记录条目的移动轨迹
    public void exchangeCopy(int startPosition,int endPosition){
    	
        // Precondition: copyList has run and both positions are valid indexes into mCopyList.
        DBUserInfo startObject = (DBUserInfo) getCopyItem(startPosition);
        Log.d("sortlog", context.getResources().getString(R.string.cbb_contact_ren_yuan_name)+startObject.getUserName());
        Log.d("sortlog", "userId："+startObject.getUserId());
        Log.d("sortlog", "groupId ==== "+startObject.getGroupId());
        Log.d("sortlog", "startPostion ==== "+startPosition);
        Log.d("sortlog", "endPosition ==== "+endPosition);
        // Consecutive moves of the same person are chained: if the orbit ended where this move
        // starts, its end advances. Example: moving a person from 2 to 3 creates orbit 2→3, then 3
        // to 4 makes it 2→4, and then 4 to 2 makes start equal end, so the orbit is dropped.
        if(currentOrbit!=null && currentOrbit.getUserId()==startObject.getUserId()){
            if(currentOrbit.getEnd()==startPosition){
                currentOrbit.setEnd(endPosition);
            }
            if(currentOrbit.getStart()==currentOrbit.getEnd()){
                orbits.remove(currentOrbit);
                currentOrbit = null;
            }
        }else{
            // The first move, or a move of a different person, starts a new orbit and makes it
            // current; the previous orbit stays recorded with its last end.
            UserOrbit orbit = new UserOrbit();
            orbit.setUserId(startObject.getUserId());
            orbit.setGroupId(startObject.getGroupId());
            orbit.setStart(startPosition);
            orbit.setEnd(endPosition);
            orbits.add(orbit);
            currentOrbit = orbit;
        }
      
        
        // The item is inserted before the old entry is removed, which shifts indexes. Example with
        // [A,B,C,D]: moving 1 to 3 adds B at 4, giving [A,B,C,D,B], then removes index 1, giving
        // [A,C,D,B]. Moving 3 to 1 adds D at 1, giving [A,D,B,C,D], then removes the old D now at
        // index 4, giving [A,D,B,C].
        if (startPosition < endPosition) {

          mCopyList.add(endPosition + 1, startObject);
          mCopyList.remove(startPosition);

        } else {

          mCopyList.add(endPosition, startObject);
          mCopyList.remove(startPosition + 1);

        }

    
        isChanged = true;

    }

}
