/*
 * Walks the forgotten-password path from the login screen through the user name, the security
 * questions and the new password, against the stub server. answer() drives the first two screens
 * and returns the questions screen after its next button is pressed, so each caller checks for
 * itself whether a next screen opened. The request log is in send order, so the answer check sits
 * at index 1 and the password update at index 2.
 */
package com.js.teacher.platform.base.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.js.teacher.platform.AppTestCase;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.EditTextCanDel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AppHost.show;
import static stubs.host.AppHost.waitForNext;

/** Forgotten password: login -> VerUserNameActivity -> AnswerSecQuestionActivity -> ResetPwdActivity. */
public class ResetPasswordTest extends AppTestCase {

	@Test
	public void userResetsThePasswordThroughTheThreeScreens() throws Exception {
		// The answers blue and lucy are accepted, so the questions screen opens the reset screen.
		Activity reset = show(waitForNext(answer("blue", "lucy")));
		type(reset, R.id.act_resetpwd_et_pwd, "654321");
		type(reset, R.id.act_resetpwd_et_repwd, "654321");
		reset.findViewById(R.id.act_resetpwd_btn_ensure).performClick();
		assertEquals(LoginActivity.class.getName(), waitForNext(reset).getComponent().getClassName());
		assertEquals(reset.getString(R.string.reset_pwd_toast_reset_success), ShadowToast.getTextOfLatestToast());
		// Index 1 is verSecurity, as the wrong-answer test shows, so the update request comes
		// third.
		StubServer.Request update = requests().get(2);
		assertEquals("spr/mob/tec/login/updatePwd", update.path);
		// The user name, update type and new password are joined so that a single assert checks
		// all three.
		assertEquals("teacher 2 654321", update.params.get("username") + " " + update.params.get("update_type")
				+ " " + update.params.get("new_password"));
	}

	@Test
	public void wrongAnswerIsRefusedWithTheServersMessage() throws Exception {
		Activity questions = answer("red", "lucy");
		// A wrong first answer leaves the questions screen in place and shows the error_code_1009
		// toast.
		assertNull(waitForNext(questions));
		assertEquals(questions.getString(R.string.error_code_1009), ShadowToast.getTextOfLatestToast());
		assertEquals("spr/mob/tec/login/verSecurity", requests().get(1).path);
	}

	@Test
	public void emptyOrMismatchedNewPasswordIsStopped() throws Exception {
		// The reset screen is started directly with the user name extra, so the first two screens
		// are skipped and no request comes before it.
		Activity reset = show(new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
				.putExtra("username_to_resetpwd", "teacher"));
		type(reset, R.id.act_resetpwd_et_pwd, "654321");
		// With only one of the two fields filled, the button stays disabled.
		assertFalse(reset.findViewById(R.id.act_resetpwd_btn_ensure).isEnabled());
		type(reset, R.id.act_resetpwd_et_repwd, "654320");
		// Both fields are filled but differ, so the click is allowed and shows a mismatch toast
		// instead of sending.
		reset.findViewById(R.id.act_resetpwd_btn_ensure).performClick();
		assertEquals(reset.getString(R.string.reset_pwd_warn_pwd_unsame), ShadowToast.getTextOfLatestToast());
		idle();
		assertTrue(requests().isEmpty());
	}

	/** From the login screen to the questions of "teacher", answered and sent. */
	private static Activity answer(String... answers) throws Exception {
		Activity login = show(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.act_login_tv_forgetpwd).performClick();
		Activity ver = show(shadowOf(login).getNextStartedActivity());
		type(ver, R.id.act_verusername_etd_username, "teacher");
		ver.findViewById(R.id.act_verusername_btn_next).performClick();
		Activity questions = show(waitForNext(ver));
		ListView list = (ListView) questions.findViewById(R.id.act_answerquestion_list);
		// Answers fill the question rows in order, and any rows beyond answers.length stay blank.
		for (int i = 0; i < answers.length; i++) {
			((EditText) list.getChildAt(i).findViewById(R.id.item_answer_security_question_text)).setText(answers[i]);
		}
		questions.findViewById(R.id.act_answerquestion_btn_next).performClick();
		return questions;
	}

	/**
	 * Text is set through EditTextCanDel.setEditText because these screens use that field type.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditTextCanDel) activity.findViewById(id)).setEditText(text);
	}
}
