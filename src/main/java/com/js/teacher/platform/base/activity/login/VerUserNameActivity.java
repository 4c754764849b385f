/*
 * First step of password recovery: the user enters a username of at most 12 characters, which is
 * posted to the security-question URL. The callback reads the question list from the response. A
 * non-empty list opens the answer screen, carrying the list and the username. An empty list, an
 * error code or a failed request shows a toast, and codes 1003 and 1004 also send the user back to
 * the login screen.
 */
package com.js.teacher.platform.base.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.js.teacher.platform.model.TripleInfo;
import com.js.teacher.platform.response.SecurityQuestionListResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * [验证用户名页面]
 */
public class VerUserNameActivity extends BaseActivity {
	private TextView titleView; // 标题栏标题
	private ImageView backButton; // 标题栏左侧按钮
	private EditTextCanDel usernameInput; // 用户名输入框
	private Button nextButton; // 下一步按钮
	/**
	 * Taken from the input on submit and again when the questions arrive, so the username
	 * forwarded is the field's current text.
	 */
	private String username; // 用户名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_verusername);
	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.act_verusername_ll_root));
		// 标题栏
		titleView = (TextView) findViewById(R.id.include_title_title);
		titleView.setText(R.string.verusername_title);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		backButton.setOnClickListener(this);
		// 用户名输入框
		usernameInput = (EditTextCanDel) findViewById(R.id.act_verusername_etd_username);
		usernameInput.setEditKeyListener(1);
		usernameInput.setEditHint(R.string.verusername_ethint_username);
		usernameInput.setTextChangeListener(new EditTextCanDel.TextChangeListener() {

			@Override
			public void onTextChanged(String oldText, Editable s) {
				// Cap of 12 characters, shorter than the 100-character limit used on the login
				// screen.
				EditTextLengthLimiter.limitLength(usernameInput, R.string.verusername_warn_username_length, 12, s,
						VerUserNameActivity.this);
				// The next button is enabled only while the reported text is non-empty.
				if (oldText.length() > 0) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			}
		});
		// 下一步按钮
		nextButton = (Button) findViewById(R.id.act_verusername_btn_next);
		// Disabled at start because the field starts empty and no text-change event has fired yet.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;

		case R.id.act_verusername_btn_next:
			// This is a private submit method, not a permission callback.
			onComplete();
			break;

		default:
			break;
		}
	}

	/** 验证用户名 */
	private void onComplete() {
		username = usernameInput.getEditText();
		LoadingDialog.show(VerUserNameActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		String url = ApiUrls.SECURITY_QUESTION_URL;
		LogUtil.logTagged("AAA", url + "?username=" + username);
		// Request id 48, handled by verifyCallback; the username is also written to the log.
		RequestHelper.sendPostRequest(url, params, 48, this, verifyCallback);
	}

	private RequestHelper.RequestCallback verifyCallback = new RequestHelper.RequestCallback() {

		@Override
		public void onSuccess(Object obj, HeadersResponse headers) {
			if (obj != null && obj instanceof SecurityQuestionListResponse) {
				SecurityQuestionListResponse aqlr = (SecurityQuestionListResponse) obj;
				int code = aqlr.getCode();
				if (code == 1001) {
					ArrayList<TripleInfo> questionList = aqlr.getSecurityQuestions();
					// Code 1001 with no questions means recovery is not possible, so the user
					// stays on this screen.
					if (questionList == null || questionList.size() == 0) {
						ToastUtils.showToast(VerUserNameActivity.this, "您未设置密保问题，无法找回密码！");
					} else {
						username = usernameInput.getEditText();
						Intent intent1 = new Intent();
						// The answer screen gets the question list as a Serializable extra and the
						// username as a string extra.
						intent1.setClass(VerUserNameActivity.this, com.js.teacher.platform.base.activity.login.AnswerSecQuestionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("question_list_to_question", questionList);
						intent1.putExtras(bundle);
						intent1.putExtra("username_to_question", username);
						startClearTask(intent1);
					}
				} else if (code == 1003 || code == 1004) {
					ToastUtils.showToast(VerUserNameActivity.this, aqlr.getMessage());
					Intent intent2 = new Intent(VerUserNameActivity.this, LoginActivity.class);
					startClearTask(intent2);
				} else {
					ToastUtils.showToast(VerUserNameActivity.this, aqlr.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(VerUserNameActivity.this);
			}
			// Runs after every success branch, so the dialog closes whatever the response was.
			LoadingDialog.hide();
		}

		@Override
		public void onFailure() {
			// Network failure closes the dialog and shows the generic error toast.
			LoadingDialog.hide();
			ToastUtils.showErrorToast(VerUserNameActivity.this);
		}
	};
}
