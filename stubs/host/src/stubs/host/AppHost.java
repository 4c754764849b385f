package stubs.host;

/*
 * Stand-in for the Android device: starts the app under Robolectric from its manifest, the way a
 * phone would (BaseApplication, then the launcher activity), follows each screen that the app itself
 * opens (the guide is skipped, as a person would), prints its activity name and saves a PNG of it under target/screens/. The platform's server
 * is the stand-in of stubs/server, started on this machine with stubs/server/data.
 *
 * Run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 *      [-Dhost.user=NAME -Dhost.password=PASSWORD] (typed into the login screen and sent)
 */

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.login.GuideActivity;
import com.js.teacher.platform.base.activity.login.LoginActivity;
import com.js.teacher.platform.base.utils.ServerConfig;
import com.js.teacher.platform.base.view.EditTextCanDel;

import stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void run() throws Exception {
		ServerConfig.baseUrl = StubServer.start(new File("stubs/server/data"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = show(launch);
			for (int i = 0; i < 8 && activity != null; i++) {
				if (activity instanceof GuideActivity) {
					activity.findViewById(R.id.act_guide_tv_skip).performClick();
				}
				if (activity instanceof LoginActivity && System.getProperty("host.user") != null) {
					((EditTextCanDel) activity.findViewById(R.id.act_login_et_username)).setEditText(System.getProperty("host.user"));
					((EditTextCanDel) activity.findViewById(R.id.act_login_et_password)).setEditText(System.getProperty("host.password"));
					activity.findViewById(R.id.act_login_btn_login).performClick();
				}
				Intent next = waitForNext(activity);
				activity = next == null ? null : show(next);
			}
		} finally {
			StubServer.stop();
		}
	}

	/** Runs the main looper (and the app's timers) until the screen opens another one. */
	public static Intent waitForNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	public static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		Activity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen: " + type.getName());
		save(activity, type.getSimpleName());
		return activity;
	}

	public static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
