/*
 * Shows one student's class-score records page by page, with their average and total, and lets the
 * teacher delete one score or clear them all. initViews reads the intent extras, binds views,
 * registers listeners and loads page 1. LoadScoreCallback appends each page to scoreList, which
 * ScoreListAdapter also reads, and overwrites the summary texts. DeleteScoreCallback updates
 * scoreList locally only after the server confirms. onComplete restarts from page 1 with an
 * emptied list, and onRefresh requests the next page; both share pageIndex and totalPages with the
 * callbacks.
 */
package com.js.teacher.platform.base.activity.english.score;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.score.adapter.ScoreListAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.PullListView;
import com.js.teacher.platform.model.EnglishClassScoreInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ResultResponse;
import com.js.teacher.platform.response.StudentScoreResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnglishClassScoreActivity extends BaseActivity implements PullListView.PullListListener
{
    private RelativeLayout rootLayout;
    private LinearLayout emptyLayout;
    private ImageView backButton, avatarImage;
    private TextView titleText, clearButton, nameText, averageText, totalText;
    private PullListView listView;
    private ScoreListAdapter scoreAdapter;

    private ArrayList<EnglishClassScoreInfo> scoreList;
    private StudentScoreResponse scoreResponse;

    /**
     * Identifiers taken from the launching intent and sent with every load and delete request.
     */
    private String  serverUuid,
                    schoolId,
                    classId,
                    studentId,
                    studentName,
                    studentAvatar;
    /**
     * pageIndex is 1-based. totalPages comes from the last successful load and is 0 before one.
     */
    private int     pageIndex,
                    totalPages;

    private ImageLoader imageOptions = ImageLoader.getInstance();

    /**
     * Must run before bindViews, which reads studentName and studentAvatar.
     */
    private void readIntentParams()
    {
        serverUuid          = apiClient.getServiceUid();
        pageIndex           = 1;
        schoolId            = getIntent().getStringExtra("school_id");
        classId             = getIntent().getStringExtra("class_id");
        studentId           = getIntent().getStringExtra("student_id");
        studentName         = getIntent().getStringExtra("student_name");
        studentAvatar       = getIntent().getStringExtra("student_avatar");
    }

    private void bindViews()
    {
        rootLayout          = (RelativeLayout) findViewById(R.id.rl_root);
        emptyLayout         = (LinearLayout) findViewById(R.id.ll_none);

        backButton          = (ImageView) findViewById(R.id.english_title_back);
        titleText           = (TextView) findViewById(R.id.english_title_tv);
        clearButton         = (TextView) findViewById(R.id.english_title_more);

        avatarImage         = (ImageView) findViewById(R.id.iv_stu_head);
        nameText            = (TextView) findViewById(R.id.tv_stu_name);
        averageText         = (TextView) findViewById(R.id.tv_average);
        totalText           = (TextView) findViewById(R.id.tv_total);
        listView            = (PullListView) findViewById(R.id.plv_score);

        ViewUtils.adaptLayout(rootLayout);
        titleText.setText("课堂评分");
        clearButton.setText("清空");

        scoreList           = new ArrayList<EnglishClassScoreInfo>();
        scoreAdapter        = new ScoreListAdapter(scoreList, this);
        listView.setAdapter(scoreAdapter);

        nameText.setText(studentName);
        // The avatar from the intent is shown at first and replaced by the server's avatar after
        // each successful load.
        FormatUtil.displayImage(studentAvatar, avatarImage, imageOptions, R.drawable.avatar_english_default);
    }

    private void setListeners()
    {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * Every load shows the loading dialog and uses request code 100; the callback hides it on both
     * success and failure.
     */
    private void loadScores()
    {
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", serverUuid);
        params.put("api_version", "1.1");
        params.put("school_id", schoolId);
        params.put("class_id", classId);
        params.put("student_id", studentId);
        params.put("page_index", String.valueOf(pageIndex));

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getStuClassScore";
        // Logs a query-string form of the same parameters. The request itself is a POST with the
        // params map.
        LogUtil.logTagged("AAA", url + "?server_uuid=" + serverUuid + "&api_version=1.1&student_id=" + studentId +
                "&school_id=" + schoolId + "&class_id=" + classId + "&page_index=" + pageIndex);

        RequestHelper.sendPostRequest(url, params, 100,
                this, new LoadScoreCallback());
    }

    class LoadScoreCallback implements RequestHelper.RequestCallback
    {
        @Override
        public void onFailure()
        {
            // Gives back a failed next-page increment, so a later pull retries the same page. Page
            // 1 is never decremented.
            if (pageIndex > 1)
                pageIndex--;
            LoadingDialog.hide();
            ToastUtils.showErrorToast(EnglishClassScoreActivity.this);
        }

        @Override
        public void onSuccess(Object obj, HeadersResponse headers)
        {
            if (obj != null && obj instanceof StudentScoreResponse)
            {
                scoreResponse = (StudentScoreResponse) obj;
                if (scoreResponse.getCode() == 1001)
                {
                    totalPages = scoreResponse.getTotalPage();
                    // Summary texts come from whichever page arrived last, not from a sum over the
                    // pages.
                    averageText.setText(scoreResponse.getAverageScore()+"分");
                    totalText.setText(scoreResponse.getTotalScore()+"分");
                    FormatUtil.displayImage(scoreResponse.getStudentAvatar(), avatarImage, imageOptions, R.drawable.avatar_english_default);
                    // Always appends. A refresh replaces the list only because onComplete clears
                    // scoreList before requesting page 1.
                    scoreList.addAll(scoreResponse.getClassScores());
                    scoreAdapter.notifyDataSetChanged();
                }
                else
                {
                    ToastUtils.showToast(EnglishClassScoreActivity.this, scoreResponse.getMessage());
                }
            }
            else
            {
                ToastUtils.showErrorToast(EnglishClassScoreActivity.this);
            }

            LoadingDialog.hide();

            // The empty view is shown while the list is empty and hidden again once data
            // arrives.
            if (scoreList.size() < 1)
                emptyLayout.setVisibility(View.VISIBLE);
            else
                emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A negative pos sends "all" to clear every score; any other pos indexes scoreList. Nothing is
     * sent while the list is empty, so the clear button then does nothing. Request code 101.
     */
    public void deleteScore(int pos)
    {
        if (scoreList.size() > 0)
        {
            LoadingDialog.show(this);

            Map<String, String> params = new HashMap<String, String>();
            params.put("server_uuid",       serverUuid);
            params.put("api_version",       "1.1");
            params.put("student_id",        studentId);

            if (pos < 0)
            {
                // 清空所有评分
                params.put("class_score_id", "all");
            }
            else
            {
                // 清空单个评分
                params.put("class_score_id", scoreList.get(pos).getClassScoreId());
            }

            String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/delStuClassScore";
            LogUtil.logTagged("AAA", url + "?server_uuid=" + serverUuid + "&api_version=1.1&student_id=" + studentId);

            RequestHelper.sendPostRequest(url, params, 101,
                    this, new DeleteScoreCallback(pos));
        }
    }

    class DeleteScoreCallback implements RequestHelper.RequestCallback
    {
        private int position; // 删除单个评分为评分的索引位置，删除所有评分为负值。

        public DeleteScoreCallback(int pos)
        {
            this.position = pos;
        }

        @Override
        public void onFailure()
        {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(EnglishClassScoreActivity.this);
        }

        @Override
        public void onSuccess(Object obj, HeadersResponse headers)
        {
            if (obj != null && obj instanceof ResultResponse)
            {
                ResultResponse response = (ResultResponse) obj;

                if (response.getCode() == 1001)
                {
                    // After clearing, setting totalPages to 1 stops onRefresh from asking for more
                    // pages. The summary is zeroed locally without reloading.
                    if (position < 0)
                    {
                        // 删除所有评分
                        totalPages = 1;
                        averageText.setText("0分");
                        totalText.setText("0分");
                        scoreList.clear();
                    }
                    else
                    {
                        // 删除单个评分
                        scoreList.remove(position);
                    }
                    scoreAdapter.notifyDataSetChanged();

                    // Only shows the empty view here, since a deletion cannot make the list
                    // non-empty.
                    if (scoreList.size() < 1)
                        emptyLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    ToastUtils.showToast(EnglishClassScoreActivity.this, scoreResponse.getMessage());
                }
            }
            else
            {
                ToastUtils.showErrorToast(EnglishClassScoreActivity.this);
            }

            LoadingDialog.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_class_score);
    }

    @Override
    protected void initViews()
    {
        readIntentParams();
        bindViews();
        setListeners();

        loadScores();
    }

    /**
     * Clears scoreList before the response arrives, so the list is empty while page 1 loads. The
     * refresh indicator stops as soon as the request is sent.
     */
    @Override
    public void onComplete()
    {
        pageIndex           = 1;
        scoreList.clear();

        loadScores();
        listView.stopRefresh();
    }

    @Override
    public void onRefresh()
    {
        // Loads and appends the next page while pages remain. For example, pageIndex 1 with
        // totalPages 3 requests page 2; at 3 of 3 only a toast appears.
        if (pageIndex < totalPages)
        {
            pageIndex++;
            loadScores();
        }
        else
        {
            Toast.makeText(this, "暂无更多的记录", Toast.LENGTH_SHORT).show();
        }
        listView.stopLoadMore();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.english_title_back:
                finish();
                break;
            // The clear button passes -1, which deleteScore treats as delete all.
            case R.id.english_title_more:
                deleteScore(-1);
                break;
        }
    }
}
