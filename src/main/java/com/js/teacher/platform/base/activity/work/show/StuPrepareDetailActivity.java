/*
 * Shows one student's result for one practice part of a work assignment: total score, an
 * attachment entry, grids of objective and subjective questions, and counts of right, wrong,
 * half-right, ungraded and undone answers. onCreate reads the student, work and practice ids from
 * the launching intent and calls onComplete. onComplete posts a request when the network is up, or
 * reads a cached copy when it is not, and both paths end in bindDetail, which fills the views and
 * sets currentDetail and menuInfoList. Choosing another entry in the anchored popup list replaces
 * workTitle and prepareId and runs onComplete again. Tapping a question cell opens
 * AnswerResultActivity, and tapping the attachment opens WorkHelpDownloadActivity.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.SubjectAdapter;
import com.js.teacher.platform.base.adapter.WorkReportDetailAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterG;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.MenuInfo;
import com.js.teacher.platform.model.ItemInfo;
import com.js.teacher.platform.response.HomeworkStatisticsResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StuPrepareDetailActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private ImageView backView; //返回
    private TextView titleView; //标题
    private String workTitle; //作业名称
    /**
     * Set by the server callback on every response of the right type, including non-success codes,
     * and by the cache lookup; the attachment click reads file fields from it.
     */
    private HomeworkStatisticsResponse workDetail; //作业详情
    /**
     * Set only inside bindDetail, so it always matches what the grids show; onItemClick reads
     * topic ids from it.
     */
    private HomeworkStatisticsResponse currentDetail; //作业详情
    private String workId;
    private String studentId;
    /**
     * Starts as the intent value and is replaced when a popup entry is chosen; sent as prepare_id
     * on load and as type_id to the answer screen.
     */
    private String prepareId;
    private String answerType;

    private LinearLayout netProblemLayout;          // 网络故障界面

    //练习选择
    private TextView whichView; //选中的模拟练习一类
    /**
     * Disabled in initViews so the user cannot toggle it; only its selected state is driven, set
     * when the popup opens and cleared in onDismiss.
     */
    private CheckBox whichCheckBox; //开关
    private RelativeLayout whichGroup; //项组
    private TextView totalScoreView; //总分

    //附件
    private LinearLayout fileGroup; //组
    private TextView fileTitleView; //标题
    private ImageView fileIconView; //icon

    //客观题
    private RelativeLayout objectGroup; //客观题组
    private TextView objectCountView; //客观题题目数量
    private TextView objectScoreView; //客观题总分
    private NoScrollGridView objectGridView; //客观题grid组

    //主观
    private RelativeLayout subjectGroup; //组
    private TextView subjectCountView;
    private TextView subjectScoreView;
    private NoScrollGridView subjectGridView;

    //类统计结果界面
    private TextView rightCountView; //正确
    private TextView wrongCountView; //错误
    private TextView halfRightCountView; //半对
    private TextView waitCountView; //待批
    private TextView notDoCountView; //未做
    private LinearLayout noDataLayout;//没有相关题目

    private TextView workTitleView;//作业标题

    //pop布局
    private View popView;
    private ListView subjectListView;
    /**
     * Either the practice types from the response, or a one-entry list built from the current
     * title and prepareId when the response has none; passed whole to the answer screen.
     */
    private ArrayList<MenuInfo> menuInfoList;

    @Override
    public void onRefreshMessage() {
        // The base refresh runs first, then the offline banner is hidden.
        super.onRefreshMessage();
        netProblemLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        // The root is adapted before any child lookup, so every view below is inside the adapted
        // tree.
        ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.act_stu_prepare_detail_ll_root));
        netProblemLayout = (LinearLayout) findViewById(R.id.act_stu_prepare_detail_net_problem);
        backView = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        titleView.setText(R.string.work_report_detail_title);

        // The activity handles clicks itself; onClick dispatches on the view id.
        backView.setOnClickListener(this);

        //练习选择
        whichView = (TextView) findViewById(R.id.act_stu_prepare_detail_which);
        whichCheckBox = (CheckBox) findViewById(R.id.act_stu_prepare_detail_which_cb);
        totalScoreView = (TextView) findViewById(R.id.act_stu_prepare_detail_which_total_score);
        whichGroup = (RelativeLayout) findViewById(R.id.act_stu_prepare_detail_which_group);
        whichGroup.setOnClickListener(this);
        // Taps land on whichGroup instead, which opens the popup.
        whichCheckBox.setEnabled(false);

        //附件
        fileTitleView = (TextView) findViewById(R.id.act_stu_prepare_detail_tv_file_title);
        fileIconView = (ImageView) findViewById(R.id.act_stu_prepare_detail_iv_file_group);
        fileGroup = (LinearLayout) findViewById(R.id.act_stu_prepare_detail_ll_file_group);
        fileGroup.setOnClickListener(this);

        //客观题
        objectCountView = (TextView) findViewById(R.id.act_stu_prepare_detail_tv_object_number);
        objectScoreView = (TextView) findViewById(R.id.act_stu_prepare_detail_tv_object_score);
        objectGroup = (RelativeLayout) findViewById(R.id.act_stu_prepare_detail_rl_object_group);
        objectGridView = (NoScrollGridView) findViewById(R.id.act_stu_prepare_detail_object_gridview);

        //主观题
        subjectCountView = (TextView) findViewById(R.id.act_stu_prepare_detail_tv_subjet_number);
        subjectScoreView = (TextView) findViewById(R.id.act_stu_prepare_detail_tv_subjet_score);
        subjectGroup = (RelativeLayout) findViewById(R.id.act_stu_prepare_detail_rl_subjet_group);
        subjectGridView = (NoScrollGridView) findViewById(R.id.act_stu_prepare_detail_subjet_gridview);

        //类统计结果界面
        rightCountView = (TextView) findViewById(R.id.act_stu_prepare_detail_real_number);
        wrongCountView = (TextView) findViewById(R.id.act_stu_prepare_detail_wrong_number);
        halfRightCountView = (TextView) findViewById(R.id.act_stu_prepare_detail_half_real_number);
        waitCountView = (TextView) findViewById(R.id.act_stu_prepare_detail_wait_to_number);
        notDoCountView = (TextView) findViewById(R.id.act_stu_prepare_detail_not_do_number);
        noDataLayout = (LinearLayout) findViewById(R.id.act_stu_prepare_detail_ll_no_data);

        //作业名称
        workTitleView = (TextView) findViewById(R.id.act_stu_prepare_detail_tv_work_title);

        //弹出框
        popView = LayoutInflater.from(this).inflate(R.layout.pop_subject_list, null);
        ViewUtils.adaptLayout((LinearLayout) popView.findViewById(R.id.pop_subject_ll_root));
        subjectListView = (ListView) popView.findViewById(R.id.view_subject_list_lv);
        // The popup list keeps the adapter from the last bindDetail that had practice types; with
        // the one-entry fallback no adapter is set, so the list shows whatever it held before, or
        // nothing on first load.
        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Title and prepareId must both be replaced before onComplete, because the request
                // and the header text are built from these fields.
                workTitle = menuInfoList.get(position).getTitle();
                prepareId = menuInfoList.get(position).getPrepareId();
                PopupUtils.dismissPopup(StuPrepareDetailActivity.this);
                // Dismissing first also triggers onDismiss, which clears the selector state before
                // the reload starts.
                onComplete();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back: //返回

                finish();
                break;
            case R.id.act_stu_prepare_detail_which_group: //练习选择
                // Marks the selector while the popup is open; the popup is anchored under
                // whichView and reports dismissal to this activity.
                whichCheckBox.setSelected(true);
                PopupUtils.showAnchoredPopup(this, popView, whichView, false, this, true);
                break;
            case R.id.act_stu_prepare_detail_ll_file_group: //附件
                // Null until a server response of the right type arrives or a cache entry is
                // found, so taps before that do nothing.
                if (workDetail == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this, WorkHelpDownloadActivity.class);
                // The download screen receives the practice title as the file name, not a name
                // from the response.
                intent.putExtra("file_name", workTitle);
                intent.putExtra("file_type", workDetail.getFileType());
                intent.putExtra("file_path", workDetail.getFilePath());
                intent.putExtra("file_size", workDetail.getFileSize());
                // Reuses an existing download screen on the back stack instead of stacking a
                // second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_prepare_detail);

        Intent intent = getIntent();
        studentId = intent.getStringExtra("studentId");
        workId = intent.getStringExtra("workId");
        prepareId = intent.getStringExtra("prepareId");
        workTitle = intent.getStringExtra("workTitle"); //作业名称
        answerType = intent.getStringExtra("answer_type");

        // onComplete changes the visibility of netProblemLayout, so the views must already be
        // bound by the time this runs.
        onComplete();
    }

    /**
     * 绑定
     *
     * @param workDetail
     */
    private void bindDetail(HomeworkStatisticsResponse workDetail) {
        // Stored before any view work so onItemClick indexes the same lists the grids are given
        // below.
        currentDetail = workDetail;
        whichView.setText(workTitle);
        String total = workDetail.getWorkScore();
        // A blank score shows "--"; any other value goes through formatPercent.
        if (FormatUtil.isBlankText(total)) {
            totalScoreView.setText("--");
        } else {
            totalScoreView.setText(FormatUtil.formatPercent(total));
        }

        StringBuffer titlePrefix = new StringBuffer();
        titlePrefix.append(workTitle);
        // Builds the attachment caption, for example title "Unit 1" with count "12" gives "Unit
        // 1(12道)"; a blank count gives "Unit 1(0道)".
        String number = workDetail.getWorkCount();
        if (FormatUtil.isBlankText(number)) {
            titlePrefix.append("(0道)");
        } else {
            titlePrefix.append("(").append(number).append("道)");
        }
        fileTitleView.setText(titlePrefix.toString());

        // The numeric file type picks the icon; 7 and any unlisted value share the generic icon.
        switch (workDetail.getFileType()) {
            case 1:
                fileIconView.setBackgroundResource(R.drawable.word_small);
                break;
            case 2:
                fileIconView.setBackgroundResource(R.drawable.ppt_small);
                break;
            case 3:
                fileIconView.setBackgroundResource(R.drawable.exl_small);
                break;
            case 4:
                fileIconView.setBackgroundResource(R.drawable.pdf_small);
                break;
            case 5:
                fileIconView.setBackgroundResource(R.drawable.vid_small);
                break;
            case 6:
                fileIconView.setBackgroundResource(R.drawable.pic_small);
                break;
            case 7:
                fileIconView.setBackgroundResource(R.drawable.other_small);
                break;
            default:
                fileIconView.setBackgroundResource(R.drawable.other_small);
                break;
        }

        //练习选择列表
        menuInfoList = workDetail.getPrepareTypes();
        // The fallback entry lets the answer screen still receive a one-item practice list when
        // the response carries none.
        if (menuInfoList == null || menuInfoList.size() == 0) {
            menuInfoList = new ArrayList<MenuInfo>();
            MenuInfo menuInfo = new MenuInfo();
            menuInfo.setTitle(workTitle);
            menuInfo.setPrepareId(prepareId);
            menuInfoList.add(menuInfo);
        } else {
            //绑定弹出列表
            SubjectAdapter adapter = new SubjectAdapter(this, menuInfoList);
            subjectListView.setAdapter(adapter);
        }

        //客观题
        if (workDetail.getObjectiveInfo() == null || workDetail.getObjectiveInfo().getItemList().size() == 0) { //客观题不存在
            objectGroup.setVisibility(View.GONE);
            objectGridView.setVisibility(View.GONE);
        } else { //存在
            objectGroup.setVisibility(View.VISIBLE);
            objectGridView.setVisibility(View.VISIBLE);

            //个数
            StringBuffer objectPrefix = new StringBuffer();
            objectPrefix.append("客观题(");
            // For example, a count of "5" gives "客观题(5道)"; a blank count gives "客观题(0道)".
            String objectCount = workDetail.getObjectiveInfo().getCount();
            if (FormatUtil.isBlankText(objectCount)) {
                objectPrefix.append("0道)");
            } else {
                objectPrefix.append(objectCount).append("道)");
            }
            objectCountView.setText(objectPrefix.toString());

            //分数
            String objectScore = workDetail.getObjectiveInfo().getScore();
            if (FormatUtil.isBlankText(objectScore)) {
                objectScoreView.setText("--");
            } else {
                objectScoreView.setText(FormatUtil.formatPercent(objectScore));
            }


            //适配
            ArrayList<ItemInfo> objectList = workDetail.getObjectiveInfo().getItemList();
            // A fresh adapter is built on each bind, so switching practice entries replaces the
            // grid contents rather than appending.
            WorkReportDetailAdapter objectAdapter = new WorkReportDetailAdapter(this, objectList);
            objectGridView.setAdapter(objectAdapter);
            // Both grids share this activity as click listener; onItemClick tells them apart by
            // the parent view id.
            objectGridView.setOnItemClickListener(this);
        }

        //主观题
        if (workDetail.getSubjectiveInfo() == null || workDetail.getSubjectiveInfo().getItemList().size() == 0) { //主观题不存在
            subjectGroup.setVisibility(View.GONE);
            subjectGridView.setVisibility(View.GONE);
        } else { //存在
            subjectGroup.setVisibility(View.VISIBLE);
            subjectGridView.setVisibility(View.VISIBLE);

            //个数
            StringBuffer objectPrefix = new StringBuffer();
            objectPrefix.append("主观题(");
            // For example, a count of "3" gives "主观题(3道)".
            String subjectCount = workDetail.getSubjectiveInfo().getCount();
            if (FormatUtil.isBlankText(subjectCount)) {
                objectPrefix.append("0道)");
            } else {
                objectPrefix.append(subjectCount).append("道)");
            }
            subjectCountView.setText(objectPrefix.toString());

            //分数
            String subjectScore = workDetail.getSubjectiveInfo().getScore();
            if (FormatUtil.isBlankText(subjectScore)) {
                subjectScoreView.setText("--");
            } else {
                subjectScoreView.setText(FormatUtil.formatPercent(subjectScore));
            }

            //适配
            ArrayList<ItemInfo> subjectList = workDetail.getSubjectiveInfo().getItemList();
            // Positions in this grid line up with the subjective item list that onItemClick reads
            // from currentDetail.
            WorkReportDetailAdapter subjectAdapter = new WorkReportDetailAdapter(this, subjectList);
            subjectGridView.setAdapter(subjectAdapter);
            subjectGridView.setOnItemClickListener(this);
        }

        //类统计结果界面
        String rightCount = workDetail.getRightCount();
        String wrongCount = workDetail.getFailCount();
        String halfRightCount = workDetail.getHalfRightCount();
        String waitCount = workDetail.getUnapprovedCount();
        String notDoCount = workDetail.getUnfinishCount();
        rightCountView.setText(buildCountText("正确", rightCount));
        wrongCountView.setText(buildCountText("错误", wrongCount));
        halfRightCountView.setText(buildCountText("半对", halfRightCount));
        waitCountView.setText(buildCountText("待批", waitCount));
        notDoCountView.setText(buildCountText("未做", notDoCount));
    }

    /**
     * Example: ("正确", "8") returns "正确(8)"; a null count returns "正确(0)". Other values are
     * inserted as given.
     */
    private String buildCountText(String leadIn, String count) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(leadIn);
        if (count == null)
            buffer.append("(0)");
        else
            buffer.append("(").append(count).append(")");
        return buffer.toString();
    }

    /**
     * 从服务器获取详情
     *
     * @param serverUuid
     */
    private void loadFromServer(String serverUuid) {
        // Shown here and hidden by the callback in both onFailure and onSuccess.
        LoadingDialog.show(this);
        // The same four keys are used by loadFromLocal as the cache lookup key, and the map is
        // handed to the callback so the saved copy is keyed by identical values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", serverUuid);
        params.put("work_id", workId);
        params.put("student_id", studentId);
        params.put("prepare_id", prepareId);

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/prepareWorkDetail";

        // Logs the request as a query string for reading only; the request itself is a POST with
        // the map.
        LogUtil.logTagged("url", url + "?server_uuid=" + serverUuid
                + "&work_id=" + workId
                + "&student_id=" + studentId
                + "&prepare_id=" + prepareId);
        // The callback keeps the params map so it can save the response under the request that
        // produced it.
        RequestHelper.sendPostRequest(url, params, 35, this, new PrepareCallback(params));
    }

    /**
     * 从本地缓存获取详情
     *
     * @param serverUuid
     */
    private void loadFromLocal(String serverUuid) {
        // Mirrors the server request keys so a copy saved after an earlier online load can be
        // found.
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", serverUuid);
        params.put("work_id", workId);
        params.put("student_id", studentId);
        params.put("prepare_id", prepareId);
        workDetail = WorkCacheStore.getPrepareWorkDetail(this, params);
        // On a cache miss nothing is rebound, so the views keep whatever the previous bind showed,
        // or stay empty on first load.
        if (workDetail != null) {
            bindDetail(workDetail);
        }
    }

    /**
     * Entry point for both the first load and every popup choice; it reads workId, studentId and
     * prepareId from the fields at call time.
     */
    private void onComplete() {
        String serverUuid = apiClient.getServiceUid();
        // The banner is shown whenever the device is offline, even if the cached copy is found and
        // bound.
        if (NetworkUtil.isNetworkAvailable(this)) { //网络正常
            netProblemLayout.setVisibility(View.GONE);

            loadFromServer(serverUuid);
        } else { //网络故障
            netProblemLayout.setVisibility(View.VISIBLE);
            loadFromLocal(serverUuid);
        }
    }


    /**
     * Handles the reply to loadFromServer; success binds the views and then hands the response
     * json and the request params to the dispatcher for local saving.
     */
    class PrepareCallback implements RequestHelper.RequestCallback {
        private Map<String, String> params;

        public PrepareCallback(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public void onFailure() {
            // Hides the loading dialog before the error toast so the dialog does not stay up after
            // a failed request.
            LoadingDialog.hide();
            ToastUtils.showErrorToast(StuPrepareDetailActivity.this);
        }

        @Override
        public void onSuccess(Object body, HeadersResponse headers) {
            // Any other body type, or a null body, gets the generic error toast and leaves
            // workDetail unchanged.
            if (body != null && body instanceof HomeworkStatisticsResponse) {
                // Assigned before the code check, so a non-success response still replaces
                // workDetail even though nothing is bound.
                StuPrepareDetailActivity.this.workDetail = (HomeworkStatisticsResponse) body;
                if (StuPrepareDetailActivity.this.workDetail.getCode() == 1001) { //成功
                    // 没有客观题时跳过日志
                    if (workDetail.getObjectiveInfo() != null && workDetail.getObjectiveInfo().getItemList().size() != 0) {
                        LogUtil.logTagged("AAA", "AAA 2" + workDetail.getObjectiveInfo().getItemList().get(0).getTopicId());
                    }
                    //绑定界面
                    bindDetail(StuPrepareDetailActivity.this.workDetail);

                    //保存本地
                    String json = StuPrepareDetailActivity.this.workDetail.getJson();
                    // The save uses the original request params together with the response json.
                    ConditionalRouterG.dispatch(StuPrepareDetailActivity.this, params, json);
                } else {
                    // Shows the server's own message for any code other than 1001.
                    ToastUtils.showToast(StuPrepareDetailActivity.this, StuPrepareDetailActivity.this.workDetail.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(StuPrepareDetailActivity.this);
            }

            // Runs after every branch above, so the dialog is hidden for success, server error and
            // wrong body type alike.
            LoadingDialog.hide();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the answer-screen request from the current fields, so after a popup choice it
        // carries the newly chosen prepareId.
        Intent intent = new Intent(StuPrepareDetailActivity.this, AnswerResultActivity.class);

        intent.putExtra("student_id", studentId);
        intent.putExtra("work_id", workId);
        // The work type sent here is fixed for this screen.
        intent.putExtra("work_type", "3");
        intent.putExtra("type_id", prepareId);
        intent.putExtra("answer_type", answerType);

        // The parent id tells which grid was tapped; position indexes the item list that grid's
        // adapter was built from.
        switch (parent.getId()) {
            //客观题
            case R.id.act_stu_prepare_detail_object_gridview:
                // When the list is empty the intent is sent without a topic_id extra.
                if (currentDetail.getObjectiveInfo().getItemList().size() > 0) {
                    intent.putExtra("topic_id", currentDetail.getObjectiveInfo().getItemList().get(position).getTopicId());

                    LogUtil.logTagged("AAA", "AAA  getmTopicId" + currentDetail.getObjectiveInfo().getItemList().get(position).getTopicId());
                }
                break;
            //主观题
            case R.id.act_stu_prepare_detail_subjet_gridview:
                if (currentDetail.getSubjectiveInfo().getItemList().size() > 0) {
                    intent.putExtra("topic_id", currentDetail.getSubjectiveInfo().getItemList().get(position).getTopicId());
                }
                break;

            // Any other parent sends the intent without a topic id.
            default:
                break;
        }
        // The answer screen gets the full practice list used by the popup, or the one-entry
        // fallback.
        intent.putExtra("mMenuInfoList", menuInfoList);
        startActivity(intent);
    }

    @Override
    public void onDismiss() {
        // Runs for every dismissal, including the one triggered after a popup list choice.
        PopupUtils.dismissPopup(this);
        // Closing the popup by any means resets the selector's selected state.
        whichCheckBox.setSelected(false);
    }
}
