/*
 * Lets the user pick and answer security questions, then saves the answers. onCreate fetches the
 * question groups with onComplete. Only a successful fetch makes the next button clickable and
 * creates the adapter. On a next click, the answers are read from the adapter and checked, and
 * only when none is blank does onRefresh post them as JSON. A successful save moves on to
 * SetAccountActivity. Both requests treat response code 1001 as success and show the server's
 * message otherwise.
 */
package com.js.teacher.platform.base.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.SecurityQuestionAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollListView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TripleInfo;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ResultOnlyResponse3;
import com.js.teacher.platform.response.SecurityQuestionGroupResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSecurityQuestion extends BaseActivity {

    /**
     * Answers read from the adapter on each next click; onRefresh serializes these, so they must
     * be set before it runs.
     */
    private ArrayList<TripleInfo> answers;

    /**
     * Question groups from the last successful fetch, handed straight to the adapter.
     */
    private ArrayList<ArrayList<TripleInfo>> questionGroups;

    /**
     * Stays null until the fetch succeeds, and onClick uses that null as its "not loaded" guard.
     */
    private SecurityQuestionAdapter questionAdapter;


    private ViewGroup netUnconnectView;
    private NoScrollListView questionList;
    private Button nextButton;

    private ImageView backButton;
    private TextView titleView;

    /**
     * Maps each TripleInfo to one object, with name as question_id and code as answer, in list
     * order. Two answers give
     * {"security_list":[{"question_id":n1,"answer":c1},{"question_id":n2,"answer":c2}]}. On
     * JSONException the trace is printed and the object as built so far is returned.
     */
    private String buildSecurityJson(ArrayList<TripleInfo> answers) {
        JSONObject json = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < answers.size(); i++) {
                JSONObject childJson = new JSONObject();
                childJson.put("question_id", answers.get(i).getName());
                childJson.put("answer", answers.get(i).getCode());
                arr.put(childJson);
            }
            json.put("security_list", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Fetches the question groups by posting only the uid to the security-list URL under request
     * id 50.
     */
    private void onComplete() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", apiClient.getUid());

        String url = ApiUrls.SET_SECURITY_LIST_URL;

        LogUtil.logTagged("AAA", url + "?uuid=" + apiClient.getUid());

        // The dialog is shown before sending, and each callback path hides it so it cannot stay
        // up.
        LoadingDialog.show(SetSecurityQuestion.this);

        RequestHelper.sendPostRequest(url, params, 50, this, new RequestHelper.RequestCallback() {
            @Override
            public void onFailure() {
                LoadingDialog.hide();
                ToastUtils.showErrorToast(SetSecurityQuestion.this);
            }

            @Override
            public void onSuccess(Object data, HeadersResponse headers) {
                if (data != null && data instanceof SecurityQuestionGroupResponse) {
                    SecurityQuestionGroupResponse response = (SecurityQuestionGroupResponse) data;

                    // A 1001 response replaces both the groups and the adapter, so answers entered
                    // earlier are tied to the old adapter.
                    if (response.getCode() == 1001) {
                        questionGroups = response.getSecurityQuestionGroups();
                        questionAdapter = new SecurityQuestionAdapter(SetSecurityQuestion.this, questionGroups);
                        questionList.setAdapter(questionAdapter);

                        // The next button gets its active background and becomes clickable only
                        // here, after questions exist.
                        nextButton.setBackgroundResource(R.drawable.btn_circular_click);
                        nextButton.setClickable(true);

                    } else {
                        ToastUtils.showToast(SetSecurityQuestion.this, response.getMessage());
                    }
                } else {
                    ToastUtils.showErrorToast(SetSecurityQuestion.this);
                }
                LoadingDialog.hide();
            }
        });
    }

    /**
     * Saves the answers; it expects answers to have been refreshed and validated by onClick first.
     */
    private void onRefresh() {
        LoadingDialog.show(SetSecurityQuestion.this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", apiClient.getUid());
        // The answers travel as a JSON string in the saveData form field rather than as separate
        // parameters.
        params.put("saveData", buildSecurityJson(answers));

        String url = ApiUrls.SAVE_SECURITY_URL; // 用户填入的信息

        LogUtil.logTagged("AAA", url + "?uuid=" + apiClient.getUid());

        // Request id 51 keeps this save apart from the fetch, which uses 50.
        RequestHelper.sendPostRequest(url, params, 51, SetSecurityQuestion.this, new RequestHelper.RequestCallback() {
            @Override
            public void onFailure() {
                LoadingDialog.hide();
                ToastUtils.showErrorToast(SetSecurityQuestion.this);
            }

            @Override
            public void onSuccess(Object data, HeadersResponse headers) {
                if (data != null && data instanceof ResultOnlyResponse3) {
                    ResultOnlyResponse3 response = (ResultOnlyResponse3) data;

                    if (response.getCode() == 1001) {
                        ToastUtils.showToast(SetSecurityQuestion.this, R.string.quest_setting_success);

                        Intent intent = new Intent();
                        intent.setClass(SetSecurityQuestion.this, SetAccountActivity.class);
                        // After a successful save, the user is moved to account management through
                        // startClearTask, with no extras on the intent.
                        startClearTask(intent);

                    } else {
                        ToastUtils.showToast(SetSecurityQuestion.this, response.getMessage());
                    }

                } else {
                    ToastUtils.showErrorToast(SetSecurityQuestion.this);
                }
                LoadingDialog.hide();
            }
        });
    }


    @Override
    protected void initViews() {
        ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.act_set_question_ll_root));

        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        netUnconnectView = (ViewGroup) findViewById(R.id.quest_setting_net_unconnect);
        questionList = (NoScrollListView) findViewById(R.id.quest_setting_list);
        nextButton = (Button) findViewById(R.id.quest_setting_next);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        titleView.setText(R.string.quest_setting_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;

            case R.id.quest_setting_next:
                // Taps that arrive before the fetch has produced an adapter are ignored.
                if (questionAdapter == null) {
                    // questions have not been loaded yet
                    break;
                }
                answers = questionAdapter.getAnswers();
                boolean isAllAnswer = true;
                // A null answer list makes the tap do nothing, with no toast.
                if (answers != null) {
                    for (int i = 0; i < answers.size(); i++) {
                        // The loop checks every answer; one blank code is enough to block the save
                        // and show the warning instead.
                        if (FormatUtil.isBlankText(answers.get(i).getCode())) {//某一题未做答
                            isAllAnswer = false;
                        }
                    }
                    if (isAllAnswer) {
                        onRefresh();

                    } else {
                        ToastUtils.showToast(this, R.string.answerquestion_warn_all_answer);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // netUnconnectView is assigned only in initViews, so that must already have run when it is
        // used below.
        setContentView(R.layout.activity_set_security_question);

        // The network check only toggles the offline banner; the fetch below is attempted either
        // way, and its failure callback shows the error.
        if (NetworkUtil.isNetworkAvailable(this)) {
            netUnconnectView.setVisibility(View.GONE);
        } else {
            netUnconnectView.setVisibility(View.VISIBLE);
        }

        onComplete();
    }
}
