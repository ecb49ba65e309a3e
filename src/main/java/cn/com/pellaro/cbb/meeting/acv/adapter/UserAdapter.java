/*
 * Backs a list of meeting participants, one row per MeetingUser in the supplied list. getView
 * looks each participant's phone up in the local contact database to pick a display name and
 * avatar. It falls back to a name avatar when there is no match or the lookup fails. The state
 * given to the constructor decides whether the join-time and duration columns are filled, and only
 * state 2 fills them.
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
import cn.com.pellaro.cbb.meeting.acv.support.MeetingListSupport;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingUser;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;

import com.lidroid.xutils.exception.DbException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 参会人列表
 */
public class UserAdapter extends BaseAdapter {
    private Context mContext;
    private List<MeetingUser> data;
    /**
     * Display mode fixed at construction: 2 fills the time columns in getView, and any other value
     * hides them.
     */
    private int state;
    private MeetingListSupport meetingListSupport;
    /**
     * Base prepended to each contact's photo name; it is read once from the session in the
     * constructor.
     */
    private String pic_url;
    public UserAdapter(Context mContext, List<MeetingUser> data, int state) {
        this.mContext = mContext;
        this.data = data;
        this.state= state;
        pic_url = SessionUserBis.getSessionUserHeadBaseUrl();
        meetingListSupport = new MeetingListSupport();

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so a new row is inflated and its views cached in a ViewHolder tag
        // only when no old row is offered, and every field below must be overwritten each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cbb_meeting_item_detail_user_list_new, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_host = (TextView) convertView.findViewById(R.id.tv_host);
            holder.tv_in_time = (TextView) convertView.findViewById(R.id.tv_in_time);
            holder.tv_long_times = (TextView) convertView.findViewById(R.id.tv_long_times);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MeetingUser meetingUser = data.get(position);
        holder.tv_name.setText(meetingUser.getUserName());
        try {
            // When a contact is found, its user name is preferred and its phone is used if the
            // name is null or empty. A non-blank photo name yields a URL of pic_url plus that
            // name; otherwise a generated name avatar is shown.
            DBUserInfo userInfo = ContactCbbDBHelper.getSingle().getUserInfoByuserPhone(mContext,meetingUser.getPhone());
            if(userInfo!=null) {
                String name="";
                if(userInfo.getUserName()!=null&&userInfo.getUserName().length()>0){
                    name = userInfo.getUserName();
                }else{
                    name = userInfo.getPhone();
                }

                if(userInfo.getPhoto()!=null&&!userInfo.getPhoto().trim().equals("")) {
                    String picUrl = pic_url + userInfo.getPhoto();
                    PhotoUtil.loadUserPhoto(mContext, holder.iv_head,name, picUrl);
                }else{
                    PhotoUtil.loadNamePhoto(mContext, holder.iv_head, name);
                }
            }else{
                PhotoUtil.loadNamePhoto(mContext, holder.iv_head, meetingUser.getUserName());
            }
        } catch (DbException e) {
            PhotoUtil.loadNamePhoto(mContext, holder.iv_head, meetingUser.getUserName());
            e.printStackTrace();
        }
        // Only a power value of 3 shows tv_host; GONE also clears it on a recycled row.
        if (meetingUser.getPower().intValue() == 3) {
            holder.tv_host.setVisibility(View.VISIBLE);
        } else {
            holder.tv_host.setVisibility(View.GONE);
        }
        if(2==state){
            if(meetingUser.getBeginTime() != null) {
                holder.tv_long_times.setVisibility(View.VISIBLE);
                holder.tv_in_time.setTextColor(mContext.getResources().getColor(R.color.sdk_base_text_grey));
                holder.tv_in_time.setText(dateToTime(meetingUser.getBeginTime()));
                holder.tv_long_times.setText(getTimeLongStr(meetingUser));
            }else{
                holder.tv_in_time.setText("");
                holder.tv_long_times.setText("未接通");
            }
        }else{
            holder.tv_in_time.setVisibility(View.GONE);
            holder.tv_long_times.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Parses end and begin with one pattern and passes the millisecond difference to
     * MeetingListSupport, so 10:00:00 to 10:45:30 on one day gives 2,730,000. Any exception, such
     * as an unparsable end time, returns 未参会.
     */
    private String getTimeLongStr(MeetingUser meetingUser) {
        String timeStr="";
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss");
        try {
            Date end = format1.parse(meetingUser.getEndTime());
            long start = format1.parse(meetingUser.getBeginTime()).getTime();
            long end2 = end.getTime();
            long temp = end2- start;
            timeStr = meetingListSupport.timeLongToString(temp);
        }catch (Exception e) {
            e.printStackTrace();
            timeStr = "未参会";
        }
        return timeStr;
    }

    /**
     * Keeps hours and minutes only, so a time part of 09:05:30 becomes 09:05; on a ParseException
     * the empty string is returned.
     */
    private String dateToTime(String date) {
        String time="";
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
        try {
            time =format2.format(format1.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_host;
        TextView tv_in_time;
        TextView tv_long_times;
    }
}
