/*
 * Binds meeting participants to grid cells that show name, avatar, a calling label, and muted and
 * admin markers. getView reuses cells through a holder stored under a keyed tag. From the user's
 * phone state and power it chooses the marker visibility, the name color and an image type, then
 * looks the contact up by phone to pick a photo or a name-drawn avatar. An entry with an empty
 * phone shows the monitor add drawable and grey text instead. setData only swaps the list, so the
 * caller must make the grid redraw afterwards.
 */
package cn.com.pellaro.cbb.meeting.acv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class MeetingMonitoringAdapter extends BaseAdapter {

    private List<MeetingUser> list;
    private Context context;

    /**
     * The base address is read once at construction, and each contact's photo value is appended to
     * it.
     */
    private String pic_url;
    public MeetingMonitoringAdapter(Context context, List<MeetingUser> list) {
        this.context = context;
        this.list = list;

        pic_url = SessionUserBis.getSessionUserHeadBaseUrl();
    }

    public void setData(List<MeetingUser> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MeetingUser itself, unlike getItemId, which returns the index; an
        // out-of-range position throws from List.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cbb_meeting_item_detail_user_gridview, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_app_icon = (ImageView) convertView
                    .findViewById(R.id.iv_app_icon);
            viewHolder.tv_calling = (TextView) convertView
                    .findViewById(R.id.tv_calling);
            viewHolder.tv_app_name = (TextView) convertView
                    .findViewById(R.id.tv_app_name);
            viewHolder.iv_cannot_speak = (ImageView) convertView
                    .findViewById(R.id.iv_cannot_speak);
            viewHolder.iv_admin = (ImageView) convertView
                    .findViewById(R.id.iv_admin);
            convertView.setTag(R.string.data_key, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.string.data_key);
        }
        String headUrl;
        // Stays 0 for speaking, holding, muted and unlisted states and is set to 1 for states 0,
        // -1, 2 and 3. It is passed to every PhotoUtil call.
        int imgType = 0;

        MeetingUser meetingUser = list.get(position);
        // The name is set before the empty-phone check, so the empty-phone cell also shows the
        // entry's user name.
        viewHolder.tv_app_name.setText(meetingUser.getUserName());
        // getPhone() must not be null here. This branch sets the icon image directly and hides the
        // admin, calling and muted views, which a recycled cell may still show.
        if (meetingUser.getPhone().equals("")) {
            viewHolder.iv_app_icon
                    .setImageResource(R.drawable.cbb_meeting_ic_meeting_monitor_add);
            viewHolder.iv_admin.setVisibility(View.GONE);
            viewHolder.tv_calling.setVisibility(View.GONE);
            viewHolder.iv_cannot_speak.setVisibility(View.GONE);
            viewHolder.tv_app_name.setTextColor(context.getResources().getColor(
                    R.color.sdk_base_text_grey));
        } else {
            // Every branch sets both tv_calling and iv_cannot_speak so no state carries over on a
            // recycled cell. The name is grey for states 0, -1, 2 and 3, and black for states 4,
            // 1, 5 and any unlisted state.
            if (meetingUser.getPhoneState() == 2
                    || meetingUser.getPhoneState() == 3) {// 未接通与已挂断
                viewHolder.iv_cannot_speak.setVisibility(View.GONE);
                viewHolder.tv_calling.setVisibility(View.GONE);
                imgType = 1;
                viewHolder.tv_app_name.setTextColor(context.getResources().getColor(
                        R.color.sdk_base_text_grey));
            } else if (meetingUser.getPhoneState() == 0
                    || meetingUser.getPhoneState() == -1) {
                imgType = 1;
                viewHolder.tv_calling.setVisibility(View.VISIBLE);
                viewHolder.iv_cannot_speak.setVisibility(View.GONE);
                viewHolder.tv_app_name.setTextColor(context.getResources().getColor(
                        R.color.sdk_base_text_grey));
            } else {
                if (meetingUser.getPhoneState() == 4) {
                    // 禁言
                    viewHolder.iv_cannot_speak.setVisibility(View.VISIBLE);
                    viewHolder.tv_calling.setVisibility(View.GONE);
                    viewHolder.tv_app_name.setTextColor(context.getResources()
                            .getColor(R.color.sdk_base_text_black));
                } else if (meetingUser.getPhoneState() == 1
                        || meetingUser.getPhoneState() == 5) {
                    // 说话或保持
                    viewHolder.iv_cannot_speak.setVisibility(View.GONE);
                    viewHolder.tv_calling.setVisibility(View.GONE);
                    viewHolder.tv_app_name.setTextColor(context.getResources()
                            .getColor(R.color.sdk_base_text_black));
                } else {
                    // Any state not matched above shows the muted marker.
                    viewHolder.iv_cannot_speak.setVisibility(View.VISIBLE);
                    viewHolder.tv_calling.setVisibility(View.GONE);
                    viewHolder.tv_app_name.setTextColor(context.getResources()
                            .getColor(R.color.sdk_base_text_black));
                }
            }

            // Checked after the state branch, so an admin never shows the muted marker, even in
            // state 4.
            if (meetingUser.getPower() == 3) {
                viewHolder.iv_admin.setVisibility(View.VISIBLE);
                viewHolder.iv_cannot_speak.setVisibility(View.GONE);
            } else {
                viewHolder.iv_admin.setVisibility(View.GONE);
            }

            DBUserInfo userInfo = null;
            try {
                // A DbException is only logged and leaves userInfo null, so the avatar is drawn
                // from the meeting user's name.
                userInfo = ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(context, meetingUser.getPhone());
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (userInfo != null) {
                // headUrl holds the contact's name, or its phone when the name is null or empty,
                // and is passed to PhotoUtil with the picture.
                if (userInfo.getUserName() != null && userInfo.getUserName().length() > 0) {
                    headUrl = userInfo.getUserName();
                } else {
                    headUrl = userInfo.getPhone();
                }
                // A null or whitespace-only photo counts as absent; otherwise photo "u1.png" gives
                // pic_url + "u1.png".
                if(userInfo.getPhoto()!=null && !userInfo.getPhoto().trim().equals("")){
                    String headPic = pic_url + userInfo.getPhoto();
                    PhotoUtil.loadUserPhoto(context,viewHolder.iv_app_icon, headUrl, headPic, imgType);
                }else{
                    PhotoUtil.loadNamePhoto(context, viewHolder.iv_app_icon, headUrl, imgType );
                }
            } else {
                PhotoUtil.loadNamePhoto(context, viewHolder.iv_app_icon,meetingUser.getUserName(), imgType);
            }
        }
        // The plain tag carries the bound user while the holder stays under R.string.data_key, so
        // neither overwrites the other.
        convertView.setTag(meetingUser);

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_app_icon, iv_cannot_speak, iv_admin;
        TextView tv_app_name, tv_calling;

    }

}
