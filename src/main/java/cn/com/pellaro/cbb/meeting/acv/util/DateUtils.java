/*
 * Turns a Date into a short Chinese label whose detail depends on how close it is to now, and
 * turns a millisecond count into a zero-padded clock string; both methods are static and keep no
 * state.
 */
package cn.com.pellaro.cbb.meeting.acv.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * 格式化时间
     *
     * @param targetdate
     * @return String
     */
    public static String getQyFormateDate(Date targetdate) {
        SimpleDateFormat f_target = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        String targetDateTimeStr = f_target.format(targetdate);
        Date nowDate = new Date();
        // If the date is today, removing today's 'yyyy年M月d日 ' text leaves only 'HH:mm', so the
        // result is '今天  HH:mm'. The next line strips '今天  yyyy年' from other dates in this year,
        // which leaves 'M月d日 HH:mm'.
        targetDateTimeStr = "今天  " + targetDateTimeStr.replace(new SimpleDateFormat("yyyy年M月d日 ").format(nowDate), "");
        targetDateTimeStr = targetDateTimeStr.replace("今天  " + new SimpleDateFormat("yyyy年").format(nowDate), "");
        // Only a date from another year still carries its year, which makes the string at least 19
        // characters (4 for the prefix plus at least 15); the prefix is then dropped.
        if (targetDateTimeStr.length() >= 18) {
            targetDateTimeStr = targetDateTimeStr.replace("今天  ", "");
        }
        return targetDateTimeStr;
    }
    /***
     * 毫秒 转化成 hh:mm:ss 或 mm:ss
     * @param timeLong
     * @return
     */
    public static String formatLongToTimeStr(Long timeLong) {
        int hour = 0;
        int minute = 0;
        int second = timeLong.intValue()/1000;

        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // Hours do not wrap at 24. For example, 3723000 ms is 3723 s, which becomes 62 min 3 s and
        // then 1 h 2 min, giving '01:02:03'; 65000 ms gives '01:05'.
        return (hour>0)?(getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second)):(getTwoLength(minute) + ":" + getTwoLength(second));
    }

    private static String getTwoLength(final int data) {
        return data < 10 ? "0" + data : "" + data;
    }
}
