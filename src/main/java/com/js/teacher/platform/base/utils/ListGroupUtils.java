package com.js.teacher.platform.base.utils;

import com.js.teacher.platform.base.model.DailyWorkListInfo;
import com.js.teacher.platform.model.WorkListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表按发布日期分组
 */
public class ListGroupUtils {

	/** 按创建时间的日期部分(yyyy-MM-dd)分组，组和组内作业保持原有顺序 */
	public static List<DailyWorkListInfo> groupItems(List<WorkListInfo> works) {
		List<DailyWorkListInfo> groups = new ArrayList<DailyWorkListInfo>();
		for (WorkListInfo work : works) {
			String time = work.getCreateTime();
			// Keeps the first 10 chars, e.g. "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd". Null or
			// shorter times are used as they are.
			String day = time != null && time.length() > 10 ? time.substring(0, 10) : time;
			DailyWorkListInfo group = null;
			for (DailyWorkListInfo g : groups) {
				// A null day never matches, so each work with a null time gets its own group.
				if (day != null && day.equals(g.getPublishTime())) {
					group = g;
					break;
				}
			}
			if (group == null) {
				group = new DailyWorkListInfo();
				group.setPublishTime(day);
				group.setWorkListInfos(new ArrayList<WorkListInfo>());
				groups.add(group);
			}
			group.getWorkListInfos().add(work);
		}
		return groups;
	}
}
