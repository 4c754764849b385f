// Stand-in for the file downloader (com.b.a.a in the first commit's calls), written for this app:
// the transfer is done by OkHttp, the callbacks are delivered on the main thread.
package com.httpclient.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.httpclient.core.exception.HttpError;
import com.httpclient.core.response.DownloadHandle;
import com.httpclient.core.response.DownloadResult;
import com.httpclient.core.response.callback.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** 同时进行的下载数 */
	public void setMaxDownloads(int size) {
		CLIENT.dispatcher().setMaxRequests(size);
	}

	/**
	 * Downloads url into the file target. With resume an existing part of the file is kept and
	 * only the rest is asked for (HTTP Range). The fourth argument is false at every caller and is
	 * not used.
	 */
	public DownloadHandle<File> startDownload(String url, String target, boolean resume, boolean unused,
			final DownloadCallback<File> callback) {
		final File file = new File(target);
		final long have = resume && file.isFile() ? file.length() : 0;
		Request.Builder builder = new Request.Builder().url(url);
		if (have > 0) {
			builder.header("Range", "bytes=" + have + "-");
		}
		Call call = CLIENT.newCall(builder.build());
		callback.onStart();
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!call.isCanceled()) {
					fail(callback, new HttpError(e.toString(), e));
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (response.code() == 416 && have > 0) {
						// 文件已下载完整
						success(callback, file);
						return;
					}
					if (!response.isSuccessful()) {
						fail(callback, new HttpError("HTTP " + response.code() + " " + response.message(), null));
						return;
					}
					boolean append = response.code() == 206;
					long done = append ? have : 0;
					long length = response.body().contentLength();
					final long total = length < 0 ? -1 : length + done;
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = response.body().byteStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buf = new byte[8192];
						long last = 0;
						for (int n; (n = in.read(buf)) != -1; ) {
							out.write(buf, 0, n);
							done += n;
							// 进度最多每 200ms 报一次
							if (SystemClock.uptimeMillis() - last >= 200) {
								last = SystemClock.uptimeMillis();
								progress(callback, total, done);
							}
						}
					} finally {
						out.close();
					}
					progress(callback, total, done);
					success(callback, file);
				} catch (IOException e) {
					if (!call.isCanceled()) {
						fail(callback, new HttpError(e.toString(), e));
					}
				} finally {
					response.close();
				}
			}
		});
		return new DownloadHandle<File>(call);
	}

	private static void progress(final DownloadCallback<File> callback, final long total, final long current) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(total, current, false);
			}
		});
	}

	private static void success(final DownloadCallback<File> callback, final File file) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.onDownloaded(new DownloadResult<File>(file));
			}
		});
	}

	private static void fail(final DownloadCallback<File> callback, final HttpError error) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(error, error.getMessage());
			}
		});
	}
}
