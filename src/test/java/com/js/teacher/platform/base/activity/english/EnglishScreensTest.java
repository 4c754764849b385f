/*
 * Drives the English module as a signed-in teacher and checks what the app sends and shows. Each
 * test reaches its screen through englishList, menu or situation, which all sign in first, so
 * every test starts from a fresh sign-in. Screens opened with startActivity are read from the
 * shadow of the activity that launched them, started with show, and left to settle with idle()
 * before any assert. A test then checks either the last request to an endpoint, found with
 * sent(path), or the screen's views, and png writes a picture of each screen it reaches.
 */
package com.js.teacher.platform.base.activity.english;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.SignedInTestCase;
import com.js.teacher.platform.base.activity.english.play.EnglishPlayDetailActivity;
import com.js.teacher.platform.model.ImageItemInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AppHost.show;

/** The English module, from its entry on the home screen, against the server stand-in. */
public class EnglishScreensTest extends SignedInTestCase {

	@Test
	public void teacherListsClassesAndPicksOne() throws Exception {
		Activity assign = menu(1);
		assign.findViewById(R.id.rl_english_assign_class_bg).performClick();
		// getNextStartedActivity takes the intent the assign screen just started, here the class
		// picker; idle then lets the picker's request and list finish before the asserts read
		// them.
		Activity classes = show(shadowOf(assign).getNextStartedActivity());
		idle();
		// The picker asks for the classes of the assign screen's exercise, so the request must
		// carry that exercise's id.
		assertEquals("e010", sent("spr/mob/tec/english/getExerciseClasses").params.get("exercise_id"));
		ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.elv_english_school_list);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		png(classes, "EnglishClassActivity");
		// Visible child 1 comes right after group 0's header, so it is that group's first child
		// row, which holds a grid of class cells; tapping cell 1 adds that class to the picked
		// set.
		GridView grade3 = (GridView) list.getChildAt(1).findViewById(R.id.ngv_item_english_grade_classes);
		grade3.getChildAt(1).performClick();
		classes.findViewById(R.id.btn_english_class_choose_ok).performClick();
		// The result lists c001, the class the assign screen already had, and then c002, the class
		// tapped in the grid.
		assertEquals("[c001, c002]", shadowOf(classes).getResultIntent().getStringArrayListExtra("english_class_list").toString());
	}

	@Test
	public void teacherAssignsWorkWithResources() throws Exception {
		Activity assign = menu(1);
		// The assign screen opens with one class already chosen, and the commit below sends that
		// class as c001.
		assertEquals("已选1个班级", text(assign, R.id.tv_english_assign_class_content));
		// Tapping cell 1 of the grid in row 0 of the book list changes what the first unit sends,
		// and the commit then carries two entries in that unit type's learn list.
		ListView books = (ListView) assign.findViewById(R.id.nolv_act_english_assign_book_list);
		((GridView) books.getChildAt(0).findViewById(R.id.ngv_english_message_type_list)).getChildAt(1).performClick();
		png(assign, "EnglishAssignActivity");
		assign.findViewById(R.id.btn_english_assign_send).performClick();
		idle();
		// The commit sends its whole payload as one JSON string in the data parameter, so it is
		// parsed before any field is read.
		JSONObject data = new JSONObject(sent("spr/mob/tec/english/commitExercise").params.get("data"));
		assertEquals("c001", data.getJSONArray("class_id_list").getString(0));
		// The payload nests: each unit entry holds a learn_type_list, and each type holds its own
		// learn_list of items.
		JSONObject learn = data.getJSONArray("learn_list").getJSONObject(0);
		assertEquals("u001", learn.getString("unit_id"));
		assertEquals("lt1", learn.getJSONArray("learn_type_list").getJSONObject(0).getString("learn_type_id"));
		assertEquals(2, learn.getJSONArray("learn_type_list").getJSONObject(0).getJSONArray("learn_list").length());
		// After a successful commit the screen shows the english_msg_009 toast and finishes
		// itself.
		assertEquals(assign.getString(R.string.english_msg_009), ShadowToast.getTextOfLatestToast());
		assertTrue(assign.isFinishing());
	}

	@Test
	public void teacherReadsTheStudySituation() throws Exception {
		Activity situation = situation(1);
		assertEquals("c001", sent("spr/mob/tec/english/getExerciseReport").params.get("class_id"));
		assertEquals("2/3", text(situation, R.id.tv_act_english_study_situation_complete_count));
		png(situation, "EnglishStudySituationActivity");
		// The report tab changes the situation screen itself, so the asserts stay on the same
		// activity and only idle is needed before reading the report list.
		situation.findViewById(R.id.tv_act_english_study_report).performClick();
		idle();
		assertEquals(2, ((ExpandableListView) situation.findViewById(R.id.elv_english_study_report_list))
				.getExpandableListAdapter().getGroupCount());
		png(situation, "EnglishStudySituationActivity-report");
	}

	@Test
	public void teacherSendsACommendation() throws Exception {
		Activity situation = situation(1);
		situation.findViewById(R.id.tv_eng_study_situation_comment).performClick();
		// The commend screen is started from the situation screen, and its commit below sends the
		// ids of all three students.
		Activity commend = show(shadowOf(situation).getNextStartedActivity());
		idle();
		((EditText) commend.findViewById(R.id.et_act_english_commend_commend)).setText("读得很好！");
		png(commend, "EnglishCommendActivity");
		commend.findViewById(R.id.btn_act_english_commend_commit).performClick();
		idle();
		// The comment goes to getExerciseComment, with the student ids as one JSON array string
		// and the typed text unchanged.
		StubServer.Request sent = sent("spr/mob/tec/english/getExerciseComment");
		assertEquals("[\"st01\",\"st02\",\"st03\"]", sent.params.get("student_id_list"));
		assertEquals("读得很好！", sent.params.get("comment_content"));
		assertTrue(commend.isFinishing());
	}

	@Test
	public void teacherScoresTheClassAndReadsAStudentsScores() throws Exception {
		Activity scores = menu(2);
		GridView students = (GridView) scores.findViewById(R.id.gv_english_class_score_student);
		assertEquals(3, students.getCount());
		png(scores, "ClassScoreActivity");
		// 李明 (90) and 张伟 (no score yet) ticked and given 92
		students.getChildAt(0).findViewById(R.id.civ_english_score_student_avatar).performClick();
		// Cells 0 and 2 are ticked and cell 1 is left out, so only st01 and st03 should be sent.
		students.getChildAt(2).findViewById(R.id.civ_english_score_student_avatar).performClick();
		((EditText) scores.findViewById(R.id.et_english_score_comment_f)).setText("92");
		scores.findViewById(R.id.tv_english_class_score_commit).performClick();
		idle();
		// student_id carries the ticked ids as one JSON array string, in grid order.
		assertEquals("[\"st01\",\"st03\"]", sent("spr/mob/tec/english/commitClassScore").params.get("student_id"));
		// The first student's score goes from 90 to 91.0, which equals (90 + 92) / 2, while the
		// unscored third student shows 92.0.
		assertEquals("91.0分", ((TextView) students.getChildAt(0).findViewById(R.id.itv_english_score_student_score)).getText().toString());
		assertEquals("92.0分", ((TextView) students.getChildAt(2).findViewById(R.id.itv_english_score_student_score)).getText().toString());
		// Tapping the name opens that student's own score screen, whereas the avatar taps above
		// ticked students.
		students.getChildAt(0).findViewById(R.id.tv_english_score_student_name).performClick();
		Activity student = show(shadowOf(scores).getNextStartedActivity());
		idle();
		assertEquals("st01", sent("spr/mob/tec/english/getStuClassScore").params.get("student_id"));
		assertEquals("90分", text(student, R.id.tv_average));
		png(student, "EnglishClassScoreActivity");
	}

	@Test
	public void teacherOpensThePlayList() throws Exception {
		Activity list = englishList();
		list.findViewById(R.id.tv_english_list_play).performClick();
		Activity plays = show(shadowOf(list).getNextStartedActivity());
		idle();
		png(plays, "EnglishPlayListActivity");
		ListView items = (ListView) plays.findViewById(R.id.act_english_play_list_lv);
		// Item positions count the header rows, so adding getHeaderViewsCount targets the first
		// real play item.
		items.performItemClick(null, items.getHeaderViewsCount(), 0);
		Intent next = shadowOf(plays).getNextStartedActivity();
		// The intent's target class is checked before show, so a wrong target fails here and not
		// inside another screen's startup.
		assertEquals(EnglishPlayDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = show(next);
		idle();
		assertEquals("e001", sent("spr/mob/tec/english/getExerciseAudioMsgDetail").params.get("exercise_id"));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_english_play_detail_content)).getAdapter().getCount());
		png(detail, "EnglishPlayDetailActivity");
	}

	/** The English entry of the home screen: the exercise list. */
	private static Activity englishList() throws Exception {
		Activity home = home(R.id.home_tab_home);
		ListView modes = (ListView) home.findViewById(R.id.fr_home_lv_mode_part);
		// Clicks every row whose ImageItemInfo height is 2, the value that marks the English
		// entry; if no row matched, nothing would be started and the next line would get no
		// intent.
		for (int i = 0; i < modes.getCount(); i++) {
			if (((ImageItemInfo) modes.getItemAtPosition(i)).getHeight() == 2) {
				modes.performItemClick(null, i, i);
			}
		}
		Activity list = show(shadowOf(home).getNextStartedActivity());
		idle();
		return list;
	}

	/** Item position of the English list's title menu (1 assign, 2 class scores), opened. */
	private static Activity menu(int position) throws Exception {
		Activity list = englishList();
		// The title button opens a PopupWindow rather than an activity, so the menu list is found
		// through the application shadow's latest popup.
		list.findViewById(R.id.ll_title_english_btn_bg).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_popup_title_for_english_list);
		menu.performItemClick(null, position, position);
		Activity next = show(shadowOf(list).getNextStartedActivity());
		idle();
		return next;
	}

	/** The exercise at that position of the English list, opened. */
	private static Activity situation(int position) throws Exception {
		// The sample recording has no audio (empty path): it fails to load, as on a phone.
		ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no file"));
		Activity list = englishList();
		ExpandableListView exercises = (ExpandableListView) list.findViewById(R.id.act_english_list_lv);
		// Flat positions include header rows, so headerCount + position lands on row position
		// counted from 0 after the headers; the tests use 1 and 2.
		exercises.performItemClick(null, exercises.getHeaderViewsCount() + position, 0);
		Activity situation = show(shadowOf(list).getNextStartedActivity());
		idle();
		return situation;
	}

	/**
	 * Reads a TextView's text directly, without the visibility and height checks that seen()
	 * makes.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void teacherReadsTheSituationOfAClassWithAStudentNotStarted() throws Exception {
		Activity situation = situation(2);
		assertEquals("e002", sent("spr/mob/tec/english/getExerciseReport").params.get("exercise_id"));
		ViewGroup scores = (ViewGroup) situation.findViewById(R.id.ll_act_english_study_situ_module_content);
		// The module row holds three children, and child 1 of the third one shows -- for a student
		// who has not started.
		assertEquals(3, scores.getChildCount());
		assertEquals("--", ((TextView) ((ViewGroup) scores.getChildAt(2)).getChildAt(1)).getText().toString());
	}

	@Test
	public void teacherPicksAnotherBookAndGetsItsUnits() throws Exception {
		Activity assign = menu(1);
		// Opening the unit chooser first shows a dialog, which is dismissed so that the book
		// dialog opened next is the latest one.
		assign.findViewById(R.id.rl_english_assign_choose_unit_bg).performClick();
		idle();
		ShadowDialog.getLatestDialog().dismiss();
		// The book list is the first child of the dialog's custom frame, and item 1 picks the
		// second book, b002.
		assign.findViewById(R.id.rl_english_assign_choose_book_bg).performClick();
		idle();
		((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0))
				.performItemClick(null, 1, 1);
		idle();
		assign.findViewById(R.id.rl_english_assign_choose_unit_bg).performClick();
		idle();
		// The unit request made after the book change must name the new book.
		assertEquals("b002", sent("spr/mob/tec/english/getExerciseUnits").params.get("book_id"));
	}
}
