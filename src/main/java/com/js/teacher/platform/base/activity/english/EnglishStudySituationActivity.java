/*
 * Loads one exercise's report for one class and fills this screen with it, then lets the teacher
 * mark the exercise as checked and play the recommended audio. onCreate reads the class id,
 * exercise id and check state from the intent and then posts the report request. A successful
 * reply fills, in order, the count texts, the audio list, the expandable report and the score
 * table. The loading dialog opened before each request is closed on every failure path; on a
 * successful report it is closed only at the end of buildScoreTable. A successful check sets
 * checked, so leaving the screen afterwards returns RESULT_OK to the caller.
 */
package com.js.teacher.platform.base.activity.english;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.EnglishStudySituVideoAdapter;
import com.js.teacher.platform.base.adapter.ReportAdapter;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.CatalogInfo;
import com.js.teacher.platform.model.ChildListInfo;
import com.js.teacher.platform.model.DetailItem;
import com.js.teacher.platform.model.GroupWithItems;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.LinkInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.AckResponse;
import com.js.teacher.platform.response.ExerciseStatisticsResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Screen showing one exercise's results for one class: a situation tab (summary counts,
 * recommended audio list, per-student score table) and a report tab (expandable module list). It
 * also owns one MediaPlayer per recommended item; players are created in setupVideoList and are
 * released in onDestroy.
 */
