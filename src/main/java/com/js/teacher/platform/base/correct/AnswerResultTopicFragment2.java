/*
 * Shows one graded question from a WorkDetailInfo: the student's answer beside the correct one,
 * coloured by result, with an optional analysis page. newInstance packs the item, the question
 * index and the answer state into the arguments. initViews reads them through startHeartbeat,
 * binds the views, then picks a renderer by the item's type code. Choice, fill-in and true/false
 * types render the indexed topic directly. Reading, cloze and composite types show the
 * sub-question's HTML stem and then dispatch again on the sub-question's own type. onError runs
 * last to hide or fill the correct-answer and analysis area.
 */
package com.js.teacher.platform.base.correct;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.view.AnswerChoiceView;
import com.js.teacher.platform.base.view.AnswerResultListView;
import com.js.teacher.platform.model.ExerciseInfo4;
import com.js.teacher.platform.model.QuestionInfo2;
import com.js.teacher.platform.model.ScoreCategoryInfo;
import com.js.teacher.platform.model.ScoreItemInfo;
import com.js.teacher.platform.model.SectionInfo3;
import com.js.teacher.platform.model.WorkDetailInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnswerResultTopicFragment2 extends BaseFragment {

    //选择按钮数据
    private ArrayList<ExerciseInfo4> choices;
    //学生选择
    private ArrayList<ScoreCategoryInfo> stuAnswers;
    //正确答案
    private ArrayList<ScoreCategoryInfo> correctAnswers;
    private LinearLayout hasTopicLayout;
    private TextView topicTypeText;
    private TextView totalCountText;
    private ImageView answerStateIcon;
    private TextView currentCountText;
    //判断题
    private LinearLayout judgmentLayout;
    //选择答案
    private AnswerResultListView choiceListView;

    private LinearLayout choiceLayout;
    //是
    private ImageView trueIcon;
    //否
    private ImageView falseIcon;
    private TextView trueText;
    private TextView falseText;
    //横线
    private ImageView dividerImage;
    private TextView stuAnswerText;
    private TextView correctAnswerText;
    private TextView answerResultText;
    private ImageView analysisIcon;
    private TextView correctAnsLabel;
    private WebView analysisWebView;
    private WebView topicWebView;
    private TextView analysisText;
    private int currentIndex; //题号
    /**
     * Only the value 1 keeps the correct answer and analysis visible (see onError); any other
     * value hides them.
     */
    private int answerState;
    private QuestionInfo2 currentTopic; //子题信息
    private WorkDetailInfo mainTopicInfo;//主题对象
    private LinearLayout rootLayout;
    /**
     * Result code for the whole item, taken from getCommentCount; it indexes the 0-3 result arrays
     * below.
     */
    private int mainResult;
    /**
     * Type code for the whole item, taken from getViewCount; initViews switches on it.
     */
    private int topicType;
    //答题状态颜色：红，橙色，绿
    private int[] answerColors = {R.color.color_ec3131, R.color.orange, R.color.color_0cc5c3, R.color.color_ec3131};
    /**
     * Code 0 and 3 read "answered wrong", 1 "half right, half wrong", 2 "answered correctly".
     */
    private String[] answerResultTexts = {"回答错误", "回答半对半错", "回答正确", "回答错误"};
    //题型，1-单选题 2-多选题 3-填空题 4-判断题 5-阅读理解 6-完形填空 7-听力选择 8-听力填空 9-听力判断 10-补全对话 11-主观题 12-综合题
    private String[] topicTypeNames = {"", "单选题", "多选题", "填空题", "判断题", "阅读理解", "完形填空", "听力选择", "听力填空", "听力判断", "补全对话", "主观题", "综合题"};
    /**
     * Same result-code order as answerColors: 0 and 3 use the error icon, 1 the half-right icon, 2
     * the correct icon.
     */
    private int[] answerIcons = {R.drawable.icon_result_error, R.drawable.icon_result_bandui, R.drawable.icon_result_correct, R.drawable.icon_result_error};


    private void startHeartbeat() {
        // These argument keys must match the ones written in newInstance, or the reads return null
        // or 0.
        mainTopicInfo = (WorkDetailInfo) getArguments().getSerializable("mMainTopicInfo");//主题对象
        currentIndex = getArguments().getInt("currentNum");//下标
        answerState = getArguments().getInt("mAnswerState");
        topicType = mainTopicInfo.getViewCount();
        // currentIndex must be below the topic list size, otherwise get throws
        // IndexOutOfBoundsException; the entry is cast to QuestionInfo2.
        currentTopic = (QuestionInfo2) mainTopicInfo.getTopicList().get(currentIndex);
        mainResult = mainTopicInfo.getCommentCount();
    }

    private void onError() {
        // Any answer state other than 1 hides the correct-answer label and text, the result text,
        // and the whole analysis block.
        if (answerState != 1) {
            correctAnsLabel.setVisibility(View.GONE);
            correctAnswerText.setVisibility(View.GONE);
            answerResultText.setVisibility(View.GONE);
            analysisIcon.setVisibility(View.GONE);
            analysisWebView.setVisibility(View.GONE);
            analysisText.setVisibility(View.GONE);
        } else {
            // The analysis HTML comes from getCreateTime; an empty string skips loading, so the
            // WebView stays blank and analysisText keeps its layout visibility.
            if (!mainTopicInfo.getCreateTime().equals("")) {
                // JavaScript is enabled so the jQuery and page scripts linked in the head can run
                // on the injected body.
                analysisWebView.getSettings().setJavaScriptEnabled(true);
                String data = "<html lang=\"zh-cn\">\n" +
                        "<head>\n" +
                        "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                        "    <title></title>\n" +
                        "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                        "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                        "    <script src=\"js/jquery.min.js\"></script>\n" +
                        "    <script src=\"js/stuque.js\"></script>\n" +
                        "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                        "</head>\n" +
                        "<body>" + mainTopicInfo.getCreateTime() + "" +
                        "</body>\n" +
                        "</html>";
                // The asset base URL lets the relative css/ and js/ paths resolve inside
                // assets/english; analysisText is hidden because the WebView now shows the
                // analysis.
                analysisWebView.loadDataWithBaseURL("file:///android_asset/english/", data, "text/html", "utf-8", null);
                analysisText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Uses only the first section: its exercise list gives the options, its objective list the
     * student's choice and its subjective list the correct choice. Each option view gets both
     * answer lists so it can mark itself. Views are appended, so a second call would add the
     * options again.
     */
    private void showChoiceTopic() {
        choiceLayout.setVisibility(View.VISIBLE);
        if (currentTopic.getSectionList().size() > 0) {
            choices = ((SectionInfo3) currentTopic.getSectionList().get(0)).getExerciseList();
            stuAnswers = ((SectionInfo3) currentTopic.getSectionList().get(0)).getObjectiveList();

            correctAnswers = ((SectionInfo3) currentTopic.getSectionList().get(0)).getSubjectiveList();
            for (int i = 0; i < choices.size(); i++) {
                AnswerChoiceView choiceView = new AnswerChoiceView(getActivity());
                choiceView.bind(choices.get(i), stuAnswers, correctAnswers);
                choiceLayout.addView(choiceView);
            }
            // The summary texts show only the title of the first score item in the first category;
            // an empty list leaves the text as laid out.
            if (correctAnswers.size() > 0) {
                ScoreCategoryInfo scoreCategoryInfo = correctAnswers.get(0);
                if (scoreCategoryInfo.getScoreItems().size() > 0) {
                    ScoreItemInfo scoreItemInfo = (ScoreItemInfo) scoreCategoryInfo.getScoreItems().get(0);
                    correctAnswerText.setText(scoreItemInfo.getTitle());
                }
            }
            if (stuAnswers.size() > 0) {
                ScoreCategoryInfo scoreCategoryInfo = stuAnswers.get(0);
                if (scoreCategoryInfo.getScoreItems().size() > 0) {
                    ScoreItemInfo scoreItemInfo = (ScoreItemInfo) scoreCategoryInfo.getScoreItems().get(0);
                    stuAnswerText.setText(scoreItemInfo.getTitle());
                }
            }

        }
    }

    /**
     * Treats each section as one blank. It appends every correct answer and every student answer,
     * each followed by a space, to the two answer texts. It records where each mismatched student
     * answer sits, then turns those ranges red in one pass.
     */
    private void showFillTopic() {
        // INVISIBLE rather than GONE hides the divider but keeps its space in the layout.
        dividerImage.setVisibility(View.INVISIBLE);
        if (currentTopic.getSectionList().size() > 0) {
            String exer;
            ArrayList<Map<String, Integer>> contrasts = new ArrayList<>();
            for (int i = 0; i < currentTopic.getSectionList().size(); i++) {
                // firstItem returns null for an empty list, so a blank with no correct answer
                // compares as the empty string.
                ScoreCategoryInfo correctCategoryInfo = (ScoreCategoryInfo) firstItem(((SectionInfo3) currentTopic.getSectionList().get(i)).getSubjectiveList());
                if (correctCategoryInfo != null) {
                    ScoreItemInfo currentObject = (ScoreItemInfo) firstItem(correctCategoryInfo.getScoreItems());
                    if (currentObject != null) {
                        exer = currentObject.getTitle();
                        correctAnswerText.append(exer + " ");
                    } else {
                        exer = "";
                    }
                } else {
                    exer = "";
                }
                String stu;
                ScoreCategoryInfo scoreCategoryInfo = (ScoreCategoryInfo) firstItem(((SectionInfo3) currentTopic.getSectionList().get(i)).getObjectiveList());
                if (scoreCategoryInfo != null) {
                    ScoreItemInfo scoreItemInfo = (ScoreItemInfo) firstItem(scoreCategoryInfo.getScoreItems());
                    if (scoreItemInfo != null) {
                        stu = scoreItemInfo.getTitle();
                        stuAnswerText.append(stu + " ");
                    } else {
                        stu = "";
                    }
                } else {
                    stu = "";
                }
                // Example: student answers "ab" then "cd", with the first wrong. After "ab " is
                // appended the text length is 3, so start = 3 - 2 - 1 = 0 and the span covers 0 to
                // 2. A wrong "cd" would give length 6, start 3 and span 3 to 5.
                if (!exer.equals(stu)) {
                    // The "end" entry stores a length, not an offset; the span end is start plus
                    // that length when the span is applied.
                    if (stuAnswerText.getText().toString().length() > 1) {
                        Map<String, Integer> map = new HashMap<>();
                        map.put("start", stuAnswerText.getText().toString().length() - stu.length() - 1);
                        map.put("end", stu.length());
                        contrasts.add(map);
                    }

                }
            }
            if (contrasts.size() > 0) {
                // Spans are set on a copy of the finished text, because each recorded offset
                // refers to the full concatenated string.
                SpannableStringBuilder spannableString = new SpannableStringBuilder(stuAnswerText.getText().toString());
                for (int i = 0; i < contrasts.size(); i++) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    spannableString.setSpan(foregroundColorSpan, contrasts.get(i).get("start"), contrasts.get(i).get("start") + contrasts.get(i).get("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                stuAnswerText.setText(spannableString);
            }
        }
    }

    /**
     * 阅读理解
     */
    private void showReadingTopic() {
        // Inside a nested item, getTotalScore gives the sub-question's type code, used both for
        // the label and for the dispatch below.
        topicTypeText.setText(topicTypeNames[currentTopic.getTotalScore()]);
        // Shown as "/N", where N is the number of topics in the item, next to currentCountText.
        totalCountText.setText("/" + mainTopicInfo.getTopicList().size());
        topicWebView.getSettings().setJavaScriptEnabled(true);
        String data = "<html lang=\"zh-cn\">\n" +
                "<head>\n" +
                "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                "    <title></title>\n" +
                "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                "    <script src=\"js/jquery.min.js\"></script>\n" +
                "    <script src=\"js/stuque.js\"></script>\n" +
                "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                "</head>\n" +
                "<body>" + currentTopic.getTitle() + "" +
                "</body>\n" +
                "</html>";
        topicWebView.loadDataWithBaseURL("file:///android_asset/english/", data, "text/html", "utf-8", null);
        // getCorrectCount is the sub-question's result code; a code of 4 or more leaves the state
        // icon unchanged.
        if (currentTopic.getCorrectCount() < 4) {
            answerStateIcon.setBackgroundResource(answerIcons[currentTopic.getCorrectCount()]);
        }
        showAnswerResult(currentTopic.getCorrectCount());
        // Types 5, 6 and 12 nested inside a reading item get only the stem and result; no answer
        // renderer runs for them.
        switch (currentTopic.getTotalScore()) {
            case 1: //单选
            case 2: //多选
            case 7: //听力选择
                showChoiceTopic();
                break;
            case 3: //填空题
            case 8: //听力填空
            case 10: //补全对话题
                showFillTopic();
                break;
            case 4: //判断题
            case 9: //听力判断
                showJudgment(currentTopic.getCorrectCount());
                break;
            case 5://阅读理解
            case 6://完形填空
            case 12://综合题
                break;
            default:
                break;
        }
    }


    /**
     * Stores the item as Serializable with the index and state as ints under the keys
     * startHeartbeat reads back.
     */
    public static AnswerResultTopicFragment2 newInstance(int currentIndex, int answerState, WorkDetailInfo mainInfo) {
        AnswerResultTopicFragment2 fragment = new AnswerResultTopicFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mMainTopicInfo", mainInfo);
        bundle.putInt("currentNum", currentIndex);
        bundle.putInt("mAnswerState", answerState);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null instead of throwing on an empty list, so callers can fall back to an empty
     * answer.
     */
    private Object firstItem(ArrayList<?> currentPage) {
        return currentPage.size() > 0 ? currentPage.get(0) : null;
    }

    //判断题
    private void showJudgment(int correctCount) {
        judgmentLayout.setVisibility(View.VISIBLE);
        if (currentTopic.getSectionList().size() > 0) {
            ScoreCategoryInfo categoryInfo;
            if (((SectionInfo3) currentTopic.getSectionList().get(0)).getSubjectiveList().size() > 0) {
                categoryInfo = (ScoreCategoryInfo) ((SectionInfo3) currentTopic.getSectionList().get(0)).getSubjectiveList().get(0);
                if (categoryInfo.getScoreItems().size() > 0) {
                    ScoreItemInfo item = (ScoreItemInfo) categoryInfo.getScoreItems().get(0);
                    if (item.getTitle().equals("A") || item.getTitle().equals("T")) {
                        trueIcon.setVisibility(View.VISIBLE);
                        correctAnswerText.setText("正确");
                    } else if (item.getTitle().equals("B") || item.getTitle().equals("F")) {
                        falseIcon.setVisibility(View.VISIBLE);
                        correctAnswerText.setText("错误");
                    }
                }
            }
            if (((SectionInfo3) currentTopic.getSectionList().get(0)).getObjectiveList().size() > 0) {
                categoryInfo = (ScoreCategoryInfo) ((SectionInfo3) currentTopic.getSectionList().get(0)).getObjectiveList().get(0);
                if (categoryInfo.getScoreItems().size() > 0) {
                    ScoreItemInfo item = (ScoreItemInfo) categoryInfo.getScoreItems().get(0);
                    if (item.getTitle().equals("A") || item.getTitle().equals("T")) {
                        stuAnswerText.setText("正确");
                        // Codes 1 and 3 match neither branch, so the chosen option keeps its
                        // default look.
                        if (correctCount == 0) { //全部错误
                            trueText.setBackgroundResource(R.drawable.judgment_red_bg);
                            trueText.setTextColor(Color.WHITE);
                        } else if (correctCount == 2) { //全部正确
                            trueText.setBackgroundResource(R.drawable.judgment_green_bg);
                            trueText.setTextColor(Color.WHITE);
                        }
                    } else if (item.getTitle().equals("B") || item.getTitle().equals("F")) {
                        stuAnswerText.setText("错误");
                        if (correctCount == 0) {//全部错误
                            falseText.setBackgroundResource(R.drawable.judgment_red_bg);
                            falseText.setTextColor(Color.WHITE);
                        } else if (correctCount == 2) {//全部正确
                            falseText.setBackgroundResource(R.drawable.judgment_green_bg);
                            falseText.setTextColor(Color.WHITE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Codes of 4 or more change nothing. The student answer is recoloured only for fully wrong (0)
     * or fully correct (2) results, so a half-right result keeps its default colour and any red
     * spans.
     */
    private void showAnswerResult(int result) {
        if (result < 4) {
            answerResultText.setTextColor(getResources().getColor(answerColors[result]));
            answerResultText.setText(answerResultTexts[result]);
            if (result == 0 || result == 2) {
                stuAnswerText.setTextColor(getResources().getColor(answerColors[result]));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_answer_result_topic, container, false);
        return view;
    }

    /**
     * Must run before any render method, since they all write to these fields; adaptLayout then
     * adjusts the root layout.
     */
    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.root);
        hasTopicLayout = (LinearLayout) view.findViewById(R.id.ll_has_topic);
        topicTypeText = (TextView) view.findViewById(R.id.tv_topic_type);
        totalCountText = (TextView) view.findViewById(R.id.tv_total_topic_count);
        answerStateIcon = (ImageView) view.findViewById(R.id.iv_topic_answer_state);
        currentCountText = (TextView) view.findViewById(R.id.tv_current_topic_count);
        judgmentLayout = (LinearLayout) view.findViewById(R.id.ll_judgment_question);
        choiceListView = (AnswerResultListView) view.findViewById(R.id.lv_choice_question);
        choiceLayout = (LinearLayout) view.findViewById(R.id.ll_choice_question);
        trueIcon = (ImageView) view.findViewById(R.id.iv_true);
        falseIcon = (ImageView) view.findViewById(R.id.iv_false);
        trueText = (TextView) view.findViewById(R.id.tv_true);
        falseText = (TextView) view.findViewById(R.id.tv_false);

        dividerImage = (ImageView) view.findViewById(R.id.line);
        stuAnswerText = (TextView) view.findViewById(R.id.tv_topic_stu_answer);
        correctAnswerText = (TextView) view.findViewById(R.id.tv_topic_success_answer);
        answerResultText = (TextView) view.findViewById(R.id.tv_topic_answer_result);
        analysisIcon = (ImageView) view.findViewById(R.id.iv_jx);
        correctAnsLabel = (TextView) view.findViewById(R.id.tv_success_ans);
        analysisWebView = (WebView) view.findViewById(R.id.wv_main_topic_analysis);
        topicWebView = (WebView) view.findViewById(R.id.wv_topic);
        analysisText = (TextView) view.findViewById(R.id.tv_main_topic_analysis);

        //调整根布局
        ViewUtils.adaptLayout(rootLayout);
    }

    @Override
    protected void initViews(View view) {
        // Arguments are read first because bindViews and the switch below both depend on the
        // loaded topic and codes.
        startHeartbeat();
        bindViews(view);
        // currentIndex is zero-based; the label is one-based, so index 0 shows "1".
        currentCountText.setText(String.valueOf(currentIndex + 1)); //显示当前题号
        // 1-单选题 2-多选题 3-填空题 4-判断题 5-阅读理解
        // 6-完形填空 7-听力选择 8-听力填空 9-听力判断 10-补全对话 11-主观题 12-综合题
        switch (topicType) {
            case 1:
            case 2:
            case 7:
                // Flat types have no separate stem, so the stem layout is removed and the
                // item-level result drives both the header and the answer view.
                hasTopicLayout.setVisibility(View.GONE);
                showAnswerResult(mainResult);
                showChoiceTopic();
                break;
            case 3:
            case 8:
            case 10:
                hasTopicLayout.setVisibility(View.GONE);
                showAnswerResult(mainResult);
                showFillTopic();
                break;
            case 4:
            case 9:
                hasTopicLayout.setVisibility(View.GONE);
                showAnswerResult(mainResult);
                // For true/false items the item-level result code doubles as the correctness code
                // that picks red or green.
                showJudgment(mainResult);
                break;
            case 5:
            case 6:
            case 12:
                // Nested types show the stem layout; the header, icon and answers then come from
                // the sub-question itself.
                hasTopicLayout.setVisibility(View.VISIBLE);
                showReadingTopic();
                break;
            default:
                break;
        }
        // Runs after the renderers so that, for an answer state other than 1, it can hide the
        // answer views they just filled.
        onError();
    }


    @Override
    public void onClick(View view) {

    }
}
