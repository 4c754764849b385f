// Stand-in for the file downloader's HttpException (com.b.a.b.b), written for this app.
package com.httpclient.core.exception;

public class HttpError extends Exception {

	public HttpError(String message, Throwable cause) {
		super(message, cause);
	}
}
