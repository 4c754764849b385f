package com.js.teacher.platform.base.activity.english;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.english.play.EnglishPlayDetailActivity;
import com.js.teacher.platform.base.activity.english.play.EnglishPlayListActivity;
import com.js.teacher.platform.base.activity.english.score.ClassScoreActivity;
import com.js.teacher.platform.base.activity.english.score.EnglishClassScoreActivity;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ServerConfig;
import com.js.teacher.platform.model.CatalogInfo;
import com.js.teacher.platform.model.CourseDetail;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The English screens against the server stand-in (stubs/server/data/spr/mob/tec/english). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnglishScreensTest {

	@Before
	public void setUp() throws Exception {
		String base = StubServer.start(new File("stubs/server/data"));
		ServerConfig.baseUrl = base;
		AppPrefs prefs = AppPrefsImpl.getInstance(RuntimeEnvironment.getApplication());
		prefs.setServiceUrl(base);
		prefs.setServiceUid("su-s001-0001");
		// A recording without audio (empty path) fails to load, as on a device.
		ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no audio"));
	}

	@After
	public void tearDown() {
		// The loading dialog is kept in a static field: it must not outlive this test's activity.
		LoadingDialog.hide();
		StubServer.stop();
	}

	@Test
	public void teacherListsClassesAndPicksThem() throws Exception {
		EnglishClassActivity screen = Robolectric.buildActivity(EnglishClassActivity.class,
				new Intent().putExtra("exercise_id", "e010")).setup().get();
		StubServer.Request sent = waitFor("spr/mob/tec/english/getExerciseClasses");
		assertEquals("e010", sent.params.get("exercise_id"));
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_english_school_list);
		waitForGroups(list, 1);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		save(screen, "EnglishClassActivity");

		screen.findViewById(R.id.btn_english_class_choose_ok).performClick();
		ArrayList<String> ids = shadowOf(screen).getResultIntent().getStringArrayListExtra("english_class_list");
		assertEquals("[c001]", ids.toString());
	}

	@Test
	public void englishEntryListsExercises() throws Exception {
		EnglishListActivity screen = Robolectric.buildActivity(EnglishListActivity.class).setup().get();
		waitFor("spr/mob/tec/english/getExerciseListNew");
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.act_english_list_lv);
		waitForGroups(list, 2);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		save(screen, "EnglishListActivity");
	}

	@Test
	public void teacherAssignsWorkWithResources() throws Exception {
		EnglishAssignActivity screen = Robolectric.buildActivity(EnglishAssignActivity.class).setup().get();
		waitFor("spr/mob/tec/english/getExerciseContent");
		ListView books = (ListView) screen.findViewById(R.id.nolv_act_english_assign_book_list);
		waitUntil(books, 2);
		assertEquals("已选1个班级", text(screen, R.id.tv_english_assign_class_content));
		save(screen, "EnglishAssignActivity");

		screen.findViewById(R.id.btn_english_assign_send).performClick();
		JSONObject data = new JSONObject(waitFor("spr/mob/tec/english/commitExercise").params.get("data"));
		assertEquals("c001", data.getJSONArray("class_id_list").getString(0));
		JSONObject learn = data.getJSONArray("learn_list").getJSONObject(0);
		assertEquals("u001", learn.getString("unit_id"));
		assertEquals("lt1", learn.getJSONArray("learn_type_list").getJSONObject(0).getString("learn_type_id"));
		waitForToast(screen.getString(R.string.english_msg_009));

		// The same from a chosen resource: a song album, its classes picked on the class screen.
		Intent intent = new Intent().putExtra("assign_res_book_type", "2").putExtra("assign_res_book_id", "b201")
				.putExtra("assign_res_book_name", "英文儿歌").putExtra("assign_res_grade", "third-grade");
		EnglishAssignResourceActivity resource = Robolectric.buildActivity(EnglishAssignResourceActivity.class, intent)
				.setup().get();
		assertEquals("2", waitFor("spr/mob/tec/english/getExerciseContent").params.get("book_type"));
		ListView songs = (ListView) resource.findViewById(R.id.nolv_act_english_assign_res_list);
		waitUntil(songs, 2);
		resource.findViewById(R.id.rl_english_assign_res_class_bg).performClick();
		Intent picker = shadowOf(resource).getNextStartedActivity();
		assertEquals(EnglishClassActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> classes = new ArrayList<String>();
		classes.add("c002");
		shadowOf(resource).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("english_class_list", classes));
		songs.getChildAt(0).performClick();
		idle();
		save(resource, "EnglishAssignResourceActivity");
		resource.findViewById(R.id.btn_english_assign_res_send).performClick();
		data = new JSONObject(waitFor("spr/mob/tec/english/commitExercise").params.get("data"));
		assertEquals("c002", data.getJSONArray("class_id_list").getString(0));
		learn = data.getJSONArray("learn_list").getJSONObject(0);
		assertEquals("2", learn.getString("book_type"));
		assertEquals("sg1", learn.getJSONArray("learn_type_list").getJSONObject(0).getString("learn_type_id"));
	}

	@Test
	public void emptyMessageIsStoppedThenAChosenOneIsSent() throws Exception {
		EnglishMsgActivity screen = Robolectric.buildActivity(EnglishMsgActivity.class).setup().get();
		waitFor("spr/mob/tec/english/getExerciseDefault");
		ListView types = (ListView) screen.findViewById(R.id.lv_english_message_list);
		waitUntil(types, 2);
		screen.findViewById(R.id.btn_english_message_send).performClick();
		assertEquals(screen.getString(R.string.english_msg_012), ShadowToast.getTextOfLatestToast());
		assertTrue(paths().indexOf("spr/mob/tec/english/commitExercise") < 0);

		GridView grid = (GridView) types.getChildAt(0).findViewById(R.id.ngv_english_message_type_list);
		grid.getChildAt(0).performClick();
		save(screen, "EnglishMsgActivity");
		screen.findViewById(R.id.btn_english_message_send).performClick();
		JSONObject data = new JSONObject(waitFor("spr/mob/tec/english/commitExercise").params.get("data"));
		assertEquals("b001", data.getString("book_id"));
		assertEquals(1, data.getJSONArray("learn_type_list").getJSONObject(0).getJSONArray("learn_list").getInt(0));
	}

	@Test
	public void teacherSendsACommendation() throws Exception {
		ArrayList<CatalogInfo> students = new ArrayList<CatalogInfo>();
		CatalogInfo student = new CatalogInfo();
		student.setId("st01");
		student.setName("李明");
		student.setCode("5");
		student.setCover("2024-05-08 10:20:00");
		students.add(student);
		Intent intent = new Intent().putExtra("student_list", students).putExtra("class_id", "c001")
				.putExtra("exercise_id", "e001");
		EnglishCommendActivity screen = Robolectric.buildActivity(EnglishCommendActivity.class, intent).setup().get();
		waitFor("spr/mob/tec/english/getCommentLog");
		screen.findViewById(R.id.btn_act_english_commend_commit).performClick();
		assertEquals("请输入您的评语", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.et_act_english_commend_commend)).setText("读得很好！");
		save(screen, "EnglishCommendActivity");
		screen.findViewById(R.id.btn_act_english_commend_commit).performClick();
		StubServer.Request sent = waitFor("spr/mob/tec/english/getExerciseComment");
		assertEquals("[\"st01\"]", sent.params.get("student_id_list"));
		assertEquals("读得很好！", sent.params.get("comment_content"));
		waitForToast("评语提交成功！");
	}

	@Test
	public void teacherReadsTheStudySituation() throws Exception {
		Intent intent = new Intent().putExtra("class_id", "c001").putExtra("exercise_id", "e001");
		EnglishStudySituationActivity screen = Robolectric.buildActivity(EnglishStudySituationActivity.class, intent)
				.setup().get();
		waitFor("spr/mob/tec/english/getExerciseReport");
		ExpandableListView report = (ExpandableListView) screen.findViewById(R.id.elv_english_study_report_list);
		waitForGroups(report, 2);
		assertEquals("2/3", text(screen, R.id.tv_act_english_study_situation_complete_count));
		save(screen, "EnglishStudySituationActivity");
		screen.findViewById(R.id.tv_act_english_study_report).performClick();
		save(screen, "EnglishStudySituationActivity-report");
	}

	@Test
	public void teacherScoresAClassAndReadsAStudentsScores() throws Exception {
		ClassScoreActivity screen = Robolectric.buildActivity(ClassScoreActivity.class).setup().get();
		waitFor("spr/mob/tec/english/getExerciseStudents");
		GridView students = (GridView) screen.findViewById(R.id.gv_english_class_score_student);
		waitUntil(students, 3);
		screen.findViewById(R.id.tv_title_english_choose_all).performClick();
		((EditText) screen.findViewById(R.id.et_english_score_comment_f)).setText("95");
		save(screen, "ClassScoreActivity");
		screen.findViewById(R.id.tv_english_class_score_commit).performClick();
		StubServer.Request sent = waitFor("spr/mob/tec/english/commitClassScore");
		assertEquals("95", sent.params.get("score"));
		assertEquals("[\"st01\",\"st02\",\"st03\"]", sent.params.get("student_id"));

		Intent intent = new Intent().putExtra("class_id", "c001").putExtra("school_id", "s001")
				.putExtra("student_id", "st01").putExtra("student_name", "李明");
		EnglishClassScoreActivity scores = Robolectric.buildActivity(EnglishClassScoreActivity.class, intent).setup().get();
		waitFor("spr/mob/tec/english/getStuClassScore");
		ListView list = (ListView) scores.findViewById(R.id.plv_score);
		waitUntil(list, 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("90分", text(scores, R.id.tv_average));
		save(scores, "EnglishClassScoreActivity");
	}

	@Test
	public void teacherOpensThePlayList() throws Exception {
		EnglishPlayListActivity screen = Robolectric.buildActivity(EnglishPlayListActivity.class).setup().get();
		waitFor("spr/mob/tec/english/getExerciseAudioMsgList");
		ListView list = (ListView) screen.findViewById(R.id.act_english_play_list_lv);
		waitUntil(list, 1 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		save(screen, "EnglishPlayListActivity");
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(EnglishPlayDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("e001", ((CourseDetail) next.getSerializableExtra("exercisePlayInfo")).getId());

		EnglishPlayDetailActivity detail = Robolectric.buildActivity(EnglishPlayDetailActivity.class, next).setup().get();
		StubServer.Request sent = waitFor("spr/mob/tec/english/getExerciseAudioMsgDetail");
		assertEquals("c001", sent.params.get("class_id"));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_english_play_detail_content);
		for (int i = 0; i < 200 && (pager.getAdapter() == null || pager.getAdapter().getCount() < 2); i++) {
			idle();
		}
		assertEquals(2, pager.getAdapter().getCount());
		save(detail, "EnglishPlayDetailActivity");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> paths() {
		List<String> paths = new ArrayList<String>();
		for (StubServer.Request request : StubServer.requests()) {
			paths.add(request.path);
		}
		return paths;
	}

	/** The last request sent to path, waiting for it to be answered. */
	private static StubServer.Request waitFor(String path) throws InterruptedException {
		StubServer.Request found = null;
		for (int i = 0; i < 200 && found == null; i++) {
			idle();
			for (StubServer.Request request : StubServer.requests()) {
				if (request.path.equals(path)) {
					found = request;
				}
			}
		}
		assertNotNull("no request to " + path + " in " + paths(), found);
		for (int i = 0; i < 10; i++) {
			idle();
		}
		return found;
	}

	private static void waitUntil(android.widget.AdapterView<?> list, int count) throws InterruptedException {
		for (int i = 0; i < 200 && (list.getCount() < count); i++) {
			idle();
		}
		assertEquals(count, list.getCount());
	}

	private static void waitForGroups(ExpandableListView list, int count) throws InterruptedException {
		for (int i = 0; i < 200 && (list.getExpandableListAdapter() == null
				|| list.getExpandableListAdapter().getGroupCount() < count); i++) {
			idle();
		}
		assertEquals(count, list.getExpandableListAdapter().getGroupCount());
	}

	private static void waitForToast(String text) throws InterruptedException {
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(25);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A PNG of the screen under target/screens/. */
	private static void save(Activity activity, String name) throws Exception {
		idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
