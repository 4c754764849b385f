/*
 * Base for fragments hosted by a BaseActivity. onAttach keeps the host, and onCreate reads
 * preferences and network state, registers as NetStateReceiver's single static fragment listener
 * and, when offline, schedules a DelayedMessageSender whose code-2000 messages reach
 * onRefreshMessage. initViews receives the root view in onActivityCreated, and onDestroy releases
 * the listener slot and cancels the timer.
 */
package com.js.teacher.platform.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.js.teacher.platform.base.service.push.NetStateReceiver;
import com.js.teacher.platform.base.timer.DelayedMessageSender;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

/**
 * 基础Fragment
 * */
public abstract class BaseFragment extends Fragment implements
		View.OnClickListener, NetStateReceiver.NetChangeListener {

	/**
	 * Host cast in onAttach; a host that is not a BaseActivity makes that cast throw
	 * ClassCastException.
	 */
	protected BaseActivity parentActivity = null;  

	/**
	 * A custom Handler Task
	 * */
	private DelayedMessageSender heartbeatTask;
	
	private Handler messageHandler;

	/** 创建处理刷新消息的Handler */
	private void onError() {
	
		// Message code 2000 triggers onRefreshMessage; returning false lets default handling run
		// too.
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
	
	private void startHeartbeat() {
		// Relies on onCreate having set networkAvailable and created messageHandler first.
		if (!networkAvailable) {
			heartbeatTask = new DelayedMessageSender(   
					messageHandler);
			heartbeatTask.schedule();
		}
	}
	
	public boolean networkAvailable;

	public void onNetworkReady() {
	}

	/** 初始化页面 */
	protected abstract void initViews(View root);

	protected AppPrefs apiClient;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Returns Fragment's default, so subclasses supply the layout by overriding this.
		return super
				.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Context activity) {
		// Stored before onCreate runs, which needs the host for preferences and the network check.
		parentActivity = (BaseActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		apiClient = AppPrefsImpl.getInstance(parentActivity);

		/** 设置页面元素字体 */
		ViewUtils.initScale(parentActivity);

		/**
		 * 检测当前网络是否可用
		 */
		networkAvailable = NetworkUtil.isNetworkAvailable(
			parentActivity);
		// Overwrites any earlier fragment's registration; only the latest created fragment is
		// notified.
		NetStateReceiver.fragmentListener = this;  

		onError();
		startHeartbeat();   
	}

	@Override
	public void onNetChanged() {
		onNetworkReady();
	}
	
	/** 初始化页面 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		/** 获取所有子控件 */
		initViews(getView());
		// initViews receives getView(), the view returned from onCreateView, before super runs.
		super.onActivityCreated(savedInstanceState);
	}  

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only this fragment's own registration is cleared, so a newer fragment stays subscribed.
		if (NetStateReceiver.fragmentListener == this) {
			NetStateReceiver.fragmentListener = null;
		}
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
		}	
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
