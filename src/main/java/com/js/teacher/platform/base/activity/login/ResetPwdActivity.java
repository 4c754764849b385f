/*
 * Resets a user's password after their identity has been checked; the username arrives in the
 * launching intent. Two password fields are each limited to 18 characters and share one watcher
 * class, which enables the confirm button only when both have text. On confirm, matching passwords
 * are posted as a new password with update type "2". Success returns to the login screen, while
 * failures show a toast.
 */
package com.js.teacher.platform.base.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.EditTextLengthLimiter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.EditTextCanDel;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.response.ModifyResponse;
import com.js.teacher.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * [密码重置页面]
 */
public class ResetPwdActivity extends BaseActivity {
	private TextView titleView; // 标题栏标题
	private ImageView backButton; // 标题栏左侧按钮
	private LinearLayout netProblemLayout; // 网络问题布局
	/**
	 * Each field's watcher holds a reference to the other field, so typing in either one
	 * re-evaluates the confirm button.
	 */
	private EditTextCanDel pwdInput, repwdInput; // 密码编辑框、再次输入编辑框
	private Button ensureButton; // 确定重置按钮
	private String username; // 用户名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_reset_pwd);
		// The extra "username_to_resetpwd" is read once here and sent unchanged in the reset
		// request; the screen has no username field.
		username = getIntent().getStringExtra("username_to_resetpwd");
	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.reset_pwd_root));
		// 标题栏
		titleView = (TextView) findViewById(R.id.include_title_title);
		titleView.setText(R.string.reset_pwd_title);

		backButton = (ImageView) findViewById(R.id.include_title_back);
		backButton.setOnClickListener(this);

		// 网络问题布局
		netProblemLayout = (LinearLayout) findViewById(R.id.act_resetpwd_net_problem);

		// 密码编辑框、再次输入编辑框
		pwdInput = (EditTextCanDel) findViewById(R.id.act_resetpwd_et_pwd);
		repwdInput = (EditTextCanDel) findViewById(R.id.act_resetpwd_et_repwd);
		pwdInput.setEditKeyListener(1);
		pwdInput.setEditHint(R.string.reset_pwd_etd_hint_pwd);
		pwdInput.setTextChangeListener(new ResetPwdTextWatcher(pwdInput, repwdInput, 18,
				R.string.reset_pwd_warn_password_length));

		repwdInput.setEditKeyListener(1);
		repwdInput.setEditHint(R.string.reset_pwd_etd_hint_repwd);
		repwdInput.setTextChangeListener(new ResetPwdTextWatcher(repwdInput, pwdInput, 18,
				R.string.reset_pwd_warn_password_length));

		// 确定重置按钮
		ensureButton = (Button) findViewById(R.id.act_resetpwd_btn_ensure);
		ensureButton.setOnClickListener(this);

		// 根据网络状态显示网络问题布局
		if (networkAvailable) {
			netProblemLayout.setVisibility(View.GONE);
		} else {
			netProblemLayout.setVisibility(View.VISIBLE);
		}

		// The confirm button starts disabled because both fields start empty.
		ensureButton.setEnabled(false);
	}

	/** 密码输入框文本变化监听器 */
	class ResetPwdTextWatcher implements EditTextCanDel.TextChangeListener {
		private EditTextCanDel editText;
		private EditTextCanDel otherEditText;
		private int maxLength;
		private int warningResId;

		public ResetPwdTextWatcher(EditTextCanDel editText, EditTextCanDel otherEditText, int maxLength,
				int warningResId) {
			this.editText = editText;
			this.otherEditText = otherEditText;
			this.maxLength = maxLength;
			this.warningResId = warningResId;
		}

		@Override
		public void onTextChanged(String oldText, Editable s) {
			EditTextLengthLimiter.limitLength(editText, warningResId, maxLength, s, ResetPwdActivity.this);
			// 判断重置密码按钮状态
			String otherText = otherEditText.getEditText() != null ? otherEditText.getEditText() : "";
			// The text reported for this field and the other field's text must both be non-empty;
			// for example "a" and "" disables the button.
			if (oldText.length() > 0 && otherText.length() > 0) {
				ensureButton.setEnabled(true);
			} else {
				ensureButton.setEnabled(false);
			}
		}
	}

	/** 刷新页面回调 */
	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		netProblemLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;

		case R.id.act_resetpwd_btn_ensure:// 确定按钮
			String pwd = pwdInput.getEditText();
			// Exact string comparison of the two fields; a mismatch only shows a warning toast,
			// and no request is sent.
			if (pwd.equals(repwdInput.getEditText())) {
				LoadingDialog.show(ResetPwdActivity.this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				params.put("new_password", pwd);
				// Request id 39 with update_type "2" against the password update URL.
				params.put("update_type", "2");
				RequestHelper.sendPostRequest(ApiUrls.UPDATE_PWD_URL, params, 39, ResetPwdActivity.this,
						new RequestHelper.RequestCallback() {

							@Override
							public void onFailure() {
								LoadingDialog.hide();
								ToastUtils.showErrorToast(ResetPwdActivity.this);
							}

							@Override
							public void onSuccess(Object result, HeadersResponse headers) {
								// A null or unexpected result type shows the generic error toast;
								// the dialog is still hidden at the end of this method.
								if (result == null || !(result instanceof ModifyResponse)) {
									ToastUtils.showErrorToast(ResetPwdActivity.this);
								} else {
									ModifyResponse mr = (ModifyResponse) result;
									int resultCode = mr.getCode();
									// 1001 means the reset succeeded; the login screen then opens
									// as a new task.
									if (resultCode == 1001) {
										ToastUtils.showToast(ResetPwdActivity.this, R.string.reset_pwd_toast_reset_success);
										Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
										startClearTask(intent);
									} else {
										ToastUtils.showToast(ResetPwdActivity.this, mr.getMessage());
									}
								}
								LoadingDialog.hide();
							}
						});
			} else {
				ToastUtils.showToast(this, R.string.reset_pwd_warn_pwd_unsame);
			}
		default:
			break;
		}
	}
}
