/*
 * Lets a teacher pick classes for an English exercise. On creation it posts the exercise id to the
 * class-list endpoint and fills a two-level expandable list from the reply. On confirm it returns
 * the ids of marked items to the caller as an activity result. The `classes` field is shared: the
 * network callback replaces it, and the confirm handler walks it. The loading dialog opened before
 * the request is hidden in both callback branches.
 */
package com.js.teacher.platform.base.activity.english;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.SchoolClassAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.CountGroup;
import com.js.teacher.platform.model.CountedItem;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.SeriesInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.SchoolClassSelectionResponse;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择班级
 */
public class EnglishClassActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ExpandableListView schoolListView;
    private Button chooseButton;
    private SchoolClassAdapter adapter;
    private ArrayList<SeriesInfo> classes;
    private String exerciseId;

    /**
     * Stores the server's list as the new `classes`, so onRefresh later walks the same objects the
     * adapter displays. It then expands every group, because groups added after the first expand
     * loop in initViews would otherwise start collapsed.
     */
    private void fillClasses(SchoolClassSelectionResponse schoolSelectionResponse) {
        classes = schoolSelectionResponse.getSchools();
        adapter.setGroups(classes);
        adapter.notifyDataSetChanged();

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            schoolListView.expandGroup(i);
        }
    }

    /**
     * 完成一次获取学校信息
     */
    private void onComplete() {
        Map<String, String> params = new HashMap<String, String>();

        String server_uuid = apiClient.getServiceUid();

        params.put("server_uuid", server_uuid);
        // A missing intent extra is sent as an empty string, so the request map never carries null
        // for this key.
        if (exerciseId == null) {
            exerciseId = "";
        }
        params.put("exercise_id", exerciseId);

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseClasses";

        // requestCallback hides this dialog on both failure and success.
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 66, this, requestCallback);
    }

    private RequestHelper.RequestCallback requestCallback = new RequestHelper.RequestCallback() {

        @Override
        public void onFailure() {

            LoadingDialog.hide();
        }

        @Override
        public void onSuccess(Object response, HeadersResponse headersResponse) {

            // Any other response type, or a code other than 1001, shows the generic error toast
            // and leaves the current list unchanged.
            if (response != null && response instanceof SchoolClassSelectionResponse) {
                SchoolClassSelectionResponse schoolSelectionResponse = (SchoolClassSelectionResponse) response;
                //1001	信息正确
                if (schoolSelectionResponse.getCode() == 1001) {
                    fillClasses(schoolSelectionResponse);
                } else {
                    ToastUtils.showErrorToast(EnglishClassActivity.this);
                }
            } else {
                ToastUtils.showErrorToast(EnglishClassActivity.this);
            }
            LoadingDialog.hide();
        }
    };

    /**
     * Walks every group, entry and item, and keeps the id of each item whose count is exactly 1.
     * For example, items counted 1, 0 and 1 yield two ids. The ids go back under
     * "english_class_list" with RESULT_OK before the page closes.
     */
    private void onRefresh() {
        Intent intent = new Intent();
        ArrayList class_ids = new ArrayList();

        for (int i = 0; i < classes.size(); i++) {
            ArrayList<CountGroup> entries = classes.get(i).getEntries();

            for (int j = 0; j < entries.size(); j++) {
                ArrayList<CountedItem> counteds = entries.get(j).getCounts();

                for (int k = 0; k < counteds.size(); k++) {
                    if (counteds.get(k).getCount() == 1) {
                        class_ids.add(counteds.get(k).getId());
                    }
                }
            }
        }
        intent.putExtra("english_class_list", class_ids);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void closePage() {
        finish();
    }

    @Override
    protected void initViews() {
        RelativeLayout rl_english_class_background = null;

        rl_english_class_background = (RelativeLayout) findViewById(R.id.rl_english_class_background);
        ViewUtils.adaptLayout(rl_english_class_background);

        titleView = (TextView) findViewById(R.id.tv_title_english_title);
        titleView.setText(R.string.english_class_001);
        backButton = (ImageView) findViewById(R.id.iv_title_english_back);
        backButton.setOnClickListener(this);

        schoolListView = (ExpandableListView) findViewById(R.id.elv_english_school_list);

        // Starts empty so the adapter has a list before the request returns; the expand loop below
        // therefore does nothing until fillClasses expands the groups again.
        classes = new ArrayList<SeriesInfo>();
        adapter = new SchoolClassAdapter(this, classes);
        schoolListView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            schoolListView.expandGroup(i);
        }

        schoolListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true consumes group header clicks, so tapping a header cannot collapse
                // a group and all groups stay expanded.
                return true;
            }
        });

        chooseButton = (Button) findViewById(R.id.btn_english_class_choose_ok);
        chooseButton.setOnClickListener(this);

        Intent intent = getIntent();

        // May be null here; onComplete replaces null with an empty string before sending it.
        exerciseId = intent.getStringExtra("exercise_id");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_title_english_back:
                closePage();
                break;

            case R.id.btn_english_class_choose_ok: //点击确定
                onRefresh();
                break;

            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_class);

        // Requests the class list as soon as the layout is set.
        onComplete();
    }
}
