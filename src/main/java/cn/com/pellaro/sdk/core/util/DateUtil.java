package cn.com.pellaro.sdk.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化工具类
 */
public class DateUtil {
	private static long lastTime = System.currentTimeMillis();

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** 当前时间(含毫秒)及距上次调用的毫秒数，用于耗时日志 */
	public static synchronized String getCurrentTimeAndTimeDifference() {
		long now = System.currentTimeMillis();
		String s = format("yyyy-MM-dd HH:mm:ss SSS", new Date(now)) + " 间隔:" + (now - lastTime) + "ms";
		lastTime = now;
		return s;
	}

	/** x月x日 */
	public static String formatMD(Date date) {
		return format("M月d日", date);
	}

	/** MM-dd HH:mm */
	public static String formatMDHM1(Date date) {
		return format("MM-dd HH:mm", date);
	}

	/** 毫秒时长转为 HH:mm:ss */
	public static String formateDuration(int millis) {
		int second = Math.max(millis, 0) / 1000;
		return String.format("%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
	}

	/** 按 yyyy-MM-dd HH:mm:ss 解析，失败返回null */
	public static Date getDate(String dateStr) {
		return parse("yyyy-MM-dd HH:mm:ss", dateStr);
	}

	private static Date parse(String pattern, String dateStr) {
		try {
			return new SimpleDateFormat(pattern).parse(dateStr);
		} catch (Exception e) {
			return null;
		}
	}

	/** 当天显示"今天 HH:mm"，同年省略年份，跨年不显示时间 */
	public static String getQyFormateDate(Date targetdate) {
		String str = "今天  " + format("yyyy年M月d日 HH:mm", targetdate).replace(format("yyyy年M月d日 ", new Date()), "");
		str = str.replace("今天  " + format("yyyy年", new Date()), "");
		if (str.length() >= 18) {
			str = str.replace("今天  ", "");
		}
		return str;
	}

	public static String getQyFormateDate(String formate, String dateTime) {
		Date date = parse(formate, dateTime);
		return date != null ? getQyFormateDate(date) : "";
	}

	/** 同一天只显示时间，同一年省略年份，跨年则省略时间 */
	public static String getQyFormateDate2(String formate, String dateTime) {
		Date date = parse(formate, dateTime);
		if (date == null) {
			return "";
		}
		String str = format("yyyy年M月d日 HH:mm", date).replace(format("yyyy年M月d日 ", new Date()), "");
		str = str.replace(format("yyyy年", new Date()), "");
		return str.contains("年") ? str.replace(format(" HH:mm", date), "") : str;
	}

	/**
	 * 当天----凌晨/早上/中午/下午/晚上xx:xx；昨天----昨天 时段xx:xx；同年----x月x日 时段xx:xx；否则----xxxx年x月x日 时段xx:xx
	 */
	public static String getDialogTimeFormat(Date d) {
		if (d == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar use = Calendar.getInstance();
		use.setTime(d);
		int hour = use.get(Calendar.HOUR_OF_DAY);
		String time = (hour < 6 ? "凌晨" : hour < 12 ? "早上" : hour < 13 ? "中午" : hour < 18 ? "下午" : "晚上") + format("HH:mm", d);
		if (use.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return format("yyyy年M月d日", d) + " " + time;
		}
		if (use.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
			int days = now.get(Calendar.DAY_OF_MONTH) - use.get(Calendar.DAY_OF_MONTH);
			if (days == 0) {
				return time;
			} else if (days == 1) {
				return "昨天 " + time;
			}
		}
		return formatMD(d) + " " + time;
	}
}
