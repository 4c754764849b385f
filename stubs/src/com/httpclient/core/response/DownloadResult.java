// Stand-in for the file downloader's finished download (com.b.a.c.d in the first commit's calls),
// written for this app.
package com.httpclient.core.response;

public class DownloadResult<T> {

	/** 下载完成的文件 */
	public final T result;

	public DownloadResult(T result) {
		this.result = result;
	}
}
