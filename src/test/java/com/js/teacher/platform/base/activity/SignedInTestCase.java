package com.js.teacher.platform.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.AppTestCase;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.login.ChooseSchoolActivity;
import com.js.teacher.platform.base.activity.login.LoginActivity;
import com.js.teacher.platform.base.view.EditTextCanDel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

import static stubs.host.AppHost.show;
import static stubs.host.AppHost.waitForNext;

/** Tests that start where a signed-in teacher does: on the home screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class SignedInTestCase extends AppTestCase {

	/** As home(user, tab) for the sample teacher. */
	protected static Activity home(int tab) throws Exception {
		return home("teacher", tab);
	}

	/** user (password 123456) signs in, taking the first of several schools; the home screen, with tab (a view id) picked. */
	protected static Activity home(String user, int tab) throws Exception {
		// Login is started directly, without StartActivity or the guide.
		Activity login = show(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditTextCanDel) login.findViewById(R.id.act_login_et_username)).setEditText(user);
		((EditTextCanDel) login.findViewById(R.id.act_login_et_password)).setEditText("123456");
		login.findViewById(R.id.act_login_btn_login).performClick();
		Activity home = show(waitForNext(login));
		// Only a user with several schools gets the school list. The first row is taken.
		if (home instanceof ChooseSchoolActivity) {
			((ListView) home.findViewById(R.id.act_choose_school_lv_school_list)).performItemClick(null, 0, 0);
			home = show(waitForNext(home));
		}
		home.findViewById(tab).performClick();
		// Lets the chosen tab's requests come back before the screen is returned.
		idle();
		return home;
	}

	/** Taps the view id of a and returns the screen it opens. */
	protected static Activity tap(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return next(a);
	}

	/** Taps row position of list (a view id of a, or the list itself) and returns the screen it opens. */
	protected static Activity item(Activity a, int list, int position) throws Exception {
		return item((AdapterView<?>) a.findViewById(list), position, a);
	}

	protected static Activity item(AdapterView<?> list, int position, Activity a) throws Exception {
		list.performItemClick(null, position, 0);
		return next(a);
	}

	/** A finger taps row position of list (a view id of a). */
	protected static void touch(Activity a, int list, int position) throws Exception {
		AdapterView<?> view = (AdapterView<?>) a.findViewById(list);
		// getChildAt counts only rows on screen. With first visible 3, position 5 is child 2. A
		// row off screen gives null.
		touch(a, view.getChildAt(position - view.getFirstVisiblePosition()));
	}

	/** A finger taps the middle of v. */
	protected static void touch(Activity a, View v) throws Exception {
		drag(a, v, 0, 0);
	}

	/** A finger goes down on the middle of v, moves dx, dy px and lifts: on a's window, so whatever lies on top takes it. */
	protected static void drag(Activity a, View v, int dx, int dy) throws Exception {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window coordinates of v's centre. A 200x60 view at (100, 40) puts the finger at (200,
		// 70).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		View window = a.getWindow().getDecorView();
		// Down, move and up are sent 25 ms apart. With dx = dy = 0 this is a plain tap.
		window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(time, time + 25, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle();
	}

	protected static Activity next(Activity a) throws Exception {
		Activity next = show(waitForNext(a));
		idle();
		return next;
	}

	/** The last request the app sent to path, or null. */
	protected static StubServer.Request sent(String path) {
		StubServer.Request found = null;
		for (StubServer.Request r : requests()) {
			// There is no break, so the latest of repeated requests to path wins.
			if (r.path.equals(path)) {
				found = r;
			}
		}
		return found;
	}

	/** The words view id of a shows (its first text), or "" when it isn't shown or has no height. */
	protected static String seen(Activity a, int id) {
		View v = a.findViewById(id);
		if (!v.isShown() || v.getHeight() == 0) {
			return "";
		}
		// Follows first children down. A group with no children yields null, which ends in "".
		while (v instanceof ViewGroup) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	/** A PNG of the screen as it is now (with its data) under target/screens/NAME.png. */
	protected static void png(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap throws if the window has no width or height yet.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			// PNG ignores the quality value. A second shot with the same name replaces the first.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
