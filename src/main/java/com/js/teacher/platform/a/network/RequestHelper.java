/*
 * Sends GET, form POST and multipart POST requests through HttpManager and routes each reply to a
 * RequestCallback. Every send method first checks connectivity. It then builds an HttpCall with
 * 30-second connect and read timeouts and enqueues it with a ResponseHandler carrying the request
 * type code, the Context and the callback. On a 200 status the handler hands the body to
 * ModuleLoader.loadByType and either passes the result on or, when the parser yields an Integer,
 * shows a dialog that can close the app or return to login. Every failure path ends in
 * callback.onFailure().
 */
package com.js.teacher.platform.a.network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import okhttp3.Call;
import okhttp3.Response;

import com.js.teacher.platform.R;
import com.js.teacher.platform.http.HttpManager;
import com.js.teacher.platform.http.builder.GetRequestBuilder;
import com.js.teacher.platform.http.builder.PostRequestBuilder;
import com.js.teacher.platform.http.callback.StringCallback;
import com.js.teacher.platform.http.request.HttpCall;
import com.js.teacher.platform.base.BaseApplication;
import com.js.teacher.platform.base.activity.login.LoginActivity;
import com.js.teacher.platform.base.callback.ResultListener;
import com.js.teacher.platform.base.utils.DialogUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;

import java.io.File;
import java.util.Map;

/**
 * 请求访问工具类
 *
 */
public class RequestHelper {
    /**
     * Optional hook shared by all requests. When non-null, it receives each successful response
     * body and its url before status handling. The url is set only for sendPostRequest calls and
     * is null for GET and multipart requests.
     */
    public static ResultListener responseListener;

