package cn.com.pellaro.cbb.announce.bis.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 公告时间显示：今天显示时:分，昨天显示"昨天 时:分"，今年显示月-日 时:分，否则年-月-日
 */
public class FormatTime {
	private static FormatTime intance;

	public static FormatTime getIntance() {
		if (intance == null) {
			intance = new FormatTime();
		}
		return intance;
	}

	public String calTime(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar old = Calendar.getInstance();
		old.setTime(date);
		Calendar day = Calendar.getInstance();
		if (sameDay(old, day)) {
			return format("HH:mm", date);
		}
		day.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(old, day)) {
			return "昨天 " + format("HH:mm", date);
		}
		return format(old.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd", date);
	}

	private boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
