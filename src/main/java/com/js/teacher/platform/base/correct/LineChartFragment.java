/*
 * Shows one class's homework statistics as three charts: a score bar chart, a submission pie chart
 * and a per-rating pie chart, plus an optional attached file icon. The host sets identifiers,
 * handler, file info and flags through setters. initViews then looks up the views, reads work_id
 * and class_id from the arguments and starts loading. Loading posts to the server when a network
 * is available, otherwise it reads the cached response for the same parameters. Both paths end in
 * renderData, which fills the views and stores the lists that the click handlers pass on to
 * ChartDetailActivity.
 */
package com.js.teacher.platform.base.correct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ChartCommitInfo;
import com.js.teacher.platform.model.ChartProgressInfo;
import com.js.teacher.platform.model.ChartScoreInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.WorkHelpFileInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.RatingStatsResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.work.show.ChartDetailActivity;
import com.js.teacher.platform.base.activity.work.show.WorkHelpDownloadActivity;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterA;
import com.js.teacher.platform.base.callback.ErrorListener;
import com.js.teacher.platform.base.utils.ChartHelper;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends BaseFragment, which supplies parentActivity and apiClient and acts as the click listener
 * for every view bound in bindListeners.
 */
public class LineChartFragment extends BaseFragment {

    /**
     * readArguments overwrites both values inside initViews, so a classId given earlier through
     * setClassId is replaced by the argument value, or by null if the bundle has no class_id.
     */
    private String workId;
    private String classId;
    /**
     * Must be set before initViews runs: if blank, startLoad only signals the handler and loads
     * nothing.
     */
    private String typeId;
    /**
     * Loading starts only when this and typeId are both non-blank; renderData also writes it into
     * workFile as the file name.
     */
    private String dataType;
    /**
     * "1" means raw scores with an axis label in points; any other value is treated as a fraction
     * that the detail screen gets as a percentage; openScoreDetail and renderData call equals on
     * it, so it must be set before data arrives.
     */
    private String scoreType;

    /**
     * Receives message 1 when startLoad finds typeId blank; may be left null, in which case that
     * signal is skipped.
     */
    private Handler handler;
    /**
     * renderData passes the average rating string to it through onError on every successful
     * render, so it must be set before data arrives.
     */
    private ErrorListener dataHolder;

    private RelativeLayout gradeChartLayout;
    private RelativeLayout clazzChartLayout;
    private RelativeLayout progressChartLayout;

    private View rootView;

    /**
     * When null, renderData hides the file icon, which keeps the file-download click from reading
     * it.
     */
    private WorkHelpFileInfo workFile;//作业帮帮文件信息

    private RelativeLayout fileGroupLayout;
    private RelativeLayout noDataLayout;
    private TextView fileGroupLabel;
    private ImageView fileGroupIcon;
    private ImageView dottedLine;

    private ImageView fileIcon;
    private TextView commitCountText;
    private TextView totalCountText;
    private TextView progressChartTitle;

    private PieChart commitPieChart;
    private BarChart barChart;
    private PieChart progressPieChart;

    private TextView noCommitText;
    private TextView suppleText;
    private TextView commitText;

    private TextView clazzChartXTag;
    private TextView clazzChartYTag;
    private TextView oneStarText;
    private TextView twoStarText;
    private TextView threeStarText;
    private TextView unstarText;

    /**
     * All three lists stay null until renderData runs; the detail screens opened from clicks get
     * whatever was stored last.
     */
    private ArrayList<ChartScoreInfo> scoreInfos;
    private ArrayList<ChartCommitInfo> commitInfos;
    private ArrayList<ChartProgressInfo> progressInfos;

    /**
     * Controls the grade chart and the file group row together; applied at the end of renderData.
     */
    private boolean showGradeChart = true;//true-表示显示成绩概览，false-表不显示成绩概览

