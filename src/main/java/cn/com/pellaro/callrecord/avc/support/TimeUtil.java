package cn.com.pellaro.callrecord.avc.support;

import java.util.Date;

/**
 * 时间工具：解析服务器时间串、按对话列表的方式显示（同IM的时间工具）
 */
public class TimeUtil {
    private static TimeUtil instance;
    private final cn.com.pellaro.cbb.im.bis.util.TimeUtil util = cn.com.pellaro.cbb.im.bis.util.TimeUtil.getIntance();

    public static TimeUtil getIntance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    public Date parseDateTime(String timeString) {
        return util.parseDateTime(timeString);
    }

    public String getDialogTimeList(Date date) {
        return util.getDialogTimeList(date);
    }
}
