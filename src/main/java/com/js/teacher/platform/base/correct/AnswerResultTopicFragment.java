/*
 * Shows one question group on an answer result screen: a header with the type title, a position
 * counter, an optional attachment icon and an answer state icon, the group's stem rendered as HTML
 * in a WebView, and a ViewPager of per-sub-question fragments below it. newInstance packs every
 * argument into a Bundle, and initData reads it back with the same keys. initViews runs initData,
 * findViews and initListeners in that order before filling the views. Tapping the title opens a
 * popup menu whose choice is written into the host AnswerResultActivity; dragging the touch strip
 * resizes the pager.
 */
package com.js.teacher.platform.base.correct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.work.show.AnswerResultActivity;
import com.js.teacher.platform.base.activity.work.show.WorkHelpDownloadActivity;
import com.js.teacher.platform.base.adapter.SubjectAdapter;
import com.js.teacher.platform.base.adapter.TopicPagerAdapter;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.model.MenuInfo;
import com.js.teacher.platform.model.WorkDetailInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * Calling setOnClickListener(this) compiles only because the base class supplies the click
 * listener type; onClick overrides it here.
 */
public class AnswerResultTopicFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    private WorkDetailInfo topicInfo;

    private RelativeLayout rootLayout;
    private TextView typeTitleView;
    private CheckBox typeTitleCheckBox;

    private TextView currentTopicView;
    private TextView totalTopicView;

    private ImageView fileTypeIcon;
    private ImageView answerStateIcon;
    private TextView topicTypeView;

    private WebView contentWebView;

    private LinearLayout touchLayout;
    private ViewPager topicPager;

    private ListView subjectListView;

    private TopicPagerAdapter topicPagerAdapter;

    private ArrayList<Fragment> topicFragments;

    /**
     * Both axes are recorded, but only the vertical delta is used, and each move is measured from
     * the original press point rather than from the previous move.
     */
    private float downX, downY, moveX, moveY;

    /**
     * Zero-based; the counter shows currentNum + 1, so 0 displays as "1".
     */
    private int currentNum;

    private int screenHeight;

    /**
     * Values 1 to 7 select fileTypeIcons[fileType - 1]; any other value hides the attachment icon.
     */
    private int fileType;

    /**
     * Not used by this view; it is passed on unchanged to every child page.
     */
    private int answerState;

    private String filePath;
    private String fileSize;

    private String typeTitle, totalNum;

    private ArrayList<MenuInfo> menuInfoList;

    private View popupView;

    /**
     * Indexed directly by topicInfo.getViewCount(); index 0 is empty, and index 11 is the value
     * initViews checks when choosing the child page type.
     */
    private String typeNames[] = {
            "",
            "单选题",
            "多选题",
            "填空题",
            "判断题",
            "阅读理解",
            "完形填空",
            "听力选择",
            "听力填空",
            "听力判断",
            "补全对话",
            "主观题",
            "综合题"
    };

    /**
     * Holds seven icons, one-based through fileType, e.g. fileType 4 gives fileTypeIcons[3],
     * pdf_small.
     */
    private int fileTypeIcons[] = {
            R.drawable.word_small,
            R.drawable.ppt_small,
            R.drawable.exl_small,
            R.drawable.pdf_small,
            R.drawable.vid_small,
            R.drawable.pic_small,
            R.drawable.other_small,
    };

    /**
     * Indexed by getCommentCount() only when it is below 4; indices 0 and 3 share the error icon.
     */
    private int answerStateIcons[] = {
            R.drawable.icon_result_error,
            R.drawable.icon_result_bandui,
            R.drawable.icon_result_correct,
            R.drawable.icon_result_error,
    };

    /**
     * Every key must match the one written in newInstance exactly, or the field silently gets null
     * or 0.
     */
    private void initData() {
        Bundle bundle = getArguments();
        typeTitle = bundle.getString("mStrTypeTitle");
        currentNum = bundle.getInt("currentNum");
        totalNum = bundle.getString("totalNum");
        fileType = bundle.getInt("mFileType");
        filePath = bundle.getString("mStrFilePath");
        fileSize = bundle.getString("mStrFileSize");
        answerState = bundle.getInt("mAnswerState");
        topicInfo = (WorkDetailInfo) bundle.getSerializable("mainTopicListInfo");
        menuInfoList = (ArrayList<MenuInfo>) bundle.getSerializable("mMenuInfoList");

    }

    /**
     * Must run after findViews, because the listeners attach to the views it looks up.
     */
    private void initListeners() {
        typeTitleView.setOnClickListener(this);
        fileTypeIcon.setOnClickListener(this);
        touchLayout.setOnTouchListener(this);
        subjectListView.setOnItemClickListener(this);
    }

    /**
     * Storing the values as fragment arguments rather than fields lets a fragment recreated by the
     * framework get them back in initData.
     */
    public static AnswerResultTopicFragment newInstance(String typeTitle, int currentNum, String totalNum, int fileType, String filePath, String fileSize, int answerState, WorkDetailInfo topicInfo, ArrayList<MenuInfo> menuInfoList) {
        AnswerResultTopicFragment fragment = new AnswerResultTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mStrTypeTitle", typeTitle);
        bundle.putInt("currentNum", currentNum);
        bundle.putString("totalNum", totalNum);
        bundle.putInt("mFileType", fileType);
        bundle.putString("mStrFilePath", filePath);
        bundle.putString("mStrFileSize", fileSize);
        bundle.putInt("mAnswerState", answerState);
        bundle.putSerializable("mainTopicListInfo", topicInfo);
        bundle.putSerializable("mMenuInfoList", menuInfoList);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void findViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.root);

        typeTitleView = (TextView) view.findViewById(R.id.tv_main_type_title);
        typeTitleCheckBox = (CheckBox) view.findViewById(R.id.cb_main_type_title);

        currentTopicView = (TextView) view.findViewById(R.id.tv_main_current_topic_count);
        totalTopicView = (TextView) view.findViewById(R.id.tv_main_total_topic_count);

        fileTypeIcon = (ImageView) view.findViewById(R.id.iv_main_file_type);
        answerStateIcon = (ImageView) view.findViewById(R.id.iv_main_topic_answer_state);
        topicTypeView = (TextView) view.findViewById(R.id.tv_main_topic_type);

        contentWebView = (WebView) view.findViewById(R.id.wv_main_topic_content);

        touchLayout = (LinearLayout) view.findViewById(R.id.ll_main_line_touch);
        topicPager = (ViewPager) view.findViewById(R.id.vp_main_topic_list);

        ViewUtils.adaptLayout(rootLayout);

        // The popup content is inflated once with no parent and reused each time the popup is
        // shown; subjectListView lives inside it, not in the fragment layout.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_subject_list, null);

        LinearLayout rootPopLayout = (LinearLayout) popupView.findViewById(R.id.pop_subject_ll_root);

        subjectListView = (ListView) popupView.findViewById(R.id.view_subject_list_lv);

        ViewUtils.adaptLayout(rootPopLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the container to the framework.
        return inflater.inflate(R.layout.fragment_answer_result_main_topic, container, false);
    }

    @Override
    protected void initViews(View view) {
        initData();
        findViews(view);
        initListeners();

        // Kept in pixels for onTouch, which caps the pager at three quarters of this value.
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        typeTitleView.setText(typeTitle);
        currentTopicView.setText(String.valueOf(currentNum + 1));
        totalTopicView.setText("/" + totalNum);

        // For example, fileType 6 shows pic_small, while 0 or 8 hide the icon.
        if (fileType > 0 && fileType < 8) {
            fileTypeIcon.setBackgroundResource(fileTypeIcons[fileType - 1]);
        } else {
            fileTypeIcon.setVisibility(View.GONE);
        }

        // For example, a count of 2 shows icon_result_correct; a count of 4 or more leaves the
        // layout's default background.
        if (topicInfo.getCommentCount() < 4) {
            answerStateIcon.setBackgroundResource(answerStateIcons[topicInfo.getCommentCount()]);
        }

        // A description of "0" hides the state icon regardless of the count chosen above.
        if (topicInfo.getWorkDescription().equals("0")) {
            answerStateIcon.setVisibility(View.GONE);
        }

        topicTypeView.setText(typeNames[topicInfo.getViewCount()]);

        WebSettings webSettings = contentWebView.getSettings();
        // JavaScript must be enabled for the jQuery and stuque scripts in the page head to run.
        webSettings.setJavaScriptEnabled(true);
        String html = "<html lang=\"zh-cn\">\n" +
                "<head>\n" +
                "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                "    <title></title>\n" +
                "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                "    <script src=\"js/jquery.min.js\"></script>\n" +
                "    <script src=\"js/stuque.js\"></script>\n" +
                "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                "</head>\n" +
                "<body>" +
                topicInfo.getWorkTitle() +
                "</body>\n" +
                "</html>";
        contentWebView.loadDataWithBaseURL("file:///android_asset/english/", html, "text/html", "utf-8", null);

        topicFragments = new ArrayList<>();
        // Builds one page per sub-topic. AnswerResultFragment is used when the group's viewCount
        // is 11 or that sub-topic's total score is 11; otherwise AnswerResultTopicFragment2 is
        // used. The two factories take their arguments in different orders.
        for (int i = 0; i < topicInfo.getTopicList().size(); i++) {

            if (topicInfo.getViewCount() == 11) {//包含判断是主观题吗
                topicFragments.add(AnswerResultFragment.newInstance(i, topicInfo, answerState));
                continue;
            }

            if (topicInfo.getTopicList().get(i).getTotalScore() == 11) {
                topicFragments.add(AnswerResultFragment.newInstance(i, topicInfo, answerState));
                continue;
            }

            topicFragments.add(AnswerResultTopicFragment2.newInstance(i, answerState, topicInfo));
        }

        // The child fragment manager is used because these pages are nested inside this fragment.
        topicPagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), topicFragments);

        topicPager.setAdapter(topicPagerAdapter);


        SubjectAdapter adapter = new SubjectAdapter(getActivity(), menuInfoList);

        subjectListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_type_title:
                // The popup opens only when there are menu entries; the checkbox's selected state
                // tracks whether it is open and is cleared in onDismiss.
                if (menuInfoList != null && menuInfoList.size() > 0) {
                    typeTitleCheckBox.setSelected(true);
                    PopupUtils.showAnchoredPopup(getActivity(), popupView, typeTitleView, false, this, true);
                }
                break;
            case R.id.iv_main_file_type:
                Intent intent = new Intent();
                intent.setClass(getActivity(), WorkHelpDownloadActivity.class);
                // The name is the title plus the path's extension, e.g. title "Unit 1" and path
                // "x/notes.pdf" give "Unit 1.pdf"; a path with no dot gives the title alone.
                intent.putExtra("file_name", typeTitle + (filePath.lastIndexOf(".") < 0 ? "" : filePath.substring(filePath.lastIndexOf("."), filePath.length())));
                intent.putExtra("file_type", fileType);
                intent.putExtra("file_path", filePath);
                intent.putExtra("file_size", fileSize);
                // With these flags, an existing download activity at the top of the stack is
                // reused instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Restores the title checkbox when the popup closes by any route, including an outside
        // tap.
        typeTitleCheckBox.setSelected(false);
        PopupUtils.dismissPopup(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the popup before the host activity reloads for the chosen entry.
        PopupUtils.dismissPopup(getActivity());

        //特意改变activity中的值
        AnswerResultActivity activity = (AnswerResultActivity) getActivity();
        // The position indexes menuInfoList directly, the same list the SubjectAdapter was built
        // from, so the rows and entries line up.
        activity.typeId = menuInfoList.get(position).getId();
        activity.onComplete();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The hint toast appears on every press of the strip.
                Toast.makeText(getActivity(), "试试按住拖动吧~~", Toast.LENGTH_LONG).show();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                // Movements of 1 pixel or less are ignored so that small jitter does not trigger a
                // layout pass.
                if (Math.abs(moveY - downY) > 1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topicPager.getLayoutParams();

                    // drag resizes the pager, clamped between 30px and 3/4 of the screen height
                    params.height -= (moveY - downY);

                    // Uses integer division, e.g. screenHeight 1001 gives 1001 / 4 = 250, times 3
                    // = 750; dragging up 100px from the press makes moveY - downY = -100 and adds
                    // 100 to the height.
                    if (screenHeight / 4 * 3 < params.height) {
                        params.height = screenHeight / 4 * 3;
                    } else if (params.height < 30) {
                        params.height = 30;
                    }
                    topicPager.setLayoutParams(params);
                }
                break;
            default:
                break;
        }
        // Returning true consumes the whole gesture, so the strip keeps receiving the MOVE events
        // after the DOWN event.
        return true;
    }
}
