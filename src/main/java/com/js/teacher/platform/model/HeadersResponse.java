/*
 * Reads two values from an OkHttp Response when constructed: the HTTP status code and the raw Date
 * header.
 */
package com.js.teacher.platform.model;

import okhttp3.Response;

/**
 * HTTP响应头信息：服务器返回的状态码与服务器时间（Date头）
 */
public class HeadersResponse {
	private int serverStatus;
	private String serverTime;

	public HeadersResponse(Response response) {
		serverStatus = response.code();
		// Null when the response carries no Date header.
		serverTime = response.header("Date");
	}

	/** HTTP状态码，如200、403、500 */
	public int getServerStatus() {
		return serverStatus;
	}

	/** 服务器时间，Date头原文 */
	public String getServerTime() {
		return serverTime;
	}
}
