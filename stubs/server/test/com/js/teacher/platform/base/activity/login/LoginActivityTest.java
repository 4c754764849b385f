package com.js.teacher.platform.base.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.utils.ServerConfig;
import com.js.teacher.platform.base.view.EditTextCanDel;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in against the server stand-in (stubs/server/data). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private AppPrefs prefs;

	@Before
	public void setUp() throws Exception {
		ServerConfig.baseUrl = StubServer.start(new File("stubs/server/data"));
		prefs = AppPrefsImpl.getInstance(RuntimeEnvironment.getApplication());
		prefs.setServiceUid(null);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void goodSignInWithOneSchoolGoesHome() throws Exception {
		LoginActivity login = signIn("teacher", "123456");
		Intent next = waitForNext(login);
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		List<StubServer.Request> sent = StubServer.requests();
		StubServer.Request first = sent.get(0);
		assertEquals("POST", first.method);
		assertEquals("spr/mob/tec/login/login", first.path);
		assertEquals("teacher", first.params.get("username"));
		assertEquals("123456", first.params.get("password"));
		assertNotNull(first.params.get("device_token"));
		StubServer.Request second = sent.get(1);
		assertEquals("spr/mob/tec/login/loginServer", second.path);
		assertEquals("tok-s001", second.params.get("server_token"));
		assertEquals("key-s001", second.params.get("server_key"));

		assertEquals("u-teacher-0001", prefs.getUid());
		assertEquals("su-s001-0001", prefs.getServiceUid());
		assertEquals("实验小学", prefs.getSchoolName());
	}

	@Test
	public void refusedSignInShowsTheMessageOfTheServersCode() throws Exception {
		LoginActivity login = signIn("teacher", "wrong");
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle();
		}
		assertEquals(login.getString(R.string.error_code_1003), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(1, StubServer.requests().size());
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditTextCanDel) login.findViewById(R.id.act_login_et_username)).setEditText("teacher");
		((EditTextCanDel) login.findViewById(R.id.act_login_et_password)).setEditText("");
		idle();
		assertFalse(login.findViewById(R.id.act_login_btn_login).isEnabled());
		assertTrue(StubServer.requests().isEmpty());
	}

	@Test
	public void severalSchoolsLetTheUserChooseOne() throws Exception {
		LoginActivity login = signIn("teacher2", "123456");
		Intent next = waitForNext(login);
		assertNotNull(next);
		assertEquals(ChooseSchoolActivity.class.getName(), next.getComponent().getClassName());

		ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class, next).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.act_choose_school_lv_school_list);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		next = waitForNext(choose);
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		StubServer.Request last = StubServer.requests().get(StubServer.requests().size() - 1);
		assertEquals("spr/mob/tec/login/loginServer", last.path);
		assertEquals("tok-s002", last.params.get("server_token"));
		assertEquals("第二中学", prefs.getSchoolName());
		assertEquals("su-s002-0002", prefs.getServiceUid());
	}

	private LoginActivity signIn(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditTextCanDel) login.findViewById(R.id.act_login_et_username)).setEditText(user);
		((EditTextCanDel) login.findViewById(R.id.act_login_et_password)).setEditText(password);
		login.findViewById(R.id.act_login_btn_login).performClick();
		return login;
	}

	private static Intent waitForNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(25);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
