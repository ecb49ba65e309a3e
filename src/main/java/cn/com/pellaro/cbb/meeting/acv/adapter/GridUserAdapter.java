/*
 * Binds a list of MeetingUser entries to cells that show each user's name and avatar. getView
 * reuses recycled cells through a ViewHolder kept as the view's plain tag. It then looks the user
 * up in the contact database by user id to choose the avatar. A contact with a photo gets that
 * remote photo, a contact without one gets a picture drawn from its name or phone, and a user with
 * no contact gets a picture drawn from the meeting user's own name.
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

public class GridUserAdapter extends BaseAdapter {
    private Context mContext;
    private List<MeetingUser> data;
    private String pic_url;
    private int state;

    public GridUserAdapter(Context context, List<MeetingUser> data, int state) {
        mContext = context;
        this.data = data;
        this.state = state;
        // The base address is read once at construction, and each contact's photo value is
        // appended to it.
        pic_url = SessionUserBis.getSessionUserHeadBaseUrl();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index boxed as an Integer, not the MeetingUser, so a caller that wants the
        // user must index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cbb_meeting_item_monitor_user, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String headUrl;
        MeetingUser meetingUser = data.get(position);
        viewHolder.tv_name.setText(meetingUser.getUserName());

        DBUserInfo userInfo = null;
        try {
            // A DbException is only logged and leaves userInfo null, so the else branch below
            // draws the avatar from the meeting user's name.
            userInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById(mContext, meetingUser.getUserId());
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (userInfo !=null) {
            // headUrl carries text, not an address: the contact's name, or its phone when the name
            // is null or empty. It is passed to PhotoUtil with the picture.
            if (userInfo.getUserName() != null && userInfo.getUserName().length() > 0) {
                headUrl = userInfo.getUserName();
            } else {
                headUrl = userInfo.getPhone();
            }
            // A photo that is null or only whitespace counts as absent; otherwise it is appended
            // to pic_url, so photo "u1.png" gives pic_url + "u1.png".
            if (userInfo.getPhoto() != null && !userInfo.getPhoto().trim().equals("")) {
                String headPic = pic_url + userInfo.getPhoto();
                PhotoUtil.loadUserPhoto(mContext, viewHolder.iv_icon, headUrl, headPic);
            } else {
                PhotoUtil.loadNamePhoto(mContext, viewHolder.iv_icon, headUrl);
            }
        }else {
            PhotoUtil.loadNamePhoto(mContext, viewHolder.iv_icon,meetingUser.getUserName());
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }

}
