// Stand-in for the file downloader's error (com.b.a.b.b in the first commit's calls), written for this app.
package com.httpclient.core.exception;

public class HttpError extends Exception {

	public HttpError(String message, Throwable cause) {
		super(message, cause);
	}
}
