/*
 * Shows a teacher one student's report for one homework and lets the teacher grade it, write a
 * comment and award stamps. onCreate posts a report request when the network flag is set, or reads
 * the cached copy otherwise; both paths feed the same show* methods, which fill the evaluation
 * row, the submission statistics and pie chart, and the star, spoken and prepare sections.
 * showReportStatus sets three shared flags and builds the missingItems text, and onClick checks
 * them before it opens any evaluation dialog. Each dialog reports back through onSelect, which
 * posts the new value with logRequest; RewardCallback then redraws it, or puts the last shown
 * value back if the post fails.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.js.teacher.platform.R;
import com.js.teacher.platform.model.MenuInfo;
import com.js.teacher.platform.model.UnitInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ChapterInfo3;
import com.js.teacher.platform.model.PagedInfo;
import com.js.teacher.platform.model.TopicInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.response.WorkDetailResponse2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.CommentListAdapter;
import com.js.teacher.platform.base.adapter.WorkIconAdapter;
import com.js.teacher.platform.base.adapter.PrepareWorkScoreAdapter;
import com.js.teacher.platform.base.adapter.SpokenWorkAdapter;
import com.js.teacher.platform.base.adapter.StarWorkAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.DialogUtils;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.PieChartHelper;
import com.js.teacher.platform.base.utils.ScreenUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.utils.MyLinearLayoutManagerUtil;
import com.js.teacher.platform.base.view.MyScrollView;
import com.js.teacher.platform.base.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 作业报告
 */
public class WorkReportActivity extends BaseActivity implements DialogUtils.CorrectWorkSelectListener {

    /**
     * View references are filled in initViews, apart from the dialog widgets (remark*, stamp*
     * counters and gradeRadioGroup), which are looked up each time their dialog is built. The
     * show* methods write to these views, so initViews must have run before any report data is
     * drawn.
     */
    private LinearLayout noDataLayout, unnetworkLayout;
    private ImageView backIcon, childStatusIcon, gradeIcon, remarkIcon, stampFirstIcon, stampSecondIcon, stampThirdIcon,
            starIcon1, starIcon2, starIcon3, stampAddIcon, stampRemoveIcon;
    private RelativeLayout rootLayout, hasPieLayout, noPieChartLayout, gradeLayout, remarkLayout, stampLayout,
            starWorkTitleLayout, starWorkUncommitLayout, spokenWorkTitleLayout, spokenWorkUncommitLayout,
            prepareWorkTitleLayout, prepareWorkUncommitLayout, remarkPhraseLayout;
    private RecyclerView prepareWorkRecycler;
    private GridView starWorkGrid, spokenWorkGrid;
    private NoScrollGridView prepareWorkGrid;
    private Button remarkDetailButton;
    private PieChart pieChart;
    private MyScrollView scrollView;
    private TextView titleText, signAfterLabel, commitCountText, commitTimeText, spendTimeText,
            averageTimeText, uncommitTypeText, remarkText, stampCountText, starWorkTimeText,
            spokenWorkTimeText, prepareWorkTimeText, remarkPhraseText;
    private EditText remarkEditText;
    private ListView remarkListView;
    private RadioGroup gradeRadioGroup;

    /**
     * Holds the title and id of every prepare-work item. It is rebuilt on each tap of a
     * prepare-work entry that opens the detail screen, and it is only stored here, not passed on.
     */
    private ArrayList<MenuInfo> prepareWorkItems;
    // 评级评论印章
    private String gradeValue, commentValue, stampValue, // 待提交的值
            remarkValue, gradeCode, stampCode; // 用于恢复的值
    /**
     * workId and studentId come from the launching intent. classId and answerType are set only by
     * a successful network load, and logRequest and the detail launches read them when they run.
     */
    private String workId, studentId, classId, answerType;

    /**
     * Names of the sections that are present but not submitted, appended by showReportStatus and
     * followed by "还未提交" when any section is incomplete. The same buffer is shown in the no-chart
     * panel and is prefixed to the toasts that refuse an evaluation.
     */
    StringBuffer missingItems = new StringBuffer();
    /**
     * Preset comment phrases. The remark dialog's list adapter is built from this array, so a
     * tapped list position indexes straight back into it.
     */
    private String[] remarkPhrases = new String[]{
            "很不错，保持住！",
            "恭喜你，很有进步，继续努力哦！",
            "有些小错误，下次多多注意会更好！",
            "如果你更努力的话，相信会做的更好！", "如果你能按时完成作业，你会进步的很快！", "掌握不牢固，多看看书！",
            "正确率偏低，多做做题吧！"};
    /**
     * Each flag is true when its section is absent from the report or is fully submitted, and
     * false when it is present but incomplete. Any one true flag allows evaluation, but the pie
     * chart needs all three.
     */
    boolean starWorkPending = false;
    boolean spokenWorkPending = false;
    boolean preparePending = false;

