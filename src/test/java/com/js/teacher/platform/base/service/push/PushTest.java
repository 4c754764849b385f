/*
 * Tests push delivery end to end: deliver() optionally signs in, hands a JSON message to
 * PushAgent, builds and starts the service whose start PushAgent requested, and returns what the
 * NotificationManager shadow holds. The tests check the notification's title and text, that none
 * appears before sign-in, that its content intent leads to PushMsgActivity and on to a message
 * detail, and that its delete intent is recorded by UTrack.
 */
package com.js.teacher.platform.base.service.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.SignedInTestCase;
import com.js.teacher.platform.base.activity.personal.PushMsgActivity;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AppHost.show;
import static stubs.host.AppHost.waitForNext;

/** Push messages through the push stand-in (stubs/src/com/umeng), and the new-message dot. */
public class PushTest extends SignedInTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPrefs prefs = AppPrefsImpl.getInstance(app);

	@Before
	public void clearTracking() {
		// UTrack's lists are static and outlive a test, so without clearing them
		// dismissingIsTracked could see entries left by an earlier test.
		UTrack.clicked.clear();
		UTrack.dismissed.clear();
	}

	@Test
	public void deviceTokenReachesThePrefs() {
		String token = PushAgent.getInstance(app).getRegistrationId();
		// Checked first so that the equality below cannot pass with two empty values.
		assertFalse(token.isEmpty());
		assertEquals(token, prefs.getDeviceToken());
	}

	@Test
	public void deliveredMessageBecomesANotification() throws Exception {
		Notification n = deliver(true).get(0);
		assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("X", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void noNotificationBeforeSignIn() throws Exception {
		assertTrue(deliver(false).isEmpty());
	}

	@Test
	public void tappingOpensThePushMessageList() throws Exception {
		// The notification is opened through its contentIntent, so the started activity is read
		// from the application's shadow rather than from an activity.
		deliver(true).get(0).contentIntent.send();
		idle();
		Activity messages = show(shadowOf(app).getNextStartedActivity());
		idle();
		assertEquals(PushMsgActivity.class, messages.getClass());
		((ListView) messages.findViewById(R.id.lv_msg)).performItemClick(null, 2, 2);
		Activity detail = show(waitForNext(messages));
		assertEquals("m002", sent("spr/mob/tec/personal/updatePushMsg").params.get("message_id"));
		assertEquals("周五下午召开教研会议，请准时参加。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_reply)).getCount());
	}

	@Test
	public void dismissingIsTracked() throws Exception {
		deliver(true).get(0).deleteIntent.send();
		idle();
		// Only the delete intent was sent, so dismissed holds the message's extra title "T" and
		// clicked stays empty.
		assertEquals("T", UTrack.dismissed.get(0).extra.get("title"));
		assertTrue(UTrack.clicked.isEmpty());
	}

	/** The personal centre's new_msg_count (3 for teacher, 0 for teacher2) shows or hides the me tab's dot. */
	@Test
	public void newMessageCountShowsTheDot() throws Exception {
		assertEquals(View.VISIBLE, home("teacher", R.id.home_tab_me).findViewById(R.id.act_home_red_pot).getVisibility());
		assertEquals(View.GONE, home("teacher2", R.id.home_tab_me).findViewById(R.id.act_home_red_pot).getVisibility());
	}

	/** Signs in (if signedIn), hands a message to the push stand-in and runs the service it starts; returns the notifications shown. */
	private List<Notification> deliver(boolean signedIn) throws Exception {
		if (signedIn) {
			// Opening the home tab goes through SignedInTestCase's sign-in; with signedIn false
			// the tests expect no notification.
			home(R.id.home_tab_home);
		}
		PushAgent.getInstance(app).deliver("{\"extra\":{\"title\":\"T\",\"text\":\"X\"}}");
		// getNextStartedService() returns the intent PushAgent started on delivery; the
		// notifications are read only after startCommand has run on the built service.
		Robolectric.buildService(MyPushIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
