/*
 * Robolectric tests of the launch path, each on a fresh app from AppTestCase. A first launch must
 * open the guide, and paging it and pressing enter must start login. Once the guide has been
 * skipped, a new launch must go directly to login.
 */
package com.js.teacher.platform;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.js.teacher.platform.base.activity.login.GuideActivity;
import com.js.teacher.platform.base.activity.login.LoginActivity;
import com.js.teacher.platform.base.activity.login.StartActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AppHost.show;
import static stubs.host.AppHost.waitForNext;

/** The start path: launcher, first-start guide, login. */
public class StartTest extends AppTestCase {

	@Test
	public void firstStartPagesThroughTheGuideToLogin() throws Exception {
		Activity start = show(launcher());
		assertEquals(StartActivity.class, start.getClass());
		Intent next = waitForNext(start);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		Activity guide = show(next);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.act_guide_viewpager);
		// Moves through every guide page after the first before the enter button is pressed.
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
		}
		guide.findViewById(R.id.act_guide_btn_enter).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterStartGoesStraightToLogin() throws Exception {
		Activity first = show(launcher());
		// The skip happens within the same test, so the state it leaves is still present for the
		// second launch below.
		show(waitForNext(first)).findViewById(R.id.act_guide_tv_skip).performClick();
		// The second launch must now bypass the guide and lead straight to login.
		Activity again = show(launcher());
		assertEquals(LoginActivity.class.getName(), waitForNext(again).getComponent().getClassName());
	}
}
