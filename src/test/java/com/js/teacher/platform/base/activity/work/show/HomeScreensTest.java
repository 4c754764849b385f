/*
 * Signs the sample teacher in through the login screen, then checks what the home screen's tabs,
 * the blog and reading lists and their detail screens show with the stub server's data.
 * Screenshots are saved with save, and NATIVE graphics mode makes views draw real pixels for them.
 * Text checks go through shows, which walks the view tree and matches only shown TextViews with
 * exactly that text. Recorded requests are read to check the paging parameter and that reopening
 * offline sends nothing new.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.AppTestCase;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.home.BlogDetailActivity;
import com.js.teacher.platform.base.activity.home.ReadDetailActivity;
import com.js.teacher.platform.base.activity.login.LoginActivity;
import com.js.teacher.platform.base.view.EditTextCanDel;
import com.js.teacher.platform.model.ImageItemInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AppHost.save;
import static stubs.host.AppHost.show;
import static stubs.host.AppHost.waitForNext;

/** The home screen after sign-in: its tabs, the blog and reading lists, the cached personal centre. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreensTest extends AppTestCase {

	@Test
	public void signInShowsEachTabWithServerData() throws Exception {
		Activity home = signIn();
		assertEquals(HomeActivity.class, home.getClass());
		// The first tab shown after sign-in is the home tab, with a blog entry from the server.
		assertTrue(shows(home, "李明同学发表了《春游记》"));
		save(home, "HomeActivity_home");
		tab(home, R.id.home_tab_work);
		assertTrue(shows(home, "第三单元课后练习"));
		save(home, "HomeActivity_work");
		tab(home, R.id.home_tab_class);
		// The class tab is checked by its root being shown, not by any text.
		assertTrue(home.findViewById(R.id.fr_class_rl_root).isShown());
		save(home, "HomeActivity_class");
		tab(home, R.id.home_tab_me);
		assertTrue(shows(home, "王老师"));
		save(home, "HomeActivity_me");
	}

	@Test
	public void blogListPullsToRefreshAndLoadsMore() throws Exception {
		Activity blogs = open(signIn(), "班级博客");
		ListView list = (ListView) blogs.findViewById(R.id.act_blog_list_lv_bloglist);
		// rows leaves out header and footer views, so only blog entries are counted.
		assertEquals(3, rows(list));
		// A drag up of 400 px loads the next page: two more entries, and the newest request asks
		// for page 2.
		drag(list, -400);
		assertEquals(5, rows(list));
		assertEquals("2", requests().get(requests().size() - 1).params.get("page_index"));
		// A drag down refreshes back to page 1 and the first page's three entries.
		drag(list, 400);
		assertEquals(3, rows(list));
		assertEquals("1", requests().get(requests().size() - 1).params.get("page_index"));
	}

	@Test
	public void blogAndReadingItemsOpenTheirDetails() throws Exception {
		Activity home = signIn();
		Activity blog = detail(open(home, "班级博客"), R.id.act_blog_list_lv_bloglist);
		assertEquals(BlogDetailActivity.class, blog.getClass());
		assertTrue(shows(blog, "春游记"));
		Activity book = detail(open(home, "品读悦享"), R.id.act_read_list_lv);
		assertEquals(ReadDetailActivity.class, book.getClass());
		assertTrue(shows(book, "小王子"));
	}

	@Test
	public void offlineTheMeTabShowsThePersonalCentreCached() throws Exception {
		Activity home = signIn();
		tab(home, R.id.home_tab_me);
		// Records the request count, so the offline reopen can be shown to send nothing.
		int sent = requests().size();
		// With no active network the connectivity manager reports the device offline.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity again = show(home.getIntent());
		tab(again, R.id.home_tab_me);
		assertTrue(shows(again, "王老师"));
		// No new request: the personal centre came from the cache.
		assertEquals(sent, requests().size());
	}

	/** Signs the sample teacher in; returns the screen the app opens next, its guide tapped away. */
	private static Activity signIn() throws Exception {
		Activity login = show(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditTextCanDel) login.findViewById(R.id.act_login_et_username)).setEditText("teacher");
		((EditTextCanDel) login.findViewById(R.id.act_login_et_password)).setEditText("123456");
		login.findViewById(R.id.act_login_btn_login).performClick();
		Activity home = show(waitForNext(login));
		idle();
		// Tapping the guide overlay clears it from the home screen.
		home.findViewById(R.id.iv_act_home_guide).performClick();
		return home;
	}

	private static void tab(Activity home, int id) throws Exception {
		home.findViewById(id).performClick();
		idle();
	}

	/** Taps the home tab's row of that title; returns the list it opens, loaded. */
	private static Activity open(Activity home, String title) throws Exception {
		ListView rows = (ListView) home.findViewById(R.id.fr_home_lv_mode_part);
		for (int i = 0; i < rows.getCount(); i++) {
			// The rows' titles are read through getMimeType; when no row matches, nothing is
			// clicked and no activity is started.
			if (title.equals(((ImageItemInfo) rows.getItemAtPosition(i)).getMimeType())) {
				rows.performItemClick(null, i, 0);
			}
		}
		Activity list = show(shadowOf(home).getNextStartedActivity());
		idle();
		return list;
	}

	/** Taps a list's first item; returns the detail screen it opens, loaded and saved. */
	private static Activity detail(Activity list, int id) throws Exception {
		((ListView) list.findViewById(id)).performItemClick(null, 1, 0);
		Activity detail = show(shadowOf(list).getNextStartedActivity());
		idle();
		save(detail, detail.getClass().getSimpleName());
		return detail;
	}

	private static int rows(ListView list) {
		// For example, a count of 5 with one header and one footer gives 3 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger drawn dy pixels down (up when negative) the list and let go. */
	private static void drag(View v, int dy) throws Exception {
		// Down at the view's centre, ten moves at 10 ms steps each covering a tenth of dy, then up
		// at dy after 110 ms; with dy -400 on an 800 px view, y goes from 400 to 0.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}

	/** Whether a shown TextView of the screen reads that text. */
	private static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	private static boolean shows(View v, String text) {
		// A hidden view is skipped along with everything under it.
		if (!v.isShown()) {
			return false;
		}
		// Only an exact match of the whole text counts.
		boolean found = v instanceof TextView && text.equals(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			// |= keeps visiting the remaining children after a match; the result is true when any
			// shown view matches.
			found |= shows(((ViewGroup) v).getChildAt(i), text);
		}
		return found;
	}
}
