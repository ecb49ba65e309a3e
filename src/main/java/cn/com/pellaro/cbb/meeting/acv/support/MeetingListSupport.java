/*
 * Helpers for a meeting list screen: they build duration text from a meeting's state and open
 * MeetingMonitorNewActivity with the whole meeting serialized as JSON. getTimeByState parses the
 * meeting's date strings and turns the millisecond difference into text through timeLongToString.
 * startMeeting and resend ask for confirmation in a dialog first, while fastResend opens the
 * screen directly. Each of the three finishes the calling context after starting the screen, so
 * that context must be an Activity.
 */
package cn.com.pellaro.cbb.meeting.acv.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.pellaro.cbb.meeting.acv.activity.MeetingMonitorNewActivity;
import cn.com.pellaro.cbb.meeting.acv.datatype.OpenState;
import cn.com.pellaro.cbb.meeting.basic.datatype.Meeting;
import cn.com.pellaro.cbb.meeting.basic.datatype.MeetingState;
import cn.com.pellaro.cbb.widget.dialog.DialogConfirmView;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MeetingListSupport {

    //根据会议状态获取时长文字
    public String getTimeByState(Meeting meeting){
        String openDate = meeting.getMeetingOpenDate();
        String nowDate = meeting.getNowDate();
        meeting.getStartTime();
        String endDate = meeting.getMeetingEndDate();
        // All meeting date strings must match this pattern, otherwise parse throws and the default
        // text is kept.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        // Returned unchanged for any other state or when parsing fails.
        String time = "0秒";
        try {
            // For an ended meeting the duration is end minus open time.
            if(meeting.getState()== MeetingState.END.getState() && openDate != null && endDate != null){
                Date  st = format1.parse(openDate);
                Date et = format1.parse(endDate);
                long ts = st.getTime();
                long te = et.getTime();
                long times = te-ts;
                time = timeLongToString(times);

            }else if(meeting.getState()==MeetingState.NOT.getState()){
                Date dt1 = format1.parse(nowDate);
                Date dt2 = format1.parse(openDate);
                long l1 = dt1.getTime();
                long l2 = dt2.getTime();
                long timeSub = l2-l1;
                time = timeLongToString(timeSub);
            }else if(meeting.getState() ==3){
                Date dt1 = format1.parse(openDate);
                Date dt2 = format1.parse(nowDate);
                long l1 = dt1.getTime();
                long l2 = dt2.getTime();
                long timeSub = l2-l1;
                time = timeLongToString(timeSub);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    //将时间毫秒转换为年月日时分秒
    public String timeLongToString(long time){
        String timeString;
        // Only the largest unit is shown, except that hours also carry their minutes; a year is
        // taken as 365 days of 86400000 ms each.
        if(time <= 0){
            timeString = "0秒";
        }else{
            if(time / 86400000 / 365 != 0){
                int year = (int)(time / 86400000 / 365);
                timeString = year + "年";
            }else if(time / 86400000 != 0){
                // For example, 90061000 ms is 1 day and 1 hour, 1 minute and 1 second, and it
                // gives "1天".
                int day = (int)(time/86400000);
                timeString = day+"天";
            }else if(time /3600000 != 0){
                // For example, 3900000 ms gives hour 1 and minute 5, so the text is "1小时5分钟".
                int hour = (int)(time/3600000);
                if(hour<0){
                    hour *= -1;
                }
                int minute =(int) (time % 3600000 / 60000);
                if(minute<0){
                    minute *= -1;
                }
                timeString = hour+"小时"+minute+"分钟";
            }else if(time % 3600000 / 60000 !=0){
                // For example, 125000 ms is under an hour and gives 125000 / 60000 = 2, so the
                // text is "2分钟".
                int minute =(int) (time % 3600000 / 60000);
                if(minute<0){
                    minute *= -1;
                }
                timeString = minute+"分钟";
            }else{
                // Reached only for less than a minute; for example, 45000 ms gives "45秒".
                int second =(int) (time % 3600000 % 60000 / 1000);
                timeString = second+"秒";
            }
        }
        return timeString;
    }

    //立即发起
    public void startMeeting(final Context context,final Meeting meeting){
        // Nothing happens until the user confirms; cancelling leaves the current screen open.
        DialogConfirmView confirmView = new DialogConfirmView(context, "", "确定要立即发起会议吗？", true, new DialogConfirmView.OnConfirmListener() {
            public void OnConfirm() {
                Intent intent = new Intent(context,MeetingMonitorNewActivity.class);
                // The whole meeting goes to the monitor as JSON under the afreshUserlist key.
                String afreshUserlist = JSON.toJSONString(meeting);
                Bundle bundle = new Bundle();
                // Only this path also passes the meeting id, as a string.
                bundle.putString("meetingId", "" + meeting.getMeetingId());
                bundle.putString("afreshUserlist",afreshUserlist);
                bundle.putInt("openState", OpenState.STSRT_MEETING.getStae());
                intent.putExtras(bundle);
                // After this call the context is cast to Activity and finished, so passing any
                // other Context throws ClassCastException.
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        confirmView.show();
    }

    //重发
    public void resend(final Context context,final Meeting meeting){
        // Works like startMeeting but sends no meetingId extra.
        DialogConfirmView confirmView = new DialogConfirmView(context, "", "确定要重新发起会议吗？", true, new DialogConfirmView.OnConfirmListener() {
            public void OnConfirm() {
                Intent intent = new Intent(context,MeetingMonitorNewActivity.class);
                String afreshUserlist = JSON.toJSONString(meeting);
                Bundle bundle = new Bundle();
                bundle.putString("afreshUserlist",afreshUserlist);
                bundle.putInt("openState", OpenState.STSRT_MEETING.getStae());
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        confirmView.show();
    }

    //快速重发
    public void fastResend(Context context,Meeting meeting){
        // Sends the same extras as resend but with no confirmation dialog.
        Intent intent = new Intent(context,MeetingMonitorNewActivity.class);
        String afreshUserlist = JSON.toJSONString(meeting);
        Bundle bundle = new Bundle();
        bundle.putString("afreshUserlist",afreshUserlist);
        bundle.putInt("openState", OpenState.STSRT_MEETING.getStae());
        intent .putExtras(bundle);
        context.startActivity(intent);
        ((Activity)context).finish();
    }
}