    /**
     * Looks up the fixed views of the report layout, sets up the horizontal icon list and grid for
     * prepare work, and routes the back, grade, stamp and remark taps to onClick.
     */
    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.activity_work_report_root);
        ViewUtils.adaptLayout(rootLayout);

        scrollView = (MyScrollView) findViewById(R.id.work_report_myscroll_has_data);
        noDataLayout = (LinearLayout) findViewById(R.id.work_report_no_all_data);
        backIcon = (ImageView) findViewById(R.id.include_title_back);
        titleText = (TextView) findViewById(R.id.include_title_title);
        titleText.setText(R.string.work_report_title);
        unnetworkLayout = (LinearLayout) findViewById(R.id.work_report_unnetwork);
        unnetworkLayout.setVisibility(View.GONE);

        hasPieLayout = (RelativeLayout) findViewById(R.id.work_report_rl_has_piechart);
        childStatusIcon = (ImageView) findViewById(R.id.work_report_child_status);
        pieChart = (PieChart) findViewById(R.id.work_report_piechart);
        signAfterLabel = (TextView) findViewById(R.id.work_report_tv_sign_after);
        commitCountText = (TextView) findViewById(R.id.work_report_tv_commit_number);
        commitTimeText = (TextView) findViewById(R.id.work_report_tv_commit_time);
        spendTimeText = (TextView) findViewById(R.id.work_report_tv_spend_time);
        averageTimeText = (TextView) findViewById(R.id.work_report_tv_avearge_time);
        noPieChartLayout = (RelativeLayout) findViewById(R.id.work_report_rl_unhas_piechart);
        uncommitTypeText = (TextView) findViewById(R.id.work_report_tv_uncommit_type);
        gradeIcon = (ImageView) findViewById(R.id.work_report_iv_grade);
        remarkText = (TextView) findViewById(R.id.work_report_tv_remark);
        stampFirstIcon = (ImageView) findViewById(R.id.work_report_stamp_first);
        stampSecondIcon = (ImageView) findViewById(R.id.work_report_stamp_second);
        stampThirdIcon = (ImageView) findViewById(R.id.work_report_stamp_third);
        remarkIcon = (ImageView) findViewById(R.id.work_report_iv_remark);
        remarkDetailButton = (Button) findViewById(R.id.work_report_btn_remark_detail);

        gradeLayout = (RelativeLayout) findViewById(R.id.work_report_rl_grade);
        remarkLayout = (RelativeLayout) findViewById(R.id.work_report_rl_remark);
        stampLayout = (RelativeLayout) findViewById(R.id.work_report_rl_stamp);
        starWorkTitleLayout = (RelativeLayout) findViewById(R.id.work_report_rl_star_work_title);
        starWorkUncommitLayout = (RelativeLayout) findViewById(R.id.work_report_star_work_uncommit);
        starIcon1 = (ImageView) findViewById(R.id.work_report_sign_star1);
        starIcon2 = (ImageView) findViewById(R.id.work_report_sign_star2);
        starIcon3 = (ImageView) findViewById(R.id.work_report_sign_star3);
        starWorkTimeText = (TextView) findViewById(R.id.work_report_star_work_time);
        starWorkGrid = (GridView) findViewById(R.id.work_report_gv_star_work);
        spokenWorkTitleLayout = (RelativeLayout) findViewById(R.id.work_report_rl_spoken_work_title);
        spokenWorkUncommitLayout = (RelativeLayout) findViewById(R.id.work_report_spoken_work_uncommit);
        spokenWorkTimeText = (TextView) findViewById(R.id.work_report_spoken_work_time);
        spokenWorkGrid = (GridView) findViewById(R.id.work_report_gv_spoken_work);
        prepareWorkTitleLayout = (RelativeLayout) findViewById(R.id.work_report_rl_prepare_work_title);
        prepareWorkUncommitLayout = (RelativeLayout) findViewById(R.id.work_report_prepare_work_uncommit);
        prepareWorkTimeText = (TextView) findViewById(R.id.work_report_prepare_work_time);
        prepareWorkRecycler = (RecyclerView) findViewById(R.id.work_report_sign_prepare_work_icon);
        MyLinearLayoutManagerUtil mLayoutManager = new MyLinearLayoutManagerUtil(this);
        mLayoutManager.setOrientation(0);
        prepareWorkRecycler.setLayoutManager(mLayoutManager);
        prepareWorkGrid = (NoScrollGridView) findViewById(R.id.work_report_prepare_work_list);
        // This initial width is later replaced by showReportStatus, which sizes the grid to a
        // third of the screen per column once there is submitted prepare work.
        prepareWorkGrid.setColumnWidth(ScreenUtils.getScreenWidth(WorkReportActivity.this));

        // The activity is the click listener for all four views, so onClick tells them apart by
        // view id.
        backIcon.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        stampLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the network helper is handed unnetworkLayout and before
        // either load path writes into views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_report);
        NetworkUtil.setVisibleIfOnline(this, unnetworkLayout);
        workId = getIntent().getStringExtra("work_id");
        studentId = getIntent().getStringExtra("student_id");
        // Both branches use the same three keys, so the cache lookup finds the copy that
        // ReportLoadCallback saved after an earlier successful request for this work and student.
        if (networkAvailable) {
            requestReport(workId, apiClient.getServiceUid(), studentId);
        } else {
            loadReport(workId, apiClient.getServiceUid(), studentId);
        }
    }

    /**
     * Handles the back arrow and the three evaluation areas. The evaluation areas open their
     * dialog only when at least one section flag is true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            // 评级
            case R.id.work_report_rl_grade:
                // The refusal happens only when all three sections exist and none counts as
                // complete. Example: star and spoken unsubmitted and prepare partly submitted
                // gives missingItems "'星级题作业''口语作业''预习作业'还未提交", and the toast adds "无法给等级哟！".
                if (starWorkPending || spokenWorkPending || preparePending) {
                    onComplete();
                } else {
                    ToastUtils.showToast(WorkReportActivity.this, missingItems.toString() +
                            "无法给等级哟！");
                }
                break;
            // 评语
            case R.id.work_report_rl_remark:
                if (starWorkPending || spokenWorkPending || preparePending) {
                    onRefresh();
                } else {
                    ToastUtils.showToast(WorkReportActivity.this, missingItems.toString() +
                            "无法给评语哟！");
                }
                break;
            // 印章
            case R.id.work_report_rl_stamp:
                if (starWorkPending || spokenWorkPending || preparePending) {
                    showStampDialog();
                } else {
                    ToastUtils.showToast(WorkReportActivity.this, missingItems.toString() +
                            "无法给图章哟！");
                }
                break;
        }
    }

    @Override
    public void onRefreshMessage() {
        // After the base class handles the refresh, the no-network banner is hidden.
        super.onRefreshMessage();
        unnetworkLayout.setVisibility(View.GONE);
    }

    /**
     * 请求报告
     */
    private void requestReport(final String workId, String serverUuid, final String studentId) {
        // Posts work_id, server_uuid and student_id to the student-report endpoint. The URL is
        // logged with the same values as a query string, for tracing only.
        Map<String, String> params = new HashMap<>();
        params.put("work_id", workId);
        params.put("server_uuid", serverUuid);
        params.put("student_id", studentId);
        String getUrl = apiClient.getServiceUrl() + "/spr/mob/tec/work/workStuReport";
        LogUtil.logTagged("getReportData", getUrl + "?server_uuid=" + serverUuid + "&work_id="
                + workId + "&student_id=" + studentId);
        // The loading dialog shown here is hidden by ReportLoadCallback in onSuccess and onFailure
        // alike.
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(getUrl, params, 31,
                this, new ReportLoadCallback(workId, params));
    }

    /**
     * 从缓存加载报告
     */
    private void loadReport(String workId, String serverUuid, String studentId) {
        // Rebuilds the same key map as requestReport so that WorkCacheStore resolves the same
        // entry, then draws it with the same sequence ReportLoadCallback uses. classId and
        // answerType are not set on this path.
        Map<String, String> params = new HashMap<>();
        params.put("work_id", workId);
        params.put("server_uuid", serverUuid);
        params.put("student_id", studentId);
        WorkDetailResponse2 result = WorkCacheStore.getWorkReport(this, params);
        if (result != null) {
            // 1001 is the same code both network callbacks treat as success. Any other code in the
            // cached report gives a generic error toast and leaves the views untouched.
            if (result.getCode() == 1001) {
                showEvaluation(result);
                showReportStatus(result);
                showStats(result);
                if (result.getStarWork() != null) {
                    showStarWork(result.getStarWork(), workId);
                }
                if (result.getSpokenWork() != null) {
                    showSpokenWork(result.getSpokenWork(), workId);
                }
                if (result.getPreparedWork() != null) {
                    showPrepareWork(result.getPreparedWork(), workId);
                }
            } else {
                ToastUtils.showErrorToast(this);
            }
        } else {
            // With no cached report at all, the scroll content is replaced by the empty-data
            // layout.
            noDataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示评级
     */
    private void showGrade(int grade) {
        // Codes 1 to 3 pick the A, B or C badge. Any other value, including 0 or negative, shows
        // the neutral badge.
        switch (grade) {
            // A等级
            case 1:
                gradeIcon.setBackgroundResource(R.drawable.a);
                break;
            // B等级
            case 2:
                gradeIcon.setBackgroundResource(R.drawable.b);
                break;
            // C等级
            case 3:
                gradeIcon.setBackgroundResource(R.drawable.c);
                break;
            // 无等级
            default:
                gradeIcon.setBackgroundResource(R.drawable.dengji_changtai);
                break;
        }
        // The raw code is kept even when it is out of range. The grade dialog uses it to preselect
        // a button, and restorePendingValue uses it to undo a failed change.
        gradeCode = String.valueOf(grade);
    }

    /**
     * 显示评价
     */
    private void showEvaluation(WorkDetailResponse2 reportData) {
        // Draws the grade, comment and stamp from one report. Each of these helpers also records
        // the value it showed, for later dialogs and rollbacks.
        showGrade(reportData.getGrade()); // 等级
        showRemark(reportData.getComment()); // 评语
        showStamp(reportData.getStamp()); // 印章
    }

    /**
     * 显示印章
     */
    private void showStamp(int stamp) {
        // Lights as many of the three stamp icons as the count says, from the first onward.
        // Example: 2 gives two filled stamps and one empty one. Values outside 1 to 3 leave all
        // three empty.
        switch (stamp) {
            case 1:
                stampFirstIcon.setBackgroundResource(R.drawable.tuzhang);
                stampSecondIcon.setBackgroundResource(R.drawable.tuzhang_changtai);
                stampThirdIcon.setBackgroundResource(R.drawable.tuzhang_changtai);
                break;
            case 2:
                stampFirstIcon.setBackgroundResource(R.drawable.tuzhang);
                stampSecondIcon.setBackgroundResource(R.drawable.tuzhang);
                stampThirdIcon.setBackgroundResource(R.drawable.tuzhang_changtai);
                break;
            case 3:
                stampFirstIcon.setBackgroundResource(R.drawable.tuzhang);
                stampSecondIcon.setBackgroundResource(R.drawable.tuzhang);
                stampThirdIcon.setBackgroundResource(R.drawable.tuzhang);
                break;
            default:
                stampFirstIcon.setBackgroundResource(R.drawable.tuzhang_changtai);
                stampSecondIcon.setBackgroundResource(R.drawable.tuzhang_changtai);
                stampThirdIcon.setBackgroundResource(R.drawable.tuzhang_changtai);
                break;
        }
        // Stored as text because the stamp dialog shows it directly in its counter and parses it
        // back with Integer.parseInt.
        stampCode = String.valueOf(stamp);
    }

    /**
     * 显示评论
     */
    private void showRemark(final String comment) {
        // A blank comment shows the placeholder icon and hides the detail button. Otherwise the
        // text is shown and the button opens a one-button dialog holding the full comment, with
        // the comment captured when the listener was set.
        if (FormatUtil.isBlankText(comment)) {
            remarkText.setText("");
            remarkIcon.setVisibility(View.VISIBLE);
            remarkDetailButton.setVisibility(View.GONE);
        } else {
            remarkText.setText(comment);
            remarkIcon.setVisibility(View.GONE);
            remarkDetailButton.setVisibility(View.VISIBLE);
            // The listener is replaced each time a new non-blank comment is shown, so the dialog
            // always holds the latest comment.
            remarkDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            WorkReportActivity.this);
                    View dialogLayout = View.inflate(WorkReportActivity.this,
                            R.layout.dialog_notitle_one_btn, null);
                    final AlertDialog dialog = builder.create();
                    dialog.setView(dialogLayout, 0, 0, 0, 0);
                    LinearLayout linearLayout = (LinearLayout) dialogLayout.findViewById(R.id.dialog_notitle_single_btn_root);
                    ViewUtils.adaptLayout(linearLayout);
                    TextView msgText = (TextView) dialogLayout.findViewById(R.id.dialog_notitle_single_btn_msg);
                    msgText.setText(comment);
                    TextView sgBtn = (TextView) dialogLayout.findViewById(R.id.dialog_notitle_single_btn_btn);
                    sgBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            // remarkValue changes only for non-blank comments, so a blank one keeps the earlier
            // text for prefilling and rollback.
            remarkValue = comment;
        }
    }

    /**
     * 显示成绩
     */
    private void showStats(WorkDetailResponse2 e) {
        // The pie chart is drawn from the whole response by PieChartHelper. The rest of the method
        // fills the status face and the four text rows under the chart.
        new PieChartHelper(this, e, pieChart).render();
        // Status 0 shows the crying face and 1 the smiling face. Any other value keeps the view
        // INVISIBLE rather than GONE, so the layout keeps its space.
        switch (e.getChildStatus()) {
            case 0:
                childStatusIcon.setBackgroundResource(R.drawable.face_cry_icon);
                childStatusIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                childStatusIcon.setBackgroundResource(R.drawable.face_smiling_icon);
                childStatusIcon.setVisibility(View.VISIBLE);
                break;
            default:
                childStatusIcon.setBackgroundResource(R.drawable.face_smiling_icon);
                childStatusIcon.setVisibility(View.INVISIBLE);
                break;
        }
        // 是否签后提交的代码
        if (e.getCommitType() == 0) {
            // Commit type 0 shows the sign-after label, and every other value hides it.
            signAfterLabel.setVisibility(View.VISIBLE);
        } else {
            signAfterLabel.setVisibility(View.GONE);
        }
        // 提交次数
        if (e.getCommitIndex() <= 0) {
            // Zero or negative commit counts both show "0", so the count never shows a negative
            // number.
            commitCountText.setText("0");
        } else {
            commitCountText.setText(e.getCommitIndex() + "");
        }
        // 提交时间
        String commitTime = e.getFinishTime();
        // Blank finish time, time spent and average time each show "暂无". Non-blank values go
        // through DateUtils or FormatUtil.formatDuration.
        if (FormatUtil.isBlankText(commitTime)) {
            commitTimeText.setText("暂无");
        } else {
            commitTimeText.setText(DateUtils.toMonthDayTime(commitTime));
        }
        // 耗时
        String time = e.getTime();
        if (FormatUtil.isBlankText(time)) {
            spendTimeText.setText("暂无");
        } else {
            spendTimeText.setText(FormatUtil.formatDuration(time));
        }
        // 平均用时
        String averageTime = e.getAverageTime();
        if (FormatUtil.isBlankText(averageTime)) {
            averageTimeText.setText("暂无");
        } else {
            averageTimeText.setText(FormatUtil.formatDuration(averageTime));
        }
    }

    /**
     * 显示星级题作业
     */
    private void showStarWork(final PagedInfo starWorkEntity, final String workId) {
        // starCount decides how many star icons are visible and starLevel how many of them are
        // lit. Example: count 3 and level 2 gives three visible icons, two gold and one gray.
        // Counts outside 1 to 3 hide all three.
        switch (starWorkEntity.getStarCount()) {
            case 1:
                starIcon1.setVisibility(View.VISIBLE);
                starIcon2.setVisibility(View.GONE);
                starIcon3.setVisibility(View.GONE);
                break;
            case 2:
                starIcon1.setVisibility(View.VISIBLE);
                starIcon2.setVisibility(View.VISIBLE);
                starIcon3.setVisibility(View.GONE);
                break;
            case 3:
                starIcon1.setVisibility(View.VISIBLE);
                starIcon2.setVisibility(View.VISIBLE);
                starIcon3.setVisibility(View.VISIBLE);
                break;
            default:
                starIcon1.setVisibility(View.GONE);
                starIcon2.setVisibility(View.GONE);
                starIcon3.setVisibility(View.GONE);
                break;
        }
        switch (starWorkEntity.getStarLevel()) {
            case 1:
                starIcon1.setBackgroundResource(R.drawable.star);
                starIcon2.setBackgroundResource(R.drawable.star_gray);
                starIcon3.setBackgroundResource(R.drawable.star_gray);
                break;
            case 2:
                starIcon1.setBackgroundResource(R.drawable.star);
                starIcon2.setBackgroundResource(R.drawable.star);
                starIcon3.setBackgroundResource(R.drawable.star_gray);
                break;
            case 3:
                starIcon1.setBackgroundResource(R.drawable.star);
                starIcon2.setBackgroundResource(R.drawable.star);
                starIcon3.setBackgroundResource(R.drawable.star);
                break;
            default:
                starIcon1.setBackgroundResource(R.drawable.star_gray);
                starIcon2.setBackgroundResource(R.drawable.star_gray);
                starIcon3.setBackgroundResource(R.drawable.star_gray);
                break;
        }
        // The "用时" prefix is added only when a time exists; otherwise the label is cleared.
        String completeTime = starWorkEntity.getTime();
        if (FormatUtil.isBlankText(completeTime)) {
            starWorkTimeText.setText("");
        } else {
            starWorkTimeText.setText("用时" + FormatUtil.formatDuration(completeTime));
        }
        final StarWorkAdapter adapter = new StarWorkAdapter(starWorkEntity, this);
        starWorkGrid.setAdapter(adapter);
        // Star grid positions map directly onto getStarList(), with no leading time cell, so
        // position n opens the detail for starList item n.
        starWorkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent toStuStarDetailAct = new Intent();
                toStuStarDetailAct.setClass(WorkReportActivity.this, StuStarDetailActivity.class);
                toStuStarDetailAct.putExtra("workId", workId);
                toStuStarDetailAct.putExtra("starName", adapter.getName(arg2));
                toStuStarDetailAct.putExtra("studentId", studentId);
                toStuStarDetailAct.putExtra("starId", starWorkEntity.getStarList().get(arg2).getStarId());
                toStuStarDetailAct.putExtra("starWorkId", starWorkEntity.getStarList().get(arg2).getWorkId());
                // answerType is read when the tap happens, so it is whatever the last network load
                // set; after a cache-only load it is still null.
                toStuStarDetailAct.putExtra("answer_type", answerType);
                startClearTask(toStuStarDetailAct);
            }
        });
    }

    /**
     * 显示口语题作业
     */
    private void showSpokenWork(final ChapterInfo3 spokenWorkEntity, final String workId) {
        // Fills the spoken-work time and grid. In this grid position 0 is a time-chart cell, so
        // subject entries start at position 1.
        final String completeTime = spokenWorkEntity.getTime();
        if (FormatUtil.isBlankText(completeTime)) {
            spokenWorkTimeText.setText("");
        } else {
            spokenWorkTimeText.setText("用时" + FormatUtil.formatDuration(completeTime));
        }
        final SpokenWorkAdapter adapter = new SpokenWorkAdapter(spokenWorkEntity, this);
        spokenWorkGrid.setAdapter(adapter);
        spokenWorkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 opens the time line chart with workType 2. Every other position n
                // opens the subject at getSubList() index n − 1, for example position 3 opens
                // subList item 2.
                if (arg2 == 0) {
                    Intent toUseTimeAct = new Intent();
                    toUseTimeAct.setClass(WorkReportActivity.this, AnalysisLineChartActivity.class);
                    toUseTimeAct.putExtra("studentId", studentId);
                    toUseTimeAct.putExtra("workType", 2);// 口语题
                    toUseTimeAct.putExtra("workId", workId);
                    startClearTask(toUseTimeAct);
                } else {
                    Intent toStuSpokenDetailAct = new Intent();
                    toStuSpokenDetailAct.setClass(WorkReportActivity.this, StuSpokenDetailActivity.class);
                    toStuSpokenDetailAct.putExtra(ParamKeys.SCORE, spokenWorkEntity.getSubList().get(arg2 - 1).getName());
                    toStuSpokenDetailAct.putExtra(ParamKeys.WORK_ID, workId);
                    toStuSpokenDetailAct.putExtra(ParamKeys.SUBJECT_NAME, adapter.getName(arg2));
                    toStuSpokenDetailAct.putExtra(ParamKeys.SUBJECT_ID, spokenWorkEntity.getSubList().get(arg2 - 1).getCode());
                    toStuSpokenDetailAct.putExtra(ParamKeys.STUDENT_ID, studentId);
                    startClearTask(toStuSpokenDetailAct);
                }
            }
        });
    }

    /**
     * 显示预习作业
     */
    private void showPrepareWork(final UnitInfo prepareWorkEntity, final String workId) {
        // The time label appears only when every prepare item has been submitted. Two adapters
        // share the entity: one for the horizontal icon row and one for the score grid.
        String completeTime = prepareWorkEntity.getId();
        if (allItemsSubmitted(prepareWorkEntity.getItemList())) {
            prepareWorkTimeText.setVisibility(View.VISIBLE);
            if (FormatUtil.isBlankText(completeTime)) {
                prepareWorkTimeText.setText("");
            } else {
                prepareWorkTimeText.setText("用时" + FormatUtil.formatDuration(completeTime));
            }
        } else {
            prepareWorkTimeText.setVisibility(View.GONE);
        }
        WorkIconAdapter adapter = new WorkIconAdapter(WorkReportActivity.this, prepareWorkEntity);
        prepareWorkRecycler.setAdapter(adapter);
        final PrepareWorkScoreAdapter adapter1 = new PrepareWorkScoreAdapter(WorkReportActivity.this, prepareWorkEntity);
        prepareWorkGrid.setAdapter(adapter1);
        // As in the spoken grid, position 0 is the time cell and position n refers to
        // getItemList() item n − 1. The checks run in order: not submitted, submitted but not
        // downloaded, time cell, then detail.
        prepareWorkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 该作业未提交
                if (arg2 != 0 && prepareWorkEntity.getItemList().get(arg2 - 1).getSubmitStatus() == 0) {
                    // An unsubmitted item only gets a toast, using its title or "该作业" when the
                    // title is blank.
                    StringBuffer buffer = new StringBuffer();
                    String title = prepareWorkEntity.getItemList().get(arg2 - 1).getTitle();
                    if (FormatUtil.isBlankText(title)) {
                        buffer.append("该作业");
                    } else {
                        buffer.append(title);
                    }
                    buffer.append("尚未提交，无法查看分析报告哦！");
                    ToastUtils.showToast(WorkReportActivity.this, buffer.toString());
                }
                // 该帮助作业未下载
                else if (arg2 != 0 && prepareWorkEntity.getItemList().get(arg2 - 1).getSubmitStatus() == 1 &&
                        prepareWorkEntity.getItemList().get(arg2 - 1).getDownloadStatus() == 0) {
                    // Submit status 1 with download status 0 sends the item's file name, type,
                    // size and path to the download screen. This is started with startActivity,
                    // not startClearTask.
                    Intent downloadIntent = new Intent();
                    downloadIntent.setClass(WorkReportActivity.this, WorkHelpDownloadActivity.class);
                    downloadIntent.putExtra("file_name", prepareWorkEntity.getItemList().get(arg2 - 1).getTitle());
                    downloadIntent.putExtra("file_type", prepareWorkEntity.getItemList().get(arg2 - 1).getFileType());
                    downloadIntent.putExtra("file_size", prepareWorkEntity.getItemList().get(arg2 - 1).getFileSize());
                    downloadIntent.putExtra("file_path", prepareWorkEntity.getItemList().get(arg2 - 1).getFilePath());
                    startActivity(downloadIntent);
                }
                // 用时按钮
                else if (arg2 == 0) {
                    // The time cell opens the same line chart as the spoken section, but with
                    // workType 3.
                    Intent toUseTimeAct = new Intent();
                    toUseTimeAct.setClass(WorkReportActivity.this, AnalysisLineChartActivity.class);
                    toUseTimeAct.putExtra("studentId", studentId);
                    toUseTimeAct.putExtra("workType", 3);// 预习作业
                    toUseTimeAct.putExtra("workId", workId);
                    startClearTask(toUseTimeAct);
                } else {
                    // Reached by any item that is neither unsubmitted nor waiting for download. A
                    // null item list becomes empty before the loop, but the loop body reads
                    // getItemList() again directly.
                    prepareWorkItems = new ArrayList<>(); // 准备去装作业科目列表中所有数据
                    ArrayList<TopicInfo> itemList = prepareWorkEntity.getItemList();
                    if (itemList == null) {
                        itemList = new ArrayList<>();
                    }
                    // 遍历所有作业数据，插入到准备好的科目列表中
                    for (int i = 0; i < itemList.size(); i++) {
                        String title = prepareWorkEntity.getItemList().get(i).getTitle();
                        String id = prepareWorkEntity.getItemList().get(i).getId();
                        MenuInfo itemEntity = new MenuInfo();
                        itemEntity.setTitle(title);
                        itemEntity.setId(id);
                        prepareWorkItems.add(itemEntity);
                    }
                    // The detail screen gets the id and title of the tapped item only, again
                    // through index n − 1.
                    Intent toStuPrepareDetailAct = new Intent();
                    toStuPrepareDetailAct.setClass(WorkReportActivity.this, StuPrepareDetailActivity.class);
                    toStuPrepareDetailAct.putExtra("studentId", studentId);
                    toStuPrepareDetailAct.putExtra("workId", workId);
                    toStuPrepareDetailAct.putExtra("prepareId", prepareWorkEntity.getItemList().get(arg2 - 1).getId()); // Id
                    toStuPrepareDetailAct.putExtra("workTitle", prepareWorkEntity.getItemList().get(arg2 - 1).getTitle()); // 标题
                    toStuPrepareDetailAct.putExtra("answer_type", answerType);
                    startClearTask(toStuPrepareDetailAct);
                }
            }
        });
    }

    /**
     * 显示未提交
     */
    private void showReportStatus(WorkDetailResponse2 reportData) {
        // Decides visibility and the evaluation flags for each section, and whether the pie chart
        // or the "not submitted" panel appears. A null report shows the empty-data layout.
        if (reportData != null) {
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // 星级题作业
            PagedInfo starWork = reportData.getStarWork();
            if (starWork == null) {
                starWorkTitleLayout.setVisibility(View.GONE);
                starWorkGrid.setVisibility(View.GONE);
                starWorkUncommitLayout.setVisibility(View.GONE);
                // An absent section does not block anything, so its flag is set true and its views
                // are all hidden.
                starWorkPending = true; // 这部分没有得跳过
            } else {
                String startWorkTime = starWork.getTime();
                // A star section with a blank time counts as unsubmitted: its title and
                // uncommitted panel show, the grid hides, and its name goes into missingItems.
                if (FormatUtil.isBlankText(startWorkTime)) {
                    starWorkTitleLayout.setVisibility(View.VISIBLE);
                    starWorkGrid.setVisibility(View.GONE);
                    starWorkUncommitLayout.setVisibility(View.VISIBLE);
                    missingItems.append("'星级题作业'");
                    starWorkPending = false;
                } else {
                    starWorkTitleLayout.setVisibility(View.VISIBLE);
                    starWorkGrid.setVisibility(View.VISIBLE);
                    starWorkUncommitLayout.setVisibility(View.GONE);
                    starWorkPending = true;
                }
            }
            // 口语题作业
            ChapterInfo3 spokenWork = reportData.getSpokenWork();
            if (spokenWork == null) {
                spokenWorkTitleLayout.setVisibility(View.GONE);
                spokenWorkUncommitLayout.setVisibility(View.GONE);
                spokenWorkGrid.setVisibility(View.GONE);
                // Same rule as the star section: absent means true, a blank time means unsubmitted
                // and false, otherwise the grid shows.
                spokenWorkPending = true;
            } else {
                String spokenWorkTime = spokenWork.getTime();
                spokenWorkTitleLayout.setVisibility(View.VISIBLE);
                if (FormatUtil.isBlankText(spokenWorkTime)) {
                    spokenWorkUncommitLayout.setVisibility(View.VISIBLE);
                    spokenWorkGrid.setVisibility(View.GONE);
                    spokenWorkPending = false;
                    missingItems.append("'口语作业'");
                } else {
                    spokenWorkUncommitLayout.setVisibility(View.GONE);
                    spokenWorkGrid.setVisibility(View.VISIBLE);
                    spokenWorkPending = true;
                }
            }
            // 预习作业
            UnitInfo prepareWork = reportData.getPreparedWork();
            if (prepareWork == null) {
                prepareWorkTitleLayout.setVisibility(View.GONE);
                prepareWorkUncommitLayout.setVisibility(View.GONE);
                prepareWorkGrid.setVisibility(View.GONE);
                preparePending = true;
            } else {
                prepareWorkTitleLayout.setVisibility(View.VISIBLE);
                // The grid shows as soon as one item has submit status 1, but the flag below needs
                // every item submitted. So partly submitted prepare work shows its grid and still
                // counts as missing.
                if (!hasSubmittedItem(prepareWork.getItemList())) {
                    prepareWorkUncommitLayout.setVisibility(View.VISIBLE);
                    prepareWorkGrid.setVisibility(View.GONE);
                } else {
                    prepareWorkUncommitLayout.setVisibility(View.GONE);
                    prepareWorkGrid.setVisibility(View.VISIBLE);
                    // 按条目数（加用时一列）设置宽度和列数
                    LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(
                            ScreenUtils.getScreenWidth(WorkReportActivity.this) / 3 * (prepareWork.getItemList().size() + 1),
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Example: a screen 1080 px wide with 4 items gives columns of 1080 / 3 = 360
                    // px and 5 columns, for a total width of 360 × 5 = 1800 px. The extra column
                    // is the time cell at position 0.
                    prepareWorkGrid.setLayoutParams(paras);
                    prepareWorkGrid.setColumnWidth(ScreenUtils.getScreenWidth(WorkReportActivity.this) / 3);
                    prepareWorkGrid.setNumColumns(prepareWork.getItemList().size() + 1);
                }
                // allItemsSubmitted is false for an empty or null list, so a prepare section with
                // no items counts as missing.
                if (allItemsSubmitted(prepareWork.getItemList())) {
                    preparePending = true;
                } else {
                    preparePending = false;
                    missingItems.append("'预习作业'");
                }
            }

            // The chart shows only when no section blocks it; a single incomplete section switches
            // to the text panel.
            if (preparePending && spokenWorkPending && starWorkPending) {
                hasPieLayout.setVisibility(View.VISIBLE);
                noPieChartLayout.setVisibility(View.GONE);
            } else {
                hasPieLayout.setVisibility(View.GONE);
                noPieChartLayout.setVisibility(View.VISIBLE);
                // Finishes the message, for example "'口语作业'还未提交". The toasts in onClick reuse this
                // same buffer.
                missingItems.append("还未提交");
                uncommitTypeText.setText(missingItems);
            }
        } else { // 没有报告数据
            noDataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 判断作业是否全部提交
     */
    private boolean allItemsSubmitted(ArrayList<TopicInfo> list) {
        // Returns true only for a non-empty list in which no item has submit status 0. Example:
        // statuses [1, 1] give true, [1, 0, 1] stop at index 1 and give false, and an empty or
        // null list gives false.
        boolean submitted = false;
        if (list == null || list.size() == 0) {
            submitted = false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSubmitStatus() == 0) {
                    submitted = false;
                    break;
                }
                submitted = true;
            }
        }
        return submitted;
    }

    /**
     * 判断作业是否有一个提交
     */
    private boolean hasSubmittedItem(ArrayList<TopicInfo> list) {
        // Returns true once any item has submit status exactly 1. Other status values count as
        // neither submitted nor missing, and an empty or null list gives false.
        boolean submitted = false;
        if (list == null || list.size() == 0) {
            submitted = false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSubmitStatus() == 1) {
                    submitted = true;
                    break;
                }
            }
        }
        return submitted;
    }

    /**
     * 评级
     */
    private void onComplete() {
        // Builds the grade dialog and preselects the button that matches gradeCode, which
        // showGrade set when the report was drawn. For codes outside 1 to 3 nothing is
        // preselected.
        View gradeView = View.inflate(this, R.layout.dialog_report_grade, null);
        gradeRadioGroup = (RadioGroup) gradeView.findViewById(R.id.dialog_report_grade_rg);
        if (gradeCode.equals("1")) {
            gradeRadioGroup.check(R.id.dialog_grade_a);
        } else if (gradeCode.equals("2")) {
            gradeRadioGroup.check(R.id.dialog_grade_b);
        } else if (gradeCode.equals("3")) {
            gradeRadioGroup.check(R.id.dialog_grade_c);
        }
        // Type 0 marks this as the grade dialog; onSelect reads gradeRadioGroup when it gets type
        // 0.
        DialogUtils.showCustomDialog(WorkReportActivity.this, gradeView,
                0, this);
    }

    /**
     * 修改评语
     */
    private void onRefresh() {
        // Builds the comment dialog, prefilled with the last shown non-blank comment and the
        // cursor at its end. The preset phrases can be added from a collapsible list or from a
        // single text view.
        final View remarkView = View.inflate(this, R.layout.dialog_report_remark, null);
        remarkPhraseLayout = (RelativeLayout) remarkView
                .findViewById(R.id.dialog_report_remark_iv_rl);
        remarkListView = (ListView) remarkView
                .findViewById(R.id.dialog_report_remark_lv);
        remarkEditText = (EditText) remarkView.findViewById(R.id.dialog_report_remark_ed);
        remarkPhraseText = (TextView) remarkView.findViewById(R.id.dialog_report_remark_tv);
        remarkEditText.setText(remarkValue);
        Selection.setSelection(remarkEditText.getText(), remarkEditText.length());
        // Tapping the header swaps between the phrase list and the single phrase text, so only one
        // of them is visible at a time.
        remarkPhraseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (remarkListView.getVisibility() == View.VISIBLE) {
                    remarkListView.setVisibility(View.GONE);
                    remarkPhraseText.setVisibility(View.VISIBLE);
                } else {
                    remarkListView.setVisibility(View.VISIBLE);
                    remarkPhraseText.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the single phrase text appends that text to what is already in the box, then
        // puts the cursor back at the end.
        remarkPhraseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phrase = remarkPhraseText.getText().toString();
                remarkEditText.setText(remarkEditText.getText().toString() + phrase);
                Selection.setSelection(remarkEditText.getText(), remarkEditText.length());
            }
        });
        CommentListAdapter adapter = new CommentListAdapter(WorkReportActivity.this, remarkPhrases, true);
        remarkListView.setAdapter(adapter);
        remarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Appends the tapped preset to the existing text. Repeated taps add it again; they
                // do not replace it.
                String phrase = remarkPhrases[arg2];
                remarkEditText.setText(remarkEditText.getText().toString() + phrase);
                Selection.setSelection(remarkEditText.getText(), remarkEditText.length());
            }
        });
        // Type 1 marks the comment dialog; onSelect then reads remarkEditText.
        DialogUtils.showCustomDialog(WorkReportActivity.this, remarkView,
                1, this);
    }

    /**
     * 显示印章对话框
     */
    private void showStampDialog() {
        // Builds the stamp dialog with a counter that starts at stampCode. The plus and minus
        // icons change it within 1 to 3, and it is not sent until the dialog is confirmed.
        View stampView = View.inflate(this, R.layout.dialog_report_stamp, null);
        stampCountText = (TextView) stampView.findViewById(R.id.dialog_report_stamp_num);
        stampAddIcon = (ImageView) stampView.findViewById(R.id.dialog_report_stamp_iv_add);
        stampRemoveIcon = (ImageView) stampView.findViewById(R.id.dialog_report_stamp_iv_remove);
        stampCountText.setText(stampCode);
        stampAddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter text is parsed on each tap. Example: 2 goes to 3, and at 3 another
                // tap only shows "奖励达到上限".
                int stampCode = Integer.parseInt(stampCountText.getText().toString());
                if (stampCode < 3) {
                    stampCountText.setText(stampCode + 1 + "");
                } else {
                    ToastUtils.showToast(WorkReportActivity.this, "奖励达到上限");
                }
            }
        });
        stampRemoveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int stampCode = Integer.parseInt(stampCountText.getText().toString());
                // The lower bound is 1, so a counter that opened at 0 cannot go lower and only
                // shows "奖励达到下限".
                if (stampCode > 1) {
                    stampCountText.setText(stampCode - 1 + "");
                } else {
                    ToastUtils.showToast(WorkReportActivity.this, "奖励达到下限");
                }
            }
        });
        // Type 2 marks the stamp dialog; onSelect then reads stampCountText.
        DialogUtils.showCustomDialog(WorkReportActivity.this, stampView,
                2, this);
    }

    /**
     * 评级、评语、印章的回调方法
     */
    @Override
    public void onSelect(int type, DialogInterface dialog) {
        // Confirms one of the three dialogs. A dialog is dismissed and its value posted only when
        // the value passes its check; otherwise a toast asks for input and the dialog stays open.
        switch (type) {
            case 0:
                // gradeValue is overwritten only when one of the three buttons is checked, so with
                // nothing checked it keeps its earlier value. The first time, that value is null
                // and the prompt appears.
                switch (gradeRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.dialog_grade_a:
                        gradeValue = "1";
                        break;
                    case R.id.dialog_grade_b:
                        gradeValue = "2";
                        break;
                    case R.id.dialog_grade_c:
                        gradeValue = "3";
                        break;
                }
                if (gradeValue != null) {
                    dialog.dismiss();
                    logRequest("grade", gradeValue);
                } else {
                    ToastUtils.showToast(WorkReportActivity.this, "请选择等级！");
                }
                break;
            case 1:
                // Half-width commas are changed to full-width ones before the blank check and the
                // post.
                commentValue = remarkEditText.getText().toString().replace(",", "，");
                if (!FormatUtil.isBlankText(commentValue)) {
                    dialog.dismiss();
                    logRequest("comment", commentValue);
                } else {
                    ToastUtils.showToast(WorkReportActivity.this, "请书写评语！");
                }
                break;
            case 2:
                // The stamp count needs no check because the plus and minus icons already keep it
                // within 1 to 3.
                stampValue = stampCountText.getText().toString();
                dialog.dismiss();
                logRequest("stamp", stampValue);
                break;
        }
    }

    /**
     * 评级/评论/印章提交请求
     */
    private void logRequest(final String type, String value) {
        // 向服务器发起请求
        Map<String, String> params = new HashMap<>();
        // One reward post carries exactly one of grade, comment or stamp, named by type, for the
        // single student key students_id[0]. classId is whatever the last network load returned.
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("work_id", workId);
        params.put("class_id", classId);
        params.put("students_id[0]", studentId);
        params.put(type, value);
        String getUrl = apiClient.getServiceUrl() + "/spr/mob/tec/work/reward";
        LogUtil.logTagged("AAA", getUrl + "?server_uuid=" + apiClient.getServiceUid() +
                "&work_id=" + workId + "&class_id=" + classId + "&student_id[0]=" +
                studentId + "&" + type + "=" + value);
        // RewardCallback hides this loading dialog and either draws the new value or restores the
        // earlier one.
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(getUrl, params, 29, this,
                new RewardCallback(type));
    }

    /**
     * 评级、评语、图章之前的值
     */
    private void restorePendingValue(String type) {
        // Resets the pending value of the given type to the last value actually shown, so the next
        // attempt starts from the shown state and not from the rejected one.
        if ("grade".equals(type)) {
            gradeValue = gradeCode;
        } else if ("comment".equals(type)) {
            commentValue = remarkValue;
        } else if ("stamp".equals(type)) {
            stampValue = stampCode;
        }
    }

    /**
     * 加载请求的回调
     */
    class ReportLoadCallback implements RequestHelper.RequestCallback {
        /**
         * Keeps the work id and the exact request map, so that the response is cached under the
         * same keys that loadReport later looks up.
         */
        String workId;
        Map<String, String> params;

        public ReportLoadCallback(String workId, Map<String, String> params) {
            this.workId = workId;
            this.params = params;
        }

        @Override
        public void onSuccess(Object data, HeadersResponse header) {
            // Non-null data of the expected response type with code 1001 is drawn and cached. Any
            // other code shows the server message, and unexpected data shows a generic error; in
            // both cases the views stay as they were.
            if (data != null && data instanceof WorkDetailResponse2) {
                WorkDetailResponse2 result = (WorkDetailResponse2) data;
                if (result.getCode() == 1001) {
                    showEvaluation(result); // 评价
                    showReportStatus(result); // 各作业提交状态
                    showStats(result); // 饼状图本身及本身下面的文字
                    // Only this path sets classId and answerType, which the reward post and the
                    // detail screens use later.
                    classId = result.getClassId();
                    answerType = result.getAnswerType();
                    if (result.getStarWork() != null) { // 星级题
                        showStarWork(result.getStarWork(), workId);
                    }
                    if (result.getSpokenWork() != null) { // 口语题
                        showSpokenWork(result.getSpokenWork(), workId);
                    }
                    if (result.getPreparedWork() != null) { // 预习作业
                        showPrepareWork(result.getPreparedWork(), workId);
                    }
                    // Saves the raw response source the first time and updates it after that, so
                    // the cache keeps one entry per work, server and student.
                    if (WorkCacheStore.getWorkReport(WorkReportActivity.this, params) == null) {
                        WorkCacheStore.saveWorkReport(WorkReportActivity.this, params, result.getSource());
                    } else {
                        WorkCacheStore.updateWorkReport(WorkReportActivity.this, params, result.getSource());
                    }
                } else {
                    ToastUtils.showToast(WorkReportActivity.this, result.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(WorkReportActivity.this);
            }
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            // A failed request replaces the content with the empty-data layout, even when an
            // earlier report was on screen.
            LoadingDialog.hide();
            ToastUtils.showErrorToast(WorkReportActivity.this);
            noDataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 评级、评语、图章请求的回调
     */
    class RewardCallback implements RequestHelper.RequestCallback {
        /**
         * The reward field this request changed ("grade", "comment" or "stamp"), used to pick
         * which view to redraw or which value to restore.
         */
        String rewardType;

        public RewardCallback(String rewardType) {
            this.rewardType = rewardType;
        }

        @Override
        public void onSuccess(Object data, HeadersResponse header) {
            if (data != null && data instanceof BaseResponse) {
                BaseResponse result = (BaseResponse) data;
                // On success the matching show* method draws the new value and also updates
                // gradeCode, remarkValue or stampCode, so the next dialog opens with it.
                if (result.getCode() == 1001) {
                    Toast.makeText(WorkReportActivity.this, "奖励成功", Toast.LENGTH_SHORT).show();
                    if ("grade".equals(rewardType)) {
                        showGrade(Integer.parseInt(gradeValue));
                    } else if ("comment".equals(rewardType)) {
                        showRemark(commentValue);
                    } else if ("stamp".equals(rewardType)) {
                        showStamp(Integer.parseInt(stampValue));
                    }
                } else {
                    // A rejected or unreadable response undoes the pending value, the same as a
                    // failed request below.
                    restorePendingValue(rewardType);
                    ToastUtils.showToast(WorkReportActivity.this, result.getMessage());
                }
            } else {
                restorePendingValue(rewardType);
                ToastUtils.showErrorToast(WorkReportActivity.this);
            }
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            // Network failure keeps the shown evaluation unchanged and only restores the pending
            // value of the affected type.
            restorePendingValue(rewardType);
            LoadingDialog.hide();
            ToastUtils.showErrorToast(WorkReportActivity.this);
        }
    }
}
