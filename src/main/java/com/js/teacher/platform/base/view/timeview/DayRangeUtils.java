/*
 * Builds one "N日" label for each day of a given month, using Calendar to find the month's real
 * length, so short months and leap years come out right.
 */
package com.js.teacher.platform.base.view.timeview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 某年某月的日期选项（"1日" ~ 当月最后一天）
 */
public class DayRangeUtils {

	/** month 从 1 开始 */
	public static List<String> getDayItems(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, and month - 1 turns the 1-based month into
		// Calendar's 0-based one. For example, year 2024 with month 2 gives 29 labels.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		List<String> days = new ArrayList<String>();
		for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			days.add(i + "日");
		}
		return days;
	}
}
