/*
 * Shows the detail list of one work in an expandable list whose groups cannot be collapsed.
 * initViews first reads the work id, then onRefresh builds the server_uuid and work_id params.
 * With a network, the list is loaded through RequestHelper behind a loading dialog; without one,
 * it comes from WorkCacheStore and a network problem banner is shown. Both paths end in
 * showDetailList, which builds the adapter and expands the groups.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.PublishDetailAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.WorkStatusListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.TopicOverviewResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Title bar back button, optional network problem banner, and an always-expanded list of version
 * entries.
 */
public class PublishWorkDetailListActivity extends BaseActivity {

    private ExpandableListView detailListView;

    private ImageView backButton;
    private TextView titleText;
    private LinearLayout netProblemLayout;

    private String workId;
    
    /**
     * 显示详情列表
     * @param response 获取到的详情
     */
    private void showDetailList(TopicOverviewResponse response) {
        // A null response leaves the list as it was; the network failure path passes null on
        // purpose.
        if (response != null) {
            WorkStatusListInfo workStatusInfo = response.getOverview();

            ArrayList<TextBookVersionInfo> unPublishedList = workStatusInfo.getUnpublishedList();
            ArrayList<TextBookVersionInfo> publishedList = workStatusInfo.getPublishedList();
            ArrayList<TextBookVersionInfo> draftsList = workStatusInfo.getDraftList();

            // 合并三个列表，用于展开所有分组
            ArrayList<TextBookVersionInfo> versionList = new ArrayList<TextBookVersionInfo>();
            // A null sub-list counts as empty, so the combined size is simply the sum of the lists
            // present.
            versionList.addAll(unPublishedList == null ? new ArrayList<TextBookVersionInfo>() : unPublishedList);
            versionList.addAll(publishedList == null ? new ArrayList<TextBookVersionInfo>() : publishedList);
            versionList.addAll(draftsList == null ? new ArrayList<TextBookVersionInfo>() : draftsList);

            PublishDetailAdapter adapter = new PublishDetailAdapter(this, workStatusInfo, workId);
            detailListView.setAdapter(adapter);
            // Expands one group index per combined entry. For example, 2 unpublished, 3 published
            // and 1 draft entries expand groups 0 through 5.
            for (int i = 0; i < versionList.size(); i++) {
                detailListView.expandGroup(i);
            }
        }
    }

    /**
     * 加载线上数据
     * @param params 请求参数
     */
    private void loadDetailList(Map<String, String> params) {
        // Shown here and hidden by WorkDetailCallback on every outcome.
        LoadingDialog.show(this);
        String url = String.format("%s/spr/mob/tec/work/getWorkDetailList", apiClient.getServiceUrl());
        LogUtil.logTagged("getNetData", url + "?server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId);
        RequestHelper.sendPostRequest(url, params, 15, this,
                new WorkDetailCallback(params));
    }

    /**
     * 加载本地数据
     * @param params 请求参数
     */
    private void loadLocalDetailList(Map<String, String> params) {
        // Looks up the cache with the same params the network request would send; a null result
        // shows nothing.
        TopicOverviewResponse publishDetailsListResponse = WorkCacheStore.getPublishWorkDetailList(this, params);
        showDetailList(publishDetailsListResponse);
    }

    /**
     * Reads the "workId" extra. It must run before onRefresh, because onRefresh puts workId into
     * the params.
     */
    private void onComplete() {
        // 获取传递进来的作业id
        Intent intent = this.getIntent();
        workId = intent.getStringExtra("workId");
    }

    private void onRefresh() {
        String serverUUID = apiClient.getServiceUid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", serverUUID);
        params.put("work_id", workId);
        // The network check decides both the banner visibility and the data source.
        if (NetworkUtil.isNetworkAvailable(this)) {
            netProblemLayout.setVisibility(View.GONE); // 隐藏网络异常提示
            loadDetailList(params);
        } else {
            netProblemLayout.setVisibility(View.VISIBLE); // 显示网络异常提示
            loadLocalDetailList(params);
        }
    }

    @Override
    public void onRefreshMessage() {
        super.onRefreshMessage();
        // Clears the offline banner that onRefresh shows when there is no network.
        netProblemLayout.setVisibility(View.GONE);// 隐藏网络异常提示
    }

    @Override
    protected void initViews() {
        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.act_publish_detail_ll_root);
        ViewUtils.adaptLayout(rlRoot);
        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleText = (TextView) findViewById(R.id.include_title_title);
        netProblemLayout = (LinearLayout) findViewById(R.id.act_publish_detail_net_problem);
        titleText.setText(R.string.work_detail_list_title);

        detailListView = (ExpandableListView) findViewById(R.id.act_publish_detail_work_list);
        detailListView.setGroupIndicator(null);
        // Returning true consumes group clicks, so groups expanded in showDetailList cannot be
        // collapsed.
        detailListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        backButton.setOnClickListener(this);

        onComplete();
        onRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_work_detail_list);
    }
    
    /**
     * Handles the detail list response. Code 1001 fills the list; any other code or response type
     * only shows a toast.
     */
    class WorkDetailCallback implements RequestHelper.RequestCallback {
        
        private Map<String, String> requestParams;

        private WorkDetailCallback(Map<String, String> params) {
            this.requestParams = params;
        }

        @Override
        public void onFailure() {
            // Passing null keeps the current list and only ends the loading state.
            showDetailList(null);
            LoadingDialog.hide();
            ToastUtils.showErrorToast(PublishWorkDetailListActivity.this);
        }

        @Override
        public void onSuccess(Object o, HeadersResponse headersResponse) {
            LoadingDialog.hide();
            if (o != null && o instanceof TopicOverviewResponse) {
                TopicOverviewResponse response = (TopicOverviewResponse) o;
                if (response.getCode() == 1001) {
                    showDetailList(response);
                } else {
                    ToastUtils.showToast(PublishWorkDetailListActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(PublishWorkDetailListActivity.this);
            }
            LoadingDialog.hide();
        }
    }
}
