/*
 * Wraps one prepared OkHttp request with optional per-call timeouts. enqueue derives a client from
 * HttpManager's shared one, runs the request asynchronously and hands the outcome to the
 * StringCallback through HttpManager's Handler. A success delivers the whole body as a string
 * along with the Response. Transport errors and body-read errors both end in onFailure.
 */
package com.js.teacher.platform.http.request;

import android.os.Handler;

import com.js.teacher.platform.http.HttpManager;
import com.js.teacher.platform.http.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次请求：设置超时（毫秒）后异步执行，结果经主线程Handler回调
 */
public class HttpCall {
	private final Request request;
	private long connectTimeout;
	private long readTimeout;

	public HttpCall(Request request) {
		this.request = request;
	}

	public void setConnectTimeout(long millis) {
		connectTimeout = millis;
	}

	public void setReadTimeout(long millis) {
		readTimeout = millis;
	}

	public void enqueue(final StringCallback callback) {
		final Handler handler = HttpManager.getInstance().getMainHandler();
		// newBuilder copies the shared client's settings, so the timeouts changed here apply only
		// to this call.
		OkHttpClient.Builder builder = HttpManager.getInstance().getClient().newBuilder();
		// Only positive values override; the default 0 keeps the shared client's timeout.
		if (connectTimeout > 0) {
			builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
		}
		if (readTimeout > 0) {
			builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
		}
		builder.build().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				handler.post(() -> callback.onFailure(call, e));
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					// 在后台线程读完正文，再回到主线程
					final String body = response.body().string();
					handler.post(() -> callback.onSuccess(body, response));
				} catch (IOException e) {
					// Sends a failed body read down the same onFailure path, so the callback gets
					// it on the main thread just like a connection error.
					onFailure(call, e);
				}
			}
		});
	}
}
