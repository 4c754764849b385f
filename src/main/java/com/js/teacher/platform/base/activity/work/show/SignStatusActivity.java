/*
 * Shows how many students in one class have signed in for one assignment, as a pie chart plus two
 * counts. initViews reads the work and class ids, binds the views and click handlers, then
 * loadSignStatus posts the request or, when offline, reads the cached response. Responses with
 * code 1001 are cached under the same params and drawn by showSignCounts; every failure path hides
 * the chart and the count row instead. Tapping the sign row opens ChartDetailActivity with
 * whatever response is currently held.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.ChartHelper;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.response.SignInStatusResponse;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到统计详情
 */
public class SignStatusActivity extends BaseActivity {
    private ChartHelper chartHelper;
    private String workId;
    private ImageView backView;
    private TextView titleView;
    private PieChart pieChart;
    private TextView signedNumView;
    private TextView unsignedNumView;
    /**
     * Holds the latest response object, even one whose code is not 1001, and is null until
     * something loads; the row click passes it on as it is.
     */
    private SignInStatusResponse signStatus;
    private String classId;
    private LinearLayout signLayout;
    private RelativeLayout signRowLayout;
    private RelativeLayout signRoot;


    /**
     * Keeps the request params so saveSignStatus writes under the key that getSignStatus later
     * reads.
     */
    class SignStatusRequestCallback implements RequestHelper.RequestCallback {

        Map<String, String> params;

        public SignStatusRequestCallback(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            showSignCounts(null, null);
            ToastUtils.showErrorToast(SignStatusActivity.this);
        }

        @Override
        public void onSuccess(Object o, HeadersResponse headersResponse) {
            LoadingDialog.hide();
            if (o != null && o instanceof SignInStatusResponse) {
                signStatus = (SignInStatusResponse) o;
                if (signStatus.getCode() == 1001) {
                    WorkCacheStore.saveSignStatus(SignStatusActivity.this, params,
                            signStatus.getJson());
                    showSignCounts(signStatus.getSignedCount(),
                            signStatus.getUnsignedCount());
                } else {
                    showSignCounts(null, null);
                    ToastUtils.showToast(SignStatusActivity.this,
                            signStatus.getMessage());
                }
            } else {
                showSignCounts(null, null);
                ToastUtils.showErrorToast(SignStatusActivity.this);
            }
        }
    }

    /**
     * Hides the loading dialog that loadSignStatus opened, since no callback will run on this
     * path; a cache miss hides the chart and shows the error toast.
     */
    private void loadFromCache(Map<String, String> params) {
        signStatus = WorkCacheStore.getSignStatus(this, params);
        LoadingDialog.hide();
        if (signStatus != null) {
            showSignCounts(signStatus.getSignedCount(),
                    signStatus.getUnsignedCount());
        } else {
            showSignCounts(null, null);
            ToastUtils.showErrorToast(this);
        }
    }

    /**
     * Draws only when both counts are present, and they must be integer strings or parseInt
     * throws; drawUnsignedPie takes the unsigned count first, then the signed one. Missing counts
     * make the chart and count row INVISIBLE, which keeps their space in the layout.
     */
    private void showSignCounts(String signedCount, String unsignedCount) {
        if (signedCount != null && unsignedCount != null) {
            chartHelper.drawUnsignedPie(pieChart,
                    Integer.parseInt(unsignedCount),
                    Integer.parseInt(signedCount));
            signedNumView.setText(signedCount);
            unsignedNumView.setText(unsignedCount);
        } else {
            pieChart.setVisibility(View.INVISIBLE);
            signLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void readIntentExtras() {
        // The extras keys here are work_id and class_id, and both are sent in the request.
        workId = getIntent().getStringExtra("work_id");
        classId = getIntent().getStringExtra("class_id");
    }

    private void bindViews() {
        signRoot = (RelativeLayout) findViewById(R.id.sign_root);
        ViewUtils.adaptLayout(signRoot);
        backView = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        pieChart = (PieChart) findViewById(R.id.sign_piechart);
        signedNumView = (TextView) findViewById(R.id.sign_signed_num_tv);
        unsignedNumView = (TextView) findViewById(R.id.sign_unsign_num_tv);
        signLayout = (LinearLayout) findViewById(R.id.sign_ll);
        signRowLayout = (RelativeLayout) findViewById(R.id.sign_rl);
        chartHelper = new ChartHelper(this);
        titleView.setText(R.string.sign_title);
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        signRowLayout.setOnClickListener(this);

    }

    private void loadSignStatus() {
        LoadingDialog.show(this);
        // The same params serve as the cache key for both saving and reading.
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("work_id", workId);
        params.put("class_id", classId);
        if (NetworkUtil.isNetworkAvailable(this)) {
            String baseUrl = apiClient.getServiceUrl() + "/spr/mob/tec/work/signStatus";
            LogUtil.logTagged("AAA", baseUrl + "?server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId + "&class_id=" + classId);
            RequestHelper.sendPostRequest(baseUrl, params, 30, this,
                    new SignStatusRequestCallback(params));
        } else {
            loadFromCache(params);
        }
    }

    @Override
    protected void initViews() {
        // Order matters: the ids are needed for the params, and the views and chartHelper must
        // exist before showSignCounts can run.
        readIntentExtras();
        bindViews();
        bindClickListeners();
        loadSignStatus();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.sign_rl:
                // signStatus may still be null here if nothing has loaded yet.
                Intent intent = new Intent(this, ChartDetailActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("sign_status", signStatus);
                startClearTask(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_status);

    }

}
