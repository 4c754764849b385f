/*
 * Drives the homework-assigning flow under Robolectric and checks what the app sent, read back
 * from the stub server's recorded requests. The flows cover choosing a period, textbook and grade,
 * ticking topics through the topic page's JavaScript interface, ticking preparation resources,
 * naming, timing and addressing the work, then publishing it or saving it unpublished. Each step
 * clicks a view, takes the intent it starts with waitForNext, shows it with show, and calls idle
 * so posted work and requests finish before the next assertion. signedIn writes the session into
 * preferences before every test. last returns only the newest request to a path, so assertions
 * depend on the order requests are sent.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.AppTestCase;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.utils.InJSLocalObjWebViewUtils;
import com.js.teacher.platform.base.utils.ServerConfig;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AppHost.show;
import static stubs.host.AppHost.waitForNext;

/** Assigning homework against the server stand-in; the web pages' calls go to the screens' JavaScript interface. */
public class AssignWorkTest extends AppTestCase {

	/**
	 * Writes the service URL, user id, token, service uid and school id into app preferences
	 * before each test, so every screen starts as if this teacher had signed in at school s001.
	 */
	@Before
	public void signedIn() {
		AppPrefs prefs = AppPrefsImpl.getInstance(RuntimeEnvironment.getApplication());
		prefs.setServiceUrl(ServerConfig.baseUrl);
		prefs.setUid("u-teacher-0001");
		prefs.setServerToken("tok-s001");
		prefs.setServiceUid("su-s001-0001");
		prefs.setSchoolId("s001");
	}