    @Override
    protected void initViews(View v) {
        // Views are found through rootView, not the v parameter, so these lookups depend on
        // onCreateView having already assigned rootView.
        ViewUtils.adaptLayout((RelativeLayout) v.findViewById(R.id.line_chart_root));

        fileGroupLabel = (TextView) rootView.findViewById(R.id.line_chart_file_group_tv);
        fileGroupIcon = (ImageView) rootView.findViewById(R.id.line_chart_file_group_img);
        dottedLine = (ImageView) rootView.findViewById(R.id.line_chart_dotted_line);
        commitCountText = (TextView) rootView.findViewById(R.id.line_chart_tv_commit_count);
        totalCountText = (TextView) rootView.findViewById(R.id.line_chart_tv_total_count);
        commitPieChart = (PieChart) rootView.findViewById(R.id.line_chart_piechart);
        noCommitText = (TextView) rootView.findViewById(R.id.line_chart_nocommit);
        suppleText = (TextView) rootView.findViewById(R.id.line_chart_supple);
        commitText = (TextView) rootView.findViewById(R.id.line_chart_commit);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.line_chart_barchart_nodata);
        fileGroupLayout = (RelativeLayout) rootView.findViewById(R.id.line_chart_file_group);
        gradeChartLayout = (RelativeLayout) rootView.findViewById(R.id.line_chart_rl_grade_chart);
        clazzChartLayout = (RelativeLayout) rootView.findViewById(R.id.line_chart_rl_clazz_chart);
        progressChartLayout = (RelativeLayout) rootView.findViewById(R.id.line_chart_rl_progress_chart);
        barChart = (BarChart) rootView.findViewById(R.id.line_chart_barchart);
        clazzChartXTag = (TextView) rootView.findViewById(R.id.line_chart_clazz_chart_x_tag);
        clazzChartYTag = (TextView) rootView.findViewById(R.id.line_chart_clazz_chart_y_tag);
        progressPieChart = (PieChart) rootView.findViewById(R.id.line_chart_piechart_progress);
        oneStarText = (TextView) rootView.findViewById(R.id.line_chart_ostar);
        twoStarText = (TextView) rootView.findViewById(R.id.line_chart_otstar);
        threeStarText = (TextView) rootView.findViewById(R.id.line_chart_ottstar);
        unstarText = (TextView) rootView.findViewById(R.id.line_chart_unstar);
        progressChartTitle = (TextView) rootView.findViewById(R.id.line_chart_progress_chart);
        fileIcon = (ImageView) rootView.findViewById(R.id.line_chart_file_img);

