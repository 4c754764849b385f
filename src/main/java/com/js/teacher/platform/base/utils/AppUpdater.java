/*
 * Checks the server for a newer app version and, when one exists, walks the user through
 * downloading and installing it. checkUpdate sends a GET request, and UpdateCallback compares the
 * server's update code with the installed versionCode. A higher server code opens either a forced
 * dialog with only an update button (update status 1) or an optional dialog with a decline button
 * (status 0). Choosing update shows a progress dialog and streams the package to external storage
 * on a worker thread, which then posts back through the handler to install it or report failure.
 * The install goes ahead only when the downloaded archive has this app's package name and the same
 * signatures as the installed copy.
 */
package com.js.teacher.platform.base.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.callback.PageEventListener;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.VersionUpdateResponse;
import com.js.teacher.platform.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 系统业务-版本更新
 */
public class AppUpdater {
    private Activity activity;
    private Handler handler;
    /**
     * When true, outcomes that need no dialog (already up to date, a non-success server code, a
     * failed request) are shown as toasts; when false they pass silently.
     */
    private Boolean showPrompts;
    /**
     * Both streams are shared with the download thread and are reset to null at the start of each
     * run.
     */
    private InputStream inputStream;
    private FileOutputStream outputStream;
    private ProgressBar progressBar;
    private AlertDialog progressDialog;
    /**
     * Byte offset sent as a Range header when above zero; at 0 no Range header is sent.
     */
    private int downloadOffset = 0;
    /**
     * Content length reported by the server and used as the progress bar maximum; it is -1 when
     * the server gives no length, and then progress is not updated.
     */
    private int totalBytes = 0;
    private PageEventListener pageListener;

    public AppUpdater(Activity activity, Boolean showPrompts, PageEventListener pageListener) {
        this.activity = activity;
        this.showPrompts = showPrompts;
        this.pageListener = pageListener;
        // A Handler built with no arguments binds to the constructing thread's looper, so the
        // updater must be created on the main thread for the posted install and failure steps to
        // run on the UI.
        handler = new Handler();
    }

    /**
     * 下载安装包，完成后安装
     *
     * @param downloadUrl 下载地址
     */
    private void downloadApk(final String downloadUrl) {
        // The dialog must exist before the thread starts, because the thread sets progressBar's
        // max and progress and both exit paths dismiss progressDialog.
        showProgressDialog();

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    inputStream = null;
                    outputStream = null;
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("User-Agent", "PacificHttpClient");
                    if (downloadOffset > 0) {
                        conn.setRequestProperty("RANGE", "bytes=" + downloadOffset + "-");
                    }
                    // getContentLength returns -1 when the length is unknown, which leaves the
                    // progress bar unchanged during the copy.
                    totalBytes = conn.getContentLength(); // this call will effectively open the
                    // connection, if not already open
                    progressBar.setMax(totalBytes);
                    inputStream = conn.getInputStream();
                    if (inputStream != null) {
                        // 获取服务器返回来的流数据并赋值给file
                        File file = new File(Environment.getExternalStorageDirectory(), "teacherPlatform.apk");
                        // Writes teacherPlatform.apk to the external storage root, replacing any
                        // earlier download; installApk opens the same path, so the two names must
                        // stay equal.
                        outputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int iRead;
                        int downloadedBytes = 0;
                        // Copies in chunks of up to 1024 bytes; for example, with totalBytes 2048
                        // and two full reads the bar moves to 1024 and then to 2048.
                        while ((iRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, iRead);
                            downloadedBytes += iRead;
                            if (totalBytes > 0) {
                                progressBar.setProgress(downloadedBytes);
                            }
                        }
                    }
                    outputStream.flush();
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    // Install is posted only after both streams are closed, so the package file is
                    // complete when installApk inspects it.
                    installOnUiThread();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    failOnUiThread();
                } catch (IOException e) {
                    e.printStackTrace();
                    failOnUiThread();
                }
            }
        };
        thread.start();
    }

    /**
     * 强制弹框
     *
     * @param url         下载地址
     * @param description 版本描述
     */
    private void showUpdateDialog(final String url, String description) {
        // Consumes the first Back press (repeat count 0) so Back cannot close the forced dialog;
        // other keys are passed on.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;// 拦截
                } else {
                    return false;// 不拦截
                }
            }
        };

        final AlertDialog.Builder singleBuilder = new AlertDialog.Builder(activity);
