package com.js.teacher.platform.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 以字符串返回响应内容的回调，在主线程调用
 */
public abstract class StringCallback {

	/** response为响应正文，httpResponse为其HTTP响应（状态、头信息） */
	public abstract void onSuccess(String response, Response httpResponse);

	/** 连接失败、超时或读取失败 */
	public abstract void onFailure(Call call, Exception e);
}
