/*
 * Formats a date for display with patterns and labels taken from the app's resources, then removes
 * text that matches the current day or year. The string overload parses its input with a pattern
 * the caller supplies and passes the result to the Date routine.
 */
package cn.com.pellaro.cbb.didiremind.acv.util;

import cn.com.pellaro.cbb.didiremind.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间相关处理辅助类
 * 
 */
public class DateUtils
{
    /**
     * 获取格式话后的日期
     * 
     * @param targetdate
     * @return
     */
    public static String getQyFormateDate(Date targetdate)
    {
        SimpleDateFormat f_target = new SimpleDateFormat(BaseApplication.context().getResources().getString(R.string.cbb_didi_yyMD_hhmm)); // 目标时间格式
        String targetDateTimeStr = f_target.format(targetdate);
        Date nowDate = new Date();
        // Puts the cbb_didi_today label in front and removes any occurrence of today's date,
        // formatted with the cbb_didi_yyMD pattern, from the full string. A date on another day
        // keeps its date text after the label.
        targetDateTimeStr = BaseApplication.context().getResources().getString(R.string.cbb_didi_today) + targetDateTimeStr.replace(new SimpleDateFormat(BaseApplication.context().getResources().getString(
                R.string.cbb_didi_yyMD)).format(nowDate), ""); // 当天时间处理
        targetDateTimeStr = targetDateTimeStr.replace(BaseApplication.context().getResources()
                .getString(R.string.cbb_call_today) + new SimpleDateFormat(BaseApplication.context().getResources().getString(R.string.cbb_didi_yy)).format(nowDate), ""); // 当年时间处理
        // If the string still has 18 or more characters after this stripping, it loses its "
        // HH:mm" part and the today label.
        if(targetDateTimeStr.length()>=18)
        {
            targetDateTimeStr = targetDateTimeStr.replace(new SimpleDateFormat(" HH:mm").format(targetdate), "");
            targetDateTimeStr = targetDateTimeStr.replace(BaseApplication.context().getResources().getString(R.string.cbb_didi_today), "");
        }
        return targetDateTimeStr;
    }

    public static String getQyFormateDate(String formate, String dateTime)
    {
        SimpleDateFormat f_in = new SimpleDateFormat(formate);
        Date inDate = null;
        try
        {
            inDate = f_in.parse(dateTime);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A parse exception leaves inDate null, so the caller gets an empty string instead of an
        // exception.
        return inDate != null ? DateUtils.getQyFormateDate(inDate) : "";
    }

}
