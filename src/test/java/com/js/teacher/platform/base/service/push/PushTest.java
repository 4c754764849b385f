package com.js.teacher.platform.base.service.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.js.teacher.platform.AppTestCase;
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

/** Push messages through the push stand-in (stubs/src/com/umeng). */
public class PushTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPrefs prefs = AppPrefsImpl.getInstance(app);

	@Before
	public void clearTracking() {
		UTrack.clicked.clear();
		UTrack.dismissed.clear();
	}

	@Test
	public void deviceTokenReachesThePrefs() {
		String token = PushAgent.getInstance(app).getRegistrationId();
		assertFalse(token.isEmpty());
		assertEquals(token, prefs.getDeviceToken());
	}

	@Test
	public void deliveredMessageBecomesANotification() {
		Notification n = deliver(true).get(0);
		assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("X", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void noNotificationBeforeSignIn() {
		assertTrue(deliver(false).isEmpty());
	}

	@Test
	public void tappingOpensTheScreenTheMessageNames() throws Exception {
		deliver(true).get(0).contentIntent.send();
		idle();
		assertEquals(PushMsgActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("m1", UTrack.clicked.get(0).msg_id);
	}

	@Test
	public void dismissingIsTracked() throws Exception {
		deliver(true).get(0).deleteIntent.send();
		idle();
		assertEquals("m1", UTrack.dismissed.get(0).msg_id);
		assertTrue(UTrack.clicked.isEmpty());
	}

	/** Hands a message to the push stand-in and runs the service it starts; returns the notifications shown. */
	private List<Notification> deliver(boolean signedIn) {
		if (signedIn) {
			prefs.setUid("u1");
			prefs.setServiceUid("su1");
		}
		PushAgent.getInstance(app).deliver("{\"msg_id\":\"m1\",\"body\":{\"after_open\":\"go_activity\",\"activity\":\""
				+ PushMsgActivity.class.getName() + "\"},\"extra\":{\"title\":\"T\",\"text\":\"X\"}}");
		Robolectric.buildService(MyPushIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
