/*
 * Turns Date values and date-time strings into display text for conversation lists, chat dialogs,
 * and like and comment lists, and parses strings back into Dates. getIntance creates one shared
 * instance on first use and reuses it. Construction reads localized weekday names and date
 * patterns from the app's string resources, so BaseApplication.context() must be ready before the
 * first getIntance call. The three list and dialog formatters compare the date's year, month and
 * day with now, then pick an hour-minute text with a part-of-day prefix from getIntervalTime, a
 * "yesterday" label, a month-day pattern or a year-month-day pattern. calTime parses a string,
 * splits that time and now into TimeValue records through getTimeValue, and picks a label from the
 * elapsed seconds.
 */
package cn.com.pellaro.cbb.im.bis.util;

import cn.com.pellaro.cbb.im.core.R;
import cn.com.pellaro.sdk.core.app.BaseApplication;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class TimeUtils {
	/**
	 * Holds the shared instance; it is null until the first getIntance call.
	 */
	private static TimeUtils utils = null;
	/**
	 * Index 0 is empty so that indexes 1 to 7 map Monday to Sunday, the same numbering that
	 * getTimeValue and getWeek produce.
	 */
	private String [] weeks={"",BaseApplication.context().getResources().getString(R.string.cbb_im_core_Monday),BaseApplication.context().getResources().getString(R.string.cbb_im_core_Tuesday),
			BaseApplication.context().getResources().getString(R.string.cbb_im_core_Wednesday),
			BaseApplication.context().getResources().getString(R.string.cbb_im_core_Thursday),
			BaseApplication.context().getResources().getString(R.string.cbb_im_core_Friday),
			BaseApplication.context().getResources().getString(R.string.cbb_im_core_Saturday),BaseApplication.context().getResources().getString(R.string.cbb_im_core_Sunday)};
	private static final int DAYS_IN_A_WEEK = 7;
	private static final int MONTHS_IN_A_YEAR = 12;
	private static final long HOURS_IN_A_DAY = 24;
	private static final long MINUTES_IN_AN_HOUR = 60;
	private static final long SECONDS_IN_A_MINUTE = 60;
	private static final long MILLIS_IN_A_SECOND = 1000;

	/**
	 * Both bounds are built by date() at midnight on January 1 in the default time zone.
	 */
	public final Date MIN_DATE = date(1000, 1, 1);
	public final Date MAX_DATE = date(8888, 1, 1);
	private final String yymmddhhmmss="yyyyMMdd HH:mm:ss";
	private final String mmss="mm:ss";
	/**
	 * Month-day and year-month-day patterns come from resources, so their layout depends on the
	 * app's locale strings.
	 */
	private final String mmdd = BaseApplication.context().getResources().getString(R.string.cbb_im_core_mmDd);
	private final String yymmdd = BaseApplication.context().getResources().getString(R.string.cbb_im_core_yyMmDd);
	private final String hhmm = "HH:mm";
	private TimeUtils() {

	}

	/**
	 * Takes a 1-based month and converts it to Calendar's 0-based month, so date(2014, 5, 20) sets
	 * Calendar month 4, which is May.
	 */
	public Date date(int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, date, 0, 0, 0);
		// set(year, month, day, h, m, s) leaves the current millisecond in place, so it is cleared
		// here to give an exact midnight.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** 单例模式 */
	public static TimeUtils getIntance() {
		if (utils == null) {
			utils = new TimeUtils();
		}
		return utils;
	}

	/*
	 * 根据传入时间分割时间段
	 * 
	 * @param hour 小时数
	 */
	private String getIntervalTime(int hour) {
		String intervalTime;
		// Buckets are 0-5, 6-11, exactly 12, and 13-17; any other value, including 18-23 or an
		// out-of-range hour, gets the night text. For example, 12 gives noon and 17 gives
		// afternoon.
		if ((hour >= 0) && (hour < 6)) {
			intervalTime = BaseApplication.context().getResources().getString(R.string.cbb_im_core_morning_ago);
		} else if ((hour >= 6) && (hour < 12)) {
			intervalTime = BaseApplication.context().getResources().getString(R.string.cbb_im_core_morning);
		} else if ((hour >= 12) && (hour < 13)) {
			intervalTime = BaseApplication.context().getResources().getString(R.string.cbb_im_core_noon);
		} else if ((hour >= 13) && (hour < 18)) {
			intervalTime = BaseApplication.context().getResources().getString(R.string.cbb_im_core_afternoon);
		} else {
			intervalTime = BaseApplication.context().getResources().getString(R.string.cbb_im_core_night);
		}
		return intervalTime;
	}
      /**
	 * 获取列表，对话列表，通讯录列表的时间显示
	 * 
	 * @param date
	 *            Date date
	 */
  public String getListTimeFormat(Date date){
	  String s = "";
			if (date == null) {
				s = "";
			} else {
   				// One Calendar first supplies today's fields and is then pointed at the given
   				// date, so the now fields must be read before setTime.
   				Calendar useCalendar = Calendar.getInstance();
				// 获取现在时间的对象
				int nowDay=useCalendar.get(Calendar.DATE);
				int nowYear=useCalendar.get(Calendar.YEAR);
				int nowMonth=useCalendar.get(Calendar.MONTH);
			    // 获取传入时间的对象
				useCalendar.setTime(date);
				int useDay=useCalendar.get(Calendar.DATE);
				int useYear=useCalendar.get(Calendar.YEAR);
				int useMonth=useCalendar.get(Calendar.MONTH);
				// 小时
			    int useHour=useCalendar.get(Calendar.HOUR_OF_DAY);
		     if( useYear == nowYear ){
		    	   if( useMonth == nowMonth ){
		    		   // "Yesterday" is found only inside the same year and month, by a
		    		   // day-of-month difference of 1. For example, with now on March 1, February
		    		   // 28 falls through to the month-day pattern.
		    		   if(useDay ==nowDay){
		    			   // Today gives the part-of-day text followed by HH:mm, for example the
		    			   // afternoon text plus "14:05".
		    			   SimpleDateFormat format = new SimpleDateFormat(hhmm);// 日期格式
						    String    hourStr =getIntervalTime(useHour);
		    			    s = hourStr+format.format(date);
		    		   }else if( (nowDay - useDay) == 1){
		    			   s = BaseApplication.context().getResources().getString(R.string.cbb_im_core_yesterday);
		    		   }else{
		    			     SimpleDateFormat format = new SimpleDateFormat(mmdd);
		    				 s = format.format(date);
		    		   }
		    	   }else{
		    		     SimpleDateFormat format = new SimpleDateFormat(mmdd);
			    		 s = format.format(date);
		    	   }
		     }else{
		    	   // Any different year, past or future, uses the localized year-month-day
		    	   // pattern.
		    	   SimpleDateFormat format = new SimpleDateFormat(yymmdd);// 日期格式
				   s = format.format(date);
		     }			
			}
		return s;  	  
  }
    /**
	 * 获取聊天对话页面的时间显示
	 * 
	 * @param date
	 *            Date date
	 */
  public String getDialogTimeFormat(Date date){
	  String s="";
	  if (date == null) {
		s = "";
	  } else {
			// Uses the same date comparison as getListTimeFormat, but every branch except today
			// also appends the part of day and HH:mm.
			Calendar useCalendar = Calendar.getInstance();
			// 获取现在时间的对象
			int nowDay=useCalendar.get(Calendar.DATE);
			int nowYear=useCalendar.get(Calendar.YEAR);
			int nowMonth=useCalendar.get(Calendar.MONTH);
			// 取传入时间的对象
			useCalendar.setTime(date);
			int useDay=useCalendar.get(Calendar.DATE);
			int useYear=useCalendar.get(Calendar.YEAR);
			int useMonth=useCalendar.get(Calendar.MONTH);
			  // 小时
		    int useHour=useCalendar.get(Calendar.HOUR_OF_DAY);
			 
		  if( useYear == nowYear ){
		    	   if( useMonth == nowMonth ){
		    		   if(useDay ==nowDay){
		    			    SimpleDateFormat format = new SimpleDateFormat(hhmm);// 日期格式
						    String    hourStr =getIntervalTime(useHour);
		    			    s = hourStr+format.format(date);
		    		   }else if( (nowDay - useDay) == 1){
		    			   SimpleDateFormat format = new SimpleDateFormat(hhmm);// 日期格式
		    			   String yesterday = BaseApplication.context().getResources().getString(R.string.cbb_im_core_yesterday);
		    			    String    hourStr =getIntervalTime(useHour);
		    			  // Gives the yesterday text, a space, the part of day and HH:mm.
		    			  s = yesterday+" "+hourStr+format.format(date);
		    		   }else{
		    			   SimpleDateFormat format = new SimpleDateFormat(mmdd);
		    			   String time = format.format(date);
		    			    String    hourStr =getIntervalTime(useHour);
		    			    SimpleDateFormat format1 = new SimpleDateFormat(hhmm);// 日期格式
						    // Gives the month-day text, a space, the part of day and HH:mm.
						    s =time+" "+hourStr+format1.format(date);
		    		   }
		    	   }else{
		    			SimpleDateFormat format = new SimpleDateFormat(mmdd);
		    			   String time = format.format(date);
		    			   String hourStr=getIntervalTime(useHour);
		    			    SimpleDateFormat format1 = new SimpleDateFormat(hhmm);// 日期格式
						    s =time+" "+hourStr+format1.format(date);
		    	   }
		     }else{
		    	   SimpleDateFormat format = new SimpleDateFormat(yymmdd);
    			   String time = format.format(date);
    			    String    hourStr =getIntervalTime(useHour);
    			    SimpleDateFormat format1 = new SimpleDateFormat(hhmm);// 日期格式
				    s = time+" "+hourStr+format1.format(date);
		   }
		}
		return s;
  }
   /**
	 * 获取对话列表的时间显示
	 * 
	 * @param date
	 *            Date date
	 */
  public String getDialogTimeList(Date date){
	  String s;
		if (date == null) {
			s = "";
		} else {
			Calendar useCalendar = Calendar.getInstance();
			// 获取现在时间的对象
			int nowDay=useCalendar.get(Calendar.DATE);
			int nowYear=useCalendar.get(Calendar.YEAR);
			int nowMonth=useCalendar.get(Calendar.MONTH);
		    // 获取传入时间的对象
			useCalendar.setTime(date);
			int useDay=useCalendar.get(Calendar.DATE);
			int useYear=useCalendar.get(Calendar.YEAR);
			int useMonth=useCalendar.get(Calendar.MONTH);
			// 小时
		    int useHour=useCalendar.get(Calendar.HOUR_OF_DAY);
		    
			 // s starts empty, so each += below acts as a plain assignment, and the output matches
			 // getListTimeFormat.
			 s="";
		     if( useYear == nowYear ){
		    	   if( useMonth == nowMonth ){
		    		   if(useDay ==nowDay){
		    			    SimpleDateFormat format = new SimpleDateFormat(hhmm);// 日期格式
						    String    hourStr =getIntervalTime(useHour);
		    			    s = hourStr+format.format(date);
		    		   }else if( (nowDay - useDay) == 1){
		    			   s += BaseApplication.context().getResources().getString(R.string.cbb_im_core_yesterday);
		    		   }else{
		    			   SimpleDateFormat format = new SimpleDateFormat(mmdd);
						   s +=format.format(date);
		    		   }
		    	   }else{
		    			SimpleDateFormat format = new SimpleDateFormat(mmdd);
		    		    s +=format.format(date);
		    	   }
		     }else{
		    	   SimpleDateFormat format = new SimpleDateFormat(yymmdd);
  			    s +=format.format(date);
		   }			
		}
		return s;	  
  }
	/**
	 * 时间型字符串转成Date
	 * 
	 * @param dateStr
	 *            String dateStr
	 * @param formate
	 *            String formate
	 * @return Date
	 */
	public Date getDateFromString(String dateStr, String formate) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formate);
			// Any exception, such as a bad pattern, a null argument or unparseable text, is
			// printed, and null is returned.
			date = sdf.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}
	/**
	 * 将字符串时间转化成自定义的字符串
	 * @param time
	 * @param where 是点赞列表中的还是评论列表中
	 *				0：表示点赞列表；1：表示评论列表;
	 */
	public String calTime(String time,int where){	 	   	  
	    // time must match one of the patterns that parseDateTime accepts, because the steps below
	    // use the parsed date directly.
	    Date date=parseDateTime(time);
	    
	    Calendar now = Calendar.getInstance();//当前的时间
	    Calendar dynamicT = Calendar.getInstance();//动态发表时间
	    dynamicT.setTime(date);//设置时间
	    
	    TimeValue old=getTimeValue(date);
	    TimeValue cur=getTimeValue(now.getTime());
	    
	    // Elapsed whole seconds from the given time to now. A time in the future gives a negative
	    // value and lands in the first branch.
	    long millis = (now.getTimeInMillis()-dynamicT.getTimeInMillis()) / 1000;//相差的秒数
	    StringBuffer result=new StringBuffer();
	    if(millis<HOURS_IN_A_DAY*SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR){//一天以内
	    	long hours=millis/(SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR);
	    	// If the hours elapsed reach the current hour of day, the time was before today's
	    	// midnight. For example, at 09:30 a post from 20 hours ago gives 20 >= 9, which is
	    	// yesterday, while one from 3 hours ago shows its HH:mm.
	    	if(hours>=cur.hour){//小时差不小于当前小时数，即为昨天
	    		result.append(BaseApplication.context().getResources().getString(R.string.cbb_im_core_yesterday)+" ");
	    		// where 1 is the comment list and adds the hour and minute; where 0 shows only the
	    		// yesterday text.
	    		if(where==1){
	    			result.append(old.hour_min);
	    		}
	    	}else{
	    			result.append(old.hour_min);
	    	}	    		    	
	    }else if(millis>=HOURS_IN_A_DAY*SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR && (millis/(HOURS_IN_A_DAY*SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR))<1){//是昨天分享的
	    	result.append(BaseApplication.context().getResources().getString(R.string.cbb_im_core_yesterday)+" ");
	    	if(where==1)	{
    			result.append(old.hour_min);
	    	}
	    }else if((millis/(HOURS_IN_A_DAY*SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR))<DAYS_IN_A_WEEK){//是一个周内的
	    	Long days=(millis/(SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR*HOURS_IN_A_DAY));//天数差
		    // cur.week runs from Monday as 1 to Sunday as 7. On a Wednesday (3), a post 4 days old
		    // gives 4 > 3, so it shows month-day; a post 2 days old shows its weekday name.
		    if(days>cur.week){//不在本周内
		    	  result.append(old.month_day);
		    	if(where==1){
			    	result.append(" "+old.hour_min);
		    	}
			}else{//本周内，显示星期几
				result.append(weeks[old.week]);
				if(where==1){
			    	result.append(old.hour_min);
		    	}
			}
	    }else{

	    	// "Within a year" is measured with the length of the current year in days.
	    	if(millis<HOURS_IN_A_DAY*SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR*cur.days_year){//一年内
	    		// Approximates elapsed months by dividing by the length of the current month.
	    		long month=millis/(cur.days_moth*HOURS_IN_A_DAY*SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR);
		    	// cur.month is 1-based. In May (31 days), 100 days ago gives 100/31 = 3 < 5, so it
		    	// shows month-day; 160 days ago gives 5 >= 5, so it shows the year.
		    	if(month>=cur.month){//不在今年内
		    		//显示年月日的用法
		    		result.append(old.year_month_day);
			    }else{
			    	result.append(old.month_day);
			    }
		    	if(where==1){
			    	result.append(old.hour_min);
		    	}
	    	}else{//是以前的时间
	    		// A year or more gives the full year-month-day text.
	    		result.append(old.year_month_day);
	    		if(where==1){
			    	result.append(old.hour_min);
		    	}
	    	}
	    }
	    return result.toString();
	  
	 }
	/**
	 * 获取时间的各种分？秒等及其格式化后的字符串
	 * 
	 * @param date
	 */
	private TimeValue getTimeValue(Date date) {
		// A null date is rejected with InvalidParameterException instead of reaching Calendar.
		if (date == null) {
			throw new InvalidParameterException("date cannot be null!");
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		TimeValue values = new TimeValue();

		values.year = calendar.get(Calendar.YEAR);
		// Stored 1-based, so January is 1. getDaysInMonth below is given month - 1 because it
		// expects a 0-based month.
		values.month = calendar.get(Calendar.MONTH) + 1;
		values.day = calendar.get(Calendar.DAY_OF_MONTH);
		values.hour = calendar.get(Calendar.HOUR_OF_DAY);
		values.minute = calendar.get(Calendar.MINUTE);
		values.second = calendar.get(Calendar.SECOND);
		// Zero-padded as HH:mm through getFormatedNumber, for example hour 7 and minute 5 give
		// "07:05".
		values.hour_min = getFormatedNumber(values.hour) + ":"
				+ getFormatedNumber(values.minute);
		// Concatenates the unpadded numbers with the localized year, month and day unit strings.
		values.year_month_day = values.year+BaseApplication.context().getResources().getString(R.string.cbb_im_core_year)
				+ values.month+BaseApplication.context().getResources().getString(R.string.cbb_im_core_month)
				+ values.day+BaseApplication.context().getResources().getString(R.string.cbb_im_core_day);
		values.month_day = values.month+BaseApplication.context().getResources().getString(R.string.cbb_im_core_month)
				+ values.day+BaseApplication.context().getResources().getString(R.string.cbb_im_core_day);
		// Day count of this date's own year, used by calTime as the one-year threshold.
		values.days_year=getDaysInYear(values.year);
		// getDaysInMonth 的月份从0开始
		values.days_moth=getDaysInMonth(values.year, values.month - 1);
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 gives Sunday as 0.
		// Sunday is then remapped to 7, giving Monday 1 to Sunday 7, which are the indexes into
		// weeks.
		int week=calendar.get(Calendar.DAY_OF_WEEK)-1;
		if(week==0){
			values.week=7;//星期天
		}else{
			values.week=week;//表示星期几１）..7)		
		}
		return values;
	}

	/**
	 * Plain record of one moment's fields and preformatted texts, filled by getTimeValue and read
	 * by calTime.
	 */
	class TimeValue {
		// 年
		public int year;
		// 月
		public int month;
		// 日
		public int day;
		// 时
		public int hour;
		// 分
		public int minute;
		// 秒
		public int second;
		// 天数
		public int days_year;//一年的总天数
		/**
		 * Number of days in this date's month.
		 */
		public int days_moth;//一个月的总天数
		//小时：分钟
		public String hour_min;
		//年月日
		public String year_month_day;
		/**
		 * Localized month and day text without the year.
		 */
		public String month_day;
		//星期几
		public int week;
	}
	/**
	 * 计算一年的天数
	 * @param year
	 */
	public int getDaysInYear(int year) {
		// Counts from February 1 of year to February 1 of year+1, so the span holds year's
		// February. For example, 2016 gives 366 and 2015 gives 365. Both ends share the current
		// time of day, and getDayDiff truncates it away.
		Calendar aDay = Calendar.getInstance();
		aDay.set(year, 1, 1);
		Date from = aDay.getTime();
		aDay.set(year+1, 1, 1);
		Date to = aDay.getTime();
		return getDayDiff(from, to);
	}
	/**
	 * 计算一个月的天数
	 * @param year
	 * @param month 从0开始的月份
	 */
	public  int getDaysInMonth(int year, int month) {
		Calendar aDay = Calendar.getInstance();
		aDay.set(year, month, 1);
		Date from = aDay.getTime();
		// December wraps to January 1 of the next year. For example, year 2016 and month 1
		// (February) go from February 1 to March 1, giving 29.
		if (month == 11) {
			aDay.set(year+1, 0, 1);
		}else{
			aDay.set(year, month+1, 1);
		}
		Date to = aDay.getTime();
		return getDayDiff(from, to);
	}
	/**
	 * 计算两个日期天数差
	 * 
	 * @param date1
	 *            date1
	 * @param date2
	 *            date2
	 * @return int
	 */
	public int getDayDiff(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new InvalidParameterException("date1 and date2 cannot be null!");
		}
		// Both dates are truncated to midnight, so the time of day does not affect the count.
		date1 = DateUtils.truncate(date1, Calendar.DATE);
		date2 = DateUtils.truncate(date2, Calendar.DATE);
		if (date1.after(date2)) {
			// Order is required: date1 must not be later than date2, or InvalidParameterException
			// is thrown.
			throw new InvalidParameterException("date1 cannot be after date2!");
		}
		long millis = date2.getTime() - date1.getTime();
		// Integer division by the milliseconds in a day, so any partial day is dropped.
		return (int) (millis / (MILLIS_IN_A_SECOND * SECONDS_IN_A_MINUTE * MINUTES_IN_AN_HOUR * HOURS_IN_A_DAY));
	}

	/**
	 * 将日期型字符串变为Date
	 * 
	 * @param date
	 *            date
	 * @return Date
	 */
	public Date parseDate(String date) {
		Date parsedDate = null;
		try {
			// Patterns are tried in order, and the first full match wins. Any failure, including
			// null input, is swallowed and gives null.
			parsedDate = DateUtils.parseDate(date, new String[] { "yyyy-MM-dd", "yyyy-M-d", "yyyy-MM-d", "yyyy-M-dd" });
		} catch (Exception e) {
			// 无法解析时返回null
		}
		return parsedDate;
	}

	/**
	 * 按照指定格式格式化日期时间
	 * 
	 * @param date
	 *            date
	 * @param formatting
	 *            formatting
	 * @return String
	 */
	public String format(Date date, String formatting) {
		// Uses the default time zone and locale of the Commons Lang formatter.
		String formated = DateFormatUtils.format(date, formatting);
		return formated;
	}

	/**
	 * 将时间型字符串转成时间
	 * 
	 * @param time
	 *            String time
	 * @return Date
	 */
	public Date parseTime(String time) {
		Date parsedDateTime = null;

		try {
			// hh and h read a 12-hour clock field. The strings carry no date part, and failure
			// gives null.
			parsedDateTime = DateUtils.parseDate(time, new String[] { "hh:mm:ss", "h:m:s", "hh:mm", "h:m" });
		} catch (Exception e) {
			// 无法解析时返回null
		}

		return parsedDateTime;
	}

	
	/**
	 * 将时间型字符串转成Date
	 * 
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss normal
	 *            yyyy-MM-dd HH:mm:ss|SSS
	 * @return Date
	 */
	public Date parseDateTime(String time) {
		Date parsedDateTime = null;

		try {
			// The last two patterns accept a trailing millisecond field; the final one matches the
			// output of getCurrentTime. Failure gives null.
			parsedDateTime = DateUtils.parseDate(time, new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-M-d H:m:s","yyyy-MM-dd H:m:s","yyyy-M-d HH:mm:ss" ,"yyyy-MM-dd HH:mm:ss|SSS", "yyyy-MM-dd HH:mm:ss SSS"});
		} catch (Exception e) {
			// 无法解析时返回null
		}

		return parsedDateTime;
	}
	
	/**
	 * 得到当前时间的格式化字符串
	 */
	public String getCurrentTime(){
		// Includes milliseconds after a space, which parseDateTime can read back.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		String timeStr = format.format(new Date());
		return timeStr;
	}

	/** 整型数字小于10时前面补"0"，大于两位时取后两位 ****/
	private static String getFormatedNumber(int num) {
		String tmp;
		// Pads single digits and keeps the last two digits of longer numbers. For example, 7 gives
		// "07" and 123 gives "23".
		if (num < 10) {
			tmp ="0" + num;
		} else {
			tmp = Integer.toString(num);
			if (tmp.length() > 2) {
				tmp = tmp.substring(tmp.length() - 2);
			}
		}
		return tmp;
	}
  /**
   * 将时间转为星期几
   * @param dt
   */
	public int getWeek(Date dt) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(dt);

	    // Uses the same remap as getTimeValue: Monday is 1 and Sunday is 7.
	    int w = cal.get(Calendar.DAY_OF_WEEK)-1;
	    if (w==0)  w=7;
	              
	    return w;
	}
	public static void main(String [] args){
		// Runs calTime on a sample string for the like list. It needs the resource context,
		// because construction reads string resources.
		TimeUtils t=TimeUtils.getIntance();
		String s="";
		 s=t.calTime("2014-5-20 0:20:50", 0);
		System.out.println(s);
	}
}
