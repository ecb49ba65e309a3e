/*
 * Formats and parses dates for Chinese display through one lazily created shared instance. The
 * list and dialog formatters compare a date's year, month and day with now to choose between a
 * time-of-day label, '昨天', a month-day or a full date. calTime makes a similar choice from the
 * seconds elapsed, using the fields and preformatted strings that getTimeValue extracts. Year
 * lengths come from getDaysInYear, which counts days through getDayDiff. The parse helpers try
 * several patterns through Commons Lang and return null when none match.
 */
package cn.com.pellaro.cbb.meeting.acv.util;

import cn.com.pellaro.sdk.core.util.DateUtil;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class TimeUtil {

	/**
	 * Index 0 is empty so that the Monday=1 to Sunday=7 values from getTimeValue and getWeek index
	 * the array directly.
	 */
	private String [] weeks = {
		"",	"周一","周二","周三","周四","周五","周六","周日"	
	};
	private static final long MILLIS_IN_A_SECOND = 1000L;
	private static final long SECONDS_IN_A_MINUTE = 60L;
	private static final long MINUTES_IN_AN_HOUR = 60L;
	private static final long HOURS_IN_A_DAY = 24L;
	private static final int DAYS_IN_A_WEEK = 7;
	private static final int MONTHS_IN_A_YEAR = 12;
	//最小日期
	public final Date MIN_DATE = date(1000,1,1);
	//最大日期
	public final Date MAX_DATE = date(8888,1,1);

	class TimeValue {
		//年
		public int year;
		//月
		public int month;
		//天
		public int day;
		//时
		public int hour;
		//分
		public int minute;
		//秒
		public int second;
		//时-分
		public String hour_min; 
		//年 月 日
		public String year_month_day;
		//月日
		public String month_day;
		//每年总天数
		public int days_year;
		//每月总天数
		public int days_moth;
		//当天位于本周位置
		public int week;
	}

	private TimeUtil() {
	}

	public Date date(int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, so the caller's 1-based month is shifted down, and the time
		// is set to midnight.
		calendar.set(year,month-1,date,0,0,0);
		// set(year, month, date, h, m, s) leaves milliseconds unchanged, so they are cleared
		// separately to get an exact midnight.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	private static TimeUtil utils;

	/**
	 * Not synchronized; the single instance is created on the first call.
	 */
	public static TimeUtil getIntance() {
		if (utils == null) {
			utils = new TimeUtil();
		}
		return utils;
	}

	/**
	 * Hour buckets are 0–5 凌晨, 6–11 早上, 12 中午, 13–17 下午, and everything else (18–23) 晚上.
	 */
	private String getIntervalTime(int hour) {
		String intervalTime;
		if (hour >= 0 && hour < 6) {
			intervalTime = "凌晨";
		} else if (hour >= 6 && hour < 12) {
			intervalTime = "早上";
		} else if (hour >= 12 && hour < 13) {
			intervalTime = "中午";
		} else if (hour >= 13 && hour < 18) {
			intervalTime = "下午";
		} else {
			intervalTime = "晚上";
		}
		return intervalTime;
	}

	public String getListTimeFormat(Date date) {
		String s = "";
		if (date == null) {
			return s;
		} else {
			Calendar useCalendar = Calendar.getInstance();
			// Today's fields are read before setTime overwrites the same calendar with the target
			// date.
			int nowDay = useCalendar.get(Calendar.DATE);
			int nowYear = useCalendar.get(Calendar.YEAR);
			int nowMonth = useCalendar.get(Calendar.MONTH);

			useCalendar.setTime(date);
			int useDay = useCalendar.get(Calendar.DATE);
			int useYear = useCalendar.get(Calendar.YEAR);
			int useMonth = useCalendar.get(Calendar.MONTH);
			int useHour = useCalendar.get(Calendar.HOUR_OF_DAY);

			if (useYear == nowYear) {
				if (useMonth == nowMonth) {
					if (useDay == nowDay) {
						SimpleDateFormat format = new SimpleDateFormat("HH:mm");
						String hourStr = getIntervalTime(useHour);
						// For example, 14:05 today gives '下午14:05'.
						s = hourStr + format.format(date);
					} else {
						// The comparison happens only within the same month. For example, with
						// today being the 15th, the 14th gives '昨天', while the 10th gives 'M月d日'.
						if (nowDay - useDay == 1) {
							s = "昨天";
						} else {
							SimpleDateFormat format = new SimpleDateFormat(
									"M月d日");
							s = format.format(date);
						}
					}
				} else {
					SimpleDateFormat format = new SimpleDateFormat(
							"M月d日");
					s = format.format(date);
				}
			} else {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy年M月d日");
				s = format.format(date);
			}

			return s;
		}
	}

	/**
	 * Makes the same choice as getListTimeFormat, but every branch also appends the period label
	 * and HH:mm, e.g. '5月3日 早上09:30' or '昨天 晚上20:10'.
	 */
	public String getDialogTimeFormat(Date date) {
		String s = "";
		if (date == null) {
			return s;
		} else {
			Calendar useCalendar = Calendar.getInstance();
			int nowDay = useCalendar.get(Calendar.DATE);
			int nowYear = useCalendar.get(Calendar.YEAR);
			int nowMonth = useCalendar.get(Calendar.MONTH);

			useCalendar.setTime(date);
			int useDay = useCalendar.get(Calendar.DATE);
			int useYear = useCalendar.get(Calendar.YEAR);
			int useMonth = useCalendar.get(Calendar.MONTH);
			int useHour = useCalendar.get(Calendar.HOUR_OF_DAY);

			if (useYear == nowYear) {
				if (useMonth == nowMonth) {
					if (useDay == nowDay) {
						SimpleDateFormat format = new SimpleDateFormat("HH:mm");
						String hourStr = getIntervalTime(useHour);
						s = hourStr + format.format(date);
					} else {
						if (nowDay - useDay == 1) {
							SimpleDateFormat format = new SimpleDateFormat("HH:mm");
							String hourStr = getIntervalTime(useHour);
							s = "昨天 " + hourStr + format.format(date);
						} else {
							SimpleDateFormat format = new SimpleDateFormat(
									"M月d日");
							s = format.format(date)+ " " + getIntervalTime(useHour) + new SimpleDateFormat("HH:mm").format(date);
						}
					}
				} else {
					SimpleDateFormat format = new SimpleDateFormat("M月d日");
					s = format.format(date)+ " " +getIntervalTime(useHour) + new SimpleDateFormat("HH:mm").format(date);
				}
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
				s = format.format(date)+ " " +getIntervalTime(useHour) + new SimpleDateFormat("HH:mm").format(date);
			}

			return s;
		}
	}
	
	public String getDialogTimeList(Date date) {
		String s = "";
		if (date == null) {
			return s;
		} else {
			Calendar useCalendar = Calendar.getInstance();
			int nowDay = useCalendar.get(Calendar.DATE);
			int nowYear = useCalendar.get(Calendar.YEAR);
			int nowMonth = useCalendar.get(Calendar.MONTH);

			useCalendar.setTime(date);
			int useDay = useCalendar.get(Calendar.DATE);
			int useYear = useCalendar.get(Calendar.YEAR);
			int useMonth = useCalendar.get(Calendar.MONTH);
			int useHour = useCalendar.get(Calendar.HOUR_OF_DAY);

			if (useYear == nowYear) {
				if (useMonth == nowMonth) {
					if (useDay == nowDay) {
						SimpleDateFormat format = new SimpleDateFormat("HH:mm");
						s = "今天 " + format.format(date);
					} else {
						// Same-year dates other than today go to DateUtil.formatMD, whether they
						// fall in this month or another.
						s = DateUtil.formatMD(date);
					}
				} else {
					s = DateUtil.formatMD(date);
				}
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
				s = ""+format.format(date);
			}

			return s;
		}
	}
	

	/**
	 * Returns null when the pattern or the text cannot be parsed; the exception is only printed.
	 */
	public Date getDateFromString(String dateStr,String formate) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formate);
			date = sdf.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * time must match one of parseDateTime's patterns. The branch is chosen from the seconds
	 * elapsed since then, and where == 1 adds the hour and minute.
	 */
	public String calTime(String time,int where) {

		Date date = parseDateTime(time);
		Calendar now = Calendar.getInstance();
		Calendar dynamicT = Calendar.getInstance();
		dynamicT.setTime(date);
		TimeValue old = this.getTimeValue(date);
		TimeValue cur = this.getTimeValue(now.getTime());
		// Seconds from the parsed time to now; a time in the future gives a negative value and
		// takes the first branch.
		long intermill = (now.getTimeInMillis() - dynamicT.getTimeInMillis()) / 1000; // 秒

		StringBuffer result = new StringBuffer();

		if (intermill < 86400) { // 一天以内
			long hours = intermill / 3600;
			// Whole hours elapsed are compared with the current hour. For example, at 08:30,
			// something 10 hours ago gives '昨天 ', while something 3 hours ago gives its HH:mm.
			if (hours >= cur.hour) {  //超过当前时间
				result.append("昨天 "); 
				if (where == 1) {
					result.append(old.hour_min);
				}
			} else {
				result.append(old.hour_min);
			}
		} else if (intermill >= 86400 && (intermill / 86400) < 1) {
			result.append("昨天 ");
			if (where == 1) {
				result.append(old.hour_min);
			}
		} else if ((intermill / 86400) < 7) {// 一周之内
			Long days = intermill / 86400;
			// days is compared with today's weekday (Monday=1). For example, on a Wednesday (3), 4
			// days ago gives M月d日, while 2 days ago gives the weekday name.
			if (days > cur.week) { // 超过本周
				result.append(old.month_day);

				if (where == 1) {
					result.append(" " + old.hour_min);
				}

			} else {
				result.append(weeks[old.week]);
				if (where == 1) {
					result.append(old.hour_min);
				}
			}
		} else if (intermill < (86400 * cur.days_year)) { // 一年内
			// Whole months elapsed, measured by days_moth, are compared with the current 1-based
			// month. For example, in March with days_moth 31, 100 days gives 3 and so the full
			// date, while 40 days gives 1 and so month-day.
			long month = intermill / (86400 * cur.days_moth); 
			if (month >= cur.month) { //超过本月
				result.append(old.year_month_day);
			} else {
				result.append(old.month_day);  //不超过本月
			}
			if (where == 1) {
				result.append(old.hour_min);
			}

		} else {
			result.append(old.year_month_day);
			if (where == 1) {
				result.append(old.hour_min);
			}
		}
		return result.toString();
	}

	/**
	 * 根据传过来的日期获得实体
	 * 
	 * @param date
	 * @return
	 */
	private TimeValue getTimeValue(Date date) {
		// A null date throws InvalidParameterException instead of returning a value.
		if (date == null) {
			throw new InvalidParameterException("date cannot be null!");
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		TimeValue values = new TimeValue();
		values.year = calendar.get(Calendar.YEAR);
		// Stored 1-based, unlike Calendar's 0-based months.
		values.month = calendar.get(Calendar.MONTH) + 1;
		values.day = calendar.get(Calendar.DAY_OF_MONTH);
		values.hour = calendar.get(Calendar.HOUR_OF_DAY);
		values.minute = calendar.get(Calendar.MINUTE);
		values.second = calendar.get(Calendar.SECOND);
		// Hour and minute are zero-padded, e.g. 9:05 becomes '09:05', while the date strings below
		// keep unpadded numbers.
		values.hour_min = getFormatedNumber(values.hour) + ":" + getFormatedNumber(values.minute); 
		values.year_month_day = values.year + "年" + values.month + "月"+ values.day + "日";
		values.month_day = values.month + "月" + values.day + "日";
		// 每年天数
		values.days_year = this.getDaysInYear(values.year);
		// 获得当月天数
		values.days_moth = this.getDaysInMonth(values.year, values.month);
		// 获得当天在本周中的位置
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		if (week == 0) {
			values.week =   7; 
		}else {
			values.week =  week;
		}
		return values;
	}

	/**
	 * function getDaysInYear 获取某年的天数
	 * 
	 * @param year
	 *            int 指定的年份
	 */
	public int getDaysInYear(final int year) {
		// Month index 1 is February in Calendar's 0-based months, so the span runs from 1 February
		// to 1 February of the next year. That span contains 29 February exactly when year is a
		// leap year, giving 366; otherwise it gives 365.
		Calendar aDay = Calendar.getInstance();
		aDay.set(year, 1, 1);
		Date from = aDay.getTime();
		aDay.set(year + 1, 1, 1);
		Date to = aDay.getTime();
		return this.getDayDiff(from, to);
	}

	/**
	 * function getDaysInMonth 获取某月的天数
	 * 
	 * @param year
	 *            int 指定的年份
	 * @param month
	 *            int 指定的月份[0..n]
	 */
	public int getDaysInMonth(final int year, final int month) {
		// month is 0-based. December (11) rolls over to January of the next year, and for example
		// (year, 1) spans 1 February to 1 March.
		Calendar aDay = Calendar.getInstance();
		aDay.set(year, month, 1);
		Date from = aDay.getTime();
		if (month == 11) {
			aDay.set(year + 1, 0, 1);
		} else {
			aDay.set(year, month + 1, 1);
		}
		Date to = aDay.getTime();
		return this.getDayDiff(from, to);
	}

	/**
	 * Both dates are truncated to midnight before subtracting, so the result is whole days. It
	 * throws if either date is null or if the first date is after the second.
	 */
	public int getDayDiff(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new InvalidParameterException("date1 and date2 cannot be null!");
		}
		Date startDate = DateUtils.truncate(date1, Calendar.DATE);
		Date endDate = DateUtils.truncate(date2, Calendar.DATE);
		if (startDate.after(endDate)) {
			throw new InvalidParameterException("date1 cannot be after date2!");
		}
		// 1000 × 60 × 60 × 24 = 86,400,000 ms, computed in long.
		long millSecondsInOneDay = MILLIS_IN_A_SECOND * SECONDS_IN_A_MINUTE
				* MINUTES_IN_AN_HOUR * HOURS_IN_A_DAY;
		return (int) ((endDate.getTime() - startDate.getTime()) / millSecondsInOneDay);
	}

	/************************* 格式化时间 *****************************************/
	private final String yymmddhhmmss = "yyyyMMdd HH:mm:ss";
	private final String mmss= "mm:ss";
	private final String mmdd= "M月d日";
	private final String yymmdd= "yyyy年M月d日";
	private final String hhmm= "HH:mm";
	public Date parseDate(String dateString) {
		Date date = null;
		try {

			// DateUtils here is the Commons Lang class imported above. Patterns are tried in
			// order, and the first one that consumes the whole string wins. A null input or no
			// match is swallowed and yields null.
			date = DateUtils.parseDate(dateString, new String[] {
					"yyyy-MM-dd", "yyyy-M-d", "yyyy-MM-d", "yyyy-M-dd" });

		} catch (Exception e) {
		}
		return date;
	}

	public String format(Date date, String formatting) {
		// Uses Commons Lang's formatter with the default time zone and locale.
		String formated = DateFormatUtils.format(date, formatting);
		return formated;
	}

	public Date parseTime(String timeString) {
		Date date = null;
		try {
			// These time-only patterns use the 12-hour 'hh', and the date part is left at the
			// formatter's default day.
			date = DateUtils.parseDate(timeString, new String[] { "hh:mm:ss",
					"h:m:s", "hh:mm", "h:m" });
		} catch (Exception e) {

		}
		return date;
	}

	/**
	 * 解析时间
	 * 
	 * @param timeString
	 * @return
	 */
	public Date parseDateTime(String timeString) {
		Date date = null;
		try {
			// Same first-match rule as parseDate; the last two patterns also accept a millisecond
			// suffix, joined by '|' or by a space.
			date = DateUtils.parseDate(timeString, new String[] {
					"yyyy-MM-dd HH:mm:ss", "yyyy-M-d H:m:s",
					"yyyy-MM-dd H:m:s", "yyyy-M-d HH:mm:ss",
					"yyyy-MM-dd HH:mm:ss|SSS", "yyyy-MM-dd hh:mm:ss SSS" });

		} catch (Exception e) {
		}
		return date;
	}

	public String getCurrentTime() {
		// Current time in the default time zone, to the millisecond, with the milliseconds after a
		// space.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS")
				.format(new Date());
	}

	/**
	 * Pads to two digits and keeps only the last two digits of longer numbers, e.g. 7 becomes '07'
	 * and 123 becomes '23'.
	 */
	private static String getFormatedNumber(int num) {
		String tmp = null;
		if (num < 10) {
			tmp = "0" + num;
		} else {
			tmp = Integer.toString(num);
			if (tmp.length() > 2) {
				tmp = tmp.substring(tmp.length() - 2);
			}
		}
		return tmp;
	}

	public int getWeek(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Uses the same Monday=1 to Sunday=7 mapping as getTimeValue, matching the weeks array.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w == 0)
			w = 7;
		return w;
	}


	public static void main(String[] args) {
		// Prints calTime's output for a fixed sample string with where 0, so no hour and minute
		// are appended.
		String s = TimeUtil.getIntance().calTime("2014-5-20 0:20:50", 0);
		System.out.println(s);
	}
}
