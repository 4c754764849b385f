package com.js.teacher.platform.base.answer;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.SignedInTestCase;
import com.js.teacher.platform.base.routing.ConditionalRouterF;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AppHost.show;

/**
 * The cache's rule, as the personal tab's router writes it: first write inserts, a later one with the same keys updates.
 * And screens opened online show the same data again offline, from the cache, sending nothing.
 */
public class WorkCacheStoreTest extends SignedInTestCase {

	@Test
	public void aSecondWriteWithTheSameKeysUpdatesTheOneRow() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/spr/mob/tec/personal/personalCentre.json")),
				StandardCharsets.UTF_8);
		Map<String, String> keys = Collections.singletonMap("uuid", "u-teacher-0001");
		ConditionalRouterF.dispatch(app, keys, json);
		ConditionalRouterF.dispatch(app, keys, json.replace("王老师", "李老师"));
		assertEquals("李老师", WorkCacheStore.getPersonalCentre(app, keys).getTeacher().getContent());
		ConditionalRouterF.dispatch(app, Collections.singletonMap("uuid", "u-teacher-0002"), json);
		assertEquals("李老师", WorkCacheStore.getPersonalCentre(app, keys).getTeacher().getContent());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("teacherCacheData.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "personalCentre"));
		db.close();
	}

	@Test
	public void offlineTheStudentAnalysisShowsTheCachedStudents() throws Exception {
		Activity students = offline(students());
		AdapterView<?> grid = (AdapterView<?>) students.findViewById(R.id.analysis_gv);
		assertEquals(5, grid.getCount());
		assertEquals("王小明", ((TextView) grid.getChildAt(0).findViewById(R.id.item_stu_analysis_name)).getText().toString());
		// a report never opened online: no data, and the bar
		Activity report = item(students, R.id.analysis_gv, 0);
		assertEquals("暂无数据 网络不可用，显示的是缓存数据", seen(report, R.id.work_report_no_all_data) + " " + seen(report, R.id.work_report_unnetwork));
		png(report, "WorkReportActivity-offline");
	}

	@Test
	public void offlineTheSpokenAnswersShowTheCachedAnswers() throws Exception {
		Activity report = item(students(), R.id.analysis_gv, 0);
		Activity spoken = offline(item(report, R.id.work_report_gv_spoken_work, 1));
		assertEquals("86%", ((TextView) spoken.findViewById(R.id.work_spoken_details_which_total_score)).getText().toString());
		ExpandableListView units = (ExpandableListView) spoken.findViewById(R.id.work_spoken_details_expandablelistview);
		assertEquals(2, units.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void offlineThePublishedWorkDetailPageGetsTheCachedList() throws Exception {
		Activity online = tap(work(2), R.id.work_details_detail);
		String page = pageData(online);
		assertTrue(page.startsWith("javascript:allInitDateClean([{"));
		Activity again = offline(online);
		assertEquals(page, pageData(again));
		assertEquals("网络不可用，显示的是缓存数据", seen(again, R.id.act_publish_detail_net_problem));
	}

	@Test
	public void offlineAClosedWorkStillShowsItIsClosed() throws Exception {
		assertEquals("已截止", seen(offline(work(7)), R.id.work_details_tv_state_end));
	}

	/** The work tab's work at position (2 is w001, 7 is w004), opened in its detail screen. */
	private static Activity work(int position) throws Exception {
		Activity home = home(R.id.home_tab_work);
		return item((ExpandableListView) home.findViewById(R.id.fragment_work_xlist), position, home);
	}

	/** The student analysis of w001's first class. */
	private static Activity students() throws Exception {
		return tap(item(work(2), R.id.work_detail_publish_list, 0), R.id.include_title_des);
	}

	/** The screen opened again with the network off; asserts that nothing was sent meanwhile. */
	private static Activity offline(Activity a) throws Exception {
		int sent = requests().size();
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity again = show(a.getIntent());
		idle();
		assertEquals(sent, requests().size());
		return again;
	}

	/** What the detail page's script was last handed (the data goes in half a second after it arrives). */
	private static String pageData(Activity a) throws Exception {
		Thread.sleep(600);
		idle();
		return shadowOf((WebView) a.findViewById(R.id.act_publish_detail_work_wv)).getLastLoadedUrl();
	}
}
