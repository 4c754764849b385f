/*
 * Shows one student's result for one homework: a percentage score and up to three line charts for
 * total, subjective and objective scores. onCreate reads studentId, workType and workId, sets the
 * label and group visibility from workType, then loads data. Online, it posts to workStuChart and,
 * on code 1001, renders the response and passes the request params and raw JSON to
 * ConditionalRouterI.dispatch. Offline, it shows the no-network overlay and renders a cached
 * response from WorkCacheStore if one exists. renderResult then hides any chart group whose list
 * is null or empty, overriding the workType visibility.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterI;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ScoreChartHelper;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ScoreInfo2;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ScoreChartResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalysisLineChartActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout networkErrorView;
    private TextView workTypeText, scoreText;
    private LinearLayout totalGroup, subjectGroup, objectGroup;
    private LineChart totalChart, subjectiveChart, objectiveChart;

    private String studentId, workId;
    private int workType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_line_chart);

        // Fetched once and passed to whichever load path runs.
        String server_uuid = apiClient.getServiceUid();
        Intent intent = getIntent();
        studentId = intent.getStringExtra("studentId");
        // Defaults to 0, which matches no case in onComplete, so no label is set and group
        // visibility stays as inflated.
        workType = intent.getIntExtra("workType", 0);
        workId = intent.getStringExtra("workId");

        // onComplete and loadData use the view fields, so initViews must have filled them by this
        // point.
        onComplete();
        loadData(server_uuid);
    }

    @Override
    protected void initViews() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.act_line_chart_ll_root);
        ViewUtils.adaptLayout(rootLayout);

        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleText = (TextView) findViewById(R.id.include_title_title);
        titleText.setText("报告详情");
        networkErrorView = (LinearLayout) findViewById(R.id.act_line_chart_net_problem);
        workTypeText = (TextView) findViewById(R.id.act_line_chart_tv_worktype);
        scoreText = (TextView) findViewById(R.id.act_line_chart_score);
        totalGroup = (LinearLayout) findViewById(R.id.act_line_chart_ll_group_total);
        subjectGroup = (LinearLayout) findViewById(R.id.act_line_chart_ll_group_subject);
        objectGroup = (LinearLayout) findViewById(R.id.act_line_chart_ll_group_object);
        totalChart = (LineChart) findViewById(R.id.act_line_chart_total_chart);
        subjectiveChart = (LineChart) findViewById(R.id.act_line_chart_subjective_chart);
        objectiveChart = (LineChart) findViewById(R.id.act_line_chart_objective_chart);

        backButton.setOnClickListener(this);
    }

    /**
     * Only hides the overlay when connectivity returns; it does not request the chart data.
     */
    @Override
    public void onRefreshMessage() {
        super.onRefreshMessage();

        // 获取网络时：隐藏悬浮层
        networkErrorView.setVisibility(View.GONE);
    }

    private void loadData(String server_uuid) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // 有网络：隐藏悬浮层
            networkErrorView.setVisibility(View.GONE);

            loadNetData(server_uuid);
        } else {
            // 无网络：显示悬浮层
            networkErrorView.setVisibility(View.VISIBLE);

            loadLocalData(server_uuid);
        }
    }

    private void onComplete() {
        // workType 2 shows only the total group and 3 shows all three. renderResult can still hide
        // a group later if its data is empty.
        if (workType == 2) {
            subjectGroup.setVisibility(View.GONE);
            objectGroup.setVisibility(View.GONE);
        } else if (workType == 3) {
            subjectGroup.setVisibility(View.VISIBLE);
            objectGroup.setVisibility(View.VISIBLE);
        }

        switch (workType) {
            case 1:
                workTypeText.setText("星级作业");
                break;

            case 2:
                workTypeText.setText("口语作业");
                break;

            case 3:
                workTypeText.setText("预习作业");
                break;

            default:
                break;
        }
    }

    private void loadNetData(String server_uuid) {
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", server_uuid);
        params.put("work_id", workId); // 作业ID
        params.put("work_type", workType + ""); // 作业类型
        params.put("student_id", studentId); // 学生ID
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/workStuChart";
        LogUtil.logTagged("getNetData", url + "?server_uuid=" + server_uuid + "&work_type=" + workType + "&student_id=" + studentId);
        // The params map is also handed to the callback, so the same values reach
        // ConditionalRouterI.dispatch after a successful response.
        RequestHelper.sendPostRequest(url, params, 33, AnalysisLineChartActivity.this, new ChartDataCallback(params));
    }

    private void loadLocalData(String server_uuid) {
        Map<String, String> map = new HashMap<>();
        map.put("server_uuid", server_uuid);
        map.put("work_type", "" + workType);
        map.put("student_id", studentId);

        ScoreChartResponse response = WorkCacheStore.getWorkChart(this, map);
        // A null cache result leaves the charts unfilled while the overlay stays visible.
        if (response != null) {
            renderResult(response);
        }
    }

    private void renderResult(ScoreChartResponse response) {
        // Each of the three groups is shown or hidden by its own list, with null and empty treated
        // alike. The third ScoreChartHelper argument is 1, 2 or 3, in step with the total,
        // subjective and objective chart it draws.
        ArrayList<ScoreInfo2> total = response.getTotalChart(); // 总成绩
        ArrayList<ScoreInfo2> subjective = response.getSubjectiveChart(); // 主观成绩
        ArrayList<ScoreInfo2> objective = response.getObjectiveChart(); // 客观成绩

        String formatScore = FormatUtil.formatPercent(response.getWorkScore());
        // A blank formatted score shows "--" instead.
        if (FormatUtil.isBlankText(formatScore)) {
            scoreText.setText("--");
        } else {
            scoreText.setText(formatScore);
        }

        if (total == null || total.size() == 0) {
            totalGroup.setVisibility(View.GONE);
        } else {
            totalGroup.setVisibility(View.VISIBLE);
            ScoreChartHelper totalHelper = new ScoreChartHelper(AnalysisLineChartActivity.this, response, 1);
            totalHelper.showChart(totalChart);
        }

        if (subjective == null || subjective.size() == 0) {
            subjectGroup.setVisibility(View.GONE);
        } else {
            subjectGroup.setVisibility(View.VISIBLE);
            ScoreChartHelper subjectiveHelper = new ScoreChartHelper(AnalysisLineChartActivity.this, response, 2);
            subjectiveHelper.showChart(subjectiveChart);
        }
        if (objective == null || objective.size() == 0) {
            objectGroup.setVisibility(View.GONE);
        } else {
            objectGroup.setVisibility(View.VISIBLE);
            ScoreChartHelper objerciveHelper = new ScoreChartHelper(AnalysisLineChartActivity.this, response, 3);
            objerciveHelper.showChart(objectiveChart);
        }
    }


    class ChartDataCallback implements RequestHelper.RequestCallback {
        private Map<String, String> paramMap;

        public ChartDataCallback(Map<String, String> paramMap) {
            this.paramMap = paramMap;
        }

        @Override
        public void onSuccess(Object result, HeadersResponse headersResponse) {
            // A null result or any other type gets the generic error toast.
            if (result != null && (result instanceof ScoreChartResponse)) {
                ScoreChartResponse response = (ScoreChartResponse) result;

                // 1001 is handled as success; any other code shows the server's message and
                // renders nothing.
                if (response.getCode() == 1001) {
                    renderResult(response);

                    String json = response.getJson();
                    ConditionalRouterI.dispatch(AnalysisLineChartActivity.this, paramMap, json);
                } else {
                    ToastUtils.showToast(AnalysisLineChartActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(AnalysisLineChartActivity.this);
            }

            // Reached from every branch above, so the dialog opened in loadNetData is closed on
            // every onSuccess path.
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(AnalysisLineChartActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener.
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }
}
