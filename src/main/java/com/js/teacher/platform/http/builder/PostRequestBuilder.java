/*
 * Collects a URL, string parameters and file parts, and build then picks the body format. With no
 * files it sends a url-encoded form. Otherwise it sends multipart/form-data with the same
 * parameters followed by each file as binary. Parameters keep their insertion order, and null
 * values are sent as empty strings.
 */
package com.js.teacher.platform.http.builder;

import com.js.teacher.platform.http.request.HttpCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST请求构建：无文件时为表单，有文件时为multipart
 */
public class PostRequestBuilder {
	private String url;
	/**
	 * LinkedHashMap keeps insertion order. Passing an existing key again in a later params call
	 * overwrites its value but keeps its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final List<Object[]> files = new ArrayList<Object[]>();// {表单名, 文件名, 文件}

	public PostRequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostRequestBuilder params(Map<String, String> params) {
		this.params.putAll(params);
		return this;
	}

	public PostRequestBuilder addFile(String name, String filename, File file) {
		files.add(new Object[] { name, filename, file });
		return this;
	}

	public HttpCall build() {
		RequestBody body;
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null becomes an empty string because OkHttp's form builder does not accept null
				// values. For example, {a=null} is sent as a=.
				form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
			body = form.build();
		} else {
			MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> entry : params.entrySet()) {
				multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
			for (Object[] file : files) {
				// Each file is sent as application/octet-stream whatever its real type, with the
				// given filename in its part header.
				multipart.addFormDataPart((String) file[0], (String) file[1],
						RequestBody.create(MediaType.parse("application/octet-stream"), (File) file[2]));
			}
			body = multipart.build();
		}
		return new HttpCall(new Request.Builder().url(url).post(body).build());
	}
}
