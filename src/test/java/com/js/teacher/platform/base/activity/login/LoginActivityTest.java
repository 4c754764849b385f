/*
 * Checks sign-in from the login screen against the stub server's sample accounts: a good password,
 * a wrong one, empty fields, several schools, and a school server that refuses. signIn only types
 * and clicks, then returns the login activity. Each test then reads where the click led with
 * waitForNext and inspects the request log from requests(), which is kept in send order. A
 * successful sign-in takes two requests, login and then loginServer with the school's token, and
 * leaves the user and service ids in AppPrefs.
 */
package com.js.teacher.platform.base.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.js.teacher.platform.AppTestCase;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.view.EditTextCanDel;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;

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

/** Sign-in against the server stand-in (stubs/server/data). */
public class LoginActivityTest extends AppTestCase {

	@Test
	public void goodSignInPostsTheAccountAndGoesHome() throws Exception {
		Activity login = signIn("teacher", "123456");
		assertEquals(HomeActivity.class.getName(), waitForNext(login).getComponent().getClassName());
		AppPrefs prefs = AppPrefsImpl.getInstance(login);
		// requests() is in send order: index 0 is the account login and index 1 is the school
		// server login that follows it.
		StubServer.Request first = requests().get(0), second = requests().get(1);
		assertEquals("POST spr/mob/tec/login/login", first.method + " " + first.path);
		assertEquals("teacher", first.params.get("username"));
		assertEquals("123456", first.params.get("password"));
		// The login carries the device token that the app keeps in its preferences.
		assertEquals(prefs.getDeviceToken(), first.params.get("device_token"));
		assertEquals("spr/mob/tec/login/loginServer", second.path);
		assertEquals("tok-s001", second.params.get("server_token"));
		assertEquals("u-teacher-0001", prefs.getUid());
		assertEquals("su-s001-0001", prefs.getServiceUid());
	}

	@Test
	public void refusedSignInShowsTheServersMessage() throws Exception {
		Activity login = signIn("teacher", "wrong");
		// A refused login starts no activity, so waitForNext returns null, and no second request
		// is ever sent.
		assertNull(waitForNext(login));
		assertEquals(login.getString(R.string.error_code_1003), ShadowToast.getTextOfLatestToast());
		assertEquals(1, requests().size());
	}

	@Test
	public void emptyFieldKeepsSignInOff() throws Exception {
		Activity login = show(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditTextCanDel) login.findViewById(R.id.act_login_et_username)).setEditText("teacher");
		// The button stays disabled until both fields hold text, and it turns off again as soon as
		// either field is emptied.
		assertFalse(login.findViewById(R.id.act_login_btn_login).isEnabled());
		((EditTextCanDel) login.findViewById(R.id.act_login_et_password)).setEditText("1");
		assertTrue(login.findViewById(R.id.act_login_btn_login).isEnabled());
		((EditTextCanDel) login.findViewById(R.id.act_login_et_username)).setEditText("");
		assertFalse(login.findViewById(R.id.act_login_btn_login).isEnabled());
		idle();
		assertTrue(requests().isEmpty());
	}

	@Test
	public void severalSchoolsLetTheUserChooseOne() throws Exception {
		Intent next = waitForNext(signIn("teacher2", "123456"));
		assertEquals(ChooseSchoolActivity.class.getName(), next.getComponent().getClassName());
		Activity choose = show(next);
		ListView list = (ListView) choose.findViewById(R.id.act_choose_school_lv_school_list);
		assertEquals(3, list.getAdapter().getCount());
		// teacher2 has three schools; item 1 picks the second, and loginServer then sends that
		// school's token, tok-s002.
		list.performItemClick(null, 1, 1);
		assertEquals(HomeActivity.class.getName(), waitForNext(choose).getComponent().getClassName());
		// The last request is checked rather than index 1, because the school is chosen only after
		// the first login.
		StubServer.Request last = requests().get(requests().size() - 1);
		assertEquals("spr/mob/tec/login/loginServer", last.path);
		assertEquals("tok-s002", last.params.get("server_token"));
		assertEquals("su-s002-0002", AppPrefsImpl.getInstance(choose).getServiceUid());
	}

	/**
	 * Returns right after the click, so callers use waitForNext to see which screen, if any, the
	 * click opened.
	 */
	static Activity signIn(String user, String password) throws Exception {
		Activity login = show(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditTextCanDel) login.findViewById(R.id.act_login_et_username)).setEditText(user);
		((EditTextCanDel) login.findViewById(R.id.act_login_et_password)).setEditText(password);
		login.findViewById(R.id.act_login_btn_login).performClick();
		return login;
	}

	@Test
	public void schoolServerRefusingTheSignInStillGoesHome() throws Exception {
		Intent next = waitForNext(signIn("teacher3", "123456"));
		assertEquals("tok-s009", requests().get(1).params.get("server_token"));
		// Even when loginServer fails for tok-s009, the app still opens HomeActivity; the null
		// check turns a missing intent into a plain assertion failure instead of an exception.
		assertEquals(HomeActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
	}
}
