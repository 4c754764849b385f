/*
 * Shows one answer option of a choice question: the option label, its HTML content in a WebView
 * and a selected icon. bind fills these from the option. It colours the label by comparing the
 * option name with the first score item title in the chosen list and in the correct list, so each
 * option row is bound on its own against the same two lists. A part whose list yields no item
 * keeps what the layout or an earlier bind set.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ExerciseInfo4;
import com.js.teacher.platform.model.ScoreItemInfo;
import com.js.teacher.platform.model.ScoreCategoryInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 选择题
 */

public class AnswerChoiceView extends RelativeLayout {

    private TextView optionText;
    private ImageView selectedIcon;
    private WebView answerWebView;
    private RelativeLayout root;
    private Context context;

    public AnswerChoiceView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Returns the first element, or null for an empty list; the list itself must not be null,
     * since size() is called on it, so bind needs both lists non-null.
     */
    private Object firstOrNull(ArrayList<?> iterable) {
        return iterable.size() > 0 ? iterable.get(0) : null;
    }

    private void initView(Context context) {
        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children.
        View.inflate(context, R.layout.item_listview_answer_result_choice, this);

        this.root = (RelativeLayout) findViewById(R.id.root);
        this.optionText = (TextView) findViewById(R.id.tv_option);
        this.selectedIcon = (ImageView) findViewById(R.id.iv_selected);
        this.answerWebView = (WebView) findViewById(R.id.wv_option_answer);

        this.context = context;

        ViewUtils.adaptLayout(root);
    }

    public void bind(ExerciseInfo4 option, ArrayList<ScoreCategoryInfo> chosen, ArrayList<ScoreCategoryInfo> correct) {
        optionText.setText(option.getExerciseName());

        WebSettings s = answerWebView.getSettings();
        s.setJavaScriptEnabled(true); //解析JavaScript

        // The value from getExerciseUrl is placed into the body as markup, while the stylesheet
        // and script paths are relative and resolve against the base URL passed below.
        String htmlData = "<html lang=\"zh-cn\">\n" +
                "<head>\n" +
                "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
                "    <title></title>\n" +
                "    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
                "    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
                "    <script src=\"js/jquery.min.js\"></script>\n" +
                "    <script src=\"js/stuque.js\"></script>\n" +
                "    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
                "</head>\n" +
                "<body>" + option.getExerciseUrl() + "</body>\n" +
                "</html>";

        answerWebView.loadDataWithBaseURL("file:///android_asset/english/", htmlData, "text/html","utf-8",null);

        // The user's chosen option
        ScoreCategoryInfo chosenScoreCategory = (ScoreCategoryInfo) firstOrNull(chosen);
        // Stays empty when there is no chosen item, so the correct-answer check below always has a
        // non-null string to test.
        String chosenOption = "";
        if (chosenScoreCategory != null) {
            ScoreItemInfo chosenScoreItem = (ScoreItemInfo) firstOrNull(chosenScoreCategory.getScoreItems());
            if (chosenScoreItem != null) {
                chosenOption = chosenScoreItem.getTitle();
                // A substring test, so a title listing several letters matches each option named
                // in it, e.g. title AC matches options A and C; with no chosen item the icon keeps
                // its earlier visibility when a row is rebound.
                if (chosenOption.contains(option.getExerciseName())) {
                    selectedIcon.setVisibility(VISIBLE);
                } else {
                    selectedIcon.setVisibility(GONE);
                }
            }
        }

        // The correct option
        ScoreCategoryInfo correctScoreCategory = (ScoreCategoryInfo) firstOrNull(correct);
        if (correctScoreCategory != null) {
            ScoreItemInfo correctScoreItem = (ScoreItemInfo) firstOrNull(correctScoreCategory.getScoreItems());
            if (correctScoreItem != null) {

                String correctOption = correctScoreItem.getTitle();
                // Example: correct title A and chosen title A make option A green; chosen B
                // instead makes A red and B white.
                if (correctOption.contains(option.getExerciseName())) {
                    if (chosenOption.contains(option.getExerciseName())) {
                        optionText.setBackgroundResource(R.drawable.choice_green_bg);
                    } else {
                        optionText.setBackgroundResource(R.drawable.choice_red_bg);
                    }
                    optionText.setTextColor(Color.WHITE);
                } else {
                    optionText.setBackgroundResource(R.drawable.choice_white_bg);
                    optionText.setTextColor(context.getResources().getColor(R.color.color_0cc5c3));
                }
            }
        }
    }

}
