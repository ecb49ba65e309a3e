/*
 * Lists the recipients of one voice notice as CallUser rows, with avatar, name, phone and, for
 * notice statuses 1 and 2, the call outcome and time of each. For those two statuses each row is
 * also clickable: getView stores the row's CallUser as a view tag keyed by R.id.iv_icon, and
 * onClick reads it back, serializes it to JSON and passes it as the "user" extra to
 * NotifyRecordActivity. The sendTime given to the constructor fills in a missing call time before
 * that handoff.
 */
package cn.com.pellaro.cbb.voicenotice.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.com.pellaro.cbb.voicenotice.R;
import cn.com.pellaro.cbb.voicenotice.ui.activity.NotifyRecordActivity;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.util.TLog;
import cn.com.pellaro.vsnotice.basic.datatype.CallUser;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class NoticeVoiceListDetailStatusAdapter extends BaseAdapter implements
        android.view.View.OnClickListener {
    private String TAG = getClass().getName();

    private List<CallUser> datas;

    private Context context;

    /**
     * Notice-level status shared by every row; 1 and 2 enable clicks and the outcome area, while 0
     * and 3 hide that area.
     */
    private int status;

    /**
     * Substitute call time for recipients that have none when their record screen is opened.
     */
    private String sendTime;

    public NoticeVoiceListDetailStatusAdapter(Context context,
            List<CallUser> userList, int status, String sendTime) {
        this.context = context;
        this.datas = userList;
        this.status = status;
        this.sendTime = sendTime;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CallUser getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cbb_tzt_item_ac_notice_voice_detail_status, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            holder.tv_userName = (TextView) convertView
                    .findViewById(R.id.tv_userName);
            holder.tv_phone = (TextView) convertView
                    .findViewById(R.id.tv_phone);
            holder.iv_status = (ImageView) convertView
                    .findViewById(R.id.iv_status);
            holder.tv_date = (TextView) convertView
                    .findViewById(R.id.tv_date);
            holder.ll_status = (LinearLayout) convertView
                     .findViewById(R.id.ll_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CallUser callUser = datas.get(position);
        // The background is cleared on every bind, so a recycled row starts plain before statuses
        // 1 and 2 apply the selectable background.
        convertView.setBackgroundDrawable(null);
        holder.tv_userName.setText(callUser.getUserName());
        holder.tv_phone.setText(callUser.getPhone());
        if (status == 1
                || status == 2) {
            convertView.setOnClickListener(this);
            convertView
                    .setBackgroundResource(R.drawable.sdk_base_sel_bg_click);
        }
        if (status == 1
                || status == 2) {
            holder.ll_status.setVisibility(View.VISIBLE);
            // Call states 2 and 3 count as connected and show the end time in green; every other
            // state shows the call time in red with the not-connected icon.
            switch (callUser.getCallState()) {
                default:
                    // Only the text after the first space is shown, which is the time part of a
                    // date-and-time value; a null or empty time shows a fixed string instead.
                    if(callUser.getCallTime()!=null&&!callUser.getCallTime().equals("")){
                        holder.tv_date.setText(callUser.getCallTime()
                                .split(" ")[1]);
                    }else{
                        holder.tv_date.setText(context.getResources().getString(R.string.cbb_tzt_wei_tong));
                    }
                    holder.tv_date.setTextColor(context.getResources().getColorStateList(R.color.sdk_base_text_red));
                    holder.iv_status.setImageResource(R.drawable.cbb_tzt_icon_status_notconnect_new);
                    break;
                case 2:
                case 3:
                    if( callUser.getEndTime()!=null&& !callUser.getEndTime().equals("")){
                        holder.tv_date.setText(callUser.getEndTime().split(
                                " ")[1]);
                    }else{
                        holder.tv_date.setText(context.getResources().getString(R.string.cbb_tzt_jie_tong));
                    }
                    holder.tv_date.setTextColor(context.getResources().getColorStateList(R.color.sdk_base_text_green));
                    holder.iv_status.setImageResource(R.drawable.cbb_tzt_icon_status_connect_new);
                    break;
            }
        } else if (status == 0
                || status == 3) {
            // For status 0 or 3 the outcome column is hidden entirely.
            holder.ll_status.setVisibility(View.GONE);
        }
        setUserIcon(holder.iv_icon, callUser);

        // Stored under a resource id key, so it does not replace the ViewHolder kept in the
        // default tag.
        convertView.setTag(R.id.iv_icon, callUser);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_icon, iv_status;

        TextView tv_userName, tv_phone, tv_date;

        LinearLayout ll_status;
    }

    /**
     * 设置头像
     * 
     * @param icon
     * @param callUser
     */
    private void setUserIcon(ImageView icon, CallUser callUser) {

        // A missing contact record or any failure while loading ends in the catch, which logs and
        // draws a picture generated from the call user's name.
        try {
            DBUserInfo userInfo = ContactCbbDBHelper.getSingle()
                    .getUserInfoOneById(context, callUser.getUserId());
            String value = "";
            // Name is preferred for the avatar text, with the phone used when the name is empty.
            if (userInfo.getUserName() != null
                    && userInfo.getUserName().length() > 0) {
                value = userInfo.getUserName();
            } else {
                value = userInfo.getPhone();
            }
            // A blank photo path gives a generated name picture; otherwise the path is appended to
            // the session head base URL and loaded as a photo.
            if (userInfo.getPhoto() == null
                    || userInfo.getPhoto().trim().equals("")) {
                PhotoUtil.loadNamePhoto(context, icon, value);
            } else {
                String photoUrl = SessionUserBis.getSessionUserHeadBaseUrl()
                        + userInfo.getPhoto();
                PhotoUtil.loadUserPhoto(context, icon, value, photoUrl);
            }
        } catch (Exception e) {
            TLog.i(TAG, "exception 2:" + e.getMessage());
            PhotoUtil.loadNamePhoto(context, icon, callUser.getUserName());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        CallUser user = (CallUser) v.getTag(R.id.iv_icon);
        // This writes into the CallUser held in the list, so the fallback send time stays on that
        // object for later binds and clicks.
        if (user != null && user.getCallTime() == null) {
            user.setCallTime(sendTime);
        }
        Intent intent = new Intent(context, NotifyRecordActivity.class);
        // NotifyRecordActivity.parseBundle reads this JSON back into a CallUser.
        String userStr = JSON.toJSONString(user);
        intent.putExtra("user", userStr);
        context.startActivity(intent);
    }
}