public class EnglishStudySituationActivity extends BaseActivity
        implements MediaPlayer.OnPreparedListener, EnglishStudySituVideoAdapter.OnVideoPlayListener {

    private ImageView backButton;
    private TextView titleView;
    private ListView videoList;
    private EnglishStudySituVideoAdapter videoAdapter;
    /**
     * Both ids come from the intent extras in onComplete and are sent with every request and
     * passed on to the comment screen.
     */
    private String classId, exerciseId;
    private TextView completeCountView, averageStarView;
    private TextView situationTab, reportTab;
    private ExpandableListView reportList;
    private ReportAdapter reportAdapter;
    /**
     * The score table is split over three containers, nameContent, timeContent and moduleContent,
     * each with one row per student. Every row gets the same height and bottom margin, so the rows
     * line up across the containers.
     */
    private LinearLayout situationGroup, moduleTitleContainer, nameContent, timeContent, moduleContent, bottomDoubleLayout, bottomSingleLayout;
    private ListView nameList, contentList;
    private TextView nameTitle, averageTitle, timeTitle, useTimeTitle, commentButton, checkButton, commentSingleButton;
    /**
     * Set from the report reply, or to an empty list if the reply has none, and passed to the
     * comment screen as "student_list".
     */
    private ArrayList<CatalogInfo> students;
    /**
     * Read from the "check_state" extra, which defaults to 0 when missing. 0 shows the two-button
     * bottom bar; any other value shows the single comment button.
     */
    private int checkState;
    /**
     * Becomes true only after a check request succeeds here; onRefresh then sets RESULT_OK.
     */
    private boolean checked = false;

    /**
     * Holds the real recommended items only, with no placeholder, and is filled by setupVideoList.
     * It uses the same index order as mediaPlayers.
     */
    private ArrayList<DetailItem> videos;
    private ArrayList<GroupWithItems> reportGroups;
    /**
     * Index i holds the player for videos item i. setupVideoList creates them and onDestroy
     * releases them.
     */
    private ArrayList<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();
    // 0: not started, 1: paused, 2: finished, 3: playing
    private int playState = 0;
    // Position of the item whose player playState describes; -1 before any tap.
    private int playPosition = -1;
    /**
     * Updates the adapter in place if it exists, otherwise creates and attaches one. It then
     * expands every group, because initViews consumes group clicks so the user cannot expand or
     * collapse them.
     */
    private void setupReportList(Context context) {
		if (reportAdapter == null) {
			reportAdapter = new ReportAdapter(context, reportGroups);
			reportList.setAdapter(reportAdapter);
		} else {
			reportAdapter.setGroups(reportGroups);
			reportAdapter.notifyDataSetChanged();
		}
		// With a null or empty list there are no groups to expand.
		if (reportGroups != null && reportGroups.size() != 0) {
				for (int i = 0; i < reportGroups.size(); i++) {
					reportList.expandGroup(i);
				}
		}
	}

    /**
     * Builds the recommended audio list. An empty or null reply still shows one placeholder row,
     * but gets no player and no videos entry.
     */
    private void setupVideoList(ArrayList<DetailItem> videos) {
        if (videos != null) {
            // Appends rather than replaces, so videos keeps the same order as the players added
            // below.
            this.videos.addAll(videos);
        }
        if (videos == null) {
            videos = new ArrayList<DetailItem>();
        }
        ArrayList<DetailItem> temp = new ArrayList<DetailItem>();
        // The placeholder has an empty icon and "--" for title, subtitle and url, so the list
        // never shows as blank.
        if (videos.size() <= 0) {
            DetailItem detailItem = new DetailItem();
            detailItem.setIcon("");
            detailItem.setTitle("--");
            detailItem.setSubtitle("--");
            detailItem.setUrl("--");
            temp.add(detailItem);
        } else {
            temp.addAll(videos);
            for (int i = 0; i < videos.size(); i++) {
                MediaPlayer mp = new MediaPlayer();
                // If setDataSource throws, the trace is printed and the player is still added, so
                // mediaPlayers stays index-aligned with videos.
                try {
                    mp.setDataSource(videos.get(i).getAudioUrl());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayers.add(mp);
            }
        }
        videoAdapter = new EnglishStudySituVideoAdapter
                (this, temp);
        videoAdapter.setPlayListener(this);
        videoList.setAdapter(videoAdapter);
    }

    /**
     * Builds the per-student table from views created in code. Column widths come from the
     * existing header views and from measured module header cells, so body cells line up under
     * their headers. It ends by closing the loading dialog opened in loadExerciseReport.
     */
    private void buildScoreTable(ArrayList<CatalogInfo> students) {
        // Both factors come from the same call, so the text size is 14 times the scale squared.
        // For example, a scale of 1.5 gives 14 × 2.25 = 31.5 sp for titles and 13 × 2.25 = 29.25
        // sp for content.
        float widthScale = ViewUtils.getScale();
        float heightScale = ViewUtils.getScale();
        float titleTextSize = 14f * widthScale * heightScale;
        float contentTextSize = widthScale * 13f * heightScale;
        nameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        averageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        useTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);

        // With no students, no header cells or rows are built, but the dialog is still closed
        // below.
        if (students.size() > 0) {
            // The first student's module list defines the module columns, one header cell per
            // module. Blank module names show as "--".
            ArrayList<ChildListInfo> mTrainItems = students.get(0).getModuleList();
            if (mTrainItems == null) {
                mTrainItems = new ArrayList<>();
            }
            ArrayList<Integer> moduleWidth = new ArrayList<>();
            for (int i = 0; i < mTrainItems.size(); i++) {
                // The header row's current height is reused for every generated cell and row, so
                // the table rows match the header row.
                int height = nameTitle.getHeight();
                String name = mTrainItems.get(i).getName();
                if (FormatUtil.isBlankText(name)) {
                    name = "--";
                }
                TextView nameText = new TextView(this);
                nameText.setText(name);
                nameText.setGravity(Gravity.CENTER);
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                nameText.setBackgroundResource(R.color.color_fff2df);
                int textPadding = ViewUtils.scaleDp(5.0F);
                nameText.setPadding(textPadding, 0, textPadding, 0);
                nameText.setTextColor(ContextCompat.getColor(this, R.color.color_3a2301));
                moduleTitleContainer.addView(nameText);
                LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) nameText.getLayoutParams();
                nameParams.height = height;
                nameParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int offsetDp = ViewUtils.scaleDp(1.0F);
                nameParams.setMargins(0, 0, offsetDp, 0);

                // The header cell's measured width is kept in moduleWidth[i]. The score cells in
                // column i use that width so they match the header.
                nameText.measure(nameParams.width, nameParams.height);
                moduleWidth.add(nameText.getMeasuredWidth());
            }

            // Each row in nameContent holds the name cell, sized to nameTitle's width, and the
            // average cell, sized to averageTitle's width. A null student is shown through an
            // empty CatalogInfo.
            for (int i = 0; i < students.size(); i++) {
                int height = nameTitle.getHeight();
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                nameContent.addView(linearLayout);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int offsetDp = ViewUtils.scaleDp(1.0F);
                layoutParams.setMargins(0, 0, 0, offsetDp);

                CatalogInfo catalogInfo = students.get(i);
                if (catalogInfo == null) {
                    catalogInfo = new CatalogInfo();
                }

                String name = catalogInfo.getName();
                // A blank name shows as an empty cell, unlike the other columns, which show "--".
                if (FormatUtil.isBlankText(name)) {
                    name = "";
                }
                TextView nameText = new TextView(this);
                nameText.setText(name);
                nameText.setGravity(Gravity.CENTER);
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                nameText.setBackgroundResource(R.color.color_fff2df);
                nameText.setTextColor(ContextCompat.getColor(this, R.color.color_535353));
                linearLayout.addView(nameText);
                LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) nameText.getLayoutParams();
                nameParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                nameParams.width = nameTitle.getWidth();
                nameParams.setMargins(0, 0, offsetDp, 0);

                String average = catalogInfo.getAverage();
                if (FormatUtil.isBlankText(average)) {
                    average = "--";
                }
                TextView contentText = new TextView(this);
                contentText.setText(average);
                contentText.setGravity(Gravity.CENTER);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                contentText.setBackgroundResource(R.color.color_fff2df);
                contentText.setTextColor(ContextCompat.getColor(this, R.color.color_535353));
                linearLayout.addView(contentText);
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
                contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                contentParams.width = averageTitle.getWidth();
                contentParams.setMargins(0, 0, offsetDp, 0);
            }

            // Each row in timeContent holds the completion time and the time used. Both cells take
            // timeTitle's width.
            for (int i = 0; i < students.size(); i++) {
                int height = nameTitle.getHeight();
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                timeContent.addView(linearLayout);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int offsetDp = ViewUtils.scaleDp(1.0F);
                layoutParams.setMargins(0, 0, 0, offsetDp);

                CatalogInfo catalogInfo = students.get(i);
                if (catalogInfo == null) {
                    catalogInfo = new CatalogInfo();
                }

                String completeTime = catalogInfo.getCompleteTime();
                if (FormatUtil.isBlankText(completeTime)) {
                    completeTime = "--";
                } else {
                    // A non-blank completion time is reformatted by DateUtils before display; a
                    // blank one shows "--".
                    completeTime = DateUtils.formatMonthDayTimeLines(completeTime);
                }
                TextView completeTimeText = new TextView(this);
                completeTimeText.setText(completeTime);
                completeTimeText.setGravity(Gravity.CENTER);
                completeTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                completeTimeText.setBackgroundResource(R.color.color_fff2df);
                completeTimeText.setTextColor(ContextCompat.getColor(this, R.color.color_535353));
                linearLayout.addView(completeTimeText);
                LinearLayout.LayoutParams completeTimeParams = (LinearLayout.LayoutParams) completeTimeText.getLayoutParams();
                completeTimeParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                completeTimeParams.width = timeTitle.getWidth();
                completeTimeParams.setMargins(0, 0, offsetDp, 0);

                String useTime = catalogInfo.getUseTime();
                if (FormatUtil.isBlankText(useTime)) {
                    useTime = "--";
                }
                TextView useTimeText = new TextView(this);
                useTimeText.setText(useTime);
                useTimeText.setGravity(Gravity.CENTER);
                useTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                useTimeText.setBackgroundResource(R.color.color_fff2df);
                useTimeText.setTextColor(ContextCompat.getColor(this, R.color.color_535353));
                linearLayout.addView(useTimeText);
                LinearLayout.LayoutParams useTimeParams = (LinearLayout.LayoutParams) useTimeText.getLayoutParams();
                useTimeParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                useTimeParams.width = timeTitle.getWidth();
                useTimeParams.setMargins(0, 0, offsetDp, 0);
            }
            // Each row in moduleContent holds one star cell per module header. Cell j takes width
            // moduleWidth[j].
            for (int i = 0; i < students.size(); i++) {
                int height = nameTitle.getHeight();
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                moduleContent.addView(linearLayout);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int offsetDp = ViewUtils.scaleDp(1.0F);
                layoutParams.setMargins(0, 0, 0, offsetDp);
                ArrayList<ChildListInfo> trainingList = students.get(i).getModuleList();

                // Loops over the header count, not this student's list. A student with a shorter
                // or null module list gets "--" for the missing columns.
                for (int j = 0; j < moduleWidth.size(); j++) {
                    ArrayList<LinkInfo> tempList = (trainingList != null && j < trainingList.size())
                            ? trainingList.get(j).getStarList() : null;
                    if (tempList == null) {
                        tempList = new ArrayList<>();
                    }
                    // Sums the parsed stars of every entry for the module and shows the rounded
                    // sum plus the star character. For example, star values "2" and "1" give 3,
                    // shown as "3星". A sum of 0 or less, including an empty or missing list, shows
                    // "--".
                    float scoreTemp = 0;
                    for (int k = 0; k < tempList.size(); k++) {
                        scoreTemp += FormatUtil.parseFloatSafe(tempList.get(k).getStar());
                    }
                    String score = "";
                    if (scoreTemp <= 0) {
                        score = "--";
                    } else {
                        score = FormatUtil.roundToInt(scoreTemp) + "星";

                    }

                    TextView scoreText = new TextView(this);
                    scoreText.setText(score);
                    scoreText.setGravity(Gravity.CENTER);
                    scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                    scoreText.setBackgroundResource(R.color.color_fff2df);
                    scoreText.setTextColor(ContextCompat.getColor(this, R.color.color_535353));
                    linearLayout.addView(scoreText);
                    LinearLayout.LayoutParams scoreParams = (LinearLayout.LayoutParams) scoreText.getLayoutParams();
                    scoreParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    scoreParams.width = moduleWidth.get(j);
                    scoreParams.setMargins(0, 0, offsetDp, 0);
                }
            }
        }
        LoadingDialog.hide();
    }


    /**
     * Reads the intent extras and picks the bottom bar. 0 shows the layout with the check button,
     * because the exercise is not yet checked; other values show only the comment button.
     */
    private void onComplete() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("class_id");
        exerciseId = intent.getStringExtra("exercise_id");
        checkState = intent.getIntExtra("check_state", 0);
        if (checkState == 0) {
            bottomDoubleLayout.setVisibility(View.VISIBLE);
            bottomSingleLayout.setVisibility(View.GONE);
        } else {
            bottomSingleLayout.setVisibility(View.VISIBLE);
            bottomDoubleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the back arrow or back key is used. The caller receives RESULT_OK only if a check
     * succeeded during this visit; otherwise no result is set here.
     */
    private void onRefresh() {
        if (checked) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Posts the report request. The dialog shown here is closed by buildScoreTable on success and
     * directly on every other path.
     */
    private void loadExerciseReport() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("class_id", classId);
        params.put("exercise_id", exerciseId);
        LoadingDialog.show(this);
        // 79 is this request's id passed to RequestHelper. Code 1001 is the success code this
        // screen tests for.
        RequestHelper.sendPostRequest(apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseReport", params, 79, this,
                new RequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(Object result, HeadersResponse headers) {
                        if (result != null && result instanceof ExerciseStatisticsResponse) {
                            ExerciseStatisticsResponse info = (ExerciseStatisticsResponse) result;
                            int code = info.getCode();
                            if (code == 1001) {
                                int commitCount = info.getCommitCount();
                                int allCount = info.getAllCount();
                                StringBuffer countBuffer = new StringBuffer();
                                // For example, 12 commits out of 30 students gives "12/30".
                                countBuffer.append(commitCount).append("/").append(allCount);
                                completeCountView.setText(countBuffer.toString());
                                int totalScore = info.getTotalScore();
                                int averageScore = info.getAverage();
                                StringBuffer scoreBuffer = new StringBuffer();
                                // For example, an average of 8 and a total of 10 gives "8/10星".
                                scoreBuffer.append(averageScore)
                                        .append("/")
                                        .append(totalScore).append("星");
                                averageStarView.setText(scoreBuffer.toString());
                                setupVideoList(info.getRecommendList());

                                reportGroups = info.getExerciseModuleList();
                                if (reportGroups == null) {
                                    reportGroups = new ArrayList<GroupWithItems>();
                                }
                                // A fresh adapter is attached here. setupReportList then finds it
                                // non-null, hands it the same groups, refreshes it and expands
                                // every group.
                                reportAdapter = new ReportAdapter(EnglishStudySituationActivity.this,
                                        reportGroups);
                                reportList.setAdapter(reportAdapter);
                                setupReportList(EnglishStudySituationActivity.this);

                                students = info.getStudentList();
                                if (students == null) {
                                    students = new ArrayList<>();
                                }
                                buildScoreTable(students);
                            } else {
                                ToastUtils.showToast(EnglishStudySituationActivity.this, info.getMessage());
                                LoadingDialog.hide();
                            }

                        } else {
                            ToastUtils.showErrorToast(EnglishStudySituationActivity.this);
                            LoadingDialog.hide();
                        }
                    }

                    @Override
                    public void onFailure() {
                        LoadingDialog.hide();
                        ToastUtils.showErrorToast(EnglishStudySituationActivity.this);
                    }
                });
    }

    /**
     * Posts a check for this one exercise and class. The class id is sent as a one-element JSON
     * array string; for example, id A becomes ["A"]. check_flag is "1". 80 is this request's id
     * passed to RequestHelper, separate from the 79 used for the report.
     */
    private void submitCheck() {
        JSONArray classIds = new JSONArray();
        classIds.put(classId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("class_id_list", classIds.toString());
        params.put("check_flag", "1");
        params.put("exercise_id", exerciseId);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseCheck";
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 80, this, new RequestHelper.RequestCallback() {

            @Override
            public void onSuccess(Object result, HeadersResponse headers) {
                // The dialog is closed before the reply is looked at, so it closes on every
                // success-callback path.
                LoadingDialog.hide();
                if (result != null && result instanceof AckResponse) {
                    AckResponse onlyAck = (AckResponse) result;
                    int code = onlyAck.getCode();
                    if (code == 1001) {
                        // The toast reads "Check succeeded!". The bottom bar then switches to the
                        // single comment button, so the check cannot be sent again from this
                        // screen.
                        ToastUtils.showToast(EnglishStudySituationActivity.this, "检查成功！");
                        bottomDoubleLayout.setVisibility(View.GONE);
                        bottomSingleLayout.setVisibility(View.VISIBLE);
                        checked = true;
                    } else {
                        ToastUtils.showToast(EnglishStudySituationActivity.this, onlyAck.getMessage());
                    }
                } else {
                    ToastUtils.showErrorToast(EnglishStudySituationActivity.this);
                }
            }

            @Override
            public void onFailure() {
                LoadingDialog.hide();
                // The toast reads "Check failed, please retry". The bottom bar and checked stay as
                // they were, so the check button can be pressed again.
                ToastUtils.showToast(EnglishStudySituationActivity.this, "检查失败请重试");
            }
        });
    }

    /**
     * Stops any other playing player first, so only one plays at a time. playState is shared by
     * all players, not kept per item, so switching items resets and prepares the tapped player
     * again.
     */
    @Override
    public void onPlayClick(ImageView playButton, int position) {
        // Only players other than the tapped one are stopped. The tapped one is paused or resumed
        // below.
        for (int i = 0; i < mediaPlayers.size(); i++) {
            MediaPlayer tempPlayer = mediaPlayers.get(i);
            if (tempPlayer.isPlaying()) {
                if (i != position) {
                    tempPlayer.stop();
                }
            }
        }

        // videos and mediaPlayers have no entry for the placeholder row, so a tap on that row
        // is answered as a row without audio.
        if (position >= videos.size()) {
            // "暂无音频哟！" means there is no audio for this row. The same toast is used for a row
            // whose audio url is blank.
            ToastUtils.showToast(this, "暂无音频哟！");
            return;
        }
        String videoUrl = videos.get(position).getAudioUrl();
        if (FormatUtil.isBlankText(videoUrl)) {
            ToastUtils.showToast(this, "暂无音频哟！");
            return;
        }
        MediaPlayer player = mediaPlayers.get(position);
        // Tapping a different item than last time forces state 2. That player is then reset and
        // prepared again, which also covers a player stopped by the loop above, because a stopped
        // player must be prepared before it can start.
        if (position != playPosition) {
            playState = 2;
            playPosition = position;
        }
        // A tap on the playing item pauses it and shows the play icon. It returns early so the
        // pause icon and completion listener below are not set.
        if (player.isPlaying()) {
            player.pause();
            playButton.setBackgroundResource(R.drawable.btn_eng_study_situ_play);
            playState = 1;
            return;
        } else if (playState == 1) {
            player.start();
            playState = 3;
        } else if (playState == 2) {
            // Reset clears the old source, so the url is set again before prepareAsync. onPrepared
            // starts playback once preparing finishes.
            player.reset();
            try {
                player.setDataSource(videoUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.prepareAsync();
            player.setOnPreparedListener(this);
            playState = 3;
        } else {
            player.prepareAsync();
            player.setOnPreparedListener(this);
            playState = 3;
        }

        playButton.setBackgroundResource(R.drawable.btn_eng_study_situ_pause);
        // A new listener is attached on each tap, so completion always updates the button from the
        // latest tap.
        player.setOnCompletionListener(new PlayCompletionListener(playButton));
    }

    /**
     * Puts the given row's button back to the play icon when playback ends. It sets the shared
     * state to 2, so the next tap on that item resets and prepares it again.
     */
    class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

        private ImageView button;

        public PlayCompletionListener(ImageView button) {
            this.button = button;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            button.setBackgroundResource(R.drawable.btn_eng_study_situ_play);
            playState = 2;
        }
    }

    @Override
    protected void initViews() {
        // ViewUtils.adaptLayout is applied to the root view before any child views are looked up.
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_act_english_study_situation_root);
        ViewUtils.adaptLayout(rootView);
        backButton = (ImageView) findViewById(R.id.iv_title_english_back);
        titleView = (TextView) findViewById(R.id.tv_title_english_title);
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.english_study_situation_title));
        completeCountView = (TextView) findViewById(R.id.tv_act_english_study_situation_complete_count);
        averageStarView = (TextView) findViewById(R.id.tv_act_english_study_situation_average_star);
        videoList = (ListView) findViewById(R.id.lv_act_english_study_situation_video);
        situationTab = (TextView) findViewById(R.id.tv_act_english_study_situation);
        reportTab = (TextView) findViewById(R.id.tv_act_english_study_report);
        situationTab.setOnClickListener(this);
        reportTab.setOnClickListener(this);
        reportList = (ExpandableListView) findViewById(R.id.elv_english_study_report_list);
        reportList.setGroupIndicator(null);
        // Returning true consumes every group click, so groups stay as setupReportList left them,
        // all expanded.
        reportList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        situationGroup = (LinearLayout) findViewById(R.id.ll_enlish_study_situation_group);
        nameList = (ListView) findViewById(R.id.lv_act_english_study_situation_name);
        nameTitle = (TextView) findViewById(R.id.tv_act_english_study_situation_name);
        averageTitle = (TextView) findViewById(R.id.tv_act_english_study_situation_average_title);
        timeTitle = (TextView) findViewById(R.id.tv_act_english_study_situ_time_title);
        useTimeTitle = (TextView) findViewById(R.id.tv_act_english_study_situ_use_time_title);
        moduleTitleContainer = (LinearLayout) findViewById(R.id.ll_act_english_study_situ_module_title);
        contentList = (ListView) findViewById(R.id.lv_act_english_study_situation_content);
        moduleContent = (LinearLayout) findViewById(R.id.ll_act_english_study_situ_module_content);
        nameContent = (LinearLayout) findViewById(R.id.ll_act_english_study_situation_name);
        timeContent = (LinearLayout) findViewById(R.id.ll_act_english_study_situ_time_content);
        bottomDoubleLayout = (LinearLayout) findViewById(R.id.ll_english_study_situation_bottom_double);
        bottomSingleLayout = (LinearLayout) findViewById(R.id.ll_english_study_situation_bottom_single);
        commentButton = (TextView) findViewById(R.id.tv_eng_study_situation_comment);
        checkButton = (TextView) findViewById(R.id.tv_eng_study_situation_check);
        commentSingleButton = (TextView) findViewById(R.id.tv_eng_study_situation_comment_single);
        commentSingleButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        // Both lists start empty so the comment buttons and onPlayClick have a non-null list
        // before the report arrives.
        students = new ArrayList<>();
        videos = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // onRefresh sets the result before anything finishes the activity, since the result is
        // read when finish runs.
        onRefresh();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The two tab cases switch the same pair of backgrounds and colours in opposite ways and
        // show either the report list or the situation group, never both.
        switch (v.getId()) {
            case R.id.iv_title_english_back:
                onRefresh();
                break;
            case R.id.tv_act_english_study_situation:
                situationTab.setBackgroundResource(R.drawable.english_situation_green_check_left);
                situationTab.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                reportTab.setBackgroundResource(R.drawable.english_situation_green_uncheck_right);
                reportTab.setTextColor(ContextCompat.getColor(this, R.color.color_39af6f));
                reportList.setVisibility(View.GONE);
                situationGroup.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_act_english_study_report:
                reportTab.setBackgroundResource(R.drawable.english_situation_green_check_right);
                reportTab.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                situationTab.setBackgroundResource(R.drawable.english_situation_green_uncheck_left);
                situationTab.setTextColor(ContextCompat.getColor(this, R.color.color_39af6f));
                reportList.setVisibility(View.VISIBLE);
                situationGroup.setVisibility(View.GONE);
                break;
            case R.id.tv_eng_study_situation_check:
                submitCheck();
                break;
            case R.id.tv_eng_study_situation_comment:
            case R.id.tv_eng_study_situation_comment_single:
                // The students passed here are the list from the latest report; before the report
                // arrives it is the empty list made in initViews.
                Intent commendIntent = new Intent(EnglishStudySituationActivity.this,
                        EnglishCommendActivity.class);
                commendIntent.putExtra("student_list", students);
                commendIntent.putExtra("class_id", classId);
                commendIntent.putExtra("exercise_id", exerciseId);
                startClearTask(commendIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_study_situation);
        // onComplete must run before the request, because loadExerciseReport sends the classId and
        // exerciseId that it reads.
        onComplete();
        loadExerciseReport();
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called for any player that onPlayClick registered for async preparation. It starts
        // playback as soon as the player is ready.
        mp.start();
    }

    @Override
    protected void onDestroy() {
        // Releases every player created in setupVideoList, then empties the list so no released
        // player stays in it.
        for (MediaPlayer mp : mediaPlayers) {
            mp.release();
        }
        mediaPlayers.clear();
        super.onDestroy();
    }

}
