/*
 * Lets a teacher choose the classes and groups that receive a work item. The item then goes out in
 * one of two modes, picked by the "type" extra. initViews reads the extras, wires the listeners,
 * sets the labels and loads the class list. The list is shown fully expanded, and its groups
 * cannot be collapsed. In type "1", the publish button forwards the work and restarts HomeActivity
 * with tag 200. In type "2", it commits the selection and returns result code 3 to the caller.
 * Both requests build their class_data from the same loaded classes list.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.adapter.ClassExpandAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollExpandableListView;
import com.js.teacher.platform.model.ClassListInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ClassListResponse;
import com.js.teacher.platform.response.NoDataResponse;
import com.js.teacher.platform.response.SyncResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishAndForwardActivity extends BaseActivity {

    /**
     * Work id from the "work_id" extra, sent with the class list request and both submit requests.
     */
    private String workId;

    /**
     * "1" means forward and "2" means publish. With any other value, no labels are set and the
     * publish button does nothing.
     */
    private String type;

    /**
     * Null until the class list loads with code 1001; onClick and buildClassDataJson both depend
     * on it.
     */
    private ArrayList<ClassListInfo> classes;

    private ClassExpandAdapter classAdapter;

    /**
     * Becomes true only after commitForward succeeds, and is carried back in the "publishResult"
     * extra.
     */
    private boolean publishResult = false;

    private ImageView backButton;
    private TextView titleView, descriptionView;
    private NoScrollExpandableListView classListView;
    private Button publishButton;

    /**
     * Must run before initTexts and loadClassList, which read type and workId.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        workId = intent.getStringExtra("work_id");
        type = intent.getStringExtra("type");
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        classListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes group clicks, so tapping a header never collapses the
                // groups that loadClassList expanded.
                return true;
            }
        });
    }

    private void initTexts() {
        // The description line under the title shows the current school name.
        descriptionView.setText(apiClient.getSchoolName());

        // A null indicator hides the expand and collapse arrow, which would mean nothing since
        // groups stay open.
        classListView.setGroupIndicator(null);

        // The label sets differ by mode: forward shows "转发" with a "发布" button, and publish shows
        // "发布对象" with "确定".
        if (type.equals("1")) {
            setForwardLabels();

        } else if (type.equals("2")) {
            setPublishLabels();
        }
    }

    private void setForwardLabels() {
        titleView.setText("转发");
        publishButton.setText("发布");
    }

    private void setPublishLabels() {
        titleView.setText("发布对象");
        publishButton.setText("确定");
    }

    /**
     * Posts the server uid and work id to getClassList on the per-user service URL, under request
     * id 6.
     */
    private void loadClassList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("work_id", workId);

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getClassList";

        LoadingDialog.show(this);

        LogUtil.logTagged("url", url + "server_uuid=" + apiClient.getServiceUid()
                + "&work_id=" + workId);

        RequestHelper.sendPostRequest(url, params, 6, this, new RequestHelper.RequestCallback() {
            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(PublishAndForwardActivity.this);
                LoadingDialog.hide();
            }

            @Override
            public void onSuccess(Object data, HeadersResponse headers) {
                if (data != null && data instanceof ClassListResponse) {
                    ClassListResponse response = (ClassListResponse) data;

                    if (response.getCode() == 1001) {
                        // On success, classes becomes non-null, which is what enables the publish
                        // button in onClick.
                        classes = response.getClasses();
                        classAdapter = new ClassExpandAdapter(PublishAndForwardActivity.this, classes);
                        classListView.setAdapter(classAdapter);

                        // Expands every group by index so all groups and their entries are visible
                        // at once.
                        for (int i = 0; i < classes.size(); i++) {
                            classListView.expandGroup(i);
                        }

                    } else {
                        ToastUtils.showToast(PublishAndForwardActivity.this, response.getMessage());
                    }

                } else {
                    ToastUtils.showErrorToast(PublishAndForwardActivity.this);
                }
                LoadingDialog.hide();
            }
        });
    }

    /**
     * Forward mode sends the current selection to forwardWork under request id 7.
     */
    private void forwardWork() {
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("work_id", workId);
        // class_data is rebuilt from the current state of classes, so it reflects the selection at
        // the time of the tap.
        params.put("class_data", buildClassDataJson());

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/forwardWork";

        LogUtil.logTagged("url", url + "?server_uuid=" + apiClient.getServiceUid()
                + "&work_id=" + workId + "&class_data=" + buildClassDataJson());

        RequestHelper.sendPostRequest(url, params, 7, this, new RequestHelper.RequestCallback() {
            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(PublishAndForwardActivity.this);
                LoadingDialog.hide();
            }

            @Override
            public void onSuccess(Object data, HeadersResponse headers) {
                if (data != null && data instanceof NoDataResponse) {
                    NoDataResponse response = (NoDataResponse) data;

                    if (response.getCode() == 1001) {
                        ToastUtils.showToast(PublishAndForwardActivity.this, "发布成功");
                        // A successful forward goes to HomeActivity with tag 200 through
                        // startClearTask instead of returning a result.
                        Intent intent = new Intent(PublishAndForwardActivity.this, HomeActivity.class);
                        intent.putExtra("tag", 200);
                        startClearTask(intent);

                    } else {
                        ToastUtils.showToast(PublishAndForwardActivity.this, response.getMessage());
                    }

                } else {
                    ToastUtils.showErrorToast(PublishAndForwardActivity.this);
                }
                LoadingDialog.hide();
            }
        });
    }

    /**
     * Publish mode sends the same parameters to commitForward under request id 21 and expects a
     * SyncResponse.
     */
    private void commitForward() {
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("work_id", workId);
        params.put("class_data", buildClassDataJson());

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/commitForward";

        LogUtil.logTagged("url", url + "?server_uuid=" + apiClient.getServiceUid()
                + "&work_id=" + workId + "&class_data=" + buildClassDataJson());

        RequestHelper.sendPostRequest(url, params, 21, this, new RequestHelper.RequestCallback() {
            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(PublishAndForwardActivity.this);
                LoadingDialog.hide();
            }

            @Override
            public void onSuccess(Object data, HeadersResponse headers) {
                if (data != null && data instanceof SyncResponse) {
                    SyncResponse response = (SyncResponse) data;

                    if (response.getCode() == 1001) {
                        // Set before returnResult so the result intent carries true.
                        publishResult = true;
                        ToastUtils.showToast(PublishAndForwardActivity.this, "保存成功");
                        // returnResult finishes the activity, and the dialog is still hidden after
                        // this branch.
                        returnResult();

                    } else {
                        ToastUtils.showToast(PublishAndForwardActivity.this, response.getMessage());
                    }

                } else {
                    ToastUtils.showErrorToast(PublishAndForwardActivity.this);
                }
                LoadingDialog.hide();
            }
        });
    }

    /**
     * Builds {"class_data":[...]} from the selected entries: each group whose release status is
     * "1" adds {class_id, group_id}, and a class with no groups adds {class_id} when the class
     * itself is marked "1". The publish button does nothing until the class list has loaded, so
     * classes is set here.
     */
    private String buildClassDataJson() {
        JSONObject json = new JSONObject();

        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < classes.size(); i++) {
                for (int j = 0; j < classes.get(i).getGroupListInfos().size(); j++) {
                    if (classes.get(i).getGroupListInfos().get(j)
                            .getReleaseStatus().equals("1")) {
                        JSONObject classJson = new JSONObject();
                        classJson.put("class_id", classes.get(i).getClassId());
                        classJson.put("group_id", classes.get(i).getGroupListInfos()
                                .get(j).getGroupId());
                        arr.put(classJson);
                    }
                }

                // Despite its name, hasGroup is true only when the class has zero groups. For
                // example, class A with groups g1 ("1") and g2 ("0") adds only {class_id:A,
                // group_id:g1}. Class B with no groups and status "1" adds {class_id:B}. A class
                // that has groups never adds a bare class entry, even when the class itself is
                // marked "1".
                boolean hasGroup = classes.get(i).getGroupListInfos().size() == 0;

                // 如果没有groupid
                if (classes.get(i).getReleaseStatus().equals("1") & hasGroup) {
                    JSONObject childJson = new JSONObject();
                    childJson.put("class_id", classes.get(i).getClassId());
                    arr.put(childJson);
                }
            }
            json.put("class_data", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("publishResult", publishResult);
        // Result code 3, together with the publishResult extra, is what the caller receives after
        // a successful commit.
        this.setResult(3, data);
        finish();
    }

    @Override
    protected void initViews() {
        ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.publish_and_forward_root));

        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        descriptionView = (TextView) findViewById(R.id.include_title_des);
        classListView = (NoScrollExpandableListView) findViewById(R.id.publish_and_forward_lv);
        publishButton = (Button) findViewById(R.id.publish_and_forward_btn);

        // The order matters: the extras feed the labels and the request, and the listeners are
        // bound before the load starts.
        readIntentExtras();
        bindListeners();
        initTexts();
        loadClassList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;

            case R.id.publish_and_forward_btn:
                // Taps before the class list has loaded are ignored, which keeps
                // buildClassDataJson from running on a null list.
                if (classes == null)
                    break;

                if (type.equals("1"))
                    forwardWork();

                else if (type.equals("2"))
                    commitForward();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_and_forward);
    }

    /**
     * 对物理按键按下做个处理，如果按了返回键就做个返回的处理，其他键还是通过系统处理。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, finishes the activity without setting a
        // result; repeated back events and all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
