/*
 * Shows the answer analysis of a student's homework one question per page in a ViewPager, with a
 * title-bar popup to collect the current question or open TopicCorrectActivity for it. initViews
 * reads the intent extras, finds views and binds clicks, and requests getTopicParsing only when
 * networkAvailable is set. ParsingCallback builds one AnswerResultTopicFragment per main topic and
 * opens the page whose getWorkType equals the topic_id extra. currentIndex points at the visible
 * question: it is set at load and by onPageSelected, and read by the collect request, the error
 * report and CollectCallback.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.FragmentListAdapter;
import com.js.teacher.platform.base.activity.work.assign.TopicCorrectActivity;
import com.js.teacher.platform.base.correct.AnswerResultTopicFragment;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.CollectionPopupWindow;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.MenuInfo;
import com.js.teacher.platform.model.WorkDetailInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ExerciseDetailResult;
import com.js.teacher.platform.response.PingResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看答案界面
 */
public class AnswerResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Read from the type_id extra and sent as the type_id request parameter.
     */
    public String typeId;

    private LinearLayout rootLayout;
    private ImageView backButton;   // 返回
    private ImageView otherButton; // 收藏 + 纠错
    private ViewPager contentPager; // 内容

    private ViewGroup unconnectedView;      // 无网

    private CollectionPopupWindow optionPopup; // 收藏 + 纠错

    private FragmentListAdapter pagerAdapter; // 填充数据的adapter
    private ArrayList<Fragment> fragments;

    /**
     * Null until a parsing response arrives; onClick checks it before opening the popup.
     */
    private ExerciseDetailResult topicListResponse; // 数据Response

    /**
     * Indexes both getMainTopics() and the pager's pages, which line up one to one.
     */
    private int currentIndex = 0; // 初始化为0

    private String serverUuid, studentId, workId, workType, answerType, topicId;
    private ArrayList<MenuInfo> menuInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_result);
    }

    @Override
    protected void initViews() {
        // The extras must be read before onComplete sends them in the request.
        onRefresh();
        findViews(); // 寻找组件，绑定ID
        bindListeners();

        // Offline, no request is sent, so the pager stays empty and the null check in onClick
        // keeps the title-bar popup from opening.
        if (networkAvailable) {
            unconnectedView.setVisibility(View.GONE); // 隐藏 网络悬浮层

            onComplete(); // 加载界面
        } else {
            unconnectedView.setVisibility(View.VISIBLE); // 显示 网络悬浮层
        }
    }

    /**
     * 初始化数据
     */
    private void onRefresh() {
        serverUuid = apiClient.getServiceUid();
        Intent intent = getIntent();
        studentId = intent.getStringExtra("student_id");
        workId = intent.getStringExtra("work_id");
        workType = intent.getStringExtra("work_type");
        typeId = intent.getStringExtra("type_id");
        answerType = intent.getStringExtra("answer_type");
        topicId = intent.getStringExtra("topic_id");
        menuInfoList = (ArrayList<MenuInfo>) intent.getSerializableExtra("mMenuInfoList");
    }

    /**
     * 寻找view
     */
    private void findViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        backButton = (ImageView) findViewById(R.id.include_title_back);
        otherButton = (ImageView) findViewById(R.id.include_title_other);
        unconnectedView = (ViewGroup) findViewById(R.id.title_unconnect);
        contentPager = (ViewPager) findViewById(R.id.content_view_paper);

        ViewUtils.adaptLayout(rootLayout);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
    }


    /**
     * 加载界面
     */
    public void onComplete() {
        // The loading dialog opened here is closed by ParsingCallback, which also fills the pager.
        LoadingDialog.show(this);

        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", serverUuid);
        params.put("work_id", workId);  // 作业ID
        params.put("work_type", workType);
        params.put("type_id", typeId);  // 题型ID
        params.put("answer_type", "");
        params.put("student_id", studentId);

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getTopicParsing";
        LogUtil.logTagged("AAA", url
                + "?server_uuid=" + serverUuid
                + "&work_id=" + workId
                + "&work_type=" + workType
                + "&type_id=" + typeId
                + "&answer_type=" + answerType
                + "&student_id=" + studentId
        );
        RequestHelper.sendPostRequest(url, params, 58,
                AnswerResultActivity.this, new ParsingCallback());
    }

    /**
     * 收藏题目
     */
    private void collectTopic() {
        // The current topic's getWorkType value is sent as topic_id, the same value matched
        // against the topic_id extra when loading. A star count of 0 sends collection_type 1 and
        // any other count sends 0, so each tap toggles the state. Only reached from the popup,
        // which requires a loaded, non-empty topic list.
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("work_id", workId); // 作业id
        params.put("topic_type", "0"); // 题目类型
        params.put("topic_id",
                (topicListResponse.getMainTopics().get(currentIndex)).getWorkType()); // 题目ID
        if ((topicListResponse.getMainTopics().get(currentIndex))
                .getStarCount() == 0) {
            params.put("collection_type", "1"); // 收藏状态（1）
        } else {
            params.put("collection_type", "0"); // 收藏状态（0）
        }
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/collection";
        LoadingDialog.show(AnswerResultActivity.this);
        RequestHelper.sendPostRequest(url, params, 46, AnswerResultActivity.this, new CollectCallback());
    }

    //////////////////////////////////////////////////////
    //
    // OnPageChangeListener 接口实现
    //
    //////////////////////////////////////////////////////

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex on the visible page, so collect and error report act on that
        // question.
        currentIndex = position;
    }


    /**
     * Required by OnPageChangeListener; nothing to do here.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    //////////////////////////////////////////////////////
    //
    // 点击事件响应
    //
    //////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击返回
            case R.id.include_title_back:
                finish();
                break;

            // 点击 收藏 + 纠错
            case R.id.include_title_other:
                // Needs a loaded topic list; without one the tap is ignored.
                if (topicListResponse == null || topicListResponse.getMainTopics() == null
                        || topicListResponse.getMainTopics().size() == 0) {
                    break;
                }
                // A new popup is created per tap and stored, so CollectCallback refreshes the one
                // shown last.
                optionPopup = new CollectionPopupWindow(this);
                // The star count decides whether the popup shows the collected state.
                optionPopup.updateState((topicListResponse.getMainTopics().get(currentIndex)).getStarCount());
                optionPopup.toggle(findViewById(R.id.include_title_other));

                optionPopup.collectionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        collectTopic();
                    }
                });
                optionPopup.reportErrorText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 纠错
                        Intent intent = new Intent(AnswerResultActivity.this, TopicCorrectActivity.class);
                        // Passes the same work id and topic id that the collect request uses.
                        intent.putExtra("work_id", workId); //作业ID
                        intent.putExtra("topic_id",
                                (topicListResponse.getMainTopics().get(currentIndex)).getWorkType()); // 题目ID
                        startActivity(intent);
                    }
                });

                break;
        }
    }

    ///////////////////////////////////////////////////////
    //
    // 网络回调
    //
    ///////////////////////////////////////////////////////

    /**
     * 解析回调
     */
    class ParsingCallback implements RequestHelper.RequestCallback {

        @Override
        public void onSuccess(final Object result, final HeadersResponse headers) {
            // A null result or any other type gets the generic error toast and leaves the pager as
            // it was.
            if (result == null || !(result instanceof ExerciseDetailResult)) {
                ToastUtils.showErrorToast(AnswerResultActivity.this);
            } else {
                topicListResponse = (ExerciseDetailResult) result;
                LogUtil.logTagged("AAA", "AAA response:" + topicListResponse.toString());

                if (topicListResponse.getCode() == 1001) {
                    // A successful response with no topics shows nothing and leaves the pager
                    // without an adapter.
                    int mainTopicCount = topicListResponse.getMainTopics().size();
                    if (mainTopicCount > 0) {
                        fragments = new ArrayList<>();
                        // The default page when topic_id is absent or matches no topic.
                        currentIndex = 0;

                        for (int i = 0; i < topicListResponse.getMainTopics().size(); i++) {
                            fragments.add(AnswerResultTopicFragment.newInstance(topicListResponse.getTypeTitle(),
                                    i,
                                    topicListResponse.getTopicCount(),
                                    topicListResponse.getFileType(), // 资源类型
                                    topicListResponse.getFilePath(), // 资源路径
                                    topicListResponse.getFileSize(), // 资源大小
                                    topicListResponse.getAnswerState(), // 答案状态
                                    topicListResponse.getMainTopics().get(i),
                                    menuInfoList));

                            // 如果有topic_id
                            if (topicId != null && topicId.equals((topicListResponse.getMainTopics().get(i)).getWorkType())) {
                                // With duplicate matches the last index wins. For example, a
                                // topic_id equal to the third topic's getWorkType opens page 2.
                                currentIndex = i;
                            }
                        }

                        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
                        contentPager.setAdapter(pagerAdapter);
                        contentPager.setCurrentItem(currentIndex);
                        // The listener is attached after setCurrentItem, so the initial page does
                        // not go through onPageSelected; currentIndex already holds it.
                        contentPager.addOnPageChangeListener(AnswerResultActivity.this);
                    }
                } else {
                    ToastUtils.showToast(AnswerResultActivity.this, topicListResponse.getMessage());
                }
            }
            // Closes the dialog opened in onComplete on every onSuccess branch.
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(AnswerResultActivity.this);
        }
    }

    class CollectCallback implements RequestHelper.RequestCallback {

        @Override
        public void onSuccess(Object result, HeadersResponse headers) {
            if (result == null || !(result instanceof PingResponse)) {
                ToastUtils.showErrorToast(AnswerResultActivity.this);
            } else {
                PingResponse response = (PingResponse) result;
                // On success the cached star count flips locally instead of being fetched again: 0
                // becomes 1 and anything else becomes 0. The popup and the next collect request
                // then reflect the new state.
                if (response.getCode() == 1001) {
                    // 修改缓存
                    WorkDetailInfo mainTopic = (topicListResponse.getMainTopics().get(currentIndex));
                    if (mainTopic.getStarCount() == 0) {
                        mainTopic.setStarCount(1);
                    } else {
                        mainTopic.setStarCount(0);
                    }

                    // 修改popup状态
                    optionPopup.updateState(mainTopic.getStarCount());
                } else {
                    ToastUtils.showToast(AnswerResultActivity.this, response.getMessage());
                }
            }
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            // The dialog opened in collectTopic is closed on failure too.
            ToastUtils.showErrorToast(AnswerResultActivity.this);
            LoadingDialog.hide();
        }
    }

}
