/*
 * Opens a published work from the work tab of a signed-in session and follows it through its
 * classes, the student analysis, correcting by student and by question, rewards, the student
 * report with its charts and detail screens, and downloading a help file. Helpers such as item and
 * tap return the screen an action opens, popup reads a list from the newest popup window, and sent
 * gives the newest request to a path. marks flattens the posted correction JSON into one string
 * per student, so a whole correction is compared in one assertion. png saves screenshots of the
 * screens reached.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.ChartView;
import com.github.mikephil.charting.data.ChartValue;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.SignedInTestCase;
import com.js.teacher.platform.base.utils.PopupUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A published work from the work tab: its classes and students, correcting, the report, the help file. */
public class PublishedWorkTest extends SignedInTestCase {

	@Test
	public void publishedWorkOpensWithItsClassesAndStudents() throws Exception {
		// Row 2 of the work tab is w001; the second class row shows its school, class and group.
		Activity detail = work(2);
		assertEquals("实验小学 三年级二班 第一组", text(detail, R.id.work_detail_publish_list, 1, R.id.item_work_detail_class_school));
		png(detail, "WorkDetailActivity");
		// The class screen's right-hand title button opens the student analysis: five students,
		// loaded for class c301.
		Activity students = tap(classOf(detail), R.id.include_title_des);
		assertEquals(5, ((AdapterView<?>) students.findViewById(R.id.analysis_gv)).getCount());
		assertEquals("王小明", text(students, R.id.analysis_gv, 0, R.id.item_stu_analysis_name));
		assertEquals("c301", sent("spr/mob/tec/work/stuAnalysis").params.get("class_id"));
		png(students, "StudentsAnalysisActivity");
	}

