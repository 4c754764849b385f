package com.js.teacher.platform.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 服务器时间(yyyy-MM-dd HH:mm:ss)的显示格式
 */
public class DateUtils {

	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static Calendar parseDay(String time) throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
		return cal;
	}

	/** 精确到分钟：2017-03-05 08:30:00 -> 2017-03-05 08:30；无法解析时原样返回 */
	public static String toShortDateTime(String time) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			return in.format(in.parse(time));
		} catch (Exception e) {
			return time;
		}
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
		return WEEKDAYS[parseDay(time).get(Calendar.DAY_OF_WEEK) - 1];
	}
}
