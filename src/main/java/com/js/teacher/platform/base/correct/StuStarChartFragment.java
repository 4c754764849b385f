/*
 * Draws up to three line charts of one student's scores on one star item, for total, subjective
 * and objective scores, hiding the group of any chart whose list is empty. initViews reads the
 * work, star and student ids from the arguments and calls loadData, which posts to the service
 * URL's workStuChart path when NetworkUtil reports a connection and otherwise reads WorkCacheStore
 * with the same parameter map. loadData is public, so a host can reload for another star or
 * student; it overwrites starId and studentId before the params are built. A network response with
 * code 1001 is also passed, with its params, to ConditionalRouterI.
 */
package com.js.teacher.platform.base.correct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.mikephil.charting.charts.LineChart;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterI;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ScoreChartHelper;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ScoreInfo2;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ScoreChartResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 学生星级题得分图表
 * 
 */
public class StuStarChartFragment extends BaseFragment {

	/** 常规得分*/
    private LineChart totalChart;
    private LineChart objectiveChart;
    private LineChart subjectiveChart;
    /**
     * fillChart shows or hides these group layouts, not the charts inside them.
     */
    private LinearLayout totalGroup;
    private LinearLayout objectiveGroup;
    private LinearLayout subjectiveGroup;
    
    
    /** 作业Id*/
    private String workId;
    /** 星级题Id*/
    private String starId;
    /** 学生Id*/
    private String studentId;

    
    /**
     * 填充图表
     * @param response
     */
    private void fillChart(ScoreChartResponse response) {
        // All three lists must be non-null, since size() is called on each without a check.
        ArrayList<ScoreInfo2> totalList = response.getTotalChart();
        ArrayList<ScoreInfo2> subjectiveList = response.getSubjectiveChart();
        ArrayList<ScoreInfo2> objectiveList = response.getObjectiveChart();

        if (totalList.size() == 0) {
            totalGroup.setVisibility(View.GONE);
        } else {
            totalGroup.setVisibility(View.VISIBLE);
            // Each helper gets the whole response plus a selector: 1 draws into the total chart, 2
            // into the subjective chart, 3 into the objective chart.
            ScoreChartHelper helper = new ScoreChartHelper(parentActivity,response, 1);
            helper.showChart(totalChart);
        }

        if (subjectiveList.size() == 0) {
            subjectiveGroup.setVisibility(View.GONE);
        } else {
            subjectiveGroup.setVisibility(View.VISIBLE);
            ScoreChartHelper helper = new ScoreChartHelper(parentActivity,
                    response, 2);
            helper.showChart(subjectiveChart);
        }

        if (objectiveList.size() == 0) {
            objectiveGroup.setVisibility(View.GONE);
        } else {
            objectiveGroup.setVisibility(View.VISIBLE);
            ScoreChartHelper helper = new ScoreChartHelper(parentActivity,
                    response, 3);
            helper.showChart(objectiveChart);
        }
    }
    
    
    /**
     * Shared by the network and cache paths so both use identical keys; work_type is always "1"
     * here, and starId and studentId are read at call time.
     */
    private Map<String,String> buildParams(String serverUuid){
    	Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", serverUuid);
        params.put("work_id", workId);
        params.put("work_type", "1");// 作业类型
        params.put("star_id", starId);
        params.put("student_id", studentId);// 学生id
        return params;
    }
    
    /**
     * 加载得分情况图表数据
     * @param serverUuid
     */
    private void loadChartFromNetwork(String serverUuid) {
        if (!LoadingDialog.getDialog().isShowing()) {
        	LoadingDialog.show(parentActivity);
        }
        
        Map<String, String> params = buildParams(serverUuid);
        String strUrl = apiClient.getServiceUrl() + "/spr/mob/tec/work/workStuChart";
        LogUtil.logTagged("strUrl", strUrl);
        LogUtil.logTagged("params", params.toString());
        // The request id 33 is passed to RequestHelper as it stands.
        RequestHelper.sendPostRequest(strUrl, params, 33, parentActivity,
        		new ChartDataCallback(params));
    }

    /**
     * 加载数据回调类
     */
    class ChartDataCallback implements RequestHelper.RequestCallback {

        /**
         * Kept so the exact posted map reaches ConditionalRouterI after a successful response.
         */
        private Map<String, String> params;
        public ChartDataCallback(Map<String, String> params) {
            this.params = params;
        }
        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(parentActivity);
        }

        @Override
        public void onSuccess(Object data, HeadersResponse headers) {
            if (data != null && data instanceof ScoreChartResponse) {
            	// Hidden as soon as a chart response arrives and again at the end, which also
            	// covers the wrong-type path.
            	LoadingDialog.hide();
                ScoreChartResponse response = (ScoreChartResponse) data;
                // Only code 1001 draws the charts; other codes show the server message and leave
                // the charts as they were.
                if (response.getCode() == 1001) {
                    fillChart(response);
                    String jsonData = response.getJson();
                    ConditionalRouterI.dispatch(parentActivity, params,jsonData);
                } else {
                    ToastUtils.showToast(parentActivity, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(parentActivity);
            }
            LoadingDialog.hide();
        }
    }
    
    /**
     * 从本地加载
     * 
     * @param serverUuid
     */
    private void loadChartFromLocal(String serverUuid) {
        Map<String, String> params = buildParams(serverUuid);
        // A cache miss returns null and leaves all charts and groups unchanged.
        ScoreChartResponse response = WorkCacheStore.getWorkChart(parentActivity, params);
        if (response != null) {
            fillChart(response);
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_stu_star_detail_chart, null);
	}

	@Override
	protected void initViews(View v) {
		ViewUtils.adaptLayout((ScrollView) v.findViewById(R.id.fr_stu_star_chart_sv_root));

        //图表
        totalGroup = (LinearLayout) v.findViewById(R.id.fr_stu_star_chart_ll_group_total);
        totalChart = (LineChart) v.findViewById(R.id.fr_stu_star_chart_total_chart);

        objectiveGroup = (LinearLayout) v.findViewById(R.id.fr_stu_star_chart_ll_group_object);
        objectiveChart = (LineChart) v.findViewById(R.id.fr_stu_star_chart_objective_chart);

        subjectiveGroup = (LinearLayout) v.findViewById(R.id.fr_stu_star_chart_ll_group_subject);
        subjectiveChart = (LineChart) v.findViewById(R.id.fr_stu_star_chart_subjective_chart);

        // 读取参数
        Bundle bundle = getArguments();
        // getArguments() must be non-null here, or reading the ids throws.
        workId = bundle.getString("mStrWorkId");
        starId = bundle.getString("mStrStarId");
        studentId = bundle.getString("mStrStudentId");

        // 加载图表
        loadData(starId, studentId);
	}
	
	
	/**
	 * Stores the new ids first because buildParams reads the fields, then picks network or cache
	 * from the connection state at this moment.
	 */
	public void loadData(String starId, String studentId) {
        this.studentId = studentId;
        this.starId = starId;

        // The service uid is sent as server_uuid in both the request and the cache key.
        String mServerUuid = apiClient.getServiceUid();
        if (NetworkUtil.isNetworkAvailable(parentActivity)) {
        	loadChartFromNetwork(mServerUuid);
        } else {
        	loadChartFromLocal(mServerUuid);
        }
    }
	
    /**
     * No views are bound to this listener in initViews, so it does nothing.
     */
    @Override
    public void onClick(View v) {
    	
    }    

}
