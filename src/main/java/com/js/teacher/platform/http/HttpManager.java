/*
 * Holds one OkHttpClient and one main-thread Handler for the whole process, created on the first
 * getInstance call. The static get and post methods only start new request builders. HttpCall
 * posts its results through the Handler set by init, so init has to run before any call is
 * enqueued.
 */
package com.js.teacher.platform.http;

import android.content.Context;
import android.os.Handler;

import com.js.teacher.platform.http.builder.GetRequestBuilder;
import com.js.teacher.platform.http.builder.PostRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * 网络请求管理类：共用一个OkHttpClient，回调经主线程Handler送回页面
 */
public class HttpManager {
	private static HttpManager instance;

	/**
	 * Base client; HttpCall derives per-call clients from it with newBuilder, and those share its
	 * connection pool and dispatcher.
	 */
	private final OkHttpClient client = new OkHttpClient();
	private Handler mainHandler;

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/** 以context的主线程Looper创建回调用的Handler */
	public void init(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public static GetRequestBuilder get() {
		return new GetRequestBuilder();
	}

	public static PostRequestBuilder post() {
		return new PostRequestBuilder();
	}

	public OkHttpClient getClient() {
		return client;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}
}
