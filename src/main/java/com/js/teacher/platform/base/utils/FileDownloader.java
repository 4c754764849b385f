/*
 * Deletes directory trees and downloads single files through the HttpClient library, passing each
 * download event on to a DownloadListener. setListener must be called before download, because
 * every callback uses the listener. On completion, the question sequence given to download and the
 * progress view given to setListener are handed back unchanged, so the caller can tell which item
 * finished.
 */
package com.js.teacher.platform.base.utils;

import android.os.Environment;

import com.js.teacher.platform.base.view.ProgressImageView;

import java.io.File;

public class FileDownloader {
    private DownloadListener listener;
    private ProgressImageView progressView;

    public void setListener(DownloadListener listener, ProgressImageView progressView) {
        this.listener = listener;
        this.progressView = progressView;
    }

    /**
     * Deletes files first and recurses into subdirectories, then removes the directory itself once
     * it is empty; a null or missing path, or one that is a plain file, is left untouched.
     */
    public void deleteRecursively(File path) {
        if (path != null && path.exists() && path.isDirectory()) {
            for (File file : path.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
            path.delete();
        }
    }

    public void deletePath(String path) {
        File file = new File(path);
        deleteRecursively(file);
    }

    public void download(String filename, String url, int quSequence) {
        // An empty URL or unmounted external storage skips the download without calling any
        // listener method.
        if (url.isEmpty() || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        com.httpclient.core.HttpClient afinal = new com.httpclient.core.HttpClient();
        // A new client is built for each call, with at most 6 concurrent downloads.
        afinal.setMaxDownloads(6);
        afinal.startDownload(url, filename, true, false, new com.httpclient.core.response.callback.DownloadCallback<File>() {

            @Override
            public void onStart() {
                super.onStart();
                listener.onStart();
            }

            @Override
            public void onProgress(long count, long current, boolean loading) {
                super.onProgress(count, current, loading);
                listener.onProgress(count, current, loading);
            }

            @Override
            public void onError(com.httpclient.core.exception.HttpError err, String info) {
                listener.onError(err, info);
            }

            @Override
            public void onDownloaded(com.httpclient.core.response.DownloadResult<File> response) {
                // Hands back the sequence number captured from this call together with the view
                // stored by setListener.
                listener.onDownloaded(response, quSequence, progressView);
            }
        });
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(long count, long current, boolean loading);

        void onError(com.httpclient.core.exception.HttpError err, String info);

        void onDownloaded(com.httpclient.core.response.DownloadResult<File> response, int quSequence, ProgressImageView progressView);
    }
}
