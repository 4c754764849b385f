package com.js.teacher.platform;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ServerConfig;
import com.js.teacher.platform.http.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts on a fresh app, as a new install would: the permissions it asks for are granted,
 * and the server stand-in answers from stubs/server/data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startApp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
		ServerConfig.baseUrl = StubServer.start(new File("stubs/server/data"));
	}

	/** The app's singletons outlive a test's application: drop them so the next one starts anew. */
	@After
	public void stopApp() throws Exception {
		LoadingDialog.hide();
		StubServer.stop();
		for (String[] field : new String[][] { { "com.js.teacher.platform.prefs.impl.AppPrefsImpl", "instance" },
				{ "com.js.teacher.platform.util.LoginManager", "instance" },
				{ "com.js.teacher.platform.prefs.AppInfoPrefs", "prefs" },
				{ "com.js.teacher.platform.base.answer.WorkCacheStore", "db" },
				{ "com.js.teacher.platform.base.answer.WorkCacheStore", "dbHelper" } }) {
			Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	protected static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Runs the main looper while the app's network calls come back: at least 20 rounds, and on a
	 * slow machine up to 200 while a call is still out.
	 */
	protected static void idle() throws InterruptedException {
		for (int i = 0; i < 20 || (i < 200 && HttpManager.getInstance().getClient().dispatcher().runningCallsCount() > 0); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
	}

	protected static List<StubServer.Request> requests() {
		return StubServer.requests();
	}
}
