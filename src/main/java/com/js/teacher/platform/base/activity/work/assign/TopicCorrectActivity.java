/*
 * Lets a teacher report errors in one topic of a work by toggling preset error types in a grid and
 * typing free text. initViews looks up the views, reads topic_id and work_id from the intent,
 * builds the seven error-type labels, wires the listeners, and then attaches the adapter. On
 * submit, the adapter's selected text and the typed text are joined into one error_content string
 * and posted together with the server uuid. A response with code 1001 closes the screen.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.ErrorTypeAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.a.network.RequestHelper.RequestCallback;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.response.EmptyResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 习题报错 */
public class TopicCorrectActivity extends BaseActivity {

    /**
     * IDs taken from the intent extras "work_id" and "topic_id"; they are sent as-is and can be
     * null if an extra is missing.
     */
    private String workId;
    private String topicId;

    private ImageView titleBack;
    private TextView titleText;
    private TextView submitButton;
    private TextView wordCountText;
    private NoScrollGridView errorGrid;
    private EditText errorContentEdit;

    /**
     * Fixed labels shown in the grid; ErrorTypeAdapter tracks which of them are checked.
     */
    private ArrayList<String> errorTypes;
    private ErrorTypeAdapter errorTypeAdapter;

    /**
     * Reads the intent IDs and builds the label list; setupViews must run after this so the
     * adapter gets the filled list.
     */
    private void onComplete() {
        Intent intent = getIntent();
        topicId = intent.getStringExtra("topic_id");
        workId = intent.getStringExtra("work_id");
        errorTypes = new ArrayList();
        errorTypes.add("题干有误");
        errorTypes.add("答案有误");
        errorTypes.add("解析有误");
        errorTypes.add("题型有误");
        errorTypes.add("章结构有误");
        errorTypes.add("知识点有误");
        errorTypes.add("其他有误");
    }

    /**
     * Wires listeners only; the grid's adapter is attached later in setupViews, before any tap can
     * reach toggleChecked.
     */
    private void onRefresh() {
        titleBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        errorGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Each tap flips the checked state of that position in the adapter.
                        errorTypeAdapter.toggleChecked(position);
                    }
                }
        );
        errorContentEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the live character count. For example, typing "abc" displays "3".
                        wordCountText.setText(
                                errorContentEdit.getText().length() + "");
                    }
                }
        );
    }

    /**
     * Uses the title bar's right text view as the "完成" submit button.
     */
    private void setupViews() {
        titleText.setText("习题报错");
        submitButton.setText("完成");
        errorTypeAdapter = new ErrorTypeAdapter(this, errorTypes);
        errorGrid.setAdapter(errorTypeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.include_title_des: {
                // The checked labels' text comes first, followed directly by the typed text. If
                // both are empty the string is "", and the toast is shown instead of sending.
                String errorContent = errorTypeAdapter.getSelectedText() + errorContentEdit.getText();
                LogUtil.logTagged("error_content", errorContent);
                if (errorContent.equals("") || errorContent.length() == 0) {
                    ToastUtils.showToast(this, "请选择或输入内容");
                } else {
                    submitErrorRecovery(errorContent);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_correct);
    }

    /**
     * Views must be looked up before onComplete, onRefresh and setupViews, because those use the
     * fields.
     */
    @Override
    protected void initViews() {
        ViewUtils.adaptLayout((ViewGroup)findViewById(R.id.topic_correct_root));
        titleBack = (ImageView) findViewById(R.id.include_title_back);
        titleText = (TextView) findViewById(R.id.include_title_title);
        submitButton = (TextView) findViewById(R.id.include_title_des);
        errorGrid = (NoScrollGridView) findViewById(R.id.topic_correct_grid);
        errorContentEdit = (EditText) findViewById(R.id.topic_correct_et);
        wordCountText = (TextView) findViewById(R.id.topic_correct_num);
        onComplete();
        onRefresh();
        setupViews();
    }

    private void submitErrorRecovery(String errorContent) {
        Map<String, String> param = new HashMap();
        // The server uuid from apiClient is sent together with the work, topic and error text.
        param.put("server_uuid", apiClient.getServiceUid());
        param.put("work_id", workId);
        param.put("topic_id", topicId);
        param.put("error_content", errorContent);
        String address = apiClient.getServiceUrl() + "/spr/mob/tec/work/errorRecovery";
        LoadingDialog.show(TopicCorrectActivity.this);
        RequestHelper.sendPostRequest(address, param, 45, this, new RequestCallback() {

                    @Override
                    public void onFailure() {
                        ToastUtils.showErrorToast(TopicCorrectActivity.this);
                        LoadingDialog.hide();
                    }

                    @Override
                    public void onSuccess(Object resultData,
                                          HeadersResponse headersResponse) {
                        if (resultData != null &&
                                resultData instanceof EmptyResponse) {
                            EmptyResponse result = (EmptyResponse) resultData;
                            // On code 1001 it shows "纠错完成" and closes the screen; other codes show
                            // the server's message.
                            if (result.getCode() == 1001) {   // 1001成功
                                ToastUtils.showToast(TopicCorrectActivity.this, "纠错完成");
                                finish();
                            } else {
                                ToastUtils.showToast(TopicCorrectActivity.this, result.getMessage());
                            }
                        } else {
                            ToastUtils.showErrorToast(TopicCorrectActivity.this);
                        }
                        // Hides the loading dialog on every success path; onFailure hides it too.
                        LoadingDialog.hide();
                    }
                }
        );
    }
}
