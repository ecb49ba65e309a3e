/*
 * Fills a grid of chat members followed by optional add and delete action cells. getCount appends
 * one add cell, plus a delete cell when isAdmin is set, except for fixed groups, which show
 * members only. getView picks the cell kind by comparing the position with the member count.
 * removeState hides both action cells and shows a remove marker on every member except the one at
 * position 0. Member avatars are loaded from the application's head-photo base URL joined with the
 * user's photo; that base URL is fetched once and then cached.
 */
package cn.com.pellaro.cbb.im.avc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.cbb.im.R;
import cn.com.pellaro.cbb.im.basic.datatype.ChatUser;
import cn.com.pellaro.cbb.im.bis.core.ImApplication;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.StringUtils;

import java.util.List;

public class ChatUserAdapter extends BaseAdapter {
    /**
     * Positions below users.size() are members; the positions after them are the action cells.
     */
    private List<ChatUser> users;
    private Context context;
    private boolean isAdmin = false;
    private boolean isFixGroup = false;
    private boolean removeState = false;
    private LayoutInflater inflater;
    /**
     * Filled from ImApplication the first time an avatar loads; while it is null it is fetched
     * again on the next call.
     */
    private String imHeadPhotoUrl;
    public ChatUserAdapter(Context context, List<ChatUser> user, boolean isAdmin) {
        this.context = context;
        this.users = user;
        this.isAdmin = isAdmin;
        inflater = LayoutInflater.from(this.context);
    }

    public boolean isRemoveState() {
        return removeState;
    }

    public void setIsFixGroup(boolean isFixGroup) {this.isFixGroup = isFixGroup;}

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }
    public void setRemoveState(boolean removeState) {this.removeState = removeState;}

    @Override
    public int getCount() {
        int count ;
        // Example with 5 members: a fixed group gives 5, a non-admin gets 6 (add cell), an admin
        // gets 7 (add and delete cells).
        if(isFixGroup){
            count = users.size();
        }else{
            count = users.size() + (isAdmin ? 2:1);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Always null; a member row's ChatUser is instead stored on its view under the
        // R.string.data_key tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        Cache cache ;
        // Inflates and looks up child views only for new rows; recycled rows reuse the Cache
        // stored as the view's tag.
        if(v == null){
            v = inflater.inflate(R.layout.im_item_im_dialog_attender, null);
            cache = new Cache();
            cache.chatName = (TextView) v.findViewById(R.id.tv_person_name);
            cache.icon = (ImageView) v.findViewById(R.id.iv_person_icon);
            cache.icon_btn = (ImageView) v.findViewById(R.id.icon_btn);
            cache.ll_bg = v.findViewById(R.id.ll_bg);
            v.setTag(cache);
        }
        else{
            cache = (Cache) v.getTag();
        }
        // Resets the remove marker first, because a recycled row may still show it.
        cache.icon_btn.setVisibility(View.GONE);
        // With 5 members, position 5 is the add cell and position 6 is the delete cell when
        // isAdmin is set.
        if(users.size() == position){
            cache.icon.setImageResource(R.drawable.bg_im_group_information_add_selector);
            cache.chatName.setText(context.getResources().getString(R.string.cbb_im_add));
            cache.ll_bg.setVisibility(View.GONE);
            // In remove state the action cell is hidden rather than removed, so getCount is
            // unchanged.
            if(removeState){
                v.setVisibility(View.GONE);
            }else{
                v.setVisibility(View.VISIBLE);
            }
        }else if(users.size()+1 == position && isAdmin){
            cache.icon.setImageResource(R.drawable.bg_im_group_information_minus_selector);
            cache.chatName.setText(context.getResources().getString(R.string.cbb_im_delete));
            cache.ll_bg.setVisibility(View.GONE);
            if(removeState){
                v.setVisibility(View.GONE);
            }else{
                v.setVisibility(View.VISIBLE);
            }
        }else{
            // Visibility is restored because this view may have been a hidden action cell before
            // recycling.
            cache.ll_bg.setVisibility(View.VISIBLE);
            v.setVisibility(View.VISIBLE);
            ChatUser user = users.get(position);
            //存储用户的实体数据
            v.setTag(R.string.data_key, user);
            // Position 0 never gets the remove marker, whether or not remove state is on.
            if(removeState && position!=0){
                cache.icon_btn.setVisibility(View.VISIBLE);
            }else{
                cache.icon_btn.setVisibility(View.GONE);
            }
            cache.chatName.setVisibility(View.VISIBLE);
            cache.chatName.setText(user.getUsername());
            if (user != null) {
                loadingHead(user,cache.icon);
            } else {
                int headResId;
                if("0".equals(user.getSex())){
                    headResId =R.drawable.im_android_xzry_head_icon_woman;
                }else {
                    headResId =R.drawable.im_android_xzry_head_icon_man;
                }
                cache.icon.setImageResource(headResId);
            }
        }
        return v;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding skips findViewById.
     */
    public class Cache{
        public ImageView icon;
        public TextView chatName;
        public ImageView icon_btn;
        public View ll_bg;
    }
    /**
     * With a non-empty base URL the URL is base plus photo, or empty when the photo is empty, and
     * the name goes along to loadUserPhoto; without a base URL a name-based image is drawn
     * instead. Any exception is printed and swallowed, leaving the ImageView as it was.
     */
    private void loadingHead(ChatUser chatUser,ImageView image){
        try {
            String photo=chatUser.getPhoto();
            String name=chatUser.getUsername();
            String url="";

            if(imHeadPhotoUrl==null){
                imHeadPhotoUrl= ImApplication.getInstance().getImHeadPhotoUrl();
            }

            if(!StringUtils.isNullOrEmpty(imHeadPhotoUrl)){
                if(!StringUtils.isNullOrEmpty(photo)){
                    // The photo value is appended directly to the base; no separator is added.
                    url=imHeadPhotoUrl+photo;
                }
                PhotoUtil.loadUserPhoto(this.context, image,name,url);
            }else {
                PhotoUtil.loadNamePhoto(context,image,name,13);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