    /**
     * Asynchronous GET of urlAddress. The type value is passed unchanged to
     * ModuleLoader.loadByType to choose how the body is parsed, and the result arrives on
     * callback.
     */
    public static void sendGetRequest(String urlAddress,
                                              final int type, final Context context, final RequestCallback callback) {
        try {
            boolean available = NetworkUtil.isNetworkAvailable(context);
            // With no network the request is never sent. The callback gets onFailure, an error
            // toast is shown and the loading dialog is hidden, all only when callback is non-null.
            if (!available) {
                if (callback != null) {
                    callback.onFailure();
                    ToastUtils.showErrorToast(context);
                    LoadingDialog.hide();
                }
            } else {
                HttpManager httpManager = HttpManager.getInstance();
                // HttpManager is initialised with the caller's context on every send, before a
                // builder is taken from it.
                httpManager.init(context);
                GetRequestBuilder builder = HttpManager.get();
                builder.url(urlAddress);
                builder.build();
                HttpCall httpCall = builder.build();
                // 设置连接超时时间
                httpCall.setConnectTimeout(30000L);
                // 设置读取超时时间
                httpCall.setReadTimeout(30000L);
                // The handler is built without a url, so responseListener sees null as the url for
                // GET replies.
                httpCall.enqueue(new ResponseHandler(type, context, callback));
            }

        } catch (Exception e) {
            // Any exception while building or enqueueing is reported to the caller the same way as
            // a missing network.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
                ToastUtils.showErrorToast(context);
                LoadingDialog.hide();
            }
        }
    }

    /**
     * Asynchronous form POST. The params are sent as form fields through the builder. requestUrl
     * is a query-string rendering of the same params, kept only for logging and for
     * responseListener.
     */
    public static void sendPostRequest(String url,
                                               Map<String, String> params, final int type, final Context context,
                                               final RequestCallback callback) {
        String requestUrl = buildUrl(url, params);
        LogUtil.logTagged("HttpRequestUrl", requestUrl);
        try {
            boolean available = NetworkUtil.isNetworkAvailable(context);
            if (!available) {
                if (callback != null) {
                    callback.onFailure();
                    ToastUtils.showErrorToast(context);
                    LoadingDialog.hide();
                }
            } else {
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.init(context);
                PostRequestBuilder builder = HttpManager.post();
                builder.url(url);
                if (params != null) {
                    builder.params(params);
                }
                HttpCall httpCall = builder.build();
                // 设置连接超时时间
                httpCall.setConnectTimeout(30000L);
                // 设置读取超时时间
                httpCall.setReadTimeout(30000L);
                // Passing requestUrl lets responseListener match each reply to the request that
                // produced it.
                httpCall.enqueue(new ResponseHandler(type, context, callback, requestUrl));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
                ToastUtils.showErrorToast(context);
                LoadingDialog.hide();
            }
        }
    }

    /**
     * Asynchronous multipart POST that sends the text params plus one file part per fileMap entry.
     * Replies are handled as for sendPostRequest, but without a url for responseListener.
     */
    public static void sendMultipartRequest(String url, Map<String, String> params,
                                            Map<String, File> fileMap, final int type, final Context context,
                                            final RequestCallback callback) {
        try {
            boolean available = NetworkUtil.isNetworkAvailable(context);
            if (!available) {
                if (callback != null) {
                    callback.onFailure();
                    ToastUtils.showErrorToast(context);
                    LoadingDialog.hide();
                }
            } else {
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.init(context);
                PostRequestBuilder builder = HttpManager.post();
                if (params != null) {
                    builder.params(params);
                }
                if (fileMap != null) {
                    for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                        // Each file part takes the map key as its key and File.getName() as its
                        // file name, so two files with the same name still get distinct keys.
                        builder.addFile(entry.getKey(), entry.getValue().getName(), entry.getValue());
                    }
                }
                builder.url(url);
                HttpCall httpCall = builder.build();
                // 设置连接超时时间
                httpCall.setConnectTimeout(30000L);
                // 设置读取超时时间
                httpCall.setReadTimeout(30000L);
                httpCall.enqueue(new ResponseHandler(type, context, callback));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
                ToastUtils.showErrorToast(context);
                LoadingDialog.hide();
            }
        }
    }

    /**
     * Writes url plus "?" followed by key=value pairs separated by "&". Keys and values are
     * appended as-is, without encoding. An empty map gives the url followed by a bare "?".
     */
    private static String buildUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url + "?");
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The counter keeps "&" off the first pair: two entries give k1=v1&k2=v2.
            if (i > 0) {
                builder.append("&");
            }
            i++;
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * StringCallback that turns an HTTP result into RequestCallback calls. requestCode selects the
     * parser, and url is set only by the four-argument constructor.
     */
    private static class ResponseHandler extends StringCallback {
        private Context context;
        private int requestCode;
        private RequestCallback callback;
        private String url;

        public ResponseHandler(int type, Context context, RequestCallback callback) {
            requestCode = type;
            this.context = context;
            this.callback = callback;
        }

        public ResponseHandler(int type, Context context, RequestCallback callback, String url) {
            requestCode = type;
            this.context = context;
            this.callback = callback;
            this.url = url;
        }

        @Override
        public void onFailure(Call call, Exception e) {
            if (callback != null) {
                callback.onFailure();
                ToastUtils.showErrorToast(context);
                LoadingDialog.hide();
            }
        }

        @Override
        public void onSuccess(String response, Response httpResponse) {
            LogUtil.logTagged("HttpResponse", response);
            if (responseListener != null) {
                responseListener.onResult(url, response);
            }
            // The wrapper is also handed to the callback on success, so callers can read the
            // response headers from it.
            HeadersResponse headersResponse = new HeadersResponse(httpResponse);
            int errorCode = headersResponse.getServerStatus();
            LogUtil.log(errorCode + "");
            // Only the server status picks the branch. 200 parses the body, 403 and 500 notify
            // failure and hide the loading dialog, and any other value only notifies the callback.
            switch (errorCode) {
                case 200:
                    Object object = ModuleLoader.loadByType(response, requestCode, context);
                    // An Integer from the parser is treated as a login-state code rather than
                    // data. Code 1006 selects the remote-login title and message, and any other
                    // integer selects the re-login ones. The callback is not called in this case.
                    if (object instanceof Integer) {
                        int code = ((Integer) object).intValue();
                        String title;
                        String message;
                        String strMessage = context.getString(R.string.remote_login_message);
                        String strTitle = context.getString(R.string.remote_login_title);
                        if (code == 1006) {
                            message = context.getString(R.string.remote_login_message);
                            title = context.getString(R.string.remote_login_title);
                        } else {
                            message = context.getString(R.string.re_login_message);
                            title = context.getString(R.string.re_login_title);
                        }
                        String positiveText = context.getString(R.string.btn_remote_login);
                        String negativeText = context.getString(R.string.btn_logout);
                        // The cancel side of the dialog runs ExitAppListener and the confirm side
                        // runs LoginRedirectListener.
                        DialogUtils.showConfirmDialog(context, title, message,
                                positiveText, negativeText, new ExitAppListener(),
                                new LoginRedirectListener(context));

                    } else {
                        // Any non-Integer result, including null, goes to onSuccess together with
                        // the headers wrapper.
                        if (callback != null) {
                            callback.onSuccess(object, headersResponse);
                        }
                    }
                    break;
                case 403:
                    if (callback != null) {
                        callback.onFailure();
                    }
                    LoadingDialog.hide();
                    break;
                case 500:
                    if (callback != null) {
                        callback.onFailure();
                    }
                    LoadingDialog.hide();
                    break;
                default:
                    if (callback != null) {
                        callback.onFailure();
                    }
                    break;
            }
        }

        /**
         * Ends the app through BaseApplication.finishAll() when the dialog's cancel action fires.
         */
        static class ExitAppListener implements DialogUtils.DialogCancelListener {
            @Override
            public void onClick2() {
                BaseApplication.finishAll();
            }
        }

        /**
         * On confirm, opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, so if LoginActivity is
         * already in the task, the activities above it are closed rather than a new copy being
         * stacked on top.
         */
        static class LoginRedirectListener implements DialogUtils.DialogConfirmListener{
            private Context context;

            public LoginRedirectListener(Context context) {
                this.context = context;
            }

            @Override
            public void onConfirm(DialogInterface dialog) {
                AppPrefs appPrefs = AppPrefsImpl.getInstance(context);
                // The uid is cleared first, so the stored preferences no longer name a user when
                // the login screen opens.
                appPrefs.setUid(null);
                Intent loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(loginIntent);
            }
        }
    }

    /**
     * Contract for callers. onSuccess gets the parsed object and the response wrapper. onFailure
     * carries no detail and covers offline, exceptions, transport errors and non-200 statuses
     * alike.
     */
    public interface RequestCallback {
        void onSuccess(Object object, HeadersResponse response);

        void onFailure();
    }
}
