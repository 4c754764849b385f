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
        if (url.isEmpty() || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        com.b.a.a_2 afinal = new com.b.a.a_2();
        afinal.a(6);
        afinal.a(url, filename, true, false, new com.b.a.c.a.d_2<File>() {

            @Override
            public void a() {
                super.a();
                listener.onStart();
            }

            @Override
            public void a(long count, long current, boolean loading) {
                super.a(count, current, loading);
                listener.onProgress(count, current, loading);
            }

            @Override
            public void a(com.b.a.b.b_2 err, String info) {
                listener.onError(err, info);
            }

            @Override
            public void a(com.b.a.c.d_2<File> response) {
                listener.onDownloaded(response, quSequence, progressView);
            }
        });
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(long count, long current, boolean loading);

        void onError(com.b.a.b.b_2 err, String info);

        void onDownloaded(com.b.a.c.d_2<File> response, int quSequence, ProgressImageView progressView);
    }
}
