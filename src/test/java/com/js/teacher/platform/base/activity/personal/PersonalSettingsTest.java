/*
 * Exercises the screens reached from the personal tab, checking what they send, show, store or
 * close. The helpers chain: account goes through setting to the account screen, setting goes
 * through tab to the settings row, and tab signs in with home and taps one view on the personal
 * tab. At each step, the screen a click opens is taken from the current screen's shadow, started,
 * and left to settle with idle(). Tests then act on the screen they reached and check the request
 * log through sent, the latest toast or dialog, AppPrefs, or whether the screen finished.
 */
package com.js.teacher.platform.base.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.SignedInTestCase;
import com.js.teacher.platform.base.activity.login.LoginActivity;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.view.EditTextCanDel;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AppHost.show;
import static stubs.host.AppHost.waitForNext;

/** The personal tab's screens against the server stand-in. */
public class PersonalSettingsTest extends SignedInTestCase {

	@Test
	public void teacherChangesThePassword() throws Exception {
		// account opens settings, then the account screen, then the change-password row on it.
		Activity change = account("teacher", R.id.act_set_account_rl_change);
		fill(change, "123456", "abc123", "abc123");
		change.findViewById(R.id.act_account_change_btn_ensure).performClick();
		idle();
		// The change goes to the same updatePwd endpoint that the forgotten-password reset uses.
		StubServer.Request r = sent("spr/mob/tec/login/updatePwd");
		assertEquals("teacher", r.params.get("username"));
		assertEquals("abc123", r.params.get("new_password"));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
	}