	@Test
	public void teacherPicksTopicsAndResourcesThenPublishes() throws Exception {
		// Period at position 1, first textbook, grade at position 0; the grade choice reaches the
		// warehouse request as g7a.
		Activity assign = pickGrade(1, 0);
		assertEquals("初中/数学/北师大版/七年级上册", text(assign, R.id.assign_work_change_period_tv));
		assertEquals("g7a", last("getWarehouse").get("grade_id"));
		// The topic screen's counter reads one pick once the JavaScript tick from pickFirstTopic
		// has been handled.
		assertEquals("已选（1）", text(pickFirstTopic(assign), R.id.select_topic_has_select));
		// a resource of the preparation tab
		assign.findViewById(R.id.assign_work_prepare_tab).performClick();
		// Lets the tab switch settle, so openUnitTop opens the resource screen rather than the
		// topic screen.
		idle();
		Activity resources = openUnitTop(assign);
		ExpandableListView list = (ExpandableListView) resources.findViewById(R.id.select_resource_lv);
		// The row is built by the adapter itself with no convertView, so clicking its add box goes
		// through the adapter's own listener without a layout pass.
		list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.item_is_add_cb).performClick();
		idle();
		resources.findViewById(R.id.select_resource_choose_ll).performClick();
		// The choose button opens the picked-work page, which holds both the topic and the
		// resource picked so far.
		Activity picked = show(waitForNext(resources));
		idle();
		picked.findViewById(R.id.act_unpublish_detail_tv_publish).performClick();
		Activity msg = show(waitForNext(picked));
		idle();
		msg.findViewById(R.id.act_work_msg_rl_work_name).performClick();
		// The name row opens a dialog; the newest dialog is the one just shown.
		Dialog name = ShadowDialog.getLatestDialog();
		((TextView) name.findViewById(R.id.dialog_edit_edit)).setText("第一单元练习");
		name.findViewById(R.id.dialog_edit_yes).performClick();
		// Publish time, deadline and answer-publishing rows each open a time screen; committing it
		// unchanged keeps whatever value that screen starts with.
		for (int row : new int[] { R.id.act_work_msg_rl_publish_time, R.id.act_work_msg_rl_deadline, R.id.act_work_msg_rl_work_answer }) {
			msg.findViewById(row).performClick();
			show(waitForNext(msg)).findViewById(R.id.select_time_commit).performClick();
		}
		// A publish object is required; without it publishing stops with a toast and sends
		// nothing, as the next test checks.
		pickFirstClass(msg);
		msg.findViewById(R.id.act_work_msg_tv_publish).performClick();
		idle();
		Map<String, String> sent = last("saveReleaseWork");
		assertEquals("1", sent.get("is_release"));
		assertEquals("w101", sent.get("work_id"));
		// work_data is one JSON string, so substrings are checked: the typed name, the answer
		// choice, topic tp1, question q1, the preparation type and resource q11.
		for (String part : new String[] { "第一单元练习", "截止时间后统一公布", "\"topic_id\":\"tp1\"", "\"question_id\":\"q1\"", "PREPARATION", "q11" }) {
			assertTrue(part + " in " + sent, sent.get("work_data").contains(part));
		}
		assertEquals("作业发布成功", ShadowToast.getTextOfLatestToast());
		// A successful publish starts HomeActivity.
		assertEquals(HomeActivity.class.getName(), waitForNext(msg).getComponent().getClassName());
	}

	@Test
	public void savedWorkIsListedReopenedAndPublishedLater() throws Exception {
		Activity detail = openUnpublished();
		// The unpublished list was asked for release_status 1.
		assertEquals("1", last("workList").get("release_status"));
		WebView page = (WebView) detail.findViewById(R.id.act_unpublish_detail_work_wv);
		// The detail page's script call carries the saved topic tp11.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"queid\":\"tp11\""));
		assertEquals("w007", last("getWorkDetailList").get("work_id"));
		// The button's count shows the work's three saved picks.
		assertEquals("去发布(3)", text(detail, R.id.act_unpublish_detail_tv_publish));
		detail.findViewById(R.id.act_unpublish_detail_tv_publish).performClick();
		Activity msg = show(waitForNext(detail));
		idle();
		assertEquals("第四单元预习", text(msg, R.id.act_work_msg_tv_work_name));
		msg.findViewById(R.id.act_work_msg_tv_publish).performClick();
		// Publishing with no class chosen only shows a toast; the null check below proves no
		// saveReleaseWork request went out.
		assertEquals("请选择发布对象", ShadowToast.getTextOfLatestToast());
		assertNull(last("saveReleaseWork"));
		pickFirstClass(msg);
		msg.findViewById(R.id.act_work_msg_tv_publish).performClick();
		idle();
		Map<String, String> sent = last("saveReleaseWork");
		assertEquals("1", sent.get("is_release"));
		assertEquals("w007", sent.get("work_id"));
		// The saved deadline and topic carry into the published work_data unchanged.
		for (String part : new String[] { "2030-05-10 18:00:00", "\"topic_id\":\"tp2\"", "q11" }) {
			assertTrue(part + " in " + sent, sent.get("work_data").contains(part));
		}
	}

	@Test
	public void aPickedWorkIsSavedUnpublished() throws Exception {
		Activity assign = openAssign();
		pickFirstTopic(assign);
		// Going back with a pick made opens a three-button dialog; its save button sends the work
		// with is_release 0.
		assign.findViewById(R.id.include_title_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_triple_save).performClick();
		idle();
		Map<String, String> sent = last("saveReleaseWork");
		assertEquals("0", sent.get("is_release"));
		assertEquals("w101", sent.get("work_id"));
		// The score "5" is the second argument pickFirstTopic passes to subjectMachine.
		assertTrue(sent.get("work_data").contains("{\"question_id\":\"q1\",\"question_score\":\"5\"}"));
		assertEquals("作业保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), waitForNext(assign).getComponent().getClassName());
	}

	@Test
	public void theChosenButtonShowsThePicksSoFar() throws Exception {
		Activity assign = openAssign();
		pickFirstTopic(assign);
		// The second warehouse entry opens a question-bank screen whose chosen button opens the
		// picked-work page.
		click(assign, R.id.assign_work_wherehouse_list, 1);
		Activity mine = show(waitForNext(assign));
		mine.findViewById(R.id.select_quest_bank_has_select).performClick();
		Activity picked = show(waitForNext(mine));
		WebView page = (WebView) picked.findViewById(R.id.act_unpublish_detail_work_wv);
		// The page only shows its picks after allInitDate has been called on it, so the test waits
		// for that call.
		until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:allInitDate("));
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"queid\":\"tp1\""));
		assertEquals("去发布(1)", text(picked, R.id.act_unpublish_detail_tv_publish));
	}

	@Test
	public void helpFilesOfAnUnpublishedWorkAreDeleted() throws Exception {
		Activity detail = openUnpublished();
		detail.findViewById(R.id.act_unpublish_detail_tv_publish).performClick();
		Activity msg = show(waitForNext(detail));
		idle();
		msg.findViewById(R.id.act_work_msg_rl_work_help).performClick();
		Activity help = show(waitForNext(msg));
		idle();
		GridView files = (GridView) help.findViewById(R.id.work_help_gridview);
		// Child 2 is the add tile: it shows an image and hides its caption, so the two children
		// before it are the work's files.
		View add = files.getChildAt(2);
		assertTrue(((ImageView) add.findViewById(R.id.item_work_help_img_add)).getDrawable() != null
				&& !add.findViewById(R.id.item_work_help_tv).isShown());
		// The title's right-hand button switches the grid into delete mode, showing a delete mark
		// on each file.
		help.findViewById(R.id.include_title_des).performClick();
		idle();
		ImageView mark = (ImageView) files.getChildAt(0).findViewById(R.id.item_work_help_delete);
		assertTrue(mark.isShown() && mark.getDrawable() != null);
		// With files f001 and f003 at positions 0 and 1, deleting position 0 removes f001, f003
		// moves up to position 0, and the second pass removes it.
		for (int i = 0; i < 2; i++) {
			// A fresh row from the adapter is taken each pass, so the click reaches whatever item
			// is at position 0 now.
			files.getAdapter().getView(0, null, files).findViewById(R.id.item_work_help_delete).performClick();
			// Each delete mark opens a popup; its delete button confirms.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.pop_work_help_delete_delete).performClick();
		}
		// Leaves delete mode, then commits the grid.
		help.findViewById(R.id.include_title_des).performClick();
		help.findViewById(R.id.work_help_commit).performClick();
		idle();
		List<String> deleted = new ArrayList<>();
		for (StubServer.Request r : requests()) {
			if (r.path.endsWith("/delWorkHelp")) {
				deleted.add(r.params.get("file_id"));
			}
		}
		// The file_id of each delWorkHelp request, in the order sent.
		assertEquals(Arrays.asList("f001", "f003"), deleted);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(help.isFinishing());
	}

	@Test
	public void emptyChoicesAreStoppedByTheAppsChecks() throws Exception {
		Activity assign = openAssign();
		// Going back with nothing picked and choosing save is refused with a toast.
		assign.findViewById(R.id.include_title_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_triple_save).performClick();
		assertEquals("需要布置至少一种作业才可以保存哟！", ShadowToast.getTextOfLatestToast());
		Activity topics = pickFirstTopic(assign);
		topics.findViewById(R.id.select_topic_has_select).performClick();
		Activity picked = show(waitForNext(topics));
		idle();
		picked.findViewById(R.id.act_unpublish_detail_tv_publish).performClick();
		Activity msg = show(waitForNext(picked));
		idle();
		msg.findViewById(R.id.act_work_msg_tv_publish).performClick();
		// Publishing with no name is refused with a toast.
		assertEquals("请填写作业名称", ShadowToast.getTextOfLatestToast());
		msg.findViewById(R.id.act_work_msg_rl_work_name).performClick();
		// Confirming the name dialog with its field empty is refused too.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_yes).performClick();
		assertEquals("作业名称不可以为空哦！", ShadowToast.getTextOfLatestToast());
		// None of the refused steps sent saveReleaseWork.
		assertNull(last("saveReleaseWork"));
	}

	/** The home screen after sign-in, on its work tab. */
	private static Activity workTab() throws Exception {
		Activity home = show(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		idle();
		home.findViewById(R.id.home_tab_work).performClick();
		idle();
		return home;
	}

	/** The work tab's unpublished list: opens its first work (w007) and waits for the detail page to get the work. */
	private static Activity openUnpublished() throws Exception {
		Activity home = workTab();
		home.findViewById(R.id.fragment_work_tv_unpublish).performClick();
		idle();
		ExpandableListView works = (ExpandableListView) home.findViewById(R.id.fragment_work_unpublish_fragments)
				.findViewById(R.id.fragment_work_xlist);
		// Converts group 0, child 0 into the list's flat position, which performItemClick takes.
		works.performItemClick(null, works.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Activity detail = show(waitForNext(home));
		WebView page = (WebView) detail.findViewById(R.id.act_unpublish_detail_work_wv);
		// The detail page is only ready once it has been handed the work through allInitDate.
		until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:allInitDate("));
		return detail;
	}

	/**
	 * Taps the work tab's assign row and returns the assign screen, loaded.
	 */
	private static Activity openAssign() throws Exception {
		Activity home = workTab();
		home.findViewById(R.id.fragment_work_rl_assign_group).performClick();
		Activity assign = show(waitForNext(home));
		idle();
		return assign;
	}

	/** Opens the first book of the assign screen, then its first unit's topics or resources. */
	private static Activity openUnitTop(Activity assign) throws Exception {
		click(assign, R.id.assign_work_book_grid, 0);
		Activity unit = show(waitForNext(assign));
		idle();
		// The unit screen's top row opens the topic or resource screen, depending on the tab
		// active on the assign screen.
		unit.findViewById(R.id.select_unit_section_rela_top).performClick();
		Activity next = show(waitForNext(unit));
		idle();
		return next;
	}

	/** Opens the first unit's topics; the page is handed the list and reports a tick through the JavaScript interface. */
	private static Activity pickFirstTopic(Activity assign) throws Exception {
		Activity topics = openUnitTop(assign);
		WebView page = (WebView) topics.findViewById(R.id.select_topic_bank_wv);
		// Waits until the page has been handed the topic list through initDate.
		until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:initDate("));
		// The list must contain tp1. The call that follows invokes the object registered as
		// "android" directly, as the page's script would, ticking tp1 in order 1 with score "5".
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"queid\":\"tp1\""));
		((InJSLocalObjWebViewUtils) shadowOf(page).getJavascriptInterface("android"))
				.subjectMachine("{\"type\":\"1\",\"queID\":\"tp1\",\"order\":1,\"state\":0}", "5");
		idle();
		return topics;
	}

	/** Publish object: ticks the first class, confirms, and hands the result back to the work screen. */
	private static void pickFirstClass(Activity msg) throws Exception {
		msg.findViewById(R.id.act_work_msg_rl_publish_object).performClick();
		// The intent is kept so the class screen's result can be handed back to this screen later.
		Intent open = waitForNext(msg);
		Activity classes = show(open);
		idle();
		ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.publish_and_forward_lv);
		// Clicking the first class group ticks it.
		list.getExpandableListAdapter().getGroupView(0, true, null, list).performClick();
		classes.findViewById(R.id.publish_and_forward_btn).performClick();
		idle();
		// The confirm button sends the ticked class as JSON in class_data.
		assertEquals("{\"class_data\":[{\"class_id\":\"cl1\"}]}", last("commitForward").get("class_data"));
		// The result is passed back by hand, so the work screen's onActivityResult gets the class
		// screen's result code and intent.
		shadowOf(msg).receiveResult(open, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
	}

	/**
	 * Runs idle until done returns true, at most 20 passes; it returns without failing when the
	 * condition never holds.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
			idle();
		}
	}

	/**
	 * Clicks the adapter position with no view and id 0, which is enough for listeners that read
	 * only the position.
	 */
	private static void click(Activity a, int list, int position) {
		((AdapterView<?>) a.findViewById(list)).performItemClick(null, position, 0);
	}

	/** The assign screen after the period at that position, its first textbook and the grade at that position are chosen. */
	private static Activity pickGrade(int period, int grade) throws Exception {
		Activity assign = openAssign();
		// The period row opens the subject screen, where the period and its first textbook are
		// chosen.
		assign.findViewById(R.id.assign_work_change_period_rl).performClick();
		Activity subject = show(waitForNext(assign));
		click(subject, R.id.select_subject_period_list, period);
		click(subject, R.id.select_subject_textbook_list, 0);
		Activity book = show(waitForNext(subject));
		click(book, R.id.select_text_book_grade_list, grade);
		// The intent the grade screen starts goes to the existing assign screen's onNewIntent
		// instead of starting a new one, so the returned period label and grade land on that
		// screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(assign, waitForNext(book));
		idle();
		return assign;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The parameters of the last request the app sent to the given path, or null. */
	private static Map<String, String> last(String path) {
		// Every match overwrites found, so the newest request wins. Matching "/" plus the name
		// means last("workList") does not pick up "/getWorkList".
		Map<String, String> found = null;
		for (StubServer.Request r : requests()) {
			if (r.path.endsWith("/" + path)) {
				found = r.params;
			}
		}
		return found;
	}

	@Test
	public void aGradeWithoutWarehousesShowsAnEmptyList() throws Exception {
		// First period, grade at position 1: the warehouse request carries g3b, and that grade
		// leaves the title empty and the book grid with no items.
		Activity assign = pickGrade(0, 1);
		assertEquals("g3b", last("getWarehouse").get("grade_id"));
		assertEquals("", text(assign, R.id.assign_work_warehouse_title_tv));
		assertEquals(0, ((GridView) assign.findViewById(R.id.assign_work_book_grid)).getAdapter().getCount());
	}

	@Test
	public void aSchoolChosenOnTheUnitScreenKeepsItsOwnUnits() throws Exception {
		Activity assign = openAssign();
		click(assign, R.id.assign_work_book_grid, 1);
		Activity unit = show(waitForNext(assign));
		idle();
		// The title opens a school popup; the second school is chosen there.
		unit.findViewById(R.id.include_title_title).performClick();
		((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.view_school_list_lv)).performItemClick(null, 1, 0);
		idle();
		// The title's right-hand button opens the unit popup; its first unit is chosen.
		unit.findViewById(R.id.include_title_des).performClick();
		((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.view_unit_section_list_lv)).performItemClick(null, 0, 0);
		idle();
		// The chapter request carries unit u31 and the chosen school s002 rather than the
		// preference school s001.
		assertEquals("u31", last("getChapterList").get("chapter_id"));
		assertEquals("s002", last("getChapterList").get("school_id"));
	}
}
