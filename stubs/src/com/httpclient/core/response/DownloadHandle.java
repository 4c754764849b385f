// Stand-in for the file downloader's running download (com.b.a.c.b in the first commit's calls),
// written for this app.
package com.httpclient.core.response;

import okhttp3.Call;

public class DownloadHandle<T> {

	private final Call call;

	public DownloadHandle(Call call) {
		this.call = call;
	}

	/** Stops the transfer; the part already written stays for a resumed download. No callback follows. */
	public void stop() {
		call.cancel();
	}
}
