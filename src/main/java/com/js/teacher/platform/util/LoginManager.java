/*
 * Obtains the server-side user id for the teacher and reports the outcome as a LoginCallback state
 * code. The code is 0 when no service URL is stored; 1 when the request fails, the server rejects
 * it or the returned id is blank; and 2 when an id is already stored or has just been received and
 * saved. login reads the stored URL and service uid, and only when the uid is missing posts the
 * stored server token and key with a device token to the login endpoint. The response handler
 * saves the id through AppPrefsImpl and hides the loading dialog. setCallback must be called
 * before login, because every path calls the callback without a null check.
 */
package com.js.teacher.platform.util;

import android.content.Context;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ServerUuidResponse;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    /**
     * Returned by getInstance; the constructor is public, so other instances with their own
     * callback and state can also exist.
     */
    private static LoginManager instance = null;
    private Context context;
    private LoginCallback callback;

    /**
     * 登录状态
     */
    private int loginState = 0;

    public LoginManager(Context context) {
        this.context = context;
    }

    public static LoginManager getInstance(Context context) {
        if (null == instance) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    private void loginToServer(String serviceUrl) {
        String serverToken = AppPrefsImpl.getInstance(context).getServerToken();
        String serverKey = AppPrefsImpl.getInstance(context).getServerKey();

        requestLogin(serviceUrl + "/spr/mob/tec/login/loginServer", serverToken, serverKey);

    }

    public void login() {
        String serviceUuid = AppPrefsImpl.getInstance(context).getServiceUid();
        String serviceUrl = AppPrefsImpl.getInstance(context).getServiceUrl();
        if (FormatUtil.isBlankText(serviceUrl)) {
            loginState = 0;
            callback.onLoginResult(loginState);
            ToastUtils.showToast(context, R.string.server_login_faild);
        } else {
            if (FormatUtil.isBlankText(serviceUuid)) {
                loginToServer(serviceUrl);
            } else {
                // An already stored service uid skips the network request entirely.
                loginState = 2;
                callback.onLoginResult(loginState);
            }
        }
    }


    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }


    /**
     * 获取ServiceUuid并保存
     *
     * @param Url         服务器地址
     * @param ServerToken 服务器Token
     * @param ServerKey   服务器Key
     */
    public void requestLogin(String Url, String ServerToken, String ServerKey) {
        String deviceToken = AppPrefsImpl.getInstance(context).getDeviceToken();
        if (FormatUtil.isBlankText(deviceToken)) {
            // Falls back to three attempts through the push SDK. That lookup can return the text
            // "null", which is then sent unchanged.
            deviceToken = FormatUtil.getPushToken(context, 3);
        }

        Map<String, String> params = new HashMap<>();
        params.put("device_token", deviceToken);
        params.put("server_key", ServerKey);
        params.put("server_token", ServerToken);
        LogUtil.logTagged("AAA", Url + "?device_token=" + deviceToken);
        // The result arrives asynchronously on requestCallback, which sets loginState and notifies
        // the callback.
        RequestHelper.sendPostRequest(Url, params, 2, context, requestCallback); // 老师登录服务器
    }


    /**
     * 网络请求回调
     */
    RequestHelper.RequestCallback requestCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onFailure() {
            loginState = 1;
            callback.onLoginResult(loginState);
            ToastUtils.showToast(context, R.string.act_login_err);
            LoadingDialog.hide();
        }

        @Override
        public void onSuccess(Object result, HeadersResponse error) {
            if (result != null && result instanceof ServerUuidResponse) {
                ServerUuidResponse bean = (ServerUuidResponse) result;
                // 1001 is the only code this handler treats as success; any other code shows the
                // server's message and reports state 1.
                if (bean.getCode() == 1001) {
                    String serverUuid = bean.getServerUuid();
                    if (FormatUtil.isBlankText(serverUuid)) {
                        loginState = 1;
                    } else {
                        loginState = 2;
                        // Once saved, the next login() reports state 2 without sending a request.
                        AppPrefsImpl.getInstance(context).setServiceUid(serverUuid);
                    }
                    callback.onLoginResult(loginState);
                } else {
                    loginState = 1;
                    ToastUtils.showToast(context, bean.getMessage());
                    callback.onLoginResult(loginState);
                }

            } else {
                loginState = 1;
                ToastUtils.showToast(context, R.string.act_login_err);
                callback.onLoginResult(loginState);
            }
            // The dialog is hidden after the callback on every success path, and onFailure hides
            // it too.
            LoadingDialog.hide();
        }
    };

    public interface LoginCallback {
        void onLoginResult(int state);
    }


}
