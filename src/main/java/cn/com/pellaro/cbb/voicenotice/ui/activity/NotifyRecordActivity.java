/*
 * Shows the call history of one notice recipient: it reads a CallUser passed as JSON in the "user"
 * extra, fills a header with name, phone and avatar, and lists one row per call attempt.
 * parseBundle must run before initData, since initData and the row adapter both read the callUser
 * field it sets. The avatar comes from the contact database when a record exists, and otherwise
 * from a picture generated from the name. Call times are converted from a compact pattern to a
 * dashed one by getSendTime.
 */
package cn.com.pellaro.cbb.voicenotice.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pellaro.api.contact_datatype.DBUserInfo;
import cn.com.pellaro.api.sessonuser.SessionUserBis;
import cn.com.pellaro.cbb.contact.bis.access.ContactCbbDBHelper;
import cn.com.pellaro.cbb.voicenotice.R;
import cn.com.pellaro.cbb.widget.util.PhotoUtil;
import cn.com.pellaro.sdk.core.ui.base.BaseActivity;
import cn.com.pellaro.sdk.core.util.StringUtils;
import cn.com.pellaro.sdk.core.util.ToastUtil;
import cn.com.pellaro.vsnotice.basic.datatype.CallUser;
import cn.com.pellaro.vsnotice.basic.datatype.TicketList;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class NotifyRecordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_icon;

    private LinearLayout ll_back;

    private TextView tv_username;

    private TextView tv_phone;

    private ListView lv_record;

    private CallUser callUser;

    private String pic_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so whatever the base onCreate does already
        // finds these views.
        setContentView(R.layout.cbb_tzt_ac_notice_voice_monitor_detail);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, in bindView.
        if (v.getId() == R.id.ll_back) {
            this.finish();
        }

    }

    @Override
    public void parseBundle(Bundle bundle) {
        if (bundle != null) {
            // The extra is the JSON text written by NoticeVoiceListDetailStatusAdapter.onClick; a
            // missing or empty value shows a toast and closes the screen instead of parsing.
            String userStr = bundle.getString("user");
            if (StringUtils.isEmpty(userStr)) {
                ToastUtil.showToast(getResources().getString(R.string.cbb_tzt_que_shao));
                this.finish();
            } else {
                callUser = JSON.parseObject(userStr, CallUser.class);
            }
        }
    }

    @Override
    public void bindView(View view) {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        lv_record = (ListView) findViewById(R.id.lv_record);
        ll_back.setOnClickListener(this);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        lv_record = (ListView) findViewById(R.id.lv_record);
    }

    @Override
    public void initData() {
        lv_record.setAdapter(new RecordAdapter());
        tv_username.setText(callUser.getUserName());
        tv_phone.setText(callUser.getPhone());
        // Any exception in the contact lookup or photo loading ends in the catch, which shows a
        // picture generated from the call user's name.
        try {
            DBUserInfo userInfo = ContactCbbDBHelper.getSingle().getUserInfoOneById(this, callUser.getUserId());
            if (userInfo == null) {
                PhotoUtil.loadNamePhoto(this, iv_icon, callUser.getUserName());
            } else {
                String value = "";
                // Avatar text prefers the contact's name and falls back to the contact's phone.
                if (userInfo.getUserName() != null && userInfo.getUserName().length() > 0) {
                    value = userInfo.getUserName();
                } else {
                    value = userInfo.getPhone();
                }
                // The stored photo is a path appended to the session's head base URL; the URL is
                // built even for an empty path but is only used otherwise.
                String photoUrl = SessionUserBis.getSessionUserHeadBaseUrl() + userInfo.getPhoto();
                if (StringUtils.isNullOrEmpty(userInfo.getPhoto())) {
                    PhotoUtil.loadNamePhoto(this, iv_icon, value);
                } else {
                    PhotoUtil.loadUserPhoto(this, iv_icon, value, photoUrl);
                }
            }
        } catch (Exception e) {
            PhotoUtil.loadNamePhoto(this, iv_icon, callUser.getUserName());
        }
    }

    /**
     * Rows are call attempts from the user's ticket list; the adapter reads callUser live rather
     * than copying it, so the field must be set before the list draws.
     */
    private class RecordAdapter extends BaseAdapter {

        @Override public int getCount() {
            // Without a ticket list the count is 1, giving a single summary row filled from the
            // user's own duration and call time in getView.
            return callUser.getTicketList() != null ? callUser.getTicketList().size() : 1;
        }

        @Override public Object getItem(int position) {
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(NotifyRecordActivity.this).inflate(R.layout.cbb_tzt_item_tzt_notice_record, null);
                holder = new ViewHolder();
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_last = (TextView) convertView.findViewById(R.id.tv_last);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are numbered from one: position 0 shows the prefix string, then 1, then the
            // suffix string.
            holder.tv_num.setText(getResources().getString(R.string.cbb_tzt_di) + (position + 1) + getResources().getString(R.string.cbb_tzt_ci));
            if (callUser.getTicketList() != null) {
                TicketList ticket = (TicketList) callUser.getTicketList().get(position);
                int type = ticket.getType();
                // Type 0 is shown as not connected in red; any other type shows the call duration
                // in grey.
                if (type == 0) {
                    holder.tv_last.setText(getResources().getString(R.string.cbb_tzt_wei_tong));
                    holder.tv_last.setTextColor(getResources().getColor(R.color.sdk_base_text_red));
                    holder.tv_time.setTextColor(getResources().getColor(R.color.sdk_base_text_red));
                } else {
                    if (ticket.getLongTime() < 60) {// 小于一分钟
                        holder.tv_last.setText(ticket.getLongTime() + getResources().getString(R.string.cbb_tzt_miao));
                    } else {
                        // Integer division drops leftover seconds: 125 seconds shows 2 with the
                        // minute string, and exactly 60 shows 1.
                        holder.tv_last.setText(ticket.getLongTime() / 60 + getResources().getString(R.string.cbb_tzt_fen));
                    }
                    holder.tv_last.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
                    holder.tv_time.setTextColor(getResources().getColor(R.color.sdk_base_text_grey));
                }
                String dateStr = ticket.getCallTime();
                // A ticket without its own call time borrows the user's call time.
                if (dateStr == null) {
                    dateStr = callUser.getCallTime();
                }
                holder.tv_time.setText(getSendTime(dateStr));
            } else {
                // Same whole-minute rounding down as above, so a total under 60 seconds shows 0.
                holder.tv_last.setText(callUser.getTimeLong() / 60 + getResources().getString(R.string.cbb_tzt_fen));
                holder.tv_time.setText(getSendTime(callUser.getCallTime()));
            }
            return convertView;
        }

    }

    private class ViewHolder {
        TextView tv_num;

        TextView tv_last;

        TextView tv_time;
    }

    private String getSendTime(String callTime) {
        String sendTime = "";
        // Input is eight date digits, a space and a time; output is the same instant with dashes
        // between year, month and day. A ParseException is printed and the empty string is
        // returned, leaving the time cell blank.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sendTime = sdFormat1.format(sdFormat.parse(callTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sendTime;
    }
}
