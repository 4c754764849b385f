/*
 * Reformats server timestamps of the form yyyy-MM-dd HH:mm:ss into shorter Chinese display
 * strings. It also converts HTTP Date header times to Calendars, for comparing server and device
 * clocks. Display methods that fail to parse return the input unchanged, while the day, month and
 * weekday methods throw ParseException.
 */
package com.js.teacher.platform.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 服务器时间(yyyy-MM-dd HH:mm:ss)的显示格式
 */
public class DateUtils {

	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Only the leading yyyy-MM-dd is parsed and any time after it is ignored. The Calendar uses
	 * the device's default time zone.
	 */
	private static Calendar parseDay(String time) throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
		return cal;
	}

	/** 精确到分钟：2017-03-05 08:30:00 -> 2017-03-05 08:30；无法解析时原样返回 */
	public static String toShortDateTime(String time) {
		return reformat(time, "yyyy-MM-dd HH:mm");
	}

	/** 日：2017-03-05 -> 05 */
	public static String getDayOfMonthLabel(String time) throws ParseException {
		return String.format(Locale.CHINA, "%02d", parseDay(time).get(Calendar.DAY_OF_MONTH));
	}

	/** 月：2017-03-05 -> 3月 */
	public static String getMonthLabel(String time) throws ParseException {
		return (parseDay(time).get(Calendar.MONTH) + 1) + "月";
	}

	/** 星期：2017-03-05 -> 星期日 */
	public static String getWeekdayName(String time) throws ParseException {
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 indexes WEEKDAYS
		// starting from Sunday.
		return WEEKDAYS[parseDay(time).get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 月日时分：2017-03-05 08:30:00 -> 03-05 08:30；无法解析时原样返回 */
	public static String toMonthDayTime(String time) {
		return reformat(time, "MM-dd HH:mm");
	}

	/** 月日与时分分两行：2017-03-05 08:30:00 -> 03-05\n08:30；无法解析时原样返回 */
	public static String formatMonthDayTimeLines(String time) {
		return reformat(time, "MM-dd\nHH:mm");
	}

	private static String reformat(String time, String pattern) {
		try {
			// DateFormat.parse reads from the start and may leave the rest unread, so seconds in
			// the input are dropped.
			return new SimpleDateFormat(pattern, Locale.CHINA)
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/** HTTP Date头的时间格式 */
	private static SimpleDateFormat httpFormat() {
		// Building a new formatter per call avoids sharing a SimpleDateFormat, which is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	/** 解析服务器时间(Date头)；无法解析时取当前时间 */
	public static Calendar parseCalendar(String serverTime) {
		// On failure the Calendar keeps the current device time, so getMillisUntil then returns
		// about 0.
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(httpFormat().parse(serverTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cal;
	}

	/** 服务器时间与本机当前时间之差(毫秒) */
	public static long getMillisUntil(String serverTime) {
		return parseCalendar(serverTime).getTimeInMillis() - System.currentTimeMillis();
	}

	/** start 加上 end 至今经过的时间，按Date头格式返回 */
	public static String shiftToNow(Calendar end, Calendar start) {
		// If end was taken 5000 ms ago, the result is start plus 5000 ms, formatted in GMT.
		long passed = System.currentTimeMillis() - end.getTimeInMillis();
		return httpFormat().format(new java.util.Date(start.getTimeInMillis() + passed));
	}
}
