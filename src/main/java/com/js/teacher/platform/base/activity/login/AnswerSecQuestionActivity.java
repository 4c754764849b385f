/*
 * Lets a user recover a password by answering security questions. onCreate takes the question list
 * and username from the intent and shows the questions through SecurityQuestionAdapter2. The next
 * button reads the answers back from the adapter, checks that none is blank and calls onComplete.
 * onComplete posts the username and a JSON answer list to the verification URL. A 1001 reply opens
 * ResetPwdActivity with the username, and any other code shows the server's message.
 */
package com.js.teacher.platform.base.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.SecurityQuestionAdapter2;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollListView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TripleInfo;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.SaveResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************
 * Package：    com.js.teacher.platform.base.activity.login
 * ClassName：	AnswerSecQuestionActivity
 *****************************************************************************/
public class AnswerSecQuestionActivity extends BaseActivity {

	private TextView titleText;
	private ImageView backButton;

	private LinearLayout noNetGroup;
	private NoScrollListView questionListView;
	private Button nextButton;
	
	private SecurityQuestionAdapter2 questionAdapter;
	/**
	 * Each item holds the question id in getName() and the typed answer in getCode(); the field is
	 * never null after onCreate.
	 */
	private ArrayList<TripleInfo> questionList;
	private String username;
	
	/******************************************************************************
	 * Function：		buildAnswerJson
	 * Description：	包装答案Json
	 *****************************************************************************/
	private String buildAnswerJson(ArrayList<TripleInfo> questIds) {
		JSONObject subJson = new JSONObject();
		JSONArray listJson = new JSONArray();
		try {
			for (int i = 0; i < questIds.size(); i++) {
				JSONObject json = new JSONObject();
				json.put("question_id", questIds.get(i).getName());
				json.put("answer", questIds.get(i).getCode());
				listJson.put(json);
			}
			subJson.put("security_list", listJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = subJson.toString();
		return result;
	}
	
	/******************************************************************************
	 * Function：		onComplete
	 * Description：	提交答案
	 *****************************************************************************/
	private void onComplete() {
		// Closed in both callbacks, after the toast or the navigation.
		LoadingDialog.show(AnswerSecQuestionActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// All answers travel as one JSON string under verData rather than as separate form fields.
		params.put("verData", buildAnswerJson(questionList));
		
		RequestHelper.sendPostRequest(ApiUrls.VERIFY_SECURITY_URL, params,
				49, AnswerSecQuestionActivity.this, new RequestHelper.RequestCallback() {

			@Override
			public void onFailure() {
				LoadingDialog.hide();
				// A request failure shows the generic error toast; a wrong answer instead shows
				// the server message below.
				ToastUtils.showErrorToast(AnswerSecQuestionActivity.this);
			}

			@Override
			public void onSuccess(Object result, HeadersResponse headers) {
				if (result != null && result instanceof SaveResponse) {
					SaveResponse response = (SaveResponse) result;
					int code = response.getCode();
					if (code == 1001) {
						// 成功
						Toast.makeText(AnswerSecQuestionActivity.this, "回答正确", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(AnswerSecQuestionActivity.this, ResetPwdActivity.class);
						intent.putExtra("username_to_resetpwd", username);
						// The reset screen receives the user name under username_to_resetpwd.
						startClearTask(intent);
					} else {
						// 错误
						ToastUtils.showToast(AnswerSecQuestionActivity.this, response.getMessage());
					}
				} else {
					ToastUtils.showErrorToast(AnswerSecQuestionActivity.this);
				}
				LoadingDialog.hide();
			}
			
		});
	}
	
	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		// Hides the no-network banner that onCreate shows when networkAvailable is false.
		noNetGroup.setVisibility(View.GONE);
	}
	
	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.act_answerquestion_ll_root));
		
		titleText = (TextView) findViewById(R.id.include_title_title);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		
		noNetGroup = (LinearLayout) findViewById(R.id.act_answerquestion_net_unconnect);
		questionListView = (NoScrollListView) findViewById(R.id.act_answerquestion_list);
		nextButton = (Button) findViewById(R.id.act_answerquestion_btn_next);
		
		titleText.setText(R.string.answerquestion_title);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.include_title_back:
			this.finish();
			break;
			
		case R.id.act_answerquestion_btn_next:
			// 下一步
			questionList = questionAdapter != null ? questionAdapter.getItems() : questionList;
			if (questionList != null) {
				boolean allfill = true;
				// Every item is checked, so one blank answer out of three blocks submission and
				// shows the warning.
				for (int i = 0; i < questionList.size(); i++) {
					if (FormatUtil.isBlankText(questionList.get(i).getCode())) {
						allfill = false;
					}
				}
				if (allfill) {
					onComplete();
				} else {
					ToastUtils.showToast(AnswerSecQuestionActivity.this, R.string.answerquestion_warn_all_answer);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_security_question);
		
		Intent data = getIntent();
		// The extra is cast unchecked. A missing list falls back to an empty one with no adapter,
		// so no questions are shown.
		questionList = (ArrayList<TripleInfo>) data.getSerializableExtra("question_list_to_question");
		if (questionList != null) {
			// questionListView and noNetGroup are bound in initViews, which must already have run
			// for these calls to work.
			questionAdapter = new SecurityQuestionAdapter2(this, questionList);
			questionListView.setAdapter(questionAdapter);
		} else {
			questionList = new ArrayList<TripleInfo>();
		}
		// Both the verification request and the reset screen use this name; it stays null if the
		// extra is absent.
		username = data.getStringExtra("username_to_question");
		
		if (networkAvailable) {
			noNetGroup.setVisibility(View.GONE);
		} else {
			noNetGroup.setVisibility(View.VISIBLE);
		}
	}

}
