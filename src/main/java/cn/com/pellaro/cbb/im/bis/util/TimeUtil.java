/*
 * Formats and parses dates for display. It turns a Date into a Chinese label relative to the
 * current clock (a day-period word plus HH:mm, 昨天, a weekday, M月d日 or yyyy年M月d日) and parses
 * strings in fixed patterns back into Dates. Each formatting method reads now from a fresh
 * Calendar, compares year, month and day with those of the given date, and takes the matching
 * branch, with getIntervalTime supplying the period word. calTime works from elapsed seconds and a
 * TimeValue built by getTimeValue, which uses getDaysInYear and getDaysInMonth, both counting
 * through getDayDiff. One shared instance is reached through getIntance.
 */
package cn.com.pellaro.cbb.im.bis.util;

import cn.com.pellaro.sdk.core.util.DateUtil;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class TimeUtil {
	/**
	 * Multiplied together in getDayDiff to give 86,400,000 milliseconds per day.
	 */
	private static final long MILLIS_IN_A_SECOND = 1000;
	private static final long SECONDS_IN_A_MINUTE = 60;
	private static final long MINUTES_IN_AN_HOUR = 60;
	private static final long HOURS_IN_A_DAY = 24;
	private static final int MONTHS_IN_A_YEAR = 12;
	private static final int DAYS_IN_A_WEEK = 7;
	/**
	 * Shared instance, created on the first getIntance call and returned on every later one.
	 */
	private static TimeUtil utils = null;
	/**
	 * Indexed by the 1-to-7 week numbers that getTimeValue produces (Monday 1, Sunday 7); slot 0
	 * is empty so those numbers index it directly, e.g. 3 gives 周三.
	 */
	private String[] weeks = new String[] { "", "周一", "周二", "周三", "周四", "周五",
			"周六", "周日" };
	/**
	 * Both bounds are local midnight, built by date() in the constructor.
	 */
	public final Date MIN_DATE;
	public final Date MAX_DATE;
	private final String yymmddhhmmss = "yyyyMMdd HH:mm:ss";
	private final String mmss = "mm:ss";
	/**
	 * Month and day are not zero-padded, so month 3 day 5 prints 3月5日.
	 */
	private final String mmdd = "M月d日";
	private final String yymmdd = "yyyy年M月d日";
	private final String hhmm = "HH:mm";
	private TimeUtil() {
		MIN_DATE = date(1000, 1, 1);
		MAX_DATE = date(8888, 1, 1);
	}

	/**
	 * Takes a 1-based month and converts it to Calendar's 0-based month with month - 1.
	 */
	public Date date(int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, date, 0, 0, 0);
		// The six-field set leaves the milliseconds of the current time in place, so they are
		// cleared here to land exactly on midnight.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Creates the instance lazily on the first call and hands back the same one afterwards.
	 */
	public static TimeUtil getIntance() {
		if (utils == null)
			utils = new TimeUtil();
		return utils;
	}

	/**
	 * 获取一天中的时段
	 * 
	 * @param hour
	 *            小时（0-23）
	 * @return 凌晨/早上/中午/下午/晚上
	 */
	private String getIntervalTime(int hour) {
		String intervalTime;
		// Bands by hour: 0–5 凌晨, 6–11 早上, 12 中午, 13–17 下午; every other value, including 18–23 and
		// anything below 0 or above 23, gives 晚上.
		if (hour >= 0 && hour < 6)
			intervalTime = "凌晨";
		else if (hour >= 6 && hour < 12)
			intervalTime = "早上";
		else if (hour >= 12 && hour < 13)
			intervalTime = "中午";
		else if (hour >= 13 && hour < 18)
			intervalTime = "下午";
		else
			intervalTime = "晚上";

		return intervalTime;
	}

	/**
	 * 根据时间返回前台固定格式时间串<br>
	 * 当天----凌晨/早上/中午/下午/晚上xx:xx<br>
	 * 同月的昨天-----昨天<br>
	 * 同年----x月x日<br>
	 * 否则-----xxxx年x月x日<br>
	 * 
	 * @param d
	 *            指定时间
	 * @return 输出时间串
	 */
	public String getListTimeFormat(Date d) {
		if (d == null) {
			return "";
		}
		String str;
		// The same Calendar is read for today first and then reset to d, so the three now fields
		// must be taken before setTime.
		Calendar nowCa = Calendar.getInstance();
		int nowDay = nowCa.get(Calendar.DAY_OF_MONTH);// 今天是几号
		int nowYear = nowCa.get(Calendar.YEAR);
		int nowMonth = nowCa.get(Calendar.MONTH);
		nowCa.setTime(d);
		int useDay = nowCa.get(Calendar.DAY_OF_MONTH);// 要格式化的时间中的日期数
		int useYear = nowCa.get(Calendar.YEAR);
		int useMonth = nowCa.get(Calendar.MONTH);
		int hour = nowCa.get(Calendar.HOUR_OF_DAY);// 几时
		// Fields are compared from year down to day, so only a full match counts as today; e.g.
		// 14:05 today gives 下午14:05.
		if (useYear == nowYear) {
			if (useMonth == nowMonth) {
				if (useDay == nowDay) {// 当天
					SimpleDateFormat sf = new SimpleDateFormat(this.hhmm);
					String hourStr = getIntervalTime(hour);
					str = hourStr + sf.format(d);
				} else {// 当月
					// Only the previous day inside the same month becomes 昨天. The last day of the
					// previous month goes to the outer branch, and a later day this month gives a
					// negative difference; both print M月d日.
					if (nowDay - useDay == 1) {
						str = "昨天";
					} else {
						SimpleDateFormat sf = new SimpleDateFormat(this.mmdd);
						str = sf.format(d);
					}
				}

			} else {// 当年
				SimpleDateFormat sf = new SimpleDateFormat(this.mmdd);
				str = sf.format(d);
			}
		} else {// 年份不等于当前年
			// Other years, earlier or later, print the full 年月日 form.
			SimpleDateFormat sf = new SimpleDateFormat(this.yymmdd);
			str = sf.format(d);
		}
		return str;

	}

	/**
	 * 根据时间返回前台固定格式时间串<br>
	 * 当天----凌晨/早上/中午/下午/晚上xx:xx<br>
	 * 同月的昨天-----昨天 凌晨/早上/中午/下午/晚上xx:xx<br>
	 * 同年----x月x日 凌晨/早上/中午/下午/晚上xx:xx<br>
	 * 否则-----xxxx年x月x日 凌晨/早上/中午/下午/晚上xx:xx<br>
	 * 
	 * @param d
	 *            指定时间
	 * @return 输出时间串
	 */
	public String getDialogTimeFormat(Date d) {
		if (d == null) {
			return "";
		}
		String str;
		// Same branch structure as getListTimeFormat, but each non-today label gets a space and
		// then the period word with HH:mm.
		Calendar nowCa = Calendar.getInstance();
		int nowDay = nowCa.get(Calendar.DAY_OF_MONTH);// 今天是几号
		int nowYear = nowCa.get(Calendar.YEAR);
		int nowMonth = nowCa.get(Calendar.MONTH);
		nowCa.setTime(d);
		int useDay = nowCa.get(Calendar.DAY_OF_MONTH);// 要格式化的时间中的日期数
		int useYear = nowCa.get(Calendar.YEAR);
		int useMonth = nowCa.get(Calendar.MONTH);
		int hour = nowCa.get(Calendar.HOUR_OF_DAY);// 几时
		if (useYear == nowYear) {
			if (useMonth == nowMonth) {
				if (useDay == nowDay) {// 当天
					SimpleDateFormat sf = new SimpleDateFormat(this.hhmm);
					String hourStr = getIntervalTime(hour);
					str = hourStr + sf.format(d);
				} else {// 当月
					if (nowDay - useDay == 1) {
						SimpleDateFormat sf = new SimpleDateFormat(this.hhmm);
						String hourStr = getIntervalTime(hour);
						// E.g. yesterday at 08:30 gives 昨天 早上08:30.
						str = "昨天 " + hourStr + sf.format(d);

					} else {
						SimpleDateFormat sf = new SimpleDateFormat(this.mmdd);
						String str1 = sf.format(d);
						String hourStr = getIntervalTime(hour);
						// A second formatter is needed for the time, since the first one holds the
						// date pattern.
						sf = new SimpleDateFormat(this.hhmm);
						str = str1 + " " + hourStr + sf.format(d);
					}
				}

			} else {// 当年
				SimpleDateFormat sf = new SimpleDateFormat(this.mmdd);
				String str1 = sf.format(d);
				String hourStr = getIntervalTime(hour);
				sf = new SimpleDateFormat(this.hhmm);
				str = str1 + " " + hourStr + sf.format(d);
			}
		} else {// 年份不等于当前年
			SimpleDateFormat sf = new SimpleDateFormat(this.yymmdd);
			String str1 = sf.format(d);
			String hourStr = getIntervalTime(hour);
			sf = new SimpleDateFormat(this.hhmm);
			str = str1 + " " + hourStr + sf.format(d);
		}
		return str;
	}

	/**
	 * 根据时间返回前台固定格式时间串<br>
	 * 当天----今天 xx:xx<br>
	 * 同年----月日格式<br>
	 * 否则-----xxxx年x月x日<br>
	 * 
	 * @param d
	 *            指定时间
	 * @return 输出时间串
	 */
	public String getDialogTimeList(Date d) {
		if (d == null) {
			return "";
		}
		String str;
		Calendar nowCa = Calendar.getInstance();
		int nowDay = nowCa.get(Calendar.DAY_OF_MONTH);// 今天是几号
		int nowYear = nowCa.get(Calendar.YEAR);
		int nowMonth = nowCa.get(Calendar.MONTH);
		nowCa.setTime(d);
		int useDay = nowCa.get(Calendar.DAY_OF_MONTH);// 要格式化的时间中的日期数
		int useYear = nowCa.get(Calendar.YEAR);
		int useMonth = nowCa.get(Calendar.MONTH);
		int hour = nowCa.get(Calendar.HOUR_OF_DAY);// 几时
		if (useYear == nowYear) {
			if (useMonth == nowMonth) {
				// Only today gets a clock time, as 今天 HH:mm; other days this year go to
				// DateUtil.formatMD, and other years to yyyy年M月d日.
				if (useDay == nowDay) {// 当天
					SimpleDateFormat sf = new SimpleDateFormat(this.hhmm);
					str = "今天 " + sf.format(d);
				} else {// 当月
					str = DateUtil.formatMD(d);
				}

			} else {// 当年
				str = DateUtil.formatMD(d);
			}
		} else {// 年份不等于当前年
			SimpleDateFormat sf = new SimpleDateFormat(this.yymmdd);
			str = sf.format(d);
		}
		return str;
	}
	/**
	 * 按指定格式将时间字符串解析为日期，解析失败返回null
	 * @param dateStr
	 * @param formate
	 * @return
	 */
	public Date getDateFromString(String dateStr, String formate) {
		// Any exception, from a bad pattern, a null argument or unparseable text, is printed and
		// leaves the result null, so callers must check for null.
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
	 * 格式化获取时间
	 * 
	 * @param time 时间
	 * @param where 需求类型 为1时在日期后附加时:分
	 * @return 同一天内输出时:分，否则按昨天/星期几/月日/年月日输出
	 */

	public String calTime(String time, int where) {
		// 解析输入时间
		Date date = parseDateTime(time);

		Calendar now = Calendar.getInstance();
		Calendar dynamicT = Calendar.getInstance();
		dynamicT.setTime(date);

		// 将当前时间与输入时间转成实体值用于取出比较各种属性
		TimeValue old = getTimeValue(date);
		TimeValue cur = getTimeValue(now.getTime());

		// 计算已过去时间（秒）
		long intermill = (now.getTimeInMillis() - dynamicT.getTimeInMillis()) / 1000;
		StringBuffer result = new StringBuffer();
		if(intermill<(60*60*24))
		{
			long hours = (intermill/3600);
			// Within 24 hours, the input lies on the previous day once the elapsed whole hours
			// reach the current hour of day. E.g. at 09:30, an input at 23:00 the day before gives
			// 10 >= 9, so 昨天; an input at 08:00 gives 1 and prints 08:00.
			if(hours>=cur.hour)
			{
				result.append("昨天 ");
				if(where==1)
					result.append(old.hour_min);
				}
			else
			{
				result.append(old.hour_min);
			}
		}
		else if (intermill >= (60*60*24) && (intermill / (60*60*24)) < 1) {
			
			result.append("昨天 ");
			if(where==1)
				result.append(old.hour_min);
		} else if ((intermill / (60*60*24)) < 7) {
			// 7天之内显示周几
			Long days = intermill / (60*60*24);
			// From one to six days back, a weekday name is used while the day count is at most the
			// current week number (Monday 1 to Sunday 7). E.g. on Wednesday (3), 2 days back
			// prints 周一 and 4 days back prints M月d日.
			if (days > cur.week) {
				result.append(old.month_day);
				if(where==1)
					result.append(" "+old.hour_min);
			} else {
				result.append(weeks[old.week]);
				if(where==1)
					result.append(old.hour_min);
			}
		}
		// 几个月前几号
		else if (intermill < (60*60*24) * cur.days_year) {
			// Elapsed time is counted in whole months of the current month's length, and the year
			// is added once that count reaches the current 1-based month. E.g. in March (3, 31
			// days), 70 days back gives 2 and prints M月d日; 100 days back gives 3 and prints
			// yyyy年M月d日.
			long month = (intermill/((60*60*24) * cur.days_moth));
			if (month >= cur.month) {
				result.append(old.year_month_day);
			} else {
				result.append(old.month_day);
			}
			// Here the time follows with no separator, unlike the space in the weekday branch.
			if(where==1)
				result.append(old.hour_min);
		} else {
			// A year or more back always prints the full date.
			result.append(old.year_month_day);
			if(where==1)
				result.append(old.hour_min);
		}
		return result.toString();
	}

	/**
	 * 计算时间各部分的值 包含：年，月，日，时，分，秒,以及转换后的字符串
	 * 
	 * @param date
	 * @return TimeValue
	 */
	private TimeValue getTimeValue(Date date) {
		// Null is rejected instead of being mapped to a default.
		if (date == null) {
			throw new InvalidParameterException("date cannot be null!");
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		TimeValue values = new TimeValue();
		values.year = calendar.get(Calendar.YEAR);
		// Stored 1-based so the month strings read naturally; getDaysInMonth below is therefore
		// called with month - 1.
		values.month = calendar.get(Calendar.MONTH) + 1;
		values.day = calendar.get(Calendar.DATE);

		values.hour = calendar.get(Calendar.HOUR_OF_DAY);
		values.minute = calendar.get(Calendar.MINUTE);
		values.second = calendar.get(Calendar.SECOND);

		// Zero-padded, e.g. hour 8 and minute 5 give 08:05.
		values.hour_min = getFormatedNumber(values.hour) + ":"
				+ getFormatedNumber(values.minute);
		values.year_month_day = (values.year + "年" + values.month + "月" + values.day + "日");
		values.month_day = (values.month + "月" + values.day + "日");
		// 获取一年有多少天
		values.days_year = getDaysInYear(values.year);
		// 获取一月有多少天（getDaysInMonth 的月份从0开始）
		values.days_moth = getDaysInMonth(values.year, values.month - 1);
		// 获取星期几
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// DAY_OF_WEEK runs Sunday 1 to Saturday 7; minus 1 gives Sunday 0, which becomes 7 so
		// Sunday matches the weeks array.
		if (week == 0)// 星期日
			values.week = 7;
		else
			values.week = week;

		return values;
	}

	/**
	 * Get days in a year
	 * 
	 * @param year
	 *            - the year of the days be calculated.
	 * @return the days in the year.
	 */
	public int getDaysInYear(int year) {
		Calendar aDay = Calendar.getInstance();
		// Month index 1 is February, so this counts from 1 February to 1 February of the next
		// year. That span holds February 29 exactly when year is a leap year, giving 366 or 365.
		aDay.set(year, 1, 1);
		Date from = aDay.getTime();

		aDay.set(year + 1, 1, 1);
		Date to = aDay.getTime();

		return getDayDiff(from, to);
	}

	/**
	 * @param year
	 * @param month
	 *            zero-based month
	 * @return days in a month.
	 */
	public int getDaysInMonth(int year, int month) {
		Calendar aDay = Calendar.getInstance();
		aDay.set(year, month, 1);
		Date from = aDay.getTime();

		// December wraps to January of the next year; e.g. month 11 counts 1 December to 1
		// January, 31 days, and month 1 gives 28 or 29.
		if (month == 11) {
			aDay.set(year + 1, 0, 1);
		} else {
			aDay.set(year, month + 1, 1);
		}

		Date to = aDay.getTime();
		return getDayDiff(from, to);
	}

	/**
	 * Get different Days between date1 and date2.
	 * 
	 * @param date1
	 * @param date2
	 * @return the day different from date1 to date2.
	 */
	public int getDayDiff(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new InvalidParameterException("date1 and date2 cannot be null!");
		}

		// Truncating to midnight makes the count depend on calendar days only, so 23:59 and 00:01
		// the next day differ by 1.
		Date startDate = DateUtils.truncate(date1, Calendar.DATE);
		Date endDate = DateUtils.truncate(date2, Calendar.DATE);

		// Argument order matters: a later date1 throws, and equal days give 0.
		if (startDate.after(endDate)) {
			throw new InvalidParameterException(
					"date1 cannot be after date2!");
		}

		// Find the time different in mill-seconds
		final long millSecondsInOneDay = MILLIS_IN_A_SECOND * SECONDS_IN_A_MINUTE
				* MINUTES_IN_AN_HOUR * HOURS_IN_A_DAY;

		int diff = (int) ((endDate.getTime() - startDate.getTime()) / millSecondsInOneDay);
		return diff;
	}

	/**
	 * 根据日期字符串产生一个年月日的日期类
	 * 
	 * @param dateString
	 *            字符串
	 * @return Date 解析失败返回null
	 */
	public Date parseDate(String dateString) {
		Date date = null;
		try {
			// Patterns are tried in order; if none matches, or the input is null, the exception is
			// swallowed and null is returned.
			date = DateUtils.parseDate(dateString, new String[] { "yyyy-MM-dd", "yyyy-M-d",
							"yyyy-MM-d", "yyyy-M-dd" });
		}
		catch (Exception e) {
			// do nothing here!
		}

		return date;
	}

	/**
	 * 格式化日期格式
	 * 
	 * @param date
	 *            Date
	 * @param formatting
	 *            指定的格式
	 * @return 符合格式的字符串
	 */
	public String format(Date date, String formatting) {
		// DateFormatUtils formats in the default time zone and locale.
		String formated = DateFormatUtils.format(date, formatting);
		return formated;
	}

	/**
	 * 根据字符串产生日期（只有时间）
	 * 
	 * @param timeString
	 *            欲解析的时间字符串
	 * @return Date 符合返回的时间类
	 */
	public Date parseTime(String timeString) {
		Date date = null;
		try {
			// Only time fields are parsed, so the date part comes from SimpleDateFormat's epoch
			// default; failure returns null.
			date = DateUtils.parseDate(timeString, new String[] { "hh:mm:ss", "h:m:s", "hh:mm",
					"h:m" });
		} catch (Exception e) {
			// do nothing here!
		}
		return date;
	}

	/**
	 * 根据字符串产生日期，按指定的几种时间格式来解析字符串，都无法解析时返回为空
	 * 
	 * @param timeString
	 *            String 请求的字符串
	 * @return Date
	 */
	public Date parseDateTime(String timeString) {
		Date date = null;
		try {
			// calTime depends on this; the pipe pattern expects a literal | before the
			// milliseconds, and unmatched or null input returns null.
			date = DateUtils.parseDate(
					timeString,
					new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-M-d H:m:s",
							"yyyy-MM-dd H:m:s", "yyyy-M-d HH:mm:ss",
							"yyyy-MM-dd HH:mm:ss|SSS", "yyyy-MM-dd HH:mm:ss SSS" });
		} catch (Exception e) {
			// do nothing here!
		}
		return date;
	}

	/**
	 * 获取当前系统时间"yyyy-MM-dd HH:mm:ss SSS"
	 * 
	 * @return String 返回当前的时间串
	 */
	public String getCurrentTime() {
		// Uses the same pattern as the last one in parseDateTime, so this output parses back.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS")
				.format(new Date());
	}

	/**
	 * 若输入的值小于10则补零，超过两位时只取最后两位
	 * 
	 * @param num
	 * @return String
	 */
	private static String getFormatedNumber(int num) {
		String tmp = "";
		// E.g. 7 gives 07, 45 stays 45, and 123 keeps its last two digits, 23.
		if (num < 10) {
			tmp = "0" + num;
		} else {
			tmp = Integer.toString(num);
			if (tmp.length() > 2)
				tmp = tmp.substring(tmp.length() - 2);
		}

		return tmp;
	}

	/**
	 * 获取指定时间是星期几（星期日为7）
	 * 
	 * @param dt
	 * @return int
	 */
	public int getWeek(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Same mapping as getTimeValue: Monday 1 through Sunday 7, with Sunday's 0 moved to 7.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w == 0)
			w = 7;
		return w;
	}

	public static void main(String[] args) {

		// The printed label depends on when this runs, since calTime measures from the current
		// time; where 0 leaves the time off date labels.
		String s = TimeUtil.getIntance().calTime("2014-5-20 0:20:50", 0);
		System.out.println(s);
	}
	
	/**
	 * Holds one date's parts for calTime and is filled only by getTimeValue. month is 1-based,
	 * week runs Monday 1 to Sunday 7, and hour_min is zero-padded.
	 */
	class TimeValue {

		public int year; // 年
		public int month; // 月
		public int day; // 日
		public String year_month_day;
		public String month_day;
		public int hour; // 时
		public int minute; // 分
		public String hour_min;
		public int second; // 秒
		public int days_year; // 这一年有多少天
		public int days_moth; // 这一个月有多少天
		public int week; // 星期号

	}

}