        // Order matters: arguments must be read before startLoad builds request parameters from
        // workId and classId.
        readArguments();
        bindListeners();
        startLoad();
    }

    /**
     * Both the grade chart area and the bar chart inside it lead to the same score detail screen.
     */
    private void bindListeners() {
        barChart.setOnClickListener(this);
        gradeChartLayout.setOnClickListener(this);
        clazzChartLayout.setOnClickListener(this);
        progressChartLayout.setOnClickListener(this);
        fileIcon.setOnClickListener(this);
    }

    /**
     * 读取传入的参数
     */
    private void readArguments() {
        // Assumes arguments were set when the fragment was created; a missing key yields null,
        // which then goes into the request parameters.
        Bundle bundle = getArguments();
        workId = bundle.getString("work_id");
        classId = bundle.getString("class_id");
    }

    private void startLoad() {
        // This check and the one below are independent: a blank typeId sends message 1 and skips
        // loading, while a set typeId with a blank dataType does neither.
        if (FormatUtil.isBlankText(typeId)) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
        if (!FormatUtil.isBlankText(typeId) && !FormatUtil.isBlankText(dataType)) {
            /**开始加载数据逻辑*/
            startHeartbeat();
        }
    }

    /** 有网络时加载网络数据，否则加载离线数据*/
    public void startHeartbeat() {
        // Picks the data source once per call, with no fallback: if the request fails, the cache
        // is not tried.
        if (NetworkUtil.isNetworkAvailable(parentActivity)) {
            loadRemoteData();
        } else {
            loadLocalData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_line_chart, null);
        return rootView;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setWorkFile(WorkHelpFileInfo workFileParam) {
        workFile = workFileParam;
    }

    public void setDataHolder(ErrorListener holder) {
        dataHolder = holder;
    }

    /**
     * Like the other setters, this only stores the value; nothing reloads until startLoad or
     * startHeartbeat runs again.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setClassId(String clazzId) {
        this.classId = clazzId;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    /**
     * Read only when renderData runs, so it must be set before data is shown to take effect.
     */
    public void setShowGradeChart(boolean showGradeChart) {
        this.showGradeChart = showGradeChart;
    }

    @Override
    public void onClick(View v) {
        // A click on the file icon reads workFile with no null check; it is safe only because
        // renderData hides the icon whenever workFile is null.
        switch (v.getId()) {
            case R.id.line_chart_rl_grade_chart:
                /**打开成绩概览详情页面*/
                openScoreDetail();
                break;
            case R.id.line_chart_barchart:
                /**打开成绩概览详情页面*/
                openScoreDetail();
                break;
            case R.id.line_chart_file_img:
                /**打开作业帮帮文件下载页面*/
                Intent intent = new Intent(parentActivity, WorkHelpDownloadActivity.class);
                // The file name sent here is the dataType value that renderData wrote into
                // workFile, not the name originally supplied.
                intent.putExtra("file_name", workFile.getFileName());
                intent.putExtra("file_type", workFile.getFileType());
                intent.putExtra("file_size", workFile.getFileSize());
                intent.putExtra("file_path", workFile.getFilePath());
                // SINGLE_TOP with CLEAR_TOP reuses an existing download screen on top of the stack
                // instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.line_chart_rl_clazz_chart:
                /**打开提交情况详情页面*/
                openCommitDetail();
                break;
            case R.id.line_chart_rl_progress_chart:
                /**打开分段人数统计详情页面*/
                openProgressDetail();
                break;
        }
    }

    /**
     * Type 2 tells ChartDetailActivity to show the rating breakdown; the list is null if no data
     * has been rendered yet.
     */
    private void openProgressDetail() {
        Intent mIntent = new Intent(parentActivity, ChartDetailActivity.class);
        mIntent.putExtra("type", 2);//分段人数统计详情
        mIntent.putExtra("progress_infos", progressInfos);
        parentActivity.startClearTask(mIntent);
    }

    private void openCommitDetail() {
        Intent mIntent = new Intent(parentActivity, ChartDetailActivity.class);
        mIntent.putExtra("type", 1);//提交情况详情
        mIntent.putExtra("commit_infos", commitInfos);
        parentActivity.startClearTask(mIntent);
    }

    /**
     * Sends type 0; both the bar chart and its container lead here.
     */
    private void openScoreDetail() {
        Intent mIntent = new Intent(parentActivity, ChartDetailActivity.class);
        // For score type "1" the stored list is sent as is; otherwise a converted copy is sent so
        // the stored scores stay unchanged for later clicks.
        if (scoreType.equals("1")) {
            mIntent.putExtra("score_infos", scoreInfos);
        } else {
            ArrayList<ChartScoreInfo> list = new ArrayList<>();
            for (int i = 0; i < scoreInfos.size(); i++) {
                ChartScoreInfo info = new ChartScoreInfo();
                info.setNameSelf(scoreInfos.get(i).getNameSelf());
                // Turns a fraction into a percentage, e.g. a grade of 0.85 is sent as 85.0,
                // matching the "(%)" axis label renderData uses for this score type.
                info.setGradeSelf(scoreInfos.get(i).getGradeSelf() * 100.0F);
                list.add(info);
            }
            mIntent.putExtra("score_infos", list);
        }
        mIntent.putExtra("type", 0);//成绩概览详情
        parentActivity.startClearTask(mIntent);
    }

    /**
     * 统计等级人数
     *
     * @param progressInfos 进度信息列表
     * @param level         等级
     */
    private int countProgressByStatus(ArrayList<ChartProgressInfo> progressInfos, int level) {
        // Linear count of entries whose status equals level; returns 0 for an empty list, and the
        // list must be non-null.
        int totalProgress = 0;
        for (int i = 0; i < progressInfos.size(); i++) {
            int progress = progressInfos.get(i).getProgressStatus();
            if (progress == level) {
                totalProgress++;
            }
        }
        return totalProgress;
    }

    /**
     * Makes the icon visible before choosing the picture; types 1 to 6 each have their own
     * drawable, and 7 or any unknown value falls back to the generic one.
     */
    private void setFileIcon(int fileType) {
        fileIcon.setVisibility(View.VISIBLE);
        switch (fileType) {
            case 1://word文档
                fileIcon.setBackgroundResource(R.drawable.word_small);
                break;
            case 2://ppt文档
                fileIcon.setBackgroundResource(R.drawable.ppt_small);
                break;
            case 3://excel文档
                fileIcon.setBackgroundResource(R.drawable.exl_small);
                break;
            case 4://pdf文档
                fileIcon.setBackgroundResource(R.drawable.pdf_small);
                break;
            case 5://视频文档
                fileIcon.setBackgroundResource(R.drawable.vid_small);
                break;
            case 6://图片文档
                fileIcon.setBackgroundResource(R.drawable.pic_small);
                break;
            case 7://其他文档
                fileIcon.setBackgroundResource(R.drawable.other_small);
                break;
            default:
                fileIcon.setBackgroundResource(R.drawable.other_small);
                break;
        }
    }


    /**
     * Fills every view from one response and stores the score, commit and progress lists for the
     * click handlers; called from both the network and the cache path.
     */
    private void renderData(RatingStatsResponse respInfo, String dataType) {
        String averageRatings = respInfo.getAverageRatings();
        // The average ratings string goes to the holder before any view is updated.
        dataHolder.onError(averageRatings);
        /**绘制图表*/
        ChartHelper chartHelper = new ChartHelper(parentActivity);
        scoreInfos = respInfo.getScoreList();
        if (workFile != null) {
            // Overwrites the file name with dataType, which the file-download click then sends as
            // "file_name".
            workFile.setFileName(dataType);
            setFileIcon(workFile.getFileType());
        } else {
            fileIcon.setVisibility(View.GONE);
        }
        fileGroupLabel.setText("分段人数统计");
        commitCountText.setText(respInfo.getCommitCount() + "");
        totalCountText.setText("/" + respInfo.getTotalCount() + "人");
        // Visibility here only makes the progress area visible; the check on progressInfos further
        // down repeats the hiding case.
        if (respInfo.getProgressList() == null || respInfo.getProgressList().size() == 0) {
            progressChartTitle.setVisibility(View.GONE);
            progressChartLayout.setVisibility(View.GONE);
        } else {
            progressChartTitle.setVisibility(View.VISIBLE);
            progressChartLayout.setVisibility(View.VISIBLE);
        }
        // With no scores, the bar chart is replaced by the no-data layout and the grade area stops
        // responding to clicks, so openScoreDetail is not reached from it with an empty list.
        if (scoreInfos == null || scoreInfos.size() == 0) {
            barChart.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            gradeChartLayout.setClickable(false);
        } else {
            barChart.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            gradeChartLayout.setClickable(true);
            // The axis labels below depend on scoreType in the same way the bar data does: points
            // for "1", percent otherwise.
            chartHelper.drawBarChart(barChart, scoreInfos, scoreType);
            if (scoreType.equals("1")) {
                clazzChartXTag.setText("(分)");
                clazzChartYTag.setText("(人)");
            } else {
                clazzChartXTag.setText("(%)");
                clazzChartYTag.setText("(人)");
            }
        }

        commitInfos = respInfo.getCommitList();
        // The commit list must be non-null; unlike the score and progress lists it has no empty or
        // null guard.
        int allStus = commitInfos.size();
        int nocommit = countCommitByStatus(commitInfos, 0);
        int supple = countCommitByStatus(commitInfos, 1);
        // Committed is what remains after statuses 0 and 1, e.g. 40 students with 5 at status 0
        // and 3 at status 1 gives 32, so any status other than 0 or 1 counts as committed.
        int commit = allStus - nocommit - supple;
        noCommitText.setText(nocommit + "人");
        suppleText.setText(supple + "人");
        commitText.setText(commit + "人");

        chartHelper.drawNotSubmittedPie(commitPieChart, nocommit, supple, commit);

        // Each rating level is counted with a separate pass over the list, four scans in all.
        progressInfos = respInfo.getProgressList();
        if (progressInfos == null || progressInfos.size() == 0) {
            progressChartTitle.setVisibility(View.GONE);
            progressChartLayout.setVisibility(View.GONE);
        } else {
            /**得到各个评级的学生人数*/
            int unfinishedP = countProgressByStatus(progressInfos, 0);
            int oneStarP = countProgressByStatus(progressInfos, 1);
            int twotarP = countProgressByStatus(progressInfos, 2);
            int threetarP = countProgressByStatus(progressInfos, 3);

            oneStarText.setText(oneStarP + "人");
            twoStarText.setText(twotarP + "人");
            threeStarText.setText(threetarP + "人");
            unstarText.setText(unfinishedP + "人");

            chartHelper.drawCompletedPie(progressPieChart, progressInfos, unfinishedP, oneStarP, twotarP, threetarP);
        }
        // Applied after all drawing, so hidden sections are still filled and show current data if
        // the flag later changes and data is rendered again.
        if (showGradeChart) {
            gradeChartLayout.setVisibility(View.VISIBLE);
            fileGroupLayout.setVisibility(View.VISIBLE);
        } else {
            gradeChartLayout.setVisibility(View.GONE);
            fileGroupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据提交状态统计人数
     *
     * @param commitInfos 提交信息列表
     * @param commitState 提交状态
     */
    private int countCommitByStatus(ArrayList<ChartCommitInfo> commitInfos, int commitState) {
        // Linear count of entries whose status equals commitState; returns 0 for an empty list.
        int totalCommits = 0;
        for (int i = 0; i < commitInfos.size(); i++) {
            int commitStatus = commitInfos.get(i).getCommitStatus();
            if (commitStatus == commitState) {
                totalCommits++;
            }
        }
        return totalCommits;
    }

    /**
     * 加载网络数据
     */
    private void loadRemoteData() {
        // Final because the callback passes the same map to ConditionalRouterA.
        final Map<String, String> params = buildParams(typeId);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/workClassChart";
        LogUtil.logTagged("url", url);

        // 27 is passed through unchanged to RequestHelper with the parameters and the current
        // context.
        RequestHelper.sendPostRequest(url, params, 27, getContext(), new RequestHelper.RequestCallback() {

            @Override
            public void onSuccess(Object response, HeadersResponse headersResponse) {
                // A null response or one of another type is treated like a failed request.
                if (response != null && response instanceof RatingStatsResponse) {
                    RatingStatsResponse respInfo = (RatingStatsResponse) response;
                    // Only code 1001 leads to routing and rendering; any other code shows the
                    // server's message and leaves the previous views as they were.
                    if (respInfo.getCode() == 1001) {
                        ConditionalRouterA.dispatch(parentActivity, params, respInfo.getJson());
                        renderData(respInfo, dataType);
                    } else {
                        ToastUtils.showToast(parentActivity, respInfo.getMessage());
                    }
                } else {
                    ToastUtils.showErrorToast(parentActivity);
                }
                // The loading dialog is hidden on every success path and on failure.
                LoadingDialog.hide();
            }

            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(parentActivity);
                LoadingDialog.hide();
            }
        });
    }

    /**
     * 加载离线数据
     */
    private void loadLocalData() {
        // The cache lookup uses the same parameter map as the network request, so cached data is
        // found only for the same work, class and type.
        Map<String, String> params = buildParams(typeId);
        RatingStatsResponse respInfo =
                WorkCacheStore.getClassChart(parentActivity, params);
        // With no cached entry nothing is rendered and no message is shown.
        if (respInfo != null) {
            renderData(respInfo, dataType);
        }
    }

    /**
     * type becomes type_id; the other three values come from the fragment's fields and the API
     * client.
     */
    private Map<String, String> buildParams(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("work_id", workId);
        params.put("class_id", classId);
        params.put("type_id", type);
        // Built only for logging; the request itself sends the map above.
        String paramStr = "server_uuid=" + apiClient.getServiceUid()
                + "&work_id=" + workId
                + "&class_id=" + classId
                + "&type_id=" + type;
        LogUtil.logTagged("params", paramStr);
        return params;
    }
}
