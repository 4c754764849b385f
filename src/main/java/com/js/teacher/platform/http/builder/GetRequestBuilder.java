/*
 * Holds a URL and turns it into a GET HttpCall. OkHttp's Request.Builder throws if the URL is null
 * or malformed.
 */
package com.js.teacher.platform.http.builder;

import com.js.teacher.platform.http.request.HttpCall;

import okhttp3.Request;

/**
 * GET请求构建
 */
public class GetRequestBuilder {
	private String url;

	public GetRequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	public HttpCall build() {
		return new HttpCall(new Request.Builder().url(url).get().build());
	}
}
