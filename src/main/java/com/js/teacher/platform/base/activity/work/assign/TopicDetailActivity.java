/*
 * Shows one question's detail page. On start it reads the topic id, work id and work type from the
 * launching intent and posts them to the service. The reply's HTML stem, answer and analysis go
 * into three WebViews, and its property figures go into text fields. The collect label toggles a
 * favourite flag on the server, tracked locally in the collected field. The add button saves or
 * removes the question in the local pending-work store through UnpublishedWorkDao, and that
 * store's running total drives the selected-count button.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.response.TopicDetailResult;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.PropertyInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 题目详情页：展示题干、答案、解析及统计信息，支持收藏与加入待布置列表。
 */
public class TopicDetailActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private ImageView addButton;
    private Button hasSelectButton;
    private String topicId;
    private String workId; // 作业id
    private String unWorkType;
    private WebView contentWebView;
    private WebView answerWebView;
    private WebView analysisWebView;
    private TextView collectText;
    private TextView correctionText;
    /**
     * Stays null until the detail reply carries a 0 or 1 flag; toggleCollection treats null as not
     * collected, so a tap before loading asks to collect.
     */
    private Boolean collected;
    private TextView topicCodeText;
    private TextView useCountText;
    private TextView rateText;
    private TextView difficultyText;
    private TextView updateTimeText;
    private TextView scoreText;
    private UnitInfo2 topicListInfo;

    /**
     * With a value of 1 the add button is hidden, and with 2 the add state and count are read from
     * the store on open.
     */
    private int pageFrom;

    @Override
    protected void initViews() {
        ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.topic_detail_root));
        backButton = findViewById(R.id.include_title_back);
        titleText = findViewById(R.id.include_title_title);
        addButton = findViewById(R.id.topic_detail_add);
        contentWebView = findViewById(R.id.topic_detail_content_wv);
        answerWebView = findViewById(R.id.topic_detail_answer_wv);
        analysisWebView = findViewById(R.id.topic_detail_analysis_wv);
        collectText = findViewById(R.id.topic_detail_collect);
        correctionText = findViewById(R.id.topic_detail_correction);
        topicCodeText = findViewById(R.id.topic_detail_topic_code);
        useCountText = findViewById(R.id.topic_detail_use_count);
        rateText = findViewById(R.id.topic_detail_rate);
        difficultyText = findViewById(R.id.topic_detail_difficulty);
        updateTimeText = findViewById(R.id.topic_detail_update_time);
        scoreText = findViewById(R.id.topic_detail_score);
        hasSelectButton = findViewById(R.id.topic_detail_has_select);
        // Extras must be read first: onRefresh and loadTopicDetail both use topicId, and
        // onComplete needs addButton already found so it can hide it.
        onComplete();
        onRefresh();
        bindClickListeners();
        loadTopicDetail();
    }

    private void onComplete() {
        Intent intent = getIntent();
        // A missing extra yields 1, so the add button is hidden unless the caller passes another
        // value.
        pageFrom = intent.getIntExtra("pagefrom", 1);
        if (pageFrom == 1) {
            addButton.setVisibility(View.GONE);
        }
        topicId = intent.getStringExtra("topic_id");
        workId = intent.getStringExtra("work_id");
        unWorkType = intent.getStringExtra("un_work_type");
        // topicListInfo is stored as-is by UnpublishedWorkDao.saveInBackground when the topic is added to
        // the pending list.
        topicListInfo = (UnitInfo2) intent.getSerializableExtra("topicListInfo");
    }

    private void onRefresh() {
        titleText.setText("题目详情");

        LogUtil.logTagged("params", topicId + " " + unWorkType + " " + workId + " pageFrom:" + pageFrom);
        // Only page 2 syncs the add button and count here; onResume refreshes the count again for
        // every page.
        if (pageFrom == 2) {
            refreshSelectedState();
            refreshSelectCount();
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // All five views share the single onClick handler below, which dispatches by view id.
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        collectText.setOnClickListener(this);
        correctionText.setOnClickListener(this);
        hasSelectButton.setOnClickListener(this);
    }

    /**
     * 获取题目详情
     */
    private void loadTopicDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("topic_id", topicId);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getTopicDetail";
        LogUtil.logTagged("getNetData", url + "?server_uuid=" + apiClient.getServiceUid() + "&topic_id=" + topicId);
        // The dialog shown here is hidden at the end of both callbacks, on failure and on success
        // alike.
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 12, this, new RequestHelper.RequestCallback() {
            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(TopicDetailActivity.this);
                LoadingDialog.hide();
            }

            @Override
            public void onSuccess(Object o, HeadersResponse headersResponse) {
                if (o != null && o instanceof TopicDetailResult) {
                    TopicDetailResult topicDetailResult = (TopicDetailResult) o;
                    // A code of 1001 fills the views; any other code shows the server's message
                    // and leaves the fields unchanged.
                    if (topicDetailResult.getCode() == 1001) {
                        contentWebView.setWebChromeClient(new WebChromeClient());
                        // With a null base URL the HTML string is rendered directly as the page
                        // content.
                        contentWebView.loadDataWithBaseURL(null, topicDetailResult.getTopicContent(), "text/html", "utf-8", null);
                        //0---未收藏 1---已收藏
                        String isCollection = topicDetailResult.getIsCollection();
                        // A flag other than 0 or 1 leaves both collected and the label as they
                        // were.
                        if (isCollection.equals("0")) {
                            collected = false;
                            collectText.setText("收藏");
                        } else if (isCollection.equals("1")) {
                            collected = true;
                            collectText.setText("已收藏");
                        }
                        PropertyInfo propertyInfo = topicDetailResult.getPropertyInfo();

                        // Each property passes through emptyIfBlank, so a blank value shows as an
                        // empty label instead of its raw text.
                        topicCodeText.setText(emptyIfBlank(propertyInfo.getTopicCode()));
                        useCountText.setText(emptyIfBlank(propertyInfo.getUseCount()));
                        rateText.setText(emptyIfBlank(propertyInfo.getRate()));
                        difficultyText.setText(emptyIfBlank(propertyInfo.getDifficulty()));
                        updateTimeText.setText(emptyIfBlank(propertyInfo.getUpdateTime()));
                        scoreText.setText(emptyIfBlank(propertyInfo.getScore()));

                        answerWebView.setWebChromeClient(new WebChromeClient());
                        answerWebView.loadDataWithBaseURL(null, topicDetailResult.getTopicAnswer(), "text/html", "utf-8", null);
                        analysisWebView.setWebChromeClient(new WebChromeClient());
                        analysisWebView.loadDataWithBaseURL(null, topicDetailResult.getTopicAnalysis(), "text/html", "utf-8", null);
                    } else {
                        ToastUtils.showToast(TopicDetailActivity.this, topicDetailResult.getMessage());
                    }
                } else {
                    ToastUtils.showErrorToast(TopicDetailActivity.this);
                }
                LoadingDialog.hide();
            }
        });
    }

    private String emptyIfBlank(String value) {
        // A value that FormatUtil judges blank becomes an empty string; any other value is
        // returned unchanged.
        return FormatUtil.isBlankText(value) ? "" : value;
    }

    /**
     * 收藏、取消收藏
     */
    private void toggleCollection() {
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("work_id", workId);
        // From this page topic_type is always sent as 0.
        params.put("topic_type", "0");
        params.put("topic_id", topicId);
        // collection_type requests the opposite of the current state: 0 when collected, and 1 when
        // not collected or still null.
        if (Boolean.TRUE.equals(collected)) {
            params.put("collection_type", "0");
        } else {
            params.put("collection_type", "1");
        }
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/collection";
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 46, this, new RequestHelper.RequestCallback() {
            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(TopicDetailActivity.this);
                LoadingDialog.hide();
            }

            @Override
            public void onSuccess(Object o, HeadersResponse headersResponse) {
                if (o != null && o instanceof BaseResponse) {
                    BaseResponse result = (BaseResponse) o;
                    if (result.getCode() == 1001) {
                        // The local flag and label flip only after a 1001 reply, so a failed or
                        // rejected request leaves them as they were.
                        if (Boolean.TRUE.equals(collected)) {
                            collected = false;
                            collectText.setText("收藏");
                        } else {
                            collected = true;
                            collectText.setText("已收藏");
                        }
                    } else {
                        ToastUtils.showToast(TopicDetailActivity.this, result.getMessage());
                    }
                } else {
                    ToastUtils.showErrorToast(TopicDetailActivity.this);
                }
                LoadingDialog.hide();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This matches the request code 100 used when opening the pending-work page; only a 200
        // result re-reads the add state and count from the store.
        if (requestCode == 100 && resultCode == 200) {
            refreshSelectedState();
            refreshSelectCount();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finishWithResult();
                break;
            case R.id.topic_detail_collect:
                toggleCollection();
                break;
            case R.id.topic_detail_correction:
                Intent intent = new Intent(this, TopicCorrectActivity.class);
                intent.putExtra("topic_id", topicId);
                intent.putExtra("work_id", workId);
                // The correction page receives the same topic and work ids as this page.
                startClearTask(intent);
                break;
            case R.id.topic_detail_add:
                // The button's selected state marks whether this question is in the pending list:
                // unselected means add and selected means remove.
                if (!addButton.isSelected()) {
//                    需要考虑不同的位置下增加同一道题，先看这道题加过没
                    String workTypeName = UnpublishedWorkDao.getWorkTypeName(this, topicId, workId);
                    // A null name means the question is not yet stored under this work id;
                    // otherwise the toast names the type it was already added under.
                    if (workTypeName == null) {
                        //                    加入到待布置作业列表中
                        AttachmentInfo attachmentInfo = new AttachmentInfo();
                        // The attachment reuses workId as its id and unWorkType as both its name
                        // and url. Example: LEVEL2 gives size 二星, while any type outside the three
                        // levels leaves size empty.
                        attachmentInfo.setId(workId);
                        attachmentInfo.setName(unWorkType);
                        attachmentInfo.setUrl(unWorkType);
                        String size = "";
                        switch (unWorkType) {
                            case "LEVEL1":
                                size = "一星";
                                break;
                            case "LEVEL2":
                                size = "二星";
                                break;
                            case "LEVEL3":
                                size = "三星";
                                break;
                            default:
                                break;
                        }
                        attachmentInfo.setSize(size);
                        // Saving and counting go together: the stored total grows by 1 here and
                        // shrinks by 1 on removal, and refreshSelectCount below reads it back.
                        UnpublishedWorkDao.saveInBackground(this, topicListInfo, attachmentInfo, null);
                        UnpublishedWorkDao.accumulateCount(this, 1);
                        addButton.setSelected(true);
                    } else {

                        ToastUtils.showToast(this, "该题已经在" + workTypeName + "添加过");
                    }

                } else {
//                    取消加入待布置作业列表
                    UnpublishedWorkDao.deleteByTopic(this, topicId, workId);
                    UnpublishedWorkDao.accumulateCount(this, -1);
                    addButton.setSelected(false);
                }
                // This runs after every tap on the add button, including the duplicate-toast path,
                // so the badge matches the store.
                refreshSelectCount();
                break;
            case R.id.topic_detail_has_select:
                Intent intent2 = new Intent(this, UnpublishWorkDetailWebViewActivity.class);
                intent2.putExtra("unpublishWorkId",workId);
                intent2.putExtra("unpublishPageFrom", 2);
                // It is opened for a result with code 100 so that onActivityResult can re-sync on
                // return.
                startClearTaskForResult(intent2, 100);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up all its views inside this layout, including the root passed to
        // adaptLayout.
        setContentView(R.layout.activity_topic_detail);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counting again on each resume keeps the badge current when the store was changed on
        // another page.
        refreshSelectCount();
    }

    private void finishWithResult() {
        // Both the title back arrow and the hardware back key end the page here, so the caller
        // receives result 200 with an empty intent.
        setResult(200, new Intent());
        finish();
    }

    private void refreshSelectCount() {
        // A delta of 0 is passed and the returned total is shown. Example: 3 shows 已选（3）, and 0
        // hides the button.
        int count = UnpublishedWorkDao.accumulateCount(this, 0);
        LogUtil.logTagged("hasSelectCount", "****" + count);
        if (count > 0) {
            hasSelectButton.setVisibility(View.VISIBLE);
            hasSelectButton.setText("已选（" + count + "）");
        } else {
            hasSelectButton.setVisibility(View.GONE);
        }
    }

    private void refreshSelectedState() {
        // This lookup also passes unWorkType, whereas the duplicate check on add passes only the
        // topic and work ids.
        boolean selected = UnpublishedWorkDao.existsWork(this, topicId, unWorkType, workId);
        if (selected) {
            addButton.setSelected(true);
        } else {
            addButton.setSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the page with result 200; returning false leaves every key event
        // unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return false;
    }
}
