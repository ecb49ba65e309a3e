/*
 * Binds meeting participants to grid cells that show each one's call status, admin and muted
 * markers, avatar and name, with one cell optionally highlighted. getView picks the visible
 * markers and the name color from the user's phone state and power. It looks the contact up by
 * phone to choose an avatar, labels the signed-in user as "我" and reports that user through the
 * listener, and starts or clears a rotation animation from the user's change flag. lightItem and
 * setData only store new values, so the caller must make the grid redraw before they show. An
 * entry with an empty phone is drawn with only the iv_add_person image visible.
 */
package cn.com.pellaro.cbb.meeting.acv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.acv.listenter.MeetingMonitorListenter;
import cn.com.pellaro.cbb.meeting.acv.widget.RotateAnimation;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.app.BaseApplication;
import cn.com.pellaro.sdk.core.datetype.UserInfo;

import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class MeetingMonitorPersonAdapter extends BaseAdapter {
    private List<MeetingUser> userInfos;
    /**
     * The signed-in user is read once at construction; its id is compared with each row's user id
     * to find the cell labelled "我".
     */
    private UserInfo userInfo;
    private String pic_url;
    private Context mContext;
    /**
     * Index of the highlighted cell. The starting value of -1 matches no position, so nothing is
     * highlighted until lightItem is called.
     */
    private int position = -1;

    private MeetingMonitorListenter listenter;

    public MeetingMonitorPersonAdapter(Context context, List<MeetingUser> userInfos, MeetingMonitorListenter listenter) {
        mContext = context;
        this.userInfos = userInfos;
        pic_url = SessionUserBis.getSessionUserHeadBaseUrl();
        userInfo = BaseApplication.getSessionUserManager().getUserInfo(context);
        this.listenter = listenter;
    }

    /**
     * Swaps the list reference only; getCount and getView read the new list on their next pass.
     */
    public void setData(List<MeetingUser> userInfos) {
        this.userInfos = userInfos;
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index boxed as an Integer, not the MeetingUser.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passing -1, or any index past the end, clears the highlight because no position matches it.
     */
    public void lightItem(int position){
        this.position = position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cbb_meeting_item_monitor_user_gridview,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.iv_app_icon = (ImageView) convertView
                    .findViewById(R.id.iv_app_icon);
            viewHolder.tv_calling = (TextView) convertView
                    .findViewById(R.id.tv_calling);
            viewHolder.tv_app_name = (TextView) convertView
                    .findViewById(R.id.tv_app_name);
            viewHolder.iv_add_person = (ImageView) convertView
                    .findViewById(R.id.iv_add_person);
            viewHolder.iv_cannot_speak = (ImageView) convertView
                    .findViewById(R.id.iv_cannot_speak);
            viewHolder.iv_admin = (ImageView) convertView
                    .findViewById(R.id.iv_admin);
            viewHolder.iv_circle = (ImageView) convertView
                    .findViewById(R.id.iv_circle);
            viewHolder.ll_status = (LinearLayout) convertView
                    .findViewById(R.id.ll_status);
            // The holder is stored under the R.string.data_key tag so the plain tag stays free;
            // getView puts the MeetingUser in the plain tag before returning.
            convertView.setTag(R.string.data_key, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.string.data_key);
        }

        // Always 0 in this adapter and passed unchanged to every PhotoUtil call.
        int imgType = 0;
        MeetingUser meetingUser = userInfos.get(position);
        // getPhone() must not be null here, because equals is called on it directly. This branch
        // hides the admin, status, muted and avatar views, which a recycled cell may still show
        // from a previous user.
        if (meetingUser.getPhone().equals("")) {
            viewHolder.iv_admin.setVisibility(View.GONE);
            viewHolder.ll_status.setVisibility(View.GONE);
            viewHolder.iv_cannot_speak.setVisibility(View.GONE);
            viewHolder.tv_app_name.setText("");
            viewHolder.iv_add_person.setVisibility(View.VISIBLE);
            viewHolder.iv_app_icon.setVisibility(View.GONE);
        }else {
            String headUrl;

            viewHolder.iv_add_person.setVisibility(View.GONE);
            // Each state branch sets both iv_cannot_speak and ll_status so a recycled cell carries
            // nothing over. States 2 and 3 put their own label in tv_calling, states 0 and -1
            // share the calling label, and any state not listed shows the muted marker.
            if (meetingUser.getPhoneState() == 2){
                viewHolder.iv_cannot_speak.setVisibility(View.GONE);
                viewHolder.ll_status.setVisibility(View.VISIBLE);
                viewHolder.tv_calling.setText("未接通");

                viewHolder.tv_app_name.setTextColor(mContext
                        .getResources().getColor(
                                R.color.sdk_base_text_white_half));
            }else if (meetingUser.getPhoneState() == 3) {
                viewHolder.iv_cannot_speak.setVisibility(View.GONE);
                viewHolder.ll_status.setVisibility(View.VISIBLE);
                viewHolder.tv_calling.setText("已挂断");
                viewHolder.tv_app_name.setTextColor(mContext
                        .getResources().getColor(
                                R.color.sdk_base_text_white_half));
            } else if (meetingUser.getPhoneState() == 0
                    || meetingUser.getPhoneState() == -1) {
                //呼叫中
                viewHolder.ll_status.setVisibility(View.VISIBLE);
                viewHolder.iv_cannot_speak.setVisibility(View.GONE);
                viewHolder.tv_calling.setText("呼叫中");
                viewHolder.tv_app_name.setTextColor(mContext
                        .getResources().getColor(
                                R.color.sdk_base_text_white_half));
            }else if (meetingUser.getPhoneState() == 4) {
                // 禁言
                viewHolder.iv_cannot_speak.setVisibility(View.VISIBLE);
                viewHolder.ll_status.setVisibility(View.GONE);

                viewHolder.tv_app_name.setTextColor(mContext
                        .getResources().getColor(
                                R.color.sdk_base_text_white_half));
            } else if (meetingUser.getPhoneState() == 1
                    || meetingUser.getPhoneState() == 5) {
                // 说话或保持
                viewHolder.iv_cannot_speak.setVisibility(View.GONE);
                viewHolder.ll_status.setVisibility(View.GONE);


                // Only states 1 and 5 use full white name text; every other state dims the name
                // with the half-white color.
                viewHolder.tv_app_name.setTextColor(mContext
                        .getResources().getColor(
                                R.color.sdk_base_text_white));
            } else {
                viewHolder.iv_cannot_speak.setVisibility(View.VISIBLE);
                viewHolder.ll_status.setVisibility(View.GONE);
                viewHolder.tv_app_name.setTextColor(mContext
                        .getResources().getColor(
                                R.color.sdk_base_text_white_half));
            }

            // Placed after the state branch, so an admin's muted marker is hidden even when state
            // 4 or an unlisted state turned it on.
            if (meetingUser.getPower() == 3) {//管理员
                viewHolder.iv_admin.setVisibility(View.VISIBLE);
                viewHolder.iv_cannot_speak.setVisibility(View.GONE);

            } else {
                viewHolder.iv_admin.setVisibility(View.GONE);
            }

            DBUserInfo userInfo = null;
            try {
                // Looked up by phone. A DbException is only logged and leaves userInfo null, which
                // sends the avatar to the name-based fallback.
                userInfo = ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(mContext, meetingUser.getPhone());
            } catch (DbException e) {
                e.printStackTrace();
            }

            // An avatar is drawn only for states 1, 5 and 4; in every other state the icon is
            // hidden and the contact lookup result goes unused.
            if (meetingUser.getPhoneState() == 1 || meetingUser.getPhoneState() == 5 || meetingUser.getPhoneState() == 4) {
                viewHolder.iv_app_icon.setVisibility(View.VISIBLE);
                if (userInfo != null) {
                    // headUrl holds the contact's name, or its phone when the name is null or
                    // empty, and is passed to PhotoUtil with the picture.
                    if (userInfo.getUserName() != null && userInfo.getUserName().length() > 0) {
                        headUrl = userInfo.getUserName();
                    } else {
                        headUrl = userInfo.getPhone();
                    }
                    // A null or whitespace-only photo counts as absent; otherwise it is appended
                    // to pic_url, so photo "u1.png" gives pic_url + "u1.png".
                    if (userInfo.getPhoto() != null && !userInfo.getPhoto().trim().equals("")) {
                        String headPic = pic_url + userInfo.getPhoto();
                        PhotoUtil.loadUserPhoto(mContext, viewHolder.iv_app_icon, headUrl, headPic, imgType);
                    } else {
                        PhotoUtil.loadNamePhoto(mContext, viewHolder.iv_app_icon, headUrl, imgType);
                    }
                } else {
                    PhotoUtil.loadNamePhoto(mContext, viewHolder.iv_app_icon, meetingUser.getUserName(), imgType);
                }
            } else {
                viewHolder.iv_app_icon.setVisibility(View.GONE);
            }
            // The session user's id is turned into a string for the comparison. The listener is
            // called every time this cell is bound, so it can fire many times as the grid redraws.
            if (meetingUser.getUserId().equals("" + this.userInfo.getUserId())) {//登入用户显示"我"
                viewHolder.tv_app_name.setText("我");
                listenter.refreshLoginUser(meetingUser);
            } else {//其余用户显示全名
                viewHolder.tv_app_name.setText(meetingUser.getUserName());
            }

            // Compares the getView parameter with the highlight field. The highlighted cell's
            // light background takes precedence over the speaking ring chosen by getIsSpeak() ==
            // 1.
            if(position == this.position){
                viewHolder.iv_circle.setBackgroundResource(R.drawable.cbb_meeting_ic_appcenter_circle_bg_blue_light);
            }else {
                if (meetingUser.getIsSpeak() == 1) {
                    viewHolder.iv_circle.setBackgroundResource(R.drawable.cbb_meeting_ic_appcenter_circle_bg_blue_circle);
                } else {
                    viewHolder.iv_circle.setBackgroundResource(R.drawable.cbb_meeting_ic_appcenter_circle_bg);
                }
            }

            // The rotation keeps its end state because of setFillAfter, so a recycled cell whose
            // user has no change flag must have the animation cleared.
            if (meetingUser.getChange() == 1){//执行动画

                Anim3DHelp(convertView);
            } else {//清除动画
                convertView.clearAnimation();
            }
        }

        // Replaces the plain tag with this row's user, for the empty-phone cell as well; the
        // holder stays under its keyed tag.
        convertView.setTag(meetingUser);
        return convertView;
    }


    /**
     * Passes the view's centre to RotateAnimation: half the width and half the height, so 100 and
     * 120 for a 200x240 cell. A view that has not been laid out yet reports 0 for both.
     * setFillAfter keeps the end state after the animation finishes.
     */
    private void Anim3DHelp(View v) {
        RotateAnimation rotateAnim = new RotateAnimation(v.getWidth() / 2,
                v.getHeight() / 2, false);
        rotateAnim.setFillAfter(true);
        v.startAnimation(rotateAnim);
    }

    private class ViewHolder {
        ImageView iv_add_person;
        ImageView iv_app_icon;
        TextView tv_app_name;
        TextView tv_calling;
        ImageView iv_cannot_speak;
        ImageView iv_admin;
        ImageView iv_circle;
        LinearLayout ll_status; //拨打状态
    }
}
