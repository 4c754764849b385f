/*
 * Splash screen that decides where the app goes next. On Android M and later, permissions are
 * requested until apiClient records that the request is done. After that, a delayed handler
 * message opens either the main flow (when a login flag is stored) or the guide screen, while an
 * update check runs. The page callbacks from that check can cancel the pending message or navigate
 * at once. A permission-denied tip offers to quit the app or open its settings page.
 */
package com.js.teacher.platform.base.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.BaseApplication;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.callback.PageEventListener;
import com.js.teacher.platform.base.utils.AppUpdater;
import com.js.teacher.platform.base.utils.DialogUtils;
import com.js.teacher.platform.base.utils.PermissionUtils;
import com.js.teacher.platform.base.utils.ServerConfig;
import com.js.teacher.platform.util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 启动页面
 */
public class StartActivity extends BaseActivity implements PageEventListener, PermissionUtils.PermissionCallback {

	/**
	 * Set in startDelayedNavigation from apiClient.isHashLogin; decides which delayed message is
	 * posted and which one the page callbacks cancel or replace.
	 */
	private boolean loggedIn;
	/** 权限帮助类 */
	protected PermissionUtils permissionHelper;

	/** 启动页的handler消息 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1100 is posted when loggedIn is true and 1101 when it is false, each after 3000 ms.
			case 1100:// 进入主界面
				navigateToMain();
				break;
			case 1101:// 进入新特性界面
				openGuide();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		// 是否已请求过权限
		boolean firstGuide = apiClient.isPermissions();
		// 检查权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !firstGuide) {
			permissionHelper = PermissionUtils.getInstance();
			permissionHelper.checkAndRequestPermissions(this, 999, this);
		} else {
			startDelayedNavigation();
		}
	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((LinearLayout) findViewById(R.id.activity_start_root));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onComplete() {
		// The check comes before setPermissions(true), so navigation starts only on the first
		// completion; a later completion does nothing.
		if (!apiClient.isPermissions()) {
			startDelayedNavigation();
		}
		apiClient.setPermissions(true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the grant results to the helper, which then calls onComplete or showTip on this
		// activity.
		permissionHelper.handlePermissionResult(this, permissions, grantResults, this);
	}

	@Override
	public void onRefresh() {
		// 检查权限
		permissionHelper.checkAndRequestPermissions(this, 999, this);
	}

	@Override
	public void onPageLoading() {
		// Removes the message posted for the current login state, so the delayed 3-second
		// navigation is cancelled while a page loads.
		if (loggedIn) {
			handler.removeMessages(1100);
		} else {
			handler.removeMessages(1101);
		}
	}

	@Override
	public void onPageLoaded() {
	}

	@Override
	public void onPageError() {
		// Navigates at once along the same branch the cancelled message would have taken.
		if (loggedIn) {
			navigateToMain();
		} else {
			openGuide();
		}
	}

	/** 取消时退出应用 */
	private DialogUtils.PermissionCancelListener cacheCallback = new DialogUtils.PermissionCancelListener() {

		@Override
		public void onCancel() {
			// Declining the permission dialog closes every activity tracked by BaseApplication.
			BaseApplication.finishAll();
		}
	};

	/** 打开应用设置页面 */
	private DialogUtils.PermissionGrantListener settingsCallback = new DialogUtils.PermissionGrantListener() {

		@Override
		public void onGrant() {
			if (Build.VERSION.SDK_INT >= 23) {
				// The app's settings page opens only when Settings.System.canWrite is false; if it
				// returns true, this callback does nothing.
				boolean writeSettingsEnabled = Settings.System.canWrite(StartActivity.this);
				if (!writeSettingsEnabled) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.parse("package:" + getPackageName()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	};

	/** 权限被拒绝后回调 */
	@Override
	public void showTip(String permissionName) {
		// 引导用户打开权限
		DialogUtils.showPermissionDialog(StartActivity.this, permissionName, cacheCallback, settingsCallback);
	}

	/** 延迟进入应用 */
	private void startDelayedNavigation() {
		// 是否已登录
		loggedIn = apiClient.isHashLogin();
		// 检查更新
		AppUpdater updater = new AppUpdater(StartActivity.this, false, StartActivity.this);
		// The update checker gets this activity as its page listener, which connects it to
		// onPageLoading and onPageError.
		updater.checkUpdate();
		// 发送消息延迟3秒加载一个页面
		if (loggedIn) {
			handler.sendEmptyMessageDelayed(1100, 3 * 1000);
		} else {
			// 进入引导页
			handler.sendEmptyMessageDelayed(1101, 3 * 1000);
		}
	}

	/** 根据登录信息进入主界面或登录界面 */
	private void navigateToMain() {
		String uuid = apiClient.getUid();
		String schoolId = apiClient.getSchoolId();
		String schoolName = apiClient.getSchoolName();
		String token = apiClient.getServerToken();
		// Every one of the four stored values must be non-null and non-empty to go home; any
		// missing one sends the user to login.
		if (uuid != null && !uuid.isEmpty() && schoolId != null && !schoolId.isEmpty() && schoolName != null
				&& !schoolName.isEmpty() && token != null && !token.isEmpty()) {
			Intent intent = new Intent(this, HomeActivity.class);
			startClearTask(intent);
			finish();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startClearTask(intent);
			finish();
		}
	}

	/** 开启新特性页面 */
	private void openGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		// Unlike navigateToMain, this uses a plain startActivity and then finishes the splash
		// screen.
		startActivity(intent);
		finish();
	}

	/** 文件Url.txt存在时从中读取服务器地址，否则将信息写入该文件 */
	@Override
	public void writeRequestLog(String message) {
		try {
			// The file sits in the app's private files directory; the first call writes the
			// message, and later calls read the file instead of writing.
			String filePath = getFilesDir().getPath();
			String fileName = "Url.txt";
			File file = new File(filePath, fileName);
			boolean fileIsExist = file.exists();
			if (!fileIsExist) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(message.getBytes());
				fos.close();
			} else {
				FileInputStream fis = new FileInputStream(file);
				StringBuffer stringBuffer = new StringBuffer();
				int i;
				// Reads one byte at a time and casts each to char, so only single-byte text
				// survives unchanged.
				while ((i = fis.read()) != -1) {
					stringBuffer.append((char) i);
				}
				fis.close();
				String text = stringBuffer.toString();
				// When the text has an "h", it is trimmed and cut from the first "h" to the end;
				// otherwise the raw text is used.
				if (text != null && text.contains("h")) {
					text = text.trim();
					text = text.substring(text.indexOf("h"), text.length());
				}
				// Replaces the shared base URL for later requests; any I/O error is only printed
				// and leaves it unchanged.
				ServerConfig.baseUrl = text;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen repeats the permission request if it was never recorded as
		// done.
		boolean firstGuide = apiClient.isPermissions();
		// 检查权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !firstGuide) {
			permissionHelper = PermissionUtils.getInstance();
			permissionHelper.checkAndRequestPermissions(this, 999, this);
		}
	}
}
