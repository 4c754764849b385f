/*
 * Shows one main question of a student's homework for grading. The question summary sits in a
 * WebView on top, and a ViewPager of small-question grading pages sits below, with a draggable
 * divider between them. initViews reads back the arguments set by newInstance, builds one
 * CorrectSmallTopicFragment per child question and hands each the answer-change listener.
 * attachListeners must run before initViews so that listener reaches the pages, and before any
 * page is selected, because onPageSelected forwards the index to the host. Dragging the divider
 * resizes the pager within fixed bounds, and selectTopic lets the host move the pager.
 */
package com.js.teacher.platform.base.correct;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.adapter.TopicPagerAdapter;
import com.js.teacher.platform.model.ChapterInfo;
import com.js.teacher.platform.model.ExerciseInfo;
import com.js.teacher.platform.model.QuestionInfo3;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 题目批改主题目
 *
 */
public class CorrectMainTopicFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    // 父布局
    private RelativeLayout rootLayout;
    // 分割线
    private LinearLayout touchLayout;
    // 主题目
    private WebView contentWebView;

    // 小题目列表控件
    private ViewPager topicPager;
    // 小题目适配器
    private TopicPagerAdapter pagerAdapter;
    // 小题目列表
    private ArrayList<Fragment> pageFragments;

    // 按下时x坐标
    private float downX;
    // 按下时y坐标
    private float downY;
    // 移动时y坐标
    private float moveY;
    // 移动时x坐标
    private float moveX;

    // 屏幕高度
    private int screenHeight;

    // 页面切换回调接口
    private TopicPageListener pageListener;
    /**
     * Answer-change callback handed to every small-question page; it is null until attachListeners
     * runs, and pages created before that keep a null listener.
     */
    private CorrectSmallTopicFragment.CorrectChangeListener answerChangeListener;

    // 作答人
    private ExerciseInfo studentInfo;
    // 小题目列表
    private ArrayList<QuestionInfo3> smallTopics;
    // 作业id
    private String workId;
    // 大题id
    private String topicId;
    // 作业类型id
    private String workTypeId;
    // 此条大题信息
    private ChapterInfo topicAnswerInfo;

    /**
     * 小题页面切换回调接口
     *
     */
    public interface TopicPageListener {
        /**
         * 选中某个小题页面时回调
         *
         * @param topicIndex
         */
        public void onTopicChanged(int topicIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_correct_question_main_topic, container, false);
    }

    @Override
    protected void initViews(View contentView) {
        // Arguments must be read first: the HTML below uses topicAnswerInfo, and the page loop
        // uses studentInfo, workId, workTypeId and topicId.
        readArguments();
        bindViews(contentView);
        setTouchListener();
        // Screen height in pixels, read once here; onTouch caps the pager height at three fifths
        // of it.
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        contentWebView.getSettings().setJavaScriptEnabled(true);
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
                "<body>" + topicAnswerInfo.getSummary() + "</body>\n" +
                "</html>";
        contentWebView.loadDataWithBaseURL("file:///android_asset/english/", bodyHTML, "text/html", "utf-8", null);

        pageFragments = new ArrayList<>();
        smallTopics = topicAnswerInfo.getChildren();
        // One page per child question, in list order, so a pager index equals the child's index in
        // smallTopics; an empty child list leaves the pager with no pages.
        for (int i = 0; i < smallTopics.size(); i++) {
            CorrectSmallTopicFragment smallFragment = CorrectSmallTopicFragment
                    .newInstance(studentInfo, smallTopics.get(i), workId, workTypeId, topicId);
            smallFragment.setCorrectListener(answerChangeListener);
            pageFragments.add(smallFragment);
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), pageFragments);
        topicPager.setAdapter(pagerAdapter);
        topicPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 获取参数
     */
    private void readArguments() {
        Bundle sBundle = getArguments();
        studentInfo = (ExerciseInfo) sBundle.getSerializable("correctStudentInfo");
        topicAnswerInfo = (ChapterInfo) sBundle.getSerializable("correctTopicAnswerInfo");
        workId = sBundle.getString("mStrWorkId");
        workTypeId = sBundle.getString("mStrWorkTypeId");
        // The main question id comes from the deserialized question itself rather than a separate
        // argument, and it is passed on to every small page.
        topicId = topicAnswerInfo.getId();
    }

    /**
     * 创建实例
     *
     * @param studentInfo
     * @param topicInfo
     * @param workId
     * @param workTypeId
     * @return
     */
    public static CorrectMainTopicFragment newInstance(ExerciseInfo studentInfo, ChapterInfo topicInfo,
                                                       String workId, String workTypeId) {

        // The values go into the arguments bundle so they are kept when the system re-creates the
        // fragment; readArguments reads them back under the same keys.
        CorrectMainTopicFragment mainTopicFragment = new CorrectMainTopicFragment();
        Bundle sBundle = new Bundle();
        sBundle.putSerializable("correctStudentInfo", studentInfo);
        sBundle.putSerializable("correctTopicAnswerInfo", topicInfo);
        sBundle.putString("mStrWorkId", workId);
        sBundle.putString("mStrWorkTypeId", workTypeId);
        mainTopicFragment.setArguments(sBundle);
        return mainTopicFragment;
    }

    /**
     * 页面滚动
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Forwards the selected page index to the host; pageListener is only set by
        // attachListeners, so that call must come first.
        pageListener.onTopicChanged(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 绑定控件
     *
     * @param contentView
     */
    private void bindViews(View contentView) {

        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_root_topic);
        contentWebView = (WebView) contentView.findViewById(R.id.wv_main_topic_content);
        touchLayout = (LinearLayout) contentView.findViewById(R.id.ll_main_line_touch);
        topicPager = (ViewPager) contentView.findViewById(R.id.vp_small_topic);

        ViewUtils.adaptLayout(rootLayout);
    }

    /**
     * 分割控件监听
     */
    private void setTouchListener() {

        // Only the divider bar is wired to onTouch, so it is the single handle for resizing the
        // pager.
        touchLayout.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Every press shows a hint to hold and drag.
                Toast.makeText(getActivity(), "试试按住拖动吧~~", Toast.LENGTH_LONG).show();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                // Movement of one pixel or less is ignored.
                if (Math.abs(moveY - downY) > 1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topicPager.getLayoutParams();
                    // downY is only set on press, so each move subtracts the whole offset since
                    // the press: dragging up (moveY below downY) makes the pager taller, and
                    // dragging down makes it shorter.
                    params.height -= (moveY - downY);
                    // Clamps the height between 120 and three fifths of the screen; the int
                    // division runs first, so a 1920 px screen gives 1920 / 5 * 3 = 1152.
                    if (screenHeight / 5 * 3 < params.height)
                        params.height = screenHeight / 5 * 3;
                    else if (params.height < 120)
                        params.height = 120;
                    topicPager.setLayoutParams(params);
                }
                break;
            default:
                break;
        }
        // Returning true consumes the press, so the move events that follow keep arriving here.
        return true;
    }

    public void attachListeners(Context context) {
        // The host context must implement both interfaces, or these casts throw
        // ClassCastException.
        pageListener = (TopicPageListener) context;
        answerChangeListener = (CorrectSmallTopicFragment.CorrectChangeListener) context;
    }

    public void selectTopic(int index) {
        // Before initViews has bound the pager it is null, and the call is ignored.
        if (topicPager != null) {
            topicPager.setCurrentItem(index);
        }
    }

}
