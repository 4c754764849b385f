/*
 * Base for the app's activities: onCreate sets an untitled full-screen window, adds the activity
 * to BaseApplication's shared list and records network state. When the device is offline it
 * schedules a DelayedMessageSender whose message code 2000 reaches the onRefreshMessage hook
 * through a private Handler. The activity becomes NetStateReceiver's single static activity
 * listener, which forwards changes to onNetworkReady. Both setContentView overrides call initViews
 * once the layout exists, finish unregisters the activity and cancels the timer, and request
 * results are appended to a local log file.
 */
package com.js.teacher.platform.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.js.teacher.platform.base.callback.ResultListener;
import com.js.teacher.platform.base.service.push.NetStateReceiver;
import com.js.teacher.platform.base.storage2.TextJsonStore;
import com.js.teacher.platform.base.timer.DelayedMessageSender;
import com.js.teacher.platform.base.utils.ActivityNameUtils;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 基础Activity
 * */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, ResultListener, NetStateReceiver.NetChangeListener {

	/**
	 * Preferences object from AppPrefsImpl, assigned in onCreate and null before then.
	 */
	protected AppPrefs apiClient;

	/**
	 * Assigned in onCreate; finish uses it to remove this activity from the shared list.
	 */
	protected BaseApplication application = null;

	private void logRequest(String url, String param) {

		// Entry layout is a leading newline, the URL line, a separator, the parameters and a
		// closing separator with no trailing newline, so the next entry's leading newline divides
		// entries; url "u" and param "p" give "\nURL:  u\n***…\np\n***…".
		String line = "*********************************************************";

		StringBuffer buffer = new StringBuffer("\n");

		buffer.append("URL" + ":  " + url + "\n");
		buffer.append(line + "\n");
		buffer.append(param + "\n");
		buffer.append(line);

		writeRequestLog(buffer.toString());
	}

	/**
	 * Created only when the device was offline during onCreate; cancelled in finish.
	 */
	private DelayedMessageSender heartbeatTask;   

	private Handler messageHandler;
	
	/**
	 *	请求结果回调方法
	 */
	@Override
	public void onResult(String raw, String content) {

		// Each result goes to two logs: the TextJsonStore store and the text file written by
		// writeRequestLog.
		TextJsonStore.appendLog(getApplicationContext(), raw, content);
		logRequest(raw, content);
	}

	/**
	 *  将内容追加写入应用私有存储中的请求日志文件
	 */
	public void writeRequestLog(String content) {
		try {
			// The file sits in app-private storage and is written as GBK, so readers must decode
			// it the same way; any I/O or encoding error is printed and swallowed, so callers
			// never see a failure.
			File file = new File(getFilesDir(), "teacherRequestUrl.txt");
			// 以追加方式写入
			BufferedWriter output = new BufferedWriter(
					new OutputStreamWriter(
							new FileOutputStream(file, true),
							"gbk"));
			output.write(content);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 创建处理刷新消息的Handler */
	private void onRefresh() {
	
		// The Handler binds to the looper of the thread running onCreate; returning false lets
		// Handler.handleMessage run afterwards as well.
		messageHandler = new Handler(new Handler.Callback() { 
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 2000) {
					onRefreshMessage();
				}
				return false;
			}
		});

	}

	public void onRefreshMessage() {
	}
	
	/** 无网络时启动定时任务 */
	private void onComplete(){
		// Must run after onRefresh, because the sender is built with messageHandler, which would
		// otherwise still be null.
		if (!networkAvailable) {
			heartbeatTask = new DelayedMessageSender(  
					messageHandler);
			heartbeatTask.schedule();
		}
	}
	
	/** 页面切换 */
	public void navigateTo(Context from, Class<?> to) {
		startClearTask(new Intent(from, to));
	}
	
	/** 跳转到一个已存在的Activity的同时，直接删除栈中该Activity之上的所有Activity */
	public void startClearTask(Intent intent) {   
		// CLEAR_TOP finishes every activity above an existing instance of the target, and with
		// SINGLE_TOP that instance receives onNewIntent instead of being recreated; if no instance
		// exists, a new one starts normally.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);  
	}	/* 不会去重新创建Activity */

	/** startActivityForResult：跳转方式同startClearTask */
	public void startClearTaskForResult(Intent intent,int requestCode) {   
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    startActivityForResult(intent, requestCode);
	}
	
	/** 返回1时，该Activity会在BaseApplication.finishFlagged()中被结束（子类可重写） */
	public int getFinishMode() {
		// The default of -1 keeps the activity open during finishFlagged; only a subclass
		// returning 1 is closed there.
		return -1;
	}
	
	/**
	 * 当前网络是否可用
	 * */
	public boolean networkAvailable;

	public void onNetworkReady() {
	}

	/** 初始化页面 */
	protected abstract void initViews();

	@Override
	public void onNetChanged() {
		// Forwards to the onNetworkReady hook; networkAvailable is not refreshed here.
		onNetworkReady();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Removing the activity from the shared list keeps finishAll and finishFlagged away from
		// finished activities; the offline timer from onCreate is cancelled too.
		application.removeActivity(this);
		
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		/** 无标题栏（不能写在setContentView之后） */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** 去除状态栏 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Order matters: preferences and the application list are set up before the network check,
		// and onRefresh must run before onComplete.
		apiClient = AppPrefsImpl.getInstance(this);

		application = (BaseApplication) getApplication();
		application.addActivity(this);

		/** 设置页面元素字体 */
		ViewUtils.initScale(this);

		/**
		 * 检测当前网络是否可用
		 */
		networkAvailable = NetworkUtil.isNetworkAvailable(this);
		// Single static slot: each newly created activity overwrites the previous listener, so
		// only the latest one receives network callbacks.
		NetStateReceiver.activityListener = this;

		onRefresh();
		onComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points here, so destroying an older activity does not unhook
		// a newer one.
		if (NetStateReceiver.activityListener == this) {
			NetStateReceiver.activityListener = null;
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Calling initViews after super.setContentView ensures findViewById can see the inflated
		// layout.
		super.setContentView(view, params);
		/** 设置布局后初始化控件 */
		initViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		/** 设置布局后初始化控件 */
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Page end is recorded here to pair with the page start in onResume, using the same
		// ActivityNameUtils name.
		MobclickAgent.onPageEnd(ActivityNameUtils.getName(this));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		/** 页面统计 */
		MobclickAgent.onPageStart(ActivityNameUtils.getName(this));
		MobclickAgent.onResume(this);
		/** 设置页面元素字体 */
		ViewUtils.initScale(this);
	}

}
