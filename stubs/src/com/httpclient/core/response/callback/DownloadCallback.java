// Stand-in for the file downloader's RequestCallBack (com.b.a.c.a.d), written for this app.
// Every method is called on the main thread.
package com.httpclient.core.response.callback;

import com.httpclient.core.exception.HttpError;
import com.httpclient.core.response.DownloadResult;

public abstract class DownloadCallback<T> {

	public void onStart() {
	}

	/** total is -1 when the server gives no length; isUploading is false for downloads. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onFailure(HttpError error, String msg);

	public abstract void onSuccess(DownloadResult<T> result);
}
