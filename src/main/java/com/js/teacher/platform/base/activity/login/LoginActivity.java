/*
 * Handles teacher sign-in: it fills the username and password fields from saved client settings,
 * enables the login button only while both fields have text, and posts the credentials with a
 * device token to the login URL. The login callback reads the returned school list. With no school
 * it opens the home screen. With exactly one school it stores that school's fields and hands off
 * to LoginManager, whose result callback opens the home screen. With several schools it opens the
 * school chooser with the list.
 */
package com.js.teacher.platform.base.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.utils.EditTextLengthLimiter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.EditTextCanDel;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ScheduleInfo;
import com.js.teacher.platform.response.SchoolListResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.LoginManager;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements LoginManager.LoginCallback {

	/**
	 * Custom input views that also expose the text-change and key-listener hooks used below.
	 */
	private EditTextCanDel usernameInput, passwordInput;
	private Button loginButton;
	private TextView forgetPwdView;// 忘记密码
	/**
	 * Mirrors of the field contents, refreshed from the inputs on each login click and written
	 * back to apiClient.
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initViews() {
		// 适配布局大小
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.act_login_rl_root));
		loginButton = (Button) findViewById(R.id.act_login_btn_login);
		forgetPwdView = (TextView) findViewById(R.id.act_login_tv_forgetpwd);
		// 用户名编辑框
		usernameInput = (EditTextCanDel) findViewById(R.id.act_login_et_username);
		// 密码编辑框
		passwordInput = (EditTextCanDel) findViewById(R.id.act_login_et_password);
		// Prefill from the saved username; a null or empty value shows the hint instead, so the
		// field starts empty.
		username = apiClient.getUserName();
		if (username == null || username.equals("")) {
			usernameInput.setEditHint(R.string.act_login_username);
		} else {
			usernameInput.setEditText(username);
		}
		usernameInput.setEditKeyListener(1);
		usernameInput.setTextChangeListener(new EditTextCanDel.TextChangeListener() {
			@Override
			public void onTextChanged(String oldText, Editable s) {
				// 限制输入长度
				EditTextLengthLimiter.limitLength(usernameInput, R.string.act_login_username_length, 100, s, LoginActivity.this);
				// Passes the text this listener reports for the username together with the
				// password field's current text, so the button depends on both fields.
				updateLoginButton(oldText, passwordInput.getEditText());
			}
		});

		// The saved password is prefilled the same way as the username, so a returning user can
		// log in without typing.
		password = apiClient.getPassWord();
		if (password == null || password.equals("")) {
			passwordInput.setEditHint(R.string.act_login_password);
		} else {
			passwordInput.setEditText(password);
		}
		passwordInput.setEditKeyListener(1);
		passwordInput.setInputPassword(true);
		passwordInput.setTextChangeListener(new EditTextCanDel.TextChangeListener() {
			@Override
			public void onTextChanged(String oldText, Editable s) {
				// 限制输入长度
				EditTextLengthLimiter.limitLength(passwordInput, R.string.act_login_password_length, 100, s, LoginActivity.this);
				// Same as the username listener with the roles swapped: the password text reported
				// here plus the username field's current text.
				updateLoginButton(usernameInput.getEditText(), oldText);
			}
		});

		// Sets the initial button state from the prefilled values, since no text-change event
		// fires before the user types.
		updateLoginButton(usernameInput.getEditText(), passwordInput.getEditText());
		// 登录按钮
		loginButton.setOnClickListener(this);
		// 忘记密码
		forgetPwdView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_login_btn_login:
			// Values are saved to apiClient before the request, so they are kept even if the login
			// fails.
			username = usernameInput.getEditText();
			password = passwordInput.getEditText();

			// 保存用户输入内容
			apiClient.setUserName(username);
			apiClient.setPassWord(password);
			logRequest(username, password);
			break;

		case R.id.act_login_tv_forgetpwd:
			Intent intent = new Intent(LoginActivity.this, VerUserNameActivity.class);
			startClearTask(intent);
			break;

		default:
			break;
		}
	}

	/** 请求登录 */
	private void logRequest(String username, String password) {
		// 弹出等待环
		LoadingDialog.show(LoginActivity.this);
		// Builds the form body of the login POST: username, password and device_token.
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("username", username);
		postParams.put("password", password);
		String deviceToken = apiClient.getDeviceToken();
		// A blank stored token falls back to FormatUtil.getPushToken with argument 3; that
		// fallback value is sent but not saved here.
		if (FormatUtil.isBlankText(deviceToken)) {
			deviceToken = FormatUtil.getPushToken(LoginActivity.this, 3);
		}
		postParams.put("device_token", deviceToken);
		String url = ApiUrls.LOGIN_URL;
		// The log line masks the password with asterisks but keeps the username and token.
		LogUtil.logTagged("AAA", url + "?username=" + username + "&password=***" + "&device_token=" + deviceToken);
		// Request id 1 and loginCallback; the loading dialog shown above stays up until a callback
		// branch hides it.
		RequestHelper.sendPostRequest(url, postParams, 1, this, loginCallback);
	}

	RequestHelper.RequestCallback loginCallback = new RequestHelper.RequestCallback() {

		@Override
		public void onSuccess(Object obj, HeadersResponse headers) {
			if (obj != null && obj instanceof SchoolListResponse) {
				SchoolListResponse slr = (SchoolListResponse) obj;
				int resultCode = slr.getCode();
				// 1001 is the success code here; any other code shows the server's message.
				if (resultCode == 1001) {
					// 保存UUID
					String UUID = slr.getUuid();
					apiClient.setUid(UUID);

					ArrayList<ScheduleInfo> dataList = slr.getSchools();
					// A null or empty school list skips school selection and goes straight to the
					// home screen.
					if (dataList == null || dataList.size() == 0) {
						LoadingDialog.hide();
						Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
						startClearTask(intent);
					} else if (dataList.size() == 1) {
						// 保存学校信息
						String schollName = slr.getSchools().get(0).getName();
						String schollId = slr.getSchools().get(0).getId();
						String remark = slr.getSchools().get(0).getRemark();
						apiClient.setServiceUrl(remark);
						apiClient.setServerKey(schollName);
						apiClient.setServerToken(schollId);
						String schoolCode = slr.getSchools().get(0).getCode();
						apiClient.setSchoolId(schoolCode);
						String time = slr.getSchools().get(0).getTime();
						apiClient.setSchoolName(time);

						LoginManager mManager = LoginManager.getInstance(LoginActivity.this);
						// The loading dialog is not hidden on this path; onLoginResult hides it.
						mManager.setCallback(LoginActivity.this);
						mManager.login();
					} else {
						// 隐藏 loading
						LoadingDialog.hide();
						Intent intent = new Intent(LoginActivity.this, ChooseSchoolActivity.class);
						Bundle bundle = new Bundle();
						// The full list travels as a Serializable extra under
						// "school_list_to_choose" for the chooser screen.
						bundle.putSerializable("school_list_to_choose", dataList);
						intent.putExtras(bundle);
						startClearTask(intent);
					}

				} else {
					// 隐藏 loading
					LoadingDialog.hide();
					ToastUtils.showToast(LoginActivity.this, slr.getMessage());
				}
			} else {
				// 隐藏 loading
				LoadingDialog.hide();
				// A null result or one that is not a SchoolListResponse is treated like a network
				// failure.
				ToastUtils.showToast(LoginActivity.this, R.string.act_login_err);
			}
		}

		@Override
		public void onFailure() {
			// 隐藏 loading
			LoadingDialog.hide();
			ToastUtils.showToast(LoginActivity.this, R.string.act_login_err);
		}
	};

	/** 更新登录按钮 */
	private void updateLoginButton(String newText, String otherText) {
		// Both strings must be non-empty; for example "abc" and "" leaves the button disabled.
		if (newText.length() > 0 && otherText.length() > 0) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}

	@Override
	public void onLoginResult(int code) {
		LoadingDialog.hide();
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, HomeActivity.class);
		startClearTask(intent);
	}

}
