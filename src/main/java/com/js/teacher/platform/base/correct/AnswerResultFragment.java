/*
 * Shows one sub-question of a composite assignment as a scrolling result page: the question text,
 * the student's answer list and, when answerState is 1, the score, an analysis page and the
 * standard answers. newInstance packs the position, state and main topic into the fragment
 * arguments. initViews reads them back, binds the views, blocks scrolling inside the two answer
 * lists and then calls startHeartbeat, which fills the page from the sub-topic at currentPosition.
 * The question and analysis HTML are wrapped in the same page shell and loaded into WebViews
 * against the english asset folder. setListHeight sizes each list to the sum of its row heights so
 * that every row shows inside the ScrollView.
 */
package com.js.teacher.platform.base.correct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.adapter.AnswerResultAdapter;
import com.js.teacher.platform.base.view.AnswerResultListView;
import com.js.teacher.platform.model.QuestionInfo2;
import com.js.teacher.platform.model.SectionInfo3;
import com.js.teacher.platform.model.WorkDetailInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class AnswerResultFragment extends BaseFragment {
    private LinearLayout rootLayout;
    /*主体部分*/
    private ScrollView scrollRoot;
    /*标题*/
    private RelativeLayout titleTypeLayout;
    private LinearLayout countLayout;
    private TextView currentCountText;
    private TextView totalCountText;
    private ImageView resultIcon;
    /*题目*/
    private WebView topicContentView;
    /*我的答案*/
    private RelativeLayout myAnswerTitleLayout;
    private LinearLayout scoreGroup;
    private TextView myScoreText;
    private TextView totalScoreText;
    private ImageView uncorrectIcon;
    private AnswerResultListView myAnswerList;
    /*解析*/
    private LinearLayout successAnswerLayout;
    private AnswerResultListView successAnswerList;
    private TextView unanalysisText;
    private WebView analysisView;
    /**
     * Section list of the current sub-topic. Both answer lists share it, and it is replaced by an
     * empty list when the sub-topic has none, so the adapters never receive null.
     */
    private ArrayList<SectionInfo3> answerItems;
    /*从外界获得的基本信息*/
    private int currentPosition;
    //为1时显示得分与解析
    private int answerState;
    private WorkDetailInfo mainTopic;
    /**
     * Element of mainTopic's topic list at currentPosition. It is set only after the range check
     * in startHeartbeat passes.
     */
    private QuestionInfo2 currentSubTopic;

    /**
     * 创建答题详情页
     *
     * @param currentPosition 当前题目的位置
     * @param mainTopicInfo   复合题的主对象
     * @param answerState     为1时显示得分与解析
     */
    public static AnswerResultFragment newInstance(int currentPosition, WorkDetailInfo mainTopicInfo, int answerState) {
        // The keys written here must match the ones initViews reads. A fragment built any other
        // way has no arguments bundle to read from.
        AnswerResultFragment fragment = new AnswerResultFragment();

        Bundle args = new Bundle();
        args.putInt("currentPosition", currentPosition);
        args.putInt("answerState", answerState);
        // The main topic travels in the bundle as a Serializable and is cast back to
        // WorkDetailInfo in initViews.
        args.putSerializable("mainTopicInfo", mainTopicInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself;
        // the views are looked up later, in initViews.
        View view = inflater.inflate(R.layout.fragment_answer_result_integrate, container, false);

        return view;
    }

    @Override
    protected void initViews(View view) {
        // Restores the three values packed by newInstance. getArguments() must be non-null here,
        // so the fragment has to be created through newInstance.
        currentPosition = getArguments().getInt("currentPosition");
        answerState = getArguments().getInt("answerState");
        mainTopic= (WorkDetailInfo) getArguments().getSerializable("mainTopicInfo");

        rootLayout = (LinearLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_root);
        ViewUtils.adaptLayout(rootLayout);
        scrollRoot = (ScrollView) view.findViewById(R.id.fr_answer_result_integrate_sv_root);
        /*标题*/
        titleTypeLayout = (RelativeLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_title_type);
        countLayout = (LinearLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_count);
        currentCountText = (TextView) view.findViewById(R.id.fr_answer_result_integratetv_current_count);
        totalCountText = (TextView) view.findViewById(R.id.fr_answer_result_integrate_tv_total_count);
        resultIcon = (ImageView) view.findViewById(R.id.fr_answer_result_integrate_icon);
        /*题目*/
        topicContentView = (WebView) view.findViewById(R.id.fr_answer_result_integrate_topic_content);

        /*我的答案*/
        myAnswerTitleLayout = (RelativeLayout) view.findViewById(R.id.fr_answer_result_integrate_rl_my_answer_title);
        scoreGroup = (LinearLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_score_group);
        myScoreText = (TextView) view.findViewById(R.id.fr_answer_result_integrate_tv_my_score);
        totalScoreText = (TextView) view.findViewById(R.id.fr_answer_result_integrate_tv_total_score);
        uncorrectIcon = (ImageView) view.findViewById(R.id.fr_answer_result_integrate_iv_uncorrect);
        myAnswerList = (AnswerResultListView) view.findViewById(R.id.fr_answer_result_integrate_lv_my_answer);
        /*解析*/
        successAnswerLayout = (LinearLayout) view.findViewById(R.id.fr_answer_result_integrate_ll_success_answer);
        successAnswerList = (AnswerResultListView) view.findViewById(R.id.fr_answer_result_integrate_lv_success_answer);
        unanalysisText = (TextView) view.findViewById(R.id.fr_answer_result_integrate_tv_unanalysis);
        analysisView = (WebView) view.findViewById(R.id.fr_answer_result_integrate_wv_analysis);

        // 拦截列表内的滑动事件
        myAnswerList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE (returning true) keeps the list from scrolling on its own.
                // Other actions return false and pass through, so taps still reach the rows. Since
                // setListHeight makes the list tall enough for all its rows, nothing is hidden by
                // this.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Same rule for the standard-answer list.
        successAnswerList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Must run after every findViewById above, because it writes to all of those views.
        startHeartbeat();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 加载UI
     */
    private void startHeartbeat() {
        // With no main topic the whole body is hidden and nothing else is filled in.
        if (mainTopic == null) {
            scrollRoot.setVisibility(View.GONE);
        } else {
            scrollRoot.setVisibility(View.VISIBLE);
            ArrayList<QuestionInfo2> topics = mainTopic.getTopicList();
            // Range guard: with 3 topics, positions 0 to 2 are shown, and position 3 falls through
            // to the branch that hides the page.
            if (topics != null && topics.size() > currentPosition) {
                scrollRoot.setVisibility(View.VISIBLE);
                currentSubTopic = topics.get(currentPosition);
                int viewCount=mainTopic.getViewCount();
                // Only when the view count is 12 are the per-sub-topic counter and result icon
                // shown; otherwise the whole title row is hidden.
                if (viewCount == 12) {
                    titleTypeLayout.setVisibility(View.VISIBLE);
                    int count = topics.size();
                    // The counter is 1-based: position 0 of 5 topics reads "1" and "/5".
                    currentCountText.setText((currentPosition + 1) + "");
                    totalCountText.setText("/" + count);
                    int sortOrder = currentSubTopic.getSortOrder();
                    //判断什么时候可以显示最右边的提示图标
                    if (answerState == 1) {//sortOrder=0是未批改
                        if (sortOrder == 0) {
                            resultIcon.setBackgroundResource(R.drawable.icon_result_uncorrect);
                        } else {
                            int result = currentSubTopic.getCorrectCount();
                            resultIcon.setVisibility(View.VISIBLE);
                            // The correct count picks the icon. 0 and 3 both show the error icon,
                            // 1 shows the bandui icon and 2 shows the correct icon; any other
                            // value hides the icon.
                            switch (result) {
                                case 0:
                                    resultIcon.setBackgroundResource(R.drawable.icon_result_error);
                                    break;
                                case 1:
                                    resultIcon.setBackgroundResource(R.drawable.icon_result_bandui);
                                    break;
                                case 2:
                                    resultIcon.setBackgroundResource(R.drawable.icon_result_correct);
                                    break;
                                case 3:
                                    resultIcon.setBackgroundResource(R.drawable.icon_result_error);
                                    break;
                                default:
                                    resultIcon.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    } else {
                        resultIcon.setVisibility(View.GONE);
                    }

                } else {
                    titleTypeLayout.setVisibility(View.GONE);
                }
                String topicContent=currentSubTopic.getTitle();
                // A blank title hides the question WebView instead of loading an empty page.
                if (!FormatUtil.isBlankText(topicContent)) {
                    topicContentView.setVisibility(View.VISIBLE);
                    WebSettings webSettings = topicContentView.getSettings();
                    // JavaScript is enabled so that the jquery, stuque and fastclick scripts
                    // linked in the page head can run on the question markup.
                    webSettings.setJavaScriptEnabled(true);
                    String html = "<html lang=\"zh-cn\">\n" +
                            "<head>\n" +
                            "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                            "    " +
                            "<title></title>\n" +
                            "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                            "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                            "    <script src=\"js/jquery.min.js\"></script>\n" +
                            "    <script src=\"js/stuque.js\"></script>\n" +
                            "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                            "" +
                            "</head>\n" +
                            "<body>" + topicContent + "</body>\n" +
                            "</html>";
                    // The asset base URL makes the relative css/ and js/ paths in the head resolve
                    // to files under the english asset folder.
                    topicContentView.loadDataWithBaseURL("file:///android_asset/english/", html, "text/html", "utf-8", null);
                } else {
                    topicContentView.setVisibility(View.GONE);
                }
                // The score source follows the same view-count test. With a view count of 12 the
                // score is per sub-topic; in every other case it comes from the main topic and an
                // uncorrected icon may show.
                if (viewCount == 12) {
                    uncorrectIcon.setVisibility(View.GONE);
                    if (answerState == 1) {//未批改时不显示分数
                        // A sort order of 0 marks an uncorrected sub-topic, matching the title-row
                        // check above, so no score is shown.
                        if (currentSubTopic.getSortOrder() == 0) {
                            scoreGroup.setVisibility(View.GONE);
                        } else {
                            scoreGroup.setVisibility(View.VISIBLE);
                            float myScore = currentSubTopic.getDifficulty();
                            float totalScore = currentSubTopic.getAccuracy();
                            // The scores are floats, so the text carries a decimal, e.g. 4 and 5
                            // show as "4.0分" and "/5.0分".
                            myScoreText.setText(myScore + "分");
                            totalScoreText.setText("/" + totalScore + "分");
                        }
                    } else {
                        scoreGroup.setVisibility(View.GONE);
                    }
                } else {
                    String result = mainTopic.getWorkDescription();
                    if (answerState == 1) {//为"0"时显示未批改图标，不显示分数
                        // Compares the main topic's work description with the string "0". In that
                        // case the uncorrected icon replaces the score group.
                        if (FormatUtil.isEqual(result, "0")) {
                            uncorrectIcon.setVisibility(View.VISIBLE);
                            scoreGroup.setVisibility(View.GONE);
                        } else {
                            uncorrectIcon.setVisibility(View.GONE);
                            scoreGroup.setVisibility(View.VISIBLE);
                            String myScore = mainTopic.getWorkCover();
                            String totalScore = mainTopic.getWorkUrl();
                            // These scores are strings and are shown exactly as stored, without
                            // formatting.
                            myScoreText.setText(myScore + "分");
                            totalScoreText.setText("/" + totalScore + "分");
                        }
                    } else {
                        uncorrectIcon.setVisibility(View.GONE);
                        scoreGroup.setVisibility(View.GONE);
                    }
                }
                //我的答案
                answerItems = currentSubTopic.getSectionList();
                if (answerItems == null) {
                    answerItems = new ArrayList<>();
                }
                //我的答案列表使用模式1
                AnswerResultAdapter adapter = new AnswerResultAdapter(parentActivity, answerItems, 1);
                // Mode 1 renders the student's answers. The adapter must be set before
                // setListHeight, which reads it back from the list.
                myAnswerList.setAdapter(adapter);
                setListHeight(myAnswerList);
                //解析
                if (answerState == 1) {
                    successAnswerLayout.setVisibility(View.VISIBLE);
                    // The analysis HTML is taken from the main topic's create-time field. It is
                    // the same for every sub-topic position.
                    String explain = mainTopic.getCreateTime();

                    // With no analysis, the placeholder text view is shown instead of the WebView.
                    if (!FormatUtil.isBlankText(explain)) {
                        unanalysisText.setVisibility(View.GONE);
                        analysisView.setVisibility(View.VISIBLE);
                        WebSettings webSettings = analysisView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        String html = "<html lang=\"zh-cn\">\n" +
                                "<head>\n" +
                                "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                                "    " +
                                "<title></title>\n" +
                                "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                                "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                                "    <script src=\"js/jquery.min.js\"></script>\n" +
                                "    <script src=\"js/stuque.js\"></script>\n" +
                                "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                                "" +
                                "</head>\n" +
                                "<body>" + explain + "</body>\n" +
                                "</html>";

                        analysisView.loadDataWithBaseURL("file:///android_asset/english/", html, "text/html", "utf-8", null);
                    } else {
                        analysisView.setVisibility(View.GONE);
                        unanalysisText.setVisibility(View.VISIBLE);
                    }
                    //标准答案列表使用模式2
                    AnswerResultAdapter successAdapter = new AnswerResultAdapter(parentActivity, answerItems, 2);
                    // Mode 2 renders the standard answers from the same section list as the
                    // student's answers.
                    successAnswerList.setAdapter(successAdapter);
                    setListHeight(successAnswerList);
                } else {
                    successAnswerLayout.setVisibility(View.GONE);
                }
            } else {
                scrollRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 动态设置listview的高度
     *
     * @param listView
     */
    public void setListHeight(ListView listView) {
        // Returns with the height unchanged when no adapter is set. The cast means any adapter set
        // on the list must be an AnswerResultAdapter.
        AnswerResultAdapter adapter = (AnswerResultAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, only to be measured. The list later
            // builds its own rows for display.
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs of size 0, so each row reports the height it
            // wants without a width or height limit.
            listItem.measure(0, 0);
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, e.g. 3 rows of 100 px with 2 px dividers
        // give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