	@Test
	public void teacherCorrectsByStudentAndTheMarksArePosted() throws Exception {
		// The first subject of the class opens the correcting screen by student.
		Activity people = item(classOf(work(2)), R.id.line_situation_subjet_gridview, 0);
		people.findViewById(R.id.iv_title_people).performClick();
		// The mode popup's row 1 switches to correcting by question.
		Activity question = item(popup(R.id.lv_mode_pop), 1, people);
		// Switches to the second class, marks right there, then switches back; because a mark was
		// made, the app's dialog comes first and committing it posts the marks.
		pickClass(question, 1);
		question.findViewById(R.id.iv_yes).performClick();
		pickClass(question, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit_pop).performClick();
		idle();
		// Student st1 got 5.0 on tp3 and its small topic st31, while st32 carries -1.0.
		assertEquals("[st1 tp3=5.0 st31=5.0 st32=-1.0]", marks(sent("spr/mob/tec/work/commitCorrect").params));
		question.findViewById(R.id.iv_title_question).performClick();
		// Mode popup row 0 goes back to correcting by student.
		people = item(popup(R.id.lv_mode_pop), 0, question);
		AdapterView<?> students = (AdapterView<?>) people.findViewById(R.id.gv_correct_people);
		students.performItemClick(null, 0, 0);
		View title = people.findViewById(R.id.tv_topic_title), panel = people.findViewById(R.id.dvg_correct_stu);
		touch(people, title);
		// Touching the title opens a topic popup that has one topic.
		assertEquals(1, popup(R.id.gv_topic_pop).getCount());
		// The second class is picked, the first student marked right, then the second student
		// chosen, whose answer shows.
		pickClass(people, 1);
		people.findViewById(R.id.iv_yes).performClick();
		students.performItemClick(null, 1, 0);
		idle();
		assertEquals("小鸟和小鹿。", ((TextView) people.findViewById(R.id.tv_stu_ans)).getText().toString());
		// Dragging the title up 80 px hides the student grid and shows the answer panel with the
		// student's name.
		drag(people, title, 0, -80);
		assertEquals("李华", ((TextView) people.findViewById(R.id.tv_stu_name)).getText().toString());
		assertFalse(students.isShown());
		int top = panel.getTop();
		// A touch without moving leaves the panel where it was.
		touch(people, panel);
		assertEquals(top, panel.getTop());
		// A drag of 50 px up moves the panel 50 px up, within 1 px.
		drag(people, panel, -50, -50);
		assertEquals(top - 50, panel.getTop(), 1);
		// Dragging the title down 80 px brings the student grid back and hides the panel.
		drag(people, title, 0, 80);
		assertTrue(students.isShown() && !panel.isShown());
		drag(people, title, 0, -80);
		png(people, "WorkCorrectPeopleActivity-panel");
		Map<String, String> posted = markAndCommit(people, R.id.iv_no);
		assertEquals("逐人批阅", posted.get("correct_type"));
		// Both students are posted; st2 got 0.0 on tp3 and st31 from the wrong mark.
		assertEquals("[st1 tp3=5.0 st31=5.0 st32=-1.0, st2 tp3=0.0 st31=0.0 st32=-1.0]", marks(posted));
		// After a successful commit the app starts HomeActivity.
		assertEquals(HomeActivity.class.getName(), shadowOf(people).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void teacherCorrectsByQuestionAndTheMarksArePosted() throws Exception {
		Activity people = item(classOf(work(2)), R.id.line_situation_subjet_gridview, 0);
		people.findViewById(R.id.iv_title_people).performClick();
		Activity question = item(popup(R.id.lv_mode_pop), 1, people);
		assertEquals(WorkCorrectQuestionActivity.class, question.getClass());
		question.findViewById(R.id.iv_yes).performClick();
		// The title opens the topic popup; its row 1 moves to the second topic, whose answer
		// shows.
		question.findViewById(R.id.tv_topic_title).performClick();
		popup(R.id.gv_topic_pop).performItemClick(null, 1, 0);
		idle();
		assertEquals("小兔在草地上吃草。", ((TextView) question.findViewById(R.id.tv_stu_ans)).getText().toString());
		// Marks the second topic wrong before going back to the first.
		question.findViewById(R.id.iv_no).performClick();
		question.findViewById(R.id.tv_topic_title).performClick();
		popup(R.id.gv_topic_pop).performItemClick(null, 0, 0);
		idle();
		AdapterView<?> students = (AdapterView<?>) question.findViewById(R.id.gv_correct_people);
		assertEquals(2, students.getCount());
		ViewGroup tabs = (ViewGroup) question.findViewById(R.id.vp_small_topic_title);
		TextView second = (TextView) tabs.getChildAt(1);
		// The first topic has two small-topic tabs, labelled 1 and 2.
		assertEquals("1 2", ((TextView) tabs.getChildAt(0)).getText() + " " + second.getText());
		touch(question, second);
		png(question, "WorkCorrectQuestionActivity-tabs");
		// Dragging the student row up shows the number panel and hides the topic bar; the panel
		// reads the small topic touched above.
		drag(question, students, 0, -80);
		assertTrue(question.findViewById(R.id.dvg_correct_num).isShown() && !question.findViewById(R.id.rl_correct_topic).isShown());
		assertEquals(".2", ((TextView) question.findViewById(R.id.tv_small_topic_num)).getText().toString());
		// Dragging the student scroller down reverses that.
		drag(question, question.findViewById(R.id.hsv_correct_people), 0, 80);
		assertTrue(question.findViewById(R.id.rl_correct_topic).isShown() && !question.findViewById(R.id.dvg_correct_num).isShown());
		drag(question, students, 0, -80);
		// Touches the second student, whose marks are then made wrong and committed.
		touch(question, R.id.gv_correct_people, 1);
		png(question, "WorkCorrectQuestionActivity-panel");
		Map<String, String> posted = markAndCommit(question, R.id.iv_no);
		assertEquals("逐题批阅", posted.get("correct_type"));
		// st1 also carries tp4 and st41 at 0.0 from the wrong mark on the second topic; st2 has
		// only the first topic.
		assertEquals("[st1 tp3=5.0 st31=5.0 st32=-1.0 tp4=0.0 st41=0.0, st2 tp3=0.0 st31=0.0 st32=-1.0]", marks(posted));
	}

	@Test
	public void aRefusedCommitShowsTheServersMessageAndStays() throws Exception {
		// Row 7 is w004, whose commit the server refuses; the server's message is shown as a toast
		// and no screen is started.
		Activity people = item(classOf(work(7)), R.id.line_situation_subjet_gridview, 0);
		markAndCommit(people, R.id.iv_yes);
		assertEquals("没有访问权限", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(people).getNextStartedActivity());
	}

	@Test
	public void reportShowsItsChartsAndTheTappedItemsDetails() throws Exception {
		Activity students = tap(classOf(work(2)), R.id.include_title_des);
		Activity reward = tap(students, R.id.analysis_reward);
		// Touching the second student makes the chosen-student count 1.
		touch(reward, R.id.reward_student_gv, 1);
		assertEquals("1", ((TextView) reward.findViewById(R.id.reward_student_num_tv)).getText().toString());
		// Ticks grade and comment, chooses a grade and the second comment from the comment list.
		reward.findViewById(R.id.reward_grade_cb).performClick();
		reward.findViewById(R.id.reward_show_grade_b_iv).performClick();
		reward.findViewById(R.id.reward_comment_cb).performClick();
		reward.findViewById(R.id.reward_show_comment_down_rl).performClick();
		((AdapterView<?>) reward.findViewById(R.id.reward_show_comment_lv)).performItemClick(null, 1, 0);
		idle();
		png(reward, "StudentsRewardActivity");
		reward.findViewById(R.id.reward_student_submit_tv).performClick();
		idle();
		Map<String, String> given = sent("spr/mob/tec/work/reward").params;
		// A TreeSet sorts the keys, so this checks the request sent exactly these six parameters.
		assertEquals("[class_id, comment, grade, server_uuid, students_id[0], work_id]", new TreeSet<String>(given.keySet()).toString());
		assertEquals("st2 2 恭喜你，很有进步，继续努力哦！", given.get("students_id[0]") + " " + given.get("grade") + " " + given.get("comment"));
		assertEquals("奖励成功", ShadowToast.getTextOfLatestToast());
		// After a successful reward the chosen-student count goes back to 0.
		assertEquals("0", ((TextView) reward.findViewById(R.id.reward_student_num_tv)).getText().toString());
		// Touching the first student opens that student's report, loaded for st1, with a pie chart
		// of 28 and 72.
		touch(students, R.id.analysis_gv, 0);
		Activity report = next(students);
		assertEquals("st1", sent("spr/mob/tec/work/workStuReport").params.get("student_id"));
		assertArrayEquals(new float[] { 28, 72 }, values(report, R.id.work_report_piechart), 0);
		png(report, "WorkReportActivity");
		report.findViewById(R.id.work_report_rl_remark).performClick();
		Dialog remark = ShadowDialog.getLatestDialog();
		View phrases = remark.findViewById(R.id.dialog_report_remark_lv);
		// The remark dialog's phrase list stays hidden until its toggle row is clicked.
		assertFalse(phrases.isShown());
		remark.findViewById(R.id.dialog_report_remark_iv_rl).performClick();
		assertTrue(phrases.isShown());
		remark.dismiss();
		// The second star cell opens a detail screen whose header repeats that cell's text; its
		// chart tab loads LEVEL2.
		Activity star = item(report, R.id.work_report_gv_star_work, 1);
		assertEquals(text(report, R.id.work_report_gv_star_work, 1, R.id.item_prepare_work_text),
				((TextView) star.findViewById(R.id.act_stu_star_detail_tv_which)).getText().toString());
		star.findViewById(R.id.act_stu_star_detail_tv_tab_chart).performClick();
		idle();
		assertEquals("LEVEL2", sent("spr/mob/tec/work/workStuChart").params.get("star_id"));
		// The first object of the star detail opens the answer screen with its first choice row
		// shown.
		Activity result = item((AdapterView<?>) star.findViewById(R.id.fr_star_detail_object_gridview), 0, star);
		assertTrue(((ViewGroup) result.findViewById(R.id.ll_choice_question)).getChildAt(0).isShown());
		// The third spoken cell opens its detail, loaded for sp2.
		Activity spoken = item(report, R.id.work_report_gv_spoken_work, 2);
		assertEquals(text(report, R.id.work_report_gv_spoken_work, 2, R.id.item_prepare_work_text),
				((TextView) spoken.findViewById(R.id.work_spoken_details_which)).getText().toString());
		assertEquals("sp2", sent("spr/mob/tec/work/spokenWorkDetail").params.get("spoken_id"));
		Activity prepare = item(report, R.id.work_report_prepare_work_list, 1);
		// Opening the group popup marks the arrow selected; dismissing the popup clears it.
		prepare.findViewById(R.id.act_stu_prepare_detail_which_group).performClick();
		View arrow = prepare.findViewById(R.id.act_stu_prepare_detail_which_cb);
		assertTrue(arrow.isSelected());
		PopupUtils.dismissPopup(prepare);
		assertFalse(arrow.isSelected());
		// The first spoken cell opens a line chart of five values, compared within 0.01.
		Activity chart = item(report, R.id.work_report_gv_spoken_work, 0);
		assertArrayEquals(new float[] { 70, 78, 74, 86, 83 }, values(chart, R.id.act_line_chart_total_chart), 0.01f);
		png(chart, "AnalysisLineChartActivity");
		// The fifth student submitted nothing, so each of the report's three sections shows its
		// not-submitted text.
		Activity none = item(students, R.id.analysis_gv, 4);
		assertEquals("未提交 未提交 未提交", seen(none, R.id.work_report_star_work_uncommit) + " "
				+ seen(none, R.id.work_report_spoken_work_uncommit) + " " + seen(none, R.id.work_report_prepare_work_uncommit));
		png(none, "WorkReportActivity-uncommitted");
	}

	@Test
	public void aLostConnectionShowsOnTheSpokenDetail() throws Exception {
		Activity spoken = item(item(tap(classOf(work(2)), R.id.include_title_des), R.id.analysis_gv, 0), R.id.work_report_gv_spoken_work, 1);
		assertEquals(StuSpokenDetailActivity.class, spoken.getClass());
		// Clears the active network, then broadcasts the connectivity change so the screen
		// rechecks it and shows its cached-data notice.
		shadowOf((ConnectivityManager) spoken.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		spoken.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("网络不可用，显示的是缓存数据", seen(spoken, R.id.net_problem));
	}

	@Test
	public void classTabsShowItsRatesAndHowManyHandedIn() throws Exception {
		Activity work = classOf(work(2));
		png(work, "PublishObjectActivity");
		work.findViewById(R.id.publish_object_tab_chart).performClick();
		idle();
		// The chart tab shows 28 handed in out of 40.
		assertEquals("28", ((TextView) work.findViewById(R.id.line_chart_tv_commit_count)).getText().toString());
		assertEquals("/40人", ((TextView) work.findViewById(R.id.line_chart_tv_total_count)).getText().toString());
	}

	@Test
	public void helpFileDownloadsToTheDeviceAndOpens() throws Exception {
		// External storage is reported mounted, so the download can be written to it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity work = classOf(work(2));
		work.findViewById(R.id.publish_object_which).performClick();
		// The which button opens a subject popup; its row 1 picks the work type whose help file is
		// then downloaded.
		popup(R.id.view_subject_list_lv).performItemClick(null, 1, 0);
		idle();
		Activity download = tap(work, R.id.line_situation_file_group_img);
		File file = new File(Environment.getExternalStorageDirectory(), "teacherPlatform/预习作业");
		// The saved file holds exactly the bytes of the fixture the stub server serves.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/help/unit3_guide.pdf.json").toPath()),
				Files.readAllBytes(file.toPath()));
		assertTrue(download.findViewById(R.id.rl_loadover).isShown());
		png(download, "WorkHelpDownloadActivity");
		download.findViewById(R.id.work_help_download_open).performClick();
		// Opening the file starts an ACTION_VIEW intent whose data path is the downloaded file.
		Intent open = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getPath(), open.getData().getPath());
	}

	/** The work tab's list row (2: w001, 7: w004), opened in its detail screen. */
	private static Activity work(int row) throws Exception {
		// home returns the home screen with that tab selected; row is a flat position in the work
		// list.
		Activity home = home(R.id.home_tab_work);
		return item((ExpandableListView) home.findViewById(R.id.fragment_work_xlist), row, home);
	}

	/** The work's first class, opened. */
	private static Activity classOf(Activity detail) throws Exception {
		return item(detail, R.id.work_detail_publish_list, 0);
	}

	/** A finger marks the first small topic shown (iv_yes right, iv_no wrong), leaves, commits in the app's dialog; what was posted. */
	private static Map<String, String> markAndCommit(Activity correct, int mark) throws Exception {
		// The mark is touched rather than clicked, and applies to the first small topic shown.
		touch(correct, correct.findViewById(mark));
		// Going back with marks made opens the app's commit dialog.
		correct.findViewById(R.id.iv_title_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit_pop).performClick();
		idle();
		return sent("spr/mob/tec/work/commitCorrect").params;
	}

	/** What commitCorrect carried, every entry in order: per student, each topic and small topic as "id=score". */
	private static String marks(Map<String, String> posted) throws Exception {
		// For data
		// {"student_list":[{"student_id":"st1","topic_list":[{"topic_id":"tp3","topic_score":"5.0","small_topic_list":[{"small_topic_id":"st31","small_topic_score":"5.0"}]}]}]}
		// this gives "[st1 tp3=5.0 st31=5.0]"; a missing key throws JSONException.
		List<String> marks = new ArrayList<String>();
		JSONArray students = new JSONObject(posted.get("data")).getJSONArray("student_list");
		for (int i = 0; i < students.length(); i++) {
			String mark = students.getJSONObject(i).getString("student_id");
			JSONArray topics = students.getJSONObject(i).getJSONArray("topic_list");
			for (int j = 0; j < topics.length(); j++) {
				mark += " " + topics.getJSONObject(j).getString("topic_id") + "=" + topics.getJSONObject(j).getString("topic_score");
				JSONArray small = topics.getJSONObject(j).getJSONArray("small_topic_list");
				for (int k = 0; k < small.length(); k++) {
					mark += " " + small.getJSONObject(k).getString("small_topic_id") + "=" + small.getJSONObject(k).getString("small_topic_score");
				}
			}
			marks.add(mark);
		}
		return marks.toString();
	}

	/** Picks row position of the correcting screen's class list (with marks, the app's dialog comes first). */
	private static void pickClass(Activity correct, int position) throws Exception {
		correct.findViewById(R.id.tv_title_class).performClick();
		popup(R.id.lv_class_pop).performItemClick(null, position, 0);
		idle();
	}

	private static AdapterView<?> popup(int list) {
		// Reads the app's newest popup window, so it is only meaningful right after the action
		// that opened the popup.
		return (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list);
	}

	private static String text(Activity a, int list, int row, int id) {
		// getChildAt counts laid-out rows rather than adapter positions, so row is a position on
		// screen.
		return ((TextView) ((AdapterView<?>) a.findViewById(list)).getChildAt(row).findViewById(id)).getText().toString();
	}

	/** The values a chart of the screen was given (its first series). */
	private static float[] values(Activity a, int id) {
		// Reads only the first series; any other series is ignored.
		List<ChartValue> entries = ((ChartView<?>) a.findViewById(id)).getData().getSeries().get(0).getValues();
		float[] values = new float[entries.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = entries.get(i).getValue();
		}
		return values;
	}

	@Test
	public void anotherStarPickedOnTheSituationTabAlsoReloadsTheChart() throws Exception {
		Activity report = item(tap(classOf(work(2)), R.id.include_title_des), R.id.analysis_gv, 0);
		Activity star = item(report, R.id.work_report_gv_star_work, 1);
		star.findViewById(R.id.act_stu_star_detail_tv_tab_chart).performClick();
		idle();
		assertEquals("LEVEL2", sent("spr/mob/tec/work/workStuChart").params.get("star_id"));
		star.findViewById(R.id.act_stu_star_detail_tv_tab_situation).performClick();
		// On the situation tab the group popup's first row picks star work sw1, and that change
		// also reloads the chart for LEVEL1.
		star.findViewById(R.id.act_stu_star_detail_rl_which_group).performClick();
		popup(R.id.view_subject_list_lv).performItemClick(null, 0, 0);
		idle();
		assertEquals("sw1", sent("spr/mob/tec/work/starWorkDetail").params.get("star_work_id"));
		assertEquals("LEVEL1", sent("spr/mob/tec/work/workStuChart").params.get("star_id"));
	}

	@Test
	public void offlineTheAnswerScreensCollectButtonDoesNothing() throws Exception {
		Activity report = item(tap(classOf(work(2)), R.id.include_title_des), R.id.analysis_gv, 0);
		Activity star = item(report, R.id.work_report_gv_star_work, 1);
		Activity answers = item((AdapterView<?>) star.findViewById(R.id.fr_star_detail_object_gridview), 0, star);
		// With no network, the answer screen is shown again so it starts offline.
		shadowOf((ConnectivityManager) answers.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity offline = stubs.host.AppHost.show(answers.getIntent());
		// The title's other button only shows the not-connected notice; no screen opens.
		offline.findViewById(R.id.include_title_other).performClick();
		idle();
		assertTrue(offline.findViewById(R.id.title_unconnect).isShown());
	}
}