//        单按钮
        final View dialogView = View.inflate(activity, R.layout.dialog_self_singlebtn, null);

        // Not cancelable and Back intercepted, so the update button is the only way out of this
        // dialog.
        singleBuilder.setCancelable(false).setOnKeyListener(keyListener);
        final AlertDialog singleDialog = singleBuilder.create();
        // Zero spacing lets the custom layout fill the whole dialog.
        singleDialog.setView(dialogView, 0, 0, 0, 0);
        singleDialog.setCancelable(false);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_singlebtn_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.dialog_singlebtn_msg);
        Button yesButton = (Button) dialogView.findViewById(R.id.dialog_singlebtn_yes);

        tvTitle.setText("版本更新");
        // The description from the server is rendered as HTML.
        tvMessage.setText(Html.fromHtml(description));

        yesButton.setText("更新");
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Notifies the page listener first, then replaces this dialog with the progress
                // dialog that downloadApk opens.
                pageListener.onPageLoaded();
                singleDialog.dismiss();
                downloadApk(url);
            }
        });

        singleDialog.show();
    }

    /**
     * Install runs on the handler's thread because installApk starts an activity and finishes the
     * current one.
     */
    private void installOnUiThread() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
                installApk();
            }
        });
    }

    /**
     * Failure path for the download thread: closes the progress dialog and shows an error toast on
     * the handler's thread.
     */
    private void failOnUiThread() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtils.showErrorToast(activity);
            }
        });
    }

    /**
     * 普通弹框
     *
     * @param url         下载地址
     * @param description 版本描述
     */
    private void showOptionalDialog(final String url, String description) {
        final AlertDialog.Builder selfBuilder = new AlertDialog.Builder(activity);
        final View dialogView = View.inflate(activity, R.layout.dialog_self_define, null);

        // This dialog has no Back key listener; only setCancelable(false) keeps it open until a
        // button is pressed.
        final AlertDialog selfDialog = selfBuilder.create();
        selfDialog.setView(dialogView, 0, 0, 0, 0);
        selfDialog.setCancelable(false);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_self_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.dialog_self_msg);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_self_cancel);
        Button yesButton = (Button) dialogView.findViewById(R.id.dialog_self_yes);

        tvTitle.setText("版本更新");
        tvMessage.setText(Html.fromHtml(description));

        yesButton.setText("更新");
        cancelButton.setText("暂不更新");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selfDialog.dismiss();
                // Declining is the only path that reports onPageError to the listener.
                pageListener.onPageError();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the forced dialog, the download starts before onPageLoaded is called.
                selfDialog.dismiss();
                downloadApk(url);
                pageListener.onPageLoaded();
            }
        });

        selfDialog.show();
    }

    /**
     * 安装
     */
    private void installApk() {
        File file = new File(Environment.getExternalStorageDirectory(), "teacherPlatform.apk");
        // A package that fails the signature and package-name check is deleted and an error toast
        // is shown instead of installing.
        if (!hasSameSignatureAsInstalled(file)) {
            file.delete();
            ToastUtils.showErrorToast(activity);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // NEW_TASK lets the installer activity start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
        // The current activity is finished once the installer has been launched.
        activity.finish();
    }

    /**
     * 下载进度弹框
     */
    private void showProgressDialog() {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;// 拦截
                } else {
                    return false;// 不拦截
                }
            }
        };

        final AlertDialog.Builder progressBuilder = new AlertDialog.Builder(activity);
        final View dialogView = View.inflate(activity, R.layout.dialog_self_progress, null);

        // Back is intercepted and the dialog is not cancelable, so it stays up until the install
        // or failure step dismisses it.
        progressBuilder.setOnKeyListener(keyListener).setCancelable(false);
        progressDialog = progressBuilder.create();
        progressDialog.setView(dialogView, 0, 0, 0, 0);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_progress_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.dialog_progress_msg);
        // Kept in a field so that the download thread can set its maximum and progress.
        progressBar = (ProgressBar) dialogView.findViewById(R.id.dialog_progress_progressbar);

        tvTitle.setText("版本更新");
        tvMessage.setText("下载中...");
        progressDialog.show();
    }

    /**
     * Returns true only when the archive can be parsed, carries at least one signature, declares
     * this app's package name, and has a signature array equal to the installed app's, element by
     * element and in order. Any missing piece or failed lookup gives false.
     */
    private boolean hasSameSignatureAsInstalled(File file) {
        PackageManager pm = activity.getPackageManager();
        String pn = activity.getPackageName();
        // Returns null when the file is not a readable package.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !pn.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(pn, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the installed versionCode, or -1 if the package lookup fails; -1 is below any
     * non-negative server code, so a failed lookup leads to the update path.
     */
    private int getVersionCode() {
        int versionCode = -1;
        try {
            String pn = activity.getPackageName();
            PackageInfo pi = activity.getPackageManager().getPackageInfo(pn, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Only sends the request; dialogs or toasts appear later, when UpdateCallback receives the
     * response.
     */
    public void checkUpdate() {
        String path = ServerConfig.baseUrl + "/spr/mob/tec/personal/updateApp?mobile=Android";
        LogUtil.logTagged("AAA", path);
        RequestHelper.sendGetRequest(path, 42, activity, new UpdateCallback());
    }

    class UpdateCallback implements RequestHelper.RequestCallback {

        @Override
        public void onSuccess(Object content, HeadersResponse headers) {
            // A null response or one of another type is treated as a failure and shows an error
            // toast when prompts are on.
            if (content != null && content instanceof VersionUpdateResponse) {
                VersionUpdateResponse response = (VersionUpdateResponse) content;
                // Only response code 1001 goes on to the version check; any other code shows the
                // server's message when prompts are on.
                if (response.getCode() == 1001) {
                    int dataCode = response.getUpdateCode();
                    int versionCode = getVersionCode();

                    // For example, installed 12 and server 13 opens a dialog, while installed 13
                    // and server 13 reports that the app is up to date.
                    if (versionCode >= dataCode) {
                        if (showPrompts) {
                            Toast.makeText(activity, "已是最新版本，不需要更新！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        pageListener.onPageLoading();
                        String description = response.getUpdateDescriptions();
                        String downloadUrl = response.getDownloadUrl();
                        // Status 1 opens the forced dialog and 0 the optional one; any other value
                        // shows no dialog, although onPageLoading has already been called.
                        int updateStatus = response.getUpdateStatus();
                        if (updateStatus == 1) {
                            showUpdateDialog(downloadUrl, description);
                        } else if (updateStatus == 0) {
                            showOptionalDialog(downloadUrl, description);
                        }
                    }
                } else {
                    if (showPrompts) {
                        ToastUtils.showToast(activity, response.getMessage());
                    }
                }
            } else {
                if (showPrompts) {
                    ToastUtils.showErrorToast(activity);
                }
            }
        }

        @Override
        public void onFailure() {
            // A failed request shows an error toast only when prompts are on.
            if (showPrompts) {
                ToastUtils.showErrorToast(activity);
            }
        }
    }

}
