package com.js.teacher.platform.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.b.k;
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
public abstract class BaseFragment extends k implements
		View.OnClickListener, NetStateReceiver.NetChangeListener {

	protected BaseActivity parentActivity = null;  

	/**
	 * A custom Handler Task
	 * */
	private DelayedMessageSender heartbeatTask;
	
	private Handler messageHandler;

	/** 创建处理刷新消息的Handler */
	private void onError() {
	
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
	public View a(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return super
				.a(inflater, container, savedInstanceState);
	}

	@Override
	public void a(Context activity) {
		// The host must be a BaseActivity, or this cast fails when the fragment is attached.
		parentActivity = (BaseActivity) activity;
		super.a(activity);
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);

		apiClient = AppPrefsImpl.getInstance(parentActivity);

		/** 设置页面元素字体 */
		ViewUtils.applyFont(parentActivity);

		/**
		 * 检测当前网络是否可用
		 */
		networkAvailable = NetworkUtil.isNetworkAvailable(
			parentActivity);
		// Only one static fragment listener is kept, so the most recently set-up fragment replaces
		// earlier ones.
		NetStateReceiver.fragmentListener = this;  

		// The Handler must be created before startHeartbeat hands it to the delayed sender.
		onError();
		startHeartbeat();   
	}

	@Override
	public void onNetChanged() {
		onNetworkReady();
	}
	
	/** 初始化页面 */
	@Override
	public void f(Bundle savedInstanceState) {
		/** 获取所有子控件 */
		initViews(i());
		super.f(savedInstanceState);
	}  

	@Override
	public void h_() {
		super.h_();
	}

	@Override
	public void i_() {
		super.i_();
	}

	@Override
	public void j() {
		super.j();
	}

	@Override
	public void m() {
		super.m();
	}

	@Override
	public void n() {
		super.n();
	}

	@Override
	public void o() {
		super.o();
		// The delayed task is cancelled here because it only exists when the network was
		// unavailable during setup.
		if (heartbeatTask != null) {
			heartbeatTask.cancel();
		}	
	}

	@Override
	public void q() {
		super.q();
	}
}
