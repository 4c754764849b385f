/*
 * Sends a user's free-text feedback to the server. A submit click with empty text shows a toast;
 * otherwise onComplete shows a loading dialog and posts the user id and the text. ResponseHandler
 * hides that dialog on every outcome. It thanks the user and closes the screen on status 1001, and
 * otherwise shows the server's message or a generic error.
 */
package com.js.teacher.platform.base.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.RewardScoreResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private Button submitButton;
    private EditText contentEdit;


    /**
     * Reads the edit text again at send time, so the body holds the same text that onClick has
     * just checked is non-empty. The log line prints the uid and the feedback content in full.
     */
    private void onComplete() {
        LoadingDialog.show(this);
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uuid", apiClient.getUid());
        hashMap.put("feedback_content", contentEdit.getText().toString());
        String feedbackUrl = ApiUrls.FEEDBACK_URL;
        LogUtil.logTagged("AAA", feedbackUrl + "?uuid=" + apiClient.getUid()+ "&feedback_content=" + contentEdit.getText().toString());
        RequestHelper.sendPostRequest(feedbackUrl, hashMap, 43, this, new ResponseHandler());

    }

    /**
     * On failure the dialog is hidden before the error toast is shown; on success it is hidden
     * after the result is handled. Either way the dialog is closed.
     */
    class ResponseHandler implements RequestHelper.RequestCallback {
        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(FeedbackActivity.this);
        }

        @Override
        public void onSuccess(Object result, HeadersResponse headers) {
            if (result != null && result instanceof RewardScoreResponse) {
                RewardScoreResponse response = (RewardScoreResponse) result;
                // Status 1001 is the success case, the same check as in ChangePwdActivity. Any
                // other status shows the server's message text and keeps the screen open so the
                // user can resend.
                if (response.getCode() == 1001) {
                    response.getRewardScore();
                    Toast.makeText(FeedbackActivity.this,"感谢您的建议",Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    ToastUtils.showToast(FeedbackActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(FeedbackActivity.this);
            }
            LoadingDialog.hide();
        }
    }


    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.act_about_advice_ll_root);
        ViewUtils.adaptLayout(rootLayout);
        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        submitButton = (Button) findViewById(R.id.act_about_advice_btn);
        contentEdit = (EditText) findViewById(R.id.act_about_advice_et);
        titleView.setText(R.string.about_advice);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.act_about_advice_btn:
                // Only the exact empty string is rejected. Input made only of spaces passes this
                // check and is sent as typed.
                if (contentEdit.getText().toString() != null
                        && !(contentEdit.getText().toString()).equals("")) {
                   onComplete();
                } else {
                    Toast.makeText(FeedbackActivity.this,"建议不能为空哦",Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_about_advice);
    }
}