	@Test
	public void mismatchedOrWrongOldPasswordIsRefused() throws Exception {
		Activity change = account("teacher", R.id.act_set_account_rl_change);
		// The new and repeated passwords differ, so a dialog opens and no update request goes out.
		fill(change, "123456", "abc123", "abc124");
		change.findViewById(R.id.act_account_change_btn_ensure).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(sent("spr/mob/tec/login/updatePwd"));

		// Next, a matching pair with a wrong old password is refused with the error_code_1003
		// toast, and the screen stays open.
		fill(change, "wrong", "abc123", "abc123");
		change.findViewById(R.id.act_account_change_btn_ensure).performClick();
		idle();
		assertEquals(change.getString(R.string.error_code_1003), ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
	}

	@Test
	public void teacherSetsSecurityQuestions() throws Exception {
		Activity questions = account("teacher", R.id.act_set_account_rl_encrypted);
		ListView list = (ListView) questions.findViewById(R.id.quest_setting_list);
		String[] answers = { "blue", "lucy" };
		// Only two question rows are filled, and the loop bound matches the answers array.
		for (int i = 0; i < 2; i++) {
			((EditText) list.getChildAt(i).findViewById(R.id.item_answer_security_question_text)).setText(answers[i]);
		}
		questions.findViewById(R.id.quest_setting_next).performClick();
		// Saving the questions returns to the account screen.
		assertEquals(SetAccountActivity.class.getName(), waitForNext(questions).getComponent().getClassName());
		// saveData is one JSON string whose security_list pairs each question id with its answer;
		// entry 1 is the second row.
		JSONArray saved = new JSONObject(sent("spr/mob/tec/login/saveSecurity").params.get("saveData")).getJSONArray("security_list");
		assertEquals("q02", saved.getJSONObject(1).getString("question_id"));
		assertEquals("lucy", saved.getJSONObject(1).getString("answer"));
	}

	@Test
	public void teacherSwitchesSchool() throws Exception {
		Activity switcher = account("teacher2", R.id.act_set_account_rl_switch);
		ListView schools = (ListView) switcher.findViewById(R.id.act_account_switch_lv_school);
		assertEquals(3, schools.getCount());
		// Item 1 picks the second of teacher2's three schools, s002.
		schools.performItemClick(null, 1, 1);
		idle();
		assertEquals("s002", sent("spr/mob/tec/login/changeSchool").params.get("school_id"));
		AppPrefs prefs = AppPrefsImpl.getInstance(switcher);
		// The switch replaces both the service uid and the server token in the preferences with
		// those of the new school.
		assertEquals("su-s002-0002", prefs.getServiceUid());
		assertEquals("tok-s002", prefs.getServerToken());
		// A fresh HomeActivity shows that the work tab's request now carries the new school id.
		Activity home = show(new Intent(switcher, HomeActivity.class));
		home.findViewById(R.id.home_tab_work).performClick();
		idle();
		assertEquals("s002", sent("spr/mob/tec/work/checkDefaultClass").params.get("school_id"));
	}

	@Test
	public void feedbackIsSentButNotEmpty() throws Exception {
		Activity feedback = setting("teacher", R.id.act_set_tv_about, R.id.act_set_about_tv_advice);
		// Sending with the text empty shows a toast and posts nothing.
		feedback.findViewById(R.id.act_about_advice_btn).performClick();
		assertEquals("建议不能为空哦", ShadowToast.getTextOfLatestToast());
		assertNull(sent("spr/mob/tec/personal/feedback"));

		((EditText) feedback.findViewById(R.id.act_about_advice_et)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.act_about_advice_btn).performClick();
		idle();
		assertEquals("希望增加夜间模式", sent("spr/mob/tec/personal/feedback").params.get("feedback_content"));
		assertEquals("感谢您的建议", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void teacherOpensTheAboutPages() throws Exception {
		Activity about = setting("teacher", R.id.act_set_tv_about, 0);
		// Each pair holds a row id and the title string that its web page should show.
		int[][] pages = { { R.id.act_set_about_tv_introduce, R.string.about_appintroduce },
				{ R.id.act_set_about_tv_function, R.string.about_function }, { R.id.act_set_about_tv_appkin, R.string.about_appkin } };
		for (int[] page : pages) {
			about.findViewById(page[0]).performClick();
			Intent next = shadowOf(about).getNextStartedActivity();
			Activity web = show(next);
			assertEquals(web.getString(page[1]), ((TextView) web.findViewById(R.id.include_title_title)).getText().toString());
			// The web screen must load exactly the URL passed to it in the urlAbout extra.
			assertEquals(next.getStringExtra("urlAbout"),
					shadowOf((android.webkit.WebView) web.findViewById(R.id.act_about_webview_wv)).getLastLoadedUrl());
		}
	}

	@Test
	public void checkingForUpdatesSaysItIsTheNewest() throws Exception {
		Activity about = setting("teacher", R.id.act_set_tv_about, 0);
		about.findViewById(R.id.act_set_about_tv_check).performClick();
		idle();
		assertEquals("已是最新版本，不需要更新！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void teacherReadsTheRank() throws Exception {
		Activity rank = tab("teacher", R.id.fragment_personal_rl_rank);
		// Credit is shown with a unit suffix after the number, while the rank is shown as a bare
		// number.
		assertEquals("120分", ((TextView) rank.findViewById(R.id.act_rank_tv_credit)).getText().toString());
		assertEquals("5", ((TextView) rank.findViewById(R.id.act_rank_tv_rank)).getText().toString());
	}

	@Test
	public void teacherUploadsAnAvatar() throws Exception {
		Activity basic = tab("teacher", R.id.fragment_personal_iv_avatar);
		basic.findViewById(R.id.act_basicmsg_iv_avatar).performClick();
		Intent pick = shadowOf(basic).getNextStartedActivity();
		// The pick intent is only read, never run; receiveResult then hands the screen a result as
		// if a file had been chosen.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File image = new File(basic.getCacheDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// The first four bytes of the PNG signature are written; the file does not need to be
			// a full image for this upload.
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		shadowOf(basic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		idle();
		StubServer.Request upload = sent("spr/mob/tec/personal/uploadAvatar");
		// The upload is a multipart body, so it must name its file part avatar and carry the user
		// id.
		assertTrue(upload.body.contains("name=\"avatar\"; filename=\"avatar.png\""));
		assertTrue(upload.body.contains("u-teacher-0001"));
		// A second request binds the uploaded avatar by its id, av-0001.
		assertEquals("av-0001", sent("spr/mob/tec/personal/bindingAvatar").params.get("avatar_id"));
		assertEquals(basic.getString(R.string.basicmsg_avatar_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutGoesBackToLogin() throws Exception {
		Activity settings = tab("teacher", R.id.fragment_personal_rl_setting);
		settings.findViewById(R.id.act_set_tv_exit).performClick();
		// The exit dialog must offer cancel and exit buttons before its yes button is clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("取消", ((Button) dialog.findViewById(R.id.dialog_self_cancel)).getText().toString());
		assertEquals("退出", ((Button) dialog.findViewById(R.id.dialog_self_yes)).getText().toString());
		dialog.findViewById(R.id.dialog_self_yes).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// Logging out leaves no server token stored in the preferences.
		assertEquals("", AppPrefsImpl.getInstance(settings).getServerToken());
	}

	/** user signs in, opens the personal tab and clicks view id there: the screen that opens. */
	private static Activity tab(String user, int id) throws Exception {
		// home(user, tab) already selects the personal tab, so id is looked up there.
		Activity home = home(user, R.id.home_tab_me);
		home.findViewById(id).performClick();
		Activity next = show(shadowOf(home).getNextStartedActivity());
		idle();
		return next;
	}

	/** From the personal tab's settings: the screen item opens, then (unless 0) the one item2 opens there. */
	private static Activity setting(String user, int item, int item2) throws Exception {
		Activity screen = tab(user, R.id.fragment_personal_rl_setting);
		// Each non-zero id is clicked on the current screen, and the screen it opens becomes
		// current, so item2 is looked up on the screen that item opened.
		for (int id : new int[] { item, item2 }) {
			if (id != 0) {
				screen.findViewById(id).performClick();
				Activity next = show(shadowOf(screen).getNextStartedActivity());
				idle();
				screen = next;
			}
		}
		return screen;
	}

	private static Activity account(String user, int item) throws Exception {
		return setting(user, R.id.act_set_tv_account, item);
	}

	/**
	 * Fills the old, new and repeated password fields, in that order.
	 */
	private static void fill(Activity a, String old, String pwd, String repwd) {
		((EditTextCanDel) a.findViewById(R.id.act_account_change_et_oldpwd)).setEditText(old);
		((EditTextCanDel) a.findViewById(R.id.act_account_change_et_pwd)).setEditText(pwd);
		((EditTextCanDel) a.findViewById(R.id.act_account_change_et_repwd)).setEditText(repwd);
	}

	@Test
	public void offlineTheMessageListOpensWithoutCachedMessages() throws Exception {
		Activity home = home("teacher", R.id.home_tab_me);
		// Clearing the active network info makes the device look offline before the message screen
		// starts.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity messages = show(new Intent(home, PushMsgActivity.class));
		idle();
		// With no network and nothing cached, the empty view shows and no list request is sent.
		assertTrue(messages.findViewById(R.id.ll_no_msg).isShown());
		assertNull(sent("spr/mob/tec/personal/pushMsgList"));
	}
}
