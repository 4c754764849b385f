// Stand-in for the file downloader's callback (com.b.a.c.a.d in the first commit's calls), written
// for this app.
// Every method is called on the main thread.
package com.httpclient.core.response.callback;

import com.httpclient.core.exception.HttpError;
import com.httpclient.core.response.DownloadResult;

public abstract class DownloadCallback<T> {

	public void onStart() {
	}

	/** total is -1 when the server gives no length; uploading is false: this only downloads. */
	public void onProgress(long total, long current, boolean uploading) {
	}

	public abstract void onError(HttpError error, String msg);

	public abstract void onDownloaded(DownloadResult<T> result);
}
