/*
 * Binds meeting log entries to single-line rows made of a time, two spaces and the operation text.
 * getView reuses rows through a holder kept under a keyed tag and shows the v_first view only on
 * the row at position 0. It builds the row text with getLogStr.
 */
package cn.com.pellaro.cbb.meeting.acv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pellaro.cbb.meeting.R;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MeetingMonitoringLogAdapter extends BaseAdapter {

  private List<MeetingLog> list;
  private Context context;

  public MeetingMonitoringLogAdapter(Context context, List<MeetingLog> list) {
    this.context = context;
    this.list = list;
  }

  public void setData(List<MeetingLog> list) {
    this.list = list;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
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
          R.layout.cbb_meeting_item_monitor_log, null);
      viewHolder = new ViewHolder();
      viewHolder.tv_log = (TextView) convertView.findViewById(R.id.tv_log);
      viewHolder.v_first = convertView.findViewById(R.id.v_first);
      convertView.setTag(R.string.data_key, viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag(R.string.data_key);
    }

    MeetingLog meetingLog = list.get(position);

    viewHolder.tv_log.setText(getLogStr(meetingLog));
    // Set in both branches because a row recycled from position 0 may be reused at another
    // position.
    if (position == 0) {
      viewHolder.v_first.setVisibility(View.VISIBLE);
    } else {
      viewHolder.v_first.setVisibility(View.GONE);
    }

    return convertView;
  }

  private class ViewHolder {
    TextView tv_log;
    View v_first;
  }

  /**
   * 得到显示在界面的log数据
   * 
   * @param meetingLog
   *          会议日志
   * @return log字符串
   * */
  private String getLogStr(MeetingLog meetingLog) {
    String time = "";
    try {
      // Takes the second space-separated token and drops the seconds, so a value whose time part
      // is "14:05:33" becomes "14:05". If parsing fails, time keeps the raw token; if the value is
      // null or has no space, time stays empty.
      time = meetingLog.getOperTime().split(" ")[1];
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
      Date date = sdf.parse(time);
      sdf = new SimpleDateFormat("HH:mm");
      time = sdf.format(date);
    } catch (Exception e) {
      // Any exception is swallowed, and the row is still built with whatever time holds.
      e.getMessage();
    }

    // Two spaces separate the time from the content, so an empty time leaves the text starting
    // with those spaces.
    return time + "  " + meetingLog.getOperContent();
  }

}
