/*
 * Grades one small question of a student's answer. It shows the question HTML, the student's text
 * and attached files, and lets the teacher mark the answer wrong, right, or with a partial score
 * picked from a popup list. Each marking updates smallTopic and saves through CorrectDao; on a
 * result of 1 it flags the student as scored and notifies the CorrectChangeListener. The first tap
 * on the answer view fetches the standard answer and analysis from the server,
 * SuccessAnswerCallback caches them in fields, and a second popup shows them. initViews reads the
 * arguments before any view setup, then refreshScoreState picks the visible state panel and builds
 * the partial-score options.
 */
package com.js.teacher.platform.base.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.adapter.FileAdapter;
import com.js.teacher.platform.base.adapter.SmallTopicNumAdapter;
import com.js.teacher.platform.base.answer.submit.CorrectDao;
import com.js.teacher.platform.base.activity.work.show.WorkHelpDownloadActivity;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.OptionInfo2;
import com.js.teacher.platform.model.ExerciseInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ItemListInfo;
import com.js.teacher.platform.model.QuestionInfo3;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.TopicAnalysisResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 小题目批改碎片
 *
 */
public class CorrectSmallTopicFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    // 父布局
    private RelativeLayout rootLayout;
    // 底边布局
    private RelativeLayout bottomLayout;
    // 小题目
    private WebView studentAnswerWeb;
    // 作答内容
    private TextView studentAnswerView;
    // 不对按钮
    private ImageView noButton;
    // 正确按钮
    private ImageView yesButton;
    // 成绩按钮
    private TextView scoreButton;

    // 未作答
    private TextView uncommittedView;
    // 等待批改
    private LinearLayout waitCorrectLayout;
    // 客观题
    private LinearLayout objectiveLayout;
    // 客观题分数文本
    private TextView objectiveNumView;
    // 客观题正确状态文本
    private TextView objectiveStateView;

    // 学生作答小题目文件列表：作答文件列表
    private NoScrollGridView studentFileGrid;
    // 作答文件适配器：作答文件适配器
    private FileAdapter studentFileAdapter;

    // 标准答案控件：标准答案控件
    private TextView successAnswerView;
    // 标准答案弹窗文件列表：标准答案弹窗文件列表
    private NoScrollGridView successFileGrid;
    // 标准答案文件适配器：标准答案文件适配器
    private FileAdapter successFileAdapter;
    // 标准答案文件列表：标准答案文件列表
    private ArrayList<OptionInfo2> successFiles;

    // 班级弹窗
    private View classPopView;
    // 成绩班级标准列表
    private ListView classListView;
    // 成绩班级标准对应显示文本列表：
    private ArrayList<String> scoreOptions;
    // 标准答案弹窗
    private View successPopView;
    // 标准答案弹窗文本：标准答案弹窗文本
    private TextView successAnswerPopView;
    // 标准分析控件：标准分析
    private TextView successAnalysisView;

    // 班级选择弹窗布局：班级选择弹窗布局
    private LinearLayout classPopLayout;
    // 班级选择弹窗高度
    private int classPopHeight;
    // 小题目信息
    private QuestionInfo3 smallTopic;
    // 学生信息
    private ExerciseInfo studentInfo;
    // 批改完成回调
    private CorrectChangeListener correctListener;

    // 成绩选择列表适配器
    private SmallTopicNumAdapter numAdapter;
    // 标准答案弹窗布局：布局
    private LinearLayout successPopLayout;
    // 答案分析Webview
    private WebView successAnalysisWeb;

    /**
     * Server id taken from apiClient and sent as server_uuid with the standard-answer request.
     */
    private String serverUuid;
    // 标准答案请求结果
    private TopicAnalysisResponse apiResponse;
    // 标准答案
    private ItemListInfo successAnswerInfo;
    // 标准答案文本
    private String successAnswerText;
    // 标准分析：富文本
    private String successAnalysisHtml;

    // 作业id
    private String workId;
    // 作业类型id
    private String workTypeId;
    // 大题id
    private String topicId;
    // 提交状态
    private int submitStatus;
    /**
     * Taken from the student's name value in readArguments and passed unchanged to every
     * CorrectDao save.
     */
    private String correctTopics;

    // 图片加载
    private ImageLoader imageOptions = ImageLoader.getInstance();

    /**
     * 批改结果回调接口
     *
     */
    public interface CorrectChangeListener {
        /**
         * 批改结果保存成功后回调
         */
        public void onComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_correct_question_small_topic, container, false);
    }

    @Override
    protected void initViews(View contentView) {
        // Order matters: readArguments fills smallTopic and studentInfo, bindViews creates the
        // views including both popups, and setupListeners needs those views to exist.
        readArguments();
        bindViews(contentView);
        setupListeners();

        // JavaScript is enabled so the linked jquery and stuque scripts can run against the
        // question HTML.
        studentAnswerWeb.getSettings().setJavaScriptEnabled(true);
        String bodyHTML = "<html lang=\"zh-cn\">\n" +
                "<head>\n" +
                "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                "    <title></title>\n" +
                "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                "    <script src=\"js/jquery.min.js\"></script>\n" +
                "    <script src=\"js/stuque.js\"></script>\n" +
                "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                "</head>\n" +
                "<body>" + smallTopic.getName() + "</body>\n" +
                "</html>";
        // This base URL makes the relative css/ and js/ links resolve under the english asset
        // folder.
        studentAnswerWeb.loadDataWithBaseURL("file:///android_asset/english/", bodyHTML, "text/html", "utf-8", null);
        studentAnswerView.setText(smallTopic.getContent());

        // Without attached items the student file grid gets no adapter and stays empty.
        if (smallTopic.getItems() != null) {
            studentFileAdapter = new FileAdapter(getActivity(), smallTopic.getItems());
            studentFileGrid.setAdapter(studentFileAdapter);
        }

        // Runs last because it reads smallTopic and submitStatus and writes into views bound
        // above.
        refreshScoreState();
    }

    /**
     * If this is never set, markings are still saved but onComplete is not called, because every
     * caller checks for null.
     */
    public void setCorrectListener(CorrectChangeListener listener) {
        correctListener = listener;
    }

    /**
     * 创建实例
     *
     * @param studentInfo
     * @param smallTopic
     * @return
     */
    public static CorrectSmallTopicFragment newInstance(ExerciseInfo studentInfo,
                                                        QuestionInfo3 smallTopic, String workId, String workTypeId, String topicId) {

        CorrectSmallTopicFragment smallTopicFragment = new CorrectSmallTopicFragment();
        Bundle sBundle = new Bundle();

        // These keys must match readArguments; here topicId travels as a plain string, while the
        // main question fragment derives it from the question.
        sBundle.putSerializable("correctStudentInfo", studentInfo);
        sBundle.putSerializable("smallTopic", smallTopic);
        sBundle.putString("mStrWorkId", workId);
        sBundle.putString("mStrWorkTypeId", workTypeId);
        sBundle.putString("mStrTopicId", topicId);
        smallTopicFragment.setArguments(sBundle);

        return smallTopicFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_success_ans:
                // The first tap requests the answer; later taps reuse the cached result, since
                // successAnswerInfo is only set by a successful response.
                if (successAnswerInfo == null) {
                    requestSuccessAnswer();
                } else {
                    showSuccessAnswer();
                }
                // The popup opens at once, anchored to the bottom bar; on a first tap its contents
                // are filled in later by the response callback.
                PopupUtils.showPopupAboveAnchor(getActivity(), successPopView, 0, ViewUtils.scaleDp(562f),
                        false, false, bottomLayout, this, true);
                break;
            case R.id.iv_no:
                // Wrong: selects this button, clears the right button and resets the partial-score
                // button to its blank look before saving a score of 0.
                view.setSelected(true);
                yesButton.setSelected(false);
                scoreButton.setBackgroundResource(R.drawable.con_btn_bandui_selector);
                scoreButton.setText("");
                smallTopic.setAverageScore(0);
                // Step 1 is set on every marking path before saving.
                smallTopic.setStep(1);
                // Only a return of 1 marks the student as scored and fires onComplete; any other
                // value leaves the buttons marked but reports nothing.
                if (CorrectDao.saveStudentScoreAndRefresh(getActivity(), workId,
                        workTypeId, correctTopics, topicId, smallTopic.getType(),
                        0) == 1) {
                    studentInfo.setScore(1);
                    if (correctListener != null)
                        correctListener.onComplete();
                }
                break;
            case R.id.iv_yes:
                view.setSelected(true);
                noButton.setSelected(false);
                scoreButton.setBackgroundResource(R.drawable.con_btn_bandui_selector);
                scoreButton.setText("");
                // Right: the question's full score becomes the given score and is saved.
                smallTopic.setAverageScore(smallTopic.getScore());
                smallTopic.setStep(1);
                if (CorrectDao.saveStudentScoreAndRefresh(getActivity(), workId,
                        workTypeId, correctTopics, topicId, smallTopic.getType(),
                        smallTopic.getScore()) == 1) {
                    studentInfo.setScore(1);
                    if (correctListener != null)
                        correctListener.onComplete();
                }
                break;
            case R.id.tv_bandui:
                // Partial score: the list popup uses the height computed from the option count in
                // refreshScoreState.
                PopupUtils.showPopupAboveAnchor(getActivity(), classPopView, 0, classPopHeight,
                        false, false, bottomLayout, this, true);
                break;
        }
    }

    /**
     * 获取传递参数数值
     */
    private void readArguments() {

        // apiClient is read before the arguments bundle.
        serverUuid = apiClient.getServiceUid();
        Bundle sBundle = getArguments();
        studentInfo = (ExerciseInfo) sBundle.getSerializable("correctStudentInfo");
        smallTopic = (QuestionInfo3) sBundle.getSerializable("smallTopic");
        workId = sBundle.getString("mStrWorkId");
        workTypeId = sBundle.getString("mStrWorkTypeId");
        topicId = sBundle.getString("mStrTopicId");
        // Submit status comes from the student's count value; refreshScoreState treats 0 as not
        // submitted.
        submitStatus = studentInfo.getCount();
        correctTopics = studentInfo.getName();
    }

    @Override
    public void onDismiss() {
        // Closing either popup goes through PopupUtils.
        PopupUtils.dismissPopup(getActivity());
    }

    /**
     * 绑定视图控件
     *
     * @param contentView
     */
    private void bindViews(View contentView) {

        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_root_small_topic);
        bottomLayout = (RelativeLayout) contentView.findViewById(R.id.rl_bottom);
        studentAnswerWeb = (WebView) contentView
                .findViewById(R.id.wv_small_topic_content);
        studentAnswerView = (TextView) contentView.findViewById(R.id.tv_stu_ans);
        noButton = (ImageView) contentView.findViewById(R.id.iv_no);
        yesButton = (ImageView) contentView.findViewById(R.id.iv_yes);
        scoreButton = (TextView) contentView.findViewById(R.id.tv_bandui);

        uncommittedView = (TextView) contentView.findViewById(R.id.tv_un_commit);
        waitCorrectLayout = (LinearLayout) contentView.findViewById(R.id.ll_wait_correct);
        objectiveLayout = (LinearLayout) contentView.findViewById(R.id.ll_objective);
        objectiveNumView = (TextView) contentView.findViewById(R.id.tv_objective_num);
        objectiveStateView = (TextView) contentView.findViewById(R.id.tv_objective_state);

        successAnswerView = (TextView) contentView.findViewById(R.id.tv_success_ans);
        studentFileGrid = (NoScrollGridView) contentView.findViewById(R.id.gv_stu_file);

        // Both popups are inflated once with no parent and reused on every open.
        classPopView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_correct_class, null);
        successPopView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_correct_success_answer, null);

        classPopLayout = (LinearLayout) classPopView.findViewById(R.id.ll_root_class_pop);
        successPopLayout = (LinearLayout) successPopView.findViewById(R.id.ll_root_success_ans_pop);

        classListView = (ListView) classPopView.findViewById(R.id.lv_class_pop);

        successAnswerPopView = (TextView) successPopView.findViewById(R.id.tv_success_ans_pop);
        successFileGrid = (NoScrollGridView) successPopView.findViewById(R.id.gv_success_file_pop);
        successAnalysisWeb = (WebView) successPopView.findViewById(R.id.wv_success_analysis_pop);
        // JavaScript is enabled so the analysis HTML can run the scripts it links.
        successAnalysisWeb.getSettings().setJavaScriptEnabled(true);
        successAnalysisView = (TextView) successPopView.findViewById(R.id.tv_success_analysis_pop);

        ViewUtils.adaptLayout(rootLayout);
        ViewUtils.adaptLayout(classPopLayout);
        ViewUtils.adaptLayout(successPopLayout);
    }

    /**
     * 设置点击事件监听
     */
    private void setupListeners() {

        // All clicks go to onClick, and all list and grid item taps go to onItemClick, which tells
        // them apart by view id.
        scoreButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        classListView.setOnItemClickListener(this);
        successAnswerView.setOnClickListener(this);

        studentFileGrid.setOnItemClickListener(this);
        successFileGrid.setOnItemClickListener(this);
    }

    /**
     * 刷新成绩状态
     */
    private void refreshScoreState() {

        // Shows exactly one of three panels: not submitted, read-only objective result, or the
        // manual grading controls.
        if (submitStatus == 0) {
            waitCorrectLayout.setVisibility(View.GONE);
            uncommittedView.setVisibility(View.VISIBLE);
            objectiveLayout.setVisibility(View.GONE);
        } else {
            // A count of 1 shows a read-only result; any other count shows the yes, no and partial
            // controls.
            if (smallTopic.getCount() == 1) {
                waitCorrectLayout.setVisibility(View.GONE);
                uncommittedView.setVisibility(View.GONE);
                objectiveLayout.setVisibility(View.VISIBLE);
                // The given score is printed as a float, for example 1.5 shows as "1.5".
                objectiveNumView.setText("" + smallTopic.getAverageScore());
                // -1 leaves the state text unchanged; 0 means wrong, a value equal to the full
                // score means right, and anything else, such as 1.5 of 3, gets the partial label.
                if (smallTopic.getAverageScore() == -1.0f) {
                } else if (smallTopic.getAverageScore() == 0.0f) {
                    objectiveStateView.setText("错误");
                    objectiveStateView.setBackgroundResource(R.drawable.con_icon__no);
                } else if (smallTopic.getAverageScore() == smallTopic.getScore()) {
                    objectiveStateView.setText("正确");
                    objectiveStateView.setBackgroundResource(R.drawable.con_icon__yes);
                } else {
                    objectiveStateView.setText("半对");
                    objectiveStateView.setBackgroundResource(R.drawable.con_icon__ban);
                }
            } else {
                waitCorrectLayout.setVisibility(View.VISIBLE);
                uncommittedView.setVisibility(View.GONE);
                objectiveLayout.setVisibility(View.GONE);
                // The same rule preselects the no or yes button, or writes a partial value onto
                // the score button; -1 preselects nothing.
                if (smallTopic.getAverageScore() == -1) {
                } else if (smallTopic.getAverageScore() == 0.0f) {
                    noButton.setSelected(true);
                } else if (smallTopic.getAverageScore() == smallTopic.getScore()) {
                    yesButton.setSelected(true);
                } else {
                    scoreButton.setText(smallTopic.getAverageScore() + "");
                    scoreButton.setBackgroundResource(R.drawable.con_btn_bandui_chengji);
                }
            }
        }

        // 刷新，初始化可选成绩
        scoreOptions = new ArrayList<>();
        // Options count down from the full score by a step chosen by its size, and leave out both
        // the full score and 0, which the right and wrong buttons cover. A score of 2 with step
        // 0.5 gives 1.5, 1.0, 0.5; a score of 5 with step 1 gives 4.0, 3.0, 2.0, 1.0; a score of
        // 12 with step 2 gives 10.0 down to 2.0. A score of 0.5 or less gives no options.
        float remainingScore = smallTopic.getScore();
        if (remainingScore <= 2) {
            while (remainingScore > 0.5f) {
                remainingScore -= 0.5f;
                scoreOptions.add(String.valueOf(remainingScore));
            }
        } else if (remainingScore <= 10) {
            while (remainingScore > 1.0f) {
                remainingScore -= 1.0f;
                scoreOptions.add(String.valueOf(remainingScore));
            }
        } else {
            while (remainingScore > 2.0f) {
                remainingScore -= 2.0f;
                scoreOptions.add(String.valueOf(remainingScore));
            }
        }
        // The scaled row height plus 0.5 is multiplied by the option count and truncated to int;
        // with no options the popup height is 0.
        classPopHeight = (int) ((ViewUtils.getScale() * 88 + 0.5) * scoreOptions.size());
        numAdapter = new SmallTopicNumAdapter(getActivity(), scoreOptions);
        classListView.setAdapter(numAdapter);
    }

    /**
     * 请求标准答案
     */
    private void requestSuccessAnswer() {
        LoadingDialog.show(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", serverUuid);
        params.put("work_id", workId);
        params.put("work_type_id", workTypeId);
        params.put("topic_id", topicId);
        // small_topic_id is only sent when the type value is non-empty, though the log line below
        // always includes it.
        if (!smallTopic.getType().isEmpty()) {
            params.put("small_topic_id", smallTopic.getType());
        }
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getCorrectSuccessAnswer";
        LogUtil.logTagged("AAA", url + "?server_uuid=" + serverUuid +
                "&work_id=" + workId + "&work_type_id=" + workTypeId +
                "&topic_id=" + topicId + "&small_topic_id=" + smallTopic.getType());
        // The response arrives in SuccessAnswerCallback, which hides the loading dialog on failure
        // and at the end of every success branch.
        RequestHelper.sendPostRequest(url, params,
                76, getActivity(), new SuccessAnswerCallback());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.lv_class_pop:
                // A picked partial score clears the yes and no selection and closes the popup,
                // then saves the value parsed back from the same string that is shown.
                yesButton.setSelected(false);
                noButton.setSelected(false);
                PopupUtils.dismissPopup(getActivity());
                scoreButton.setBackgroundResource(R.drawable.con_btn_bandui_chengji);
                scoreButton.setText(scoreOptions.get(position));
                smallTopic.setAverageScore(Float.valueOf(scoreOptions.get(position)));
                smallTopic.setStep(1);
                if (CorrectDao.saveStudentScoreAndRefresh(getActivity(), workId, workTypeId,
                        correctTopics, topicId, smallTopic.getType(),
                        Float.valueOf(scoreOptions.get(position))) == 1) {
                    studentInfo.setScore(1);
                    if (correctListener != null)
                        correctListener.onComplete();
                }
                break;
            case R.id.gv_stu_file:
                // Positions map straight into the item list that backs the student file adapter.
                OptionInfo2 file = smallTopic.getItems().get(position);
                openFile(file);
                break;
            case R.id.gv_success_file_pop:
                // successFiles is only set by a successful response, which is also the only time
                // this grid gets an adapter.
                OptionInfo2 successFile = successFiles.get(position);
                openFile(successFile);
                break;

            default:
                break;
        }
    }

    private void openFile(OptionInfo2 file) {
        // The index value decides how the file opens.
        int index = file.getIndex();
        // 图片类型直接弹窗显示
        if (index == 6) {
            // The label is used as the image URL.
            showPicture(file.getLabel());
            return;
        }
        String label = file.getLabel();
        String content = file.getContent();
        // Any other file opens in WorkHelpDownloadActivity with the index as type, the content as
        // name and the label as path.
        Intent intent = new Intent(getActivity(), WorkHelpDownloadActivity.class);
        intent.putExtra("file_type", index);
        intent.putExtra("file_name", content);
        intent.putExtra("file_path", label);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance of that activity and removes the
        // activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 标准答案请求回调
     */
    private class SuccessAnswerCallback implements RequestHelper.RequestCallback {
        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(getActivity());
        }

        @Override
        public void onSuccess(Object result, HeadersResponse headers) {
            // Any other result, including null, is treated as an error.
            if (result != null && result instanceof TopicAnalysisResponse) {
                apiResponse = (TopicAnalysisResponse) result;
                // Only code 1001 fills the cache; any other code shows the server's message.
                if (apiResponse.getCode() == 1001) {

                    successAnswerInfo = apiResponse.getSuccessAnswer();
                    successAnalysisHtml = apiResponse.getTopicAnalysis();
                    // The cached fields are filled before showSuccessAnswer, which reads them.
                    successAnswerText = successAnswerInfo.getTitle();
                    successFiles = successAnswerInfo.getItems();

                    successFileAdapter = new FileAdapter(getActivity(), successFiles);

                    showSuccessAnswer();
                } else {
                    ToastUtils.showToast(getActivity(), apiResponse.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(getActivity());
            }
            // Hidden after every branch of onSuccess.
            LoadingDialog.hide();
        }
    }

    /**
     * 显示标准答案
     */
    private void showSuccessAnswer() {
        successAnswerPopView.setText(successAnswerText);
        // An empty analysis leaves the WebView unloaded and the text view visible; otherwise the
        // HTML is loaded and that text view is hidden.
        if (!successAnalysisHtml.equals("")) {
            String bodyHTML = "<html lang=\"zh-cn\">\n" +
                    "<head>\n" +
                    "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                    "    <title></title>\n" +
                    "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                    "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                    "    <script src=\"js/jquery.min.js\"></script>\n" +
                    "    <script src=\"js/stuque.js\"></script>\n" +
                    "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                    "</head>\n" +
                    "<body>" + successAnalysisHtml + "</body>\n" +
                    "</html>";
            successAnalysisWeb.loadDataWithBaseURL("file:///android_asset/english/", bodyHTML, "text/html", "utf-8", null);
            successAnalysisView.setVisibility(View.GONE);
        }

        // The adapter is re-set on every show, but it is built only once per successful response.
        successFileGrid.setAdapter(successFileAdapter);
    }

    /**
     * 显示图片
     *
     * @param url
     */
    private void showPicture(String url) {
        // Shows the image in a dialog; a tap anywhere on its root layout closes it.
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        final View view = View.inflate(getActivity(), R.layout.dialog_answer_result_picture, null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        // The view is set with no spacing around it.
        dialog.setView(view, 0, 0, 0, 0);

        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.dialog_answer_ll_root);
        ViewUtils.adaptLayout(rootLayout);

        FormatUtil.displayImage(url, (ImageView) view.findViewById(R.id.dialog_answer_iv_picture),
                imageOptions, R.drawable.pic_answer_result_unpic_big);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
