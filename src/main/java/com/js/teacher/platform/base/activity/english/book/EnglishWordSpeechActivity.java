/*
 * Runs a word-by-word pronunciation exercise: it fetches the word list for the book, unit and
 * learn item passed in the intent and shows one pager page per word, with per-word scores shown as
 * stars. onCreate first calls onComplete, which reads the intent and builds the shared lists and
 * cue players, then calls onRefresh, whose ResponseCallback hands the response to loadWords.
 * loadWords fills parallel per-word lists (scores, record players, scorers, listen players) that
 * share their index with words and currentIndex. A record tap starts a chain: word audio,
 * onSeekProgress, the start cue, recordCallback, the timed stopTask, the stop cue and
 * stopCallback. Scores arrive through onRecordFinished or onRecordError and drive the stars, the
 * progress bar and the final star count in the finish dialog.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.WordListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.ViewPagerAdapter;
import com.js.teacher.platform.base.activity.english.book.listener.RecordListener;
import com.js.teacher.platform.base.activity.english.book.listener.SeekListener;
import com.js.teacher.platform.base.activity.english.book.manager.ScalePageTransformer;
import com.js.teacher.platform.base.activity.english.book.manager.SoundPlayer;
import com.js.teacher.platform.base.activity.english.book.manager.SpeechRecorder;
import com.js.teacher.platform.base.activity.english.book.result.SectionResult;
import com.js.teacher.platform.base.utils.AudioPlayer;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.EnglishDialogs;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.EnglishBottomView;
import com.js.teacher.platform.base.view.NoScrollViewPager;
import com.js.teacher.platform.base.view.TypeFaceTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EnglishWordSpeechActivity extends BaseActivity implements RecordListener, SeekListener,
        com.js.teacher.platform.base.callback.SeekListener {
    @Override
    protected void initViews() {
        // Only looks up views and wires listeners; the content view must already be set, which
        // onCreate does before anything reads these fields.
        rootLayout = (RelativeLayout) findViewById(R.id.act_english_word_speech_rl_root);
        ViewUtils.adaptLayout(rootLayout);

        titleText = (TextView) findViewById(R.id.english_title_tv);
        backButton = (ImageView) findViewById(R.id.english_title_back);
        reloadText = (TypeFaceTextView) findViewById(R.id.include_english_loadfail_tv_reload);

        hasDataLayout = (RelativeLayout) findViewById(R.id.act_english_word_speech_rl_hasdata);
        noDataLayout = (LinearLayout) findViewById(R.id.act_speech_english_no_data_include);

        star1 = (ImageView) findViewById(R.id.act_speech_iv_star1);
        star2 = (ImageView) findViewById(R.id.act_speech_iv_star2);
        star3 = (ImageView) findViewById(R.id.act_speech_iv_star3);
        star4 = (ImageView) findViewById(R.id.act_speech_iv_star4);
        starFive = (ImageView) findViewById(R.id.act_speech_iv_star5);

        wordText = (TypeFaceTextView) findViewById(R.id.act_speech_tv_word);
        wordPager = (NoScrollViewPager) findViewById(R.id.act_speech_vp_word_img);

        wordPagerRoot = (RelativeLayout) findViewById(R.id.act_speech_rl_vproot);
        circleGroup = (LinearLayout) findViewById(R.id.act_speech_ll_word_circle_group);
        bottomView = (EnglishBottomView) findViewById(R.id.act_speech_ebv_bottom);
        recordButton = (ImageView) findViewById(R.id.act_speech_iv_record);
        listenButton = (ImageView) findViewById(R.id.act_speech_iv_listen_record);
        recordText = (TypeFaceTextView) findViewById(R.id.act_speech_tv_record_text);
        listenText = (TypeFaceTextView) findViewById(R.id.act_speech_tv_listen_record);
        listenGroup = (RelativeLayout) findViewById(R.id.act_speech_rl_listen_record_group);
        // The activity itself is the click listener for all four controls; onClick dispatches on
        // the view id.
        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        reloadText.setOnClickListener(this);

        // The pager sits inside a larger wrapper, so touches on the wrapper are forwarded to the
        // pager and a swipe anywhere in the wrapper turns the page; the pager's own return value
        // tells the wrapper whether the event was consumed.
        wordPagerRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return wordPager.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The record case starts the chain that ends in a scored recording; the listen case
        // replays the file recorded for the current word.
        switch (v.getId()) {
            case R.id.act_speech_iv_record://录音
                // Setting isStopped makes stopPlaying also stop the opening prompt sound, which it
                // otherwise leaves running.
                if (!isStopped)
                    isStopped = true;
                // Releases every player and scorer and cancels any pending stopTask before a new
                // attempt starts, so two recordings or playbacks never overlap.
                stopPlaying();
                if (isListening)
                    setListenState(5);//恢复正常状态
                // Both buttons and paging stay locked until stopCallback, onRecordFinished,
                // onRecordError or the back dialog's cancel unlocks them; this keeps currentIndex
                // fixed while recorder callbacks still refer to it.
                recordButton.setEnabled(false);
                listenButton.setEnabled(false);
                wordPager.setIsPagerCanScroll(false);
                setRecordState(1);
                String wordAudio = words.get(currentIndex).getWordAudio();
                // Plays the word's reference audio on this word's record player; when that player
                // reports back through onSeekProgress with which 0, the start cue plays and
                // recording begins.
                recordViews.get(currentIndex).play(wordAudio, 0, true, 0, 0);
                break;
            case R.id.act_speech_iv_listen_record:
                stopPlaying();
                setRecordState(0);
                setListenState(4);
                // The playback path comes from the word id, the same id passed to this word's
                // SpeechRecorder in loadWords and later to deleteFiles in submitWords.
                String soundPath = new SpeechRecorder().getFilePath(words.get(currentIndex).getWordId());
                listenViews.get(currentIndex).play(soundPath, 10, true, 0, 0);
                break;
            case R.id.english_title_back:
                // Same path as the hardware back key, so both go through the exit confirmation.
                confirmExit();
                break;
            case R.id.include_english_loadfail_tv_reload:
                // The reload text belongs to the load-failure layout; tapping it simply repeats
                // the content request.
                onRefresh();
                break;
        }
    }

    // recording time in ms: 400 per character, at least 2000
    private int calcDelay(String word) {
        // Blank or null words fall through to the 2000 ms minimum. Example: "cat" gives 3 * 400 =
        // 1200, raised to 2000; "elephant" gives 8 * 400 = 3200.
        if (!FormatUtil.isBlankText(word)) {
            int delay = word.length() * 400;
            if (delay < 2000) {
                delay = 2000;
            }
            return delay;
        }
        return 2000;
    }

    /**
     * Builds everything that depends on the word list; it returns early on an empty or null list,
     * leaving the per-word lists empty and only the no-data layout visible.
     */
    private void loadWords(ResourceDetailResponse response) {
        words = response.getWords();
        if (words == null) {
            words = new ArrayList<WordListInfo>();
        }
        if (words.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
            return;
        }
        // Each word starts with -1.0, the marker for not yet scored; updateProgress,
        // onPageSelected and showStars all treat negative scores as unread.
        for (int i = 0; i < words.size(); i++) {
            scores.add(-1.0);
        }
        // currentIndex is 0 on first load, so the first word is shown until the user swipes.
        currentWord = words.get(currentIndex).getWord();
        wordText.setText(currentWord);
        wordPager.setPageTransformer(true, new ScalePageTransformer());
        ViewPagerAdapter adapter = new ViewPagerAdapter(createItemViews(words), words);
        wordPager.setAdapter(adapter);
        wordPager.setPageMargin(0);
        // Keeping three pages on each side alive avoids reinflating word pages and reloading their
        // images while the user swipes back and forth.
        wordPager.setOffscreenPageLimit(3);
        wordPager.addOnPageChangeListener(new PageChangeListener(words));
        showCircles(words.size(), currentIndex);
        // For each index i this adds exactly one entry to recordViews, scorers and listenViews, so
        // all three line up with words and scores; the last AudioPlayer argument is 0 for the
        // record player and 1 for the listen player.
        for (int i = 0; i < words.size(); i++) {
            AudioPlayer recordPlayer = new AudioPlayer(this, this, i, 0);
            recordPlayer.setControlView(recordButton);
            recordViews.add(recordPlayer);
            String fileId = words.get(i).getWordId();
            String word = words.get(i).getWord();
            // Each scorer gets the service uid, the word id and text, and its own index, so
            // onRecordFinished and onRecordError can report which word they belong to.
            SpeechRecorder scorer = new SpeechRecorder(EnglishWordSpeechActivity.this, apiClient.getServiceUid()
                    , fileId, word, i, 0, this, 1);
            scorer.setListener(this);
            scorers.add(scorer);
            AudioPlayer listenPlayer = new AudioPlayer(this, this, i, 1);
            recordPlayer.setControlView(listenButton);
            listenViews.add(listenPlayer);
        }
        // The completion listener is attached only after data has loaded, so the finish dialog
        // always has scores to average.
        bottomView.setAfterCompleteClick(new EnglishBottomView.CompleteClickListener() {
            @Override
            public void onCompleteClick() {
                stopPlaying();
                // Only one earlier dialog is dismissed: the back dialog if it was ever created,
                // otherwise the last finish dialog.
                if (dialog != null)
                    dialog.dismiss();
                else if (resultDialog != null)
                    resultDialog.dismiss();
                // starCount is the value passed in the intent (or stored by an earlier retry),
                // shown next to the stars computed from this session's scores.
                resultDialog = EnglishDialogs.showEnglishFinishDialog(EnglishWordSpeechActivity.this, starCount, computeStars(), new EnglishDialogs.EnglishDialogActionListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }

                    @Override
                    public void onRetry() {
                        // In teacher-set mode a retry keeps this attempt's computed stars as the
                        // new reference count before everything is reset.
                        if (isTeacherSet)
                            starCount = computeStars();
                        restart();
                    }
                });
            }
        });
    }

    /**
     * Builds one page view per word, in list order, so the page position equals the word index
     * used everywhere else.
     */
    private ArrayList<View> createItemViews(ArrayList<WordListInfo> words) {
        ArrayList<View> items = new ArrayList<View>();
        int size = words.size();
        for (int i = 0; i < size; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.item_english_word_speech_list, null);
            RelativeLayout rlRoot = (RelativeLayout) view.findViewById(R.id.item_english_speech_rl_root);
            ViewUtils.adaptLayout(rlRoot);
            ImageView wordImage = (ImageView) view.findViewById(R.id.item_english_speech_iv_img);
            TextView countText = (TextView) view.findViewById(R.id.item_english_speech_tv_count);
            // The loading drawable shows while the image is fetched and the failure drawable
            // replaces it if the load fails.
            FormatUtil.displayImageWithMode(words.get(i).getWordImg(), wordImage, imageLoader, R.drawable.english_speech_loading, R.drawable.english_speech_loadfail);
            // Page numbers are shown 1-based: word index 0 is labelled "1".
            countText.setText((i + 1) + "");
            // a new item is created and we add it to our list -  the list represents the pages
            items.add(view);
        }
        return items;
    }

    /**
     * Rebuilds the whole row of dots each time rather than updating the old ones; only the dot at
     * position gets the chosen drawable.
     */
    private void showCircles(int count, int position) {
        circleGroup.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            if (i == position) {
                imageView.setBackgroundResource(R.drawable.english_speech_count_circle_choose);
            } else {
                imageView.setBackgroundResource(R.drawable.english_speech_count_circle_unchoose);
            }
            // Each dot is square, with equal margins on the left and right and none above or
            // below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) FormatUtil.pxToDp(54.0F), (int) FormatUtil.pxToDp(54.0F));
            params.setMargins((int) FormatUtil.pxToDp(6.0F), 0, (int) FormatUtil.pxToDp(6.0F), 0);
            imageView.setLayoutParams(params);
            circleGroup.addView(imageView);
        }
    }

    /**
     * Known states: 1 plays the word audio, 4 while recording, 0 idle, 2 about to record; any
     * other value only resets the background.
     */
    private void setRecordState(int state) {
        // This reset is the background states 0 and 2 keep, since those cases change only the
        // label.
        recordButton.setBackgroundResource(R.drawable.english_speech_btn_playing1);
        switch (state) {
            // The cast below requires the selector drawable to resolve to an AnimationDrawable,
            // otherwise it throws a ClassCastException.
            case 1://playing the word's audio
                recordButton.setBackgroundResource(R.drawable.english_speech_play_record_selector);
                ((AnimationDrawable) recordButton.getBackground()).start();
                recordText.setText(getString(R.string.english_speech_english_playing));
                break;
            case 4://record
                recordButton.setBackgroundResource(R.drawable.english_btn_record_unpress);
                recordText.setText(getString(R.string.english_speech_press_record));
                break;
            case 0://idle
                recordText.setText(getString(R.string.english_speech_listen_english));
                break;
            case 2://about to record
                recordText.setText(getString(R.string.english_speech_prepare_record));
                break;
            default:
                break;
        }
    }

    /**
     * True while a recording is being played back; the record click checks it to put the listen
     * button back to idle first.
     */
    private boolean isListening = false;

    // 4: playing back the recording, 5: idle
    private void setListenState(int state) {
        // The drawable is read before the background is replaced, so start, selectDrawable and
        // stop act on the background the button had when this method was called.
        AnimationDrawable drawable = (AnimationDrawable) listenButton.getBackground();
        switch (state) {
            case 4:
                isListening = true;
                listenButton.setBackgroundResource(R.drawable.english_listening_selector);
                listenText.setText(getString(R.string.english_speech_record_listening));
                drawable.start();
                break;
            case 5:
                isListening = false;
                listenButton.setBackgroundResource(R.drawable.english_listening_selector);
                listenText.setText(getString(R.string.english_speech_listen_record));
                // Going back to frame 0 before stopping leaves the animation on its first frame
                // instead of frozen mid-cycle.
                drawable.selectDrawable(0);
                drawable.stop();
                break;
            default:
                break;
        }
    }

    /**
     * Score bands and lit stars: 86 to 100 gives five, 76 up to 86 four, 60 up to 76 three, 31 up
     * to 60 two, 0 up to 31 one. Anything else, including the -1.0 unread marker, above 100 or
     * NaN, shows all stars gray.
     */
    private void showStars(double score) {
        if (score >= 86 && score <= 100) {
            star1.setBackgroundResource(R.drawable.english_mode_star);
            star2.setBackgroundResource(R.drawable.english_mode_star);
            star3.setBackgroundResource(R.drawable.english_mode_star);
            star4.setBackgroundResource(R.drawable.english_mode_star);
            starFive.setBackgroundResource(R.drawable.english_mode_star);
        } else if (score >= 76 && score < 86) {
            star1.setBackgroundResource(R.drawable.english_mode_star);
            star2.setBackgroundResource(R.drawable.english_mode_star);
            star3.setBackgroundResource(R.drawable.english_mode_star);
            star4.setBackgroundResource(R.drawable.english_mode_star);
            starFive.setBackgroundResource(R.drawable.english_mode_star_gray);
        } else if (score < 76 && score >= 60) {
            star1.setBackgroundResource(R.drawable.english_mode_star);
            star2.setBackgroundResource(R.drawable.english_mode_star);
            star3.setBackgroundResource(R.drawable.english_mode_star);
            star4.setBackgroundResource(R.drawable.english_mode_star_gray);
            starFive.setBackgroundResource(R.drawable.english_mode_star_gray);
        } else if (score < 60 && score >= 31) {
            star1.setBackgroundResource(R.drawable.english_mode_star);
            star2.setBackgroundResource(R.drawable.english_mode_star);
            star3.setBackgroundResource(R.drawable.english_mode_star_gray);
            star4.setBackgroundResource(R.drawable.english_mode_star_gray);
            starFive.setBackgroundResource(R.drawable.english_mode_star_gray);
        } else if (score < 31 && score >= 0) {
            star1.setBackgroundResource(R.drawable.english_mode_star);
            star2.setBackgroundResource(R.drawable.english_mode_star_gray);
            star3.setBackgroundResource(R.drawable.english_mode_star_gray);
            star4.setBackgroundResource(R.drawable.english_mode_star_gray);
            starFive.setBackgroundResource(R.drawable.english_mode_star_gray);
        } else {
            star1.setBackgroundResource(R.drawable.english_mode_star_gray);
            star2.setBackgroundResource(R.drawable.english_mode_star_gray);
            star3.setBackgroundResource(R.drawable.english_mode_star_gray);
            star4.setBackgroundResource(R.drawable.english_mode_star_gray);
            starFive.setBackgroundResource(R.drawable.english_mode_star_gray);
        }
    }

    /**
     * Counts scored words (score of 0 or more) and scales them to a 0–100 progress value. Example:
     * 4 words with 3 scored gives 100.0 / 4 * 3 = 75.
     */
    private void updateProgress(int count) {
        int readSection = 0;
        for (int i = 0; i < scores.size(); i++) {
            if (scores.get(i) >= 0) {
                readSection += 1;
            }
        }
        // The cast truncates toward zero, so 3 of 7 scored gives 42 rather than 43.
        int progress = (int) (100.0 / count * readSection);
        bottomView.setProgress(progress);
        LogUtil.log("1111111111111111111" + progress);
    }

    /**
     * Reads the launch parameters and creates the shared lists and cue players; it runs before
     * onRefresh, which sends bookId, unitId, learnId and learnType.
     */
    private void onComplete() {
        Intent intent = getIntent();
        unitId = intent.getStringExtra(ParamKeys.UNIT_ID);
        bookId = intent.getStringExtra(ParamKeys.BOOK_ID);
        learnId = intent.getStringExtra(ParamKeys.LEARN_ID);
        // learnType defaults to 1 and starCount to 0 when the intent does not carry them.
        learnType = intent.getIntExtra(ParamKeys.LEARN_TYPE, 1);
        starCount = intent.getIntExtra(ParamKeys.STAR_COUNT, 0);
        isTeacherSet = intent.getBooleanExtra("is_teacher_set", false);
        // exerciseId is read only for teacher-set exercises and stays null otherwise.
        if (isTeacherSet) {
            exerciseId = intent.getStringExtra("exercise_id");
        }
        titleText.setText(getString(R.string.english_speech_title));
        recordText.setText(getString(R.string.english_speech_listen_english));
        listenGroup.setVisibility(View.GONE);
        bottomView.setProgress(0);
        setRecordState(0);
        // These lists start empty here; loadWords fills them, and null checks elsewhere (such as
        // in stopPlaying) cover calls made before this method runs.
        recordViews = new ArrayList<AudioPlayer>();
        listenViews = new ArrayList<AudioPlayer>();
        scorers = new ArrayList<SpeechRecorder>();
        words = new ArrayList<WordListInfo>();
        // Three short cue sounds: the opening prompt, a start cue before recording and a stop cue
        // after it; their listeners continue the record chain.
        promptPlayer = new SoundPlayer(EnglishWordSpeechActivity.this, R.raw.qdgdzdsh);
        startRecordPlayer = new SoundPlayer(EnglishWordSpeechActivity.this, R.raw.english_start_record_di);
        stopRecordPlayer = new SoundPlayer(EnglishWordSpeechActivity.this, R.raw.english_stop_record_dang);
        promptPlayer.setListener(idleCallback);
        startRecordPlayer.setListener(recordCallback);
        stopRecordPlayer.setListener(stopCallback);
        scores = new ArrayList<Double>();
        // Seven volume icons from quietest to loudest; showVolume splits 0–100 into seven equal
        // bands over this list.
        volumeIcons = new ArrayList<Integer>();
        volumeIcons.add(R.drawable.english_speech_record0);
        volumeIcons.add(R.drawable.english_speech_record1);
        volumeIcons.add(R.drawable.english_speech_record2);
        volumeIcons.add(R.drawable.english_speech_record3);
        volumeIcons.add(R.drawable.english_speech_record4);
        volumeIcons.add(R.drawable.english_speech_record5);
        volumeIcons.add(R.drawable.english_speech_record6);
    }

    /**
     * Handles the content request; both paths hide the loading dialog, and only a 1001 response
     * code loads words.
     */
    private class ResponseCallback implements RequestHelper.RequestCallback {

        public ResponseCallback() {
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(EnglishWordSpeechActivity.this);
            // On failure the no-data layout, which holds the reload text, replaces the content.
            noDataLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(Object responseObject, HeadersResponse headers) {
            // Null or other response types get the generic error toast and leave the layouts
            // unchanged.
            if (responseObject != null && responseObject instanceof ResourceDetailResponse) {
                ResourceDetailResponse response = (ResourceDetailResponse) responseObject;
                if (response.getCode() == 1001) {
                    // The opening prompt starts as soon as valid data arrives, before the pages
                    // are built.
                    if (promptPlayer != null) {
                        promptPlayer.play();
                    }
                    // startDate comes from the server time in the response headers while endDate
                    // comes from the device clock at the same moment; restart later uses both to
                    // move the start forward.
                    dateText = headers.getServerTime();
                    startDate = DateUtils.parseCalendar(dateText);
                    endDate = Calendar.getInstance();
                    noDataLayout.setVisibility(View.GONE);
                    hasDataLayout.setVisibility(View.VISIBLE);
                    // The layouts are switched first so an empty list can turn the no-data layout
                    // back on inside loadWords.
                    loadWords(response);
                } else {
                    ToastUtils.showToast(EnglishWordSpeechActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(EnglishWordSpeechActivity.this);
            }
            LoadingDialog.hide();
        }
    }

    /**
     * Shows the loading dialog and posts the content request; ResponseCallback hides the dialog on
     * every outcome.
     */
    private void onRefresh() {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("book_id", bookId);
        params.put("unit_id", unitId);
        params.put("learn_id", learnId);
        // learnType is sent as a decimal string, like the other parameters.
        params.put("learn_type", learnType + "");
        RequestHelper.sendPostRequest(apiClient.getServiceUrl() + "/spr/mob/stu/english/getEnglishContent"
                , params, 94, this, new ResponseCallback());
    }

    /**
     * Keeps the word text, stars, dots and listen controls in step with the selected page.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private ArrayList<WordListInfo> words;

        public PageChangeListener(ArrayList<WordListInfo> words) {
            // The field refers to the same list object that loadWords assigned, so it shows the
            // same contents as the activity's words.
            this.words = words;
            if (words == null) {
                words = new ArrayList<WordListInfo>();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A page change ends any playback or recording of the previous word before its index
            // is replaced.
            stopPlaying();
            recordButton.setEnabled(true);
            listenButton.setEnabled(true);
            // currentIndex is what the record and listen clicks and the cue callbacks use to
            // choose the word, player and scorer.
            currentIndex = position;
            currentWord = words.get(position).getWord();
            wordText.setText(currentWord);
            // Shows the stars this word already earned; an unscored word holds -1.0 and so shows
            // all gray.
            double score = scores.get(position);
            showStars(score);
            showCircles(words.size(), position);
            // Listening back is offered only for words that have a score, since only those have a
            // recording to play.
            if (score >= 0) {
                listenGroup.setVisibility(View.VISIBLE);
            } else {
                listenGroup.setVisibility(View.GONE);
            }
            // Both buttons go back to idle, so an animation left from the previous page does not
            // carry over.
            setRecordState(0);
            setListenState(5);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Stops all audio, then shows the leave dialog unless the progress bar is at 100 and at least
     * one score entry exists.
     */
    private void confirmExit() {
        if (!isStopped) {
            isStopped = true;
        }
        stopPlaying();
        // Guards against a call before onComplete has created the scores list.
        if (scores == null) {
            scores = new ArrayList<Double>();
        }
        int progress = bottomView.getProgress();
        // This is the number of score slots, one per loaded word, not the number of scored words.
        int readCount = scores.size();
        if (progress != 100 || readCount == 0) {
            // Dismissing the previous dialog first keeps the back and finish dialogs from
            // stacking.
            if (dialog != null)
                dialog.dismiss();
            else if (resultDialog != null)
                resultDialog.dismiss();
            dialog = EnglishDialogs.showBackDialogDefault(this, new EnglishDialogs.BackDialogListener() {
                @Override
                public void onCancel() {
                    // Cancelling undoes the locks set by a record tap so the user can carry on
                    // from where they were.
                    setRecordState(0);
                    setListenState(5);
                    recordButton.setEnabled(true);
                    listenButton.setEnabled(true);
                    wordPager.setIsPagerCanScroll(true);
                }

                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    /**
     * Launch parameters read in onComplete; the first five are sent or used by onRefresh and the
     * retry logic.
     */
    private String unitId;
    private String bookId;
    private String learnId;
    private int learnType;
    private boolean isTeacherSet;
    private String exerciseId;
    /**
     * Star count passed into the finish dialog; it starts from the intent and can be replaced on a
     * teacher-set retry.
     */
    private int starCount;
    private RelativeLayout rootLayout;
    private TextView titleText;
    private ImageView backButton;
    private TypeFaceTextView reloadText;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView starFive;
    private TypeFaceTextView wordText;
    private NoScrollViewPager wordPager;
    private RelativeLayout wordPagerRoot;
    private LinearLayout circleGroup;
    private ImageView listenButton;
    private ImageView recordButton;
    private TypeFaceTextView listenText;
    private TypeFaceTextView recordText;
    private RelativeLayout listenGroup;
    private EnglishBottomView bottomView;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private LinearLayout noDataLayout;
    private RelativeLayout hasDataLayout;
    /**
     * One scorer per word, indexed like words; each records and scores that word.
     */
    ArrayList<SpeechRecorder> scorers;
    private ArrayList<WordListInfo> words;
    ArrayList<Integer> volumeIcons;
    /**
     * Per-word players: recordViews play each word's reference audio and listenViews play the
     * student's recording.
     */
    ArrayList<AudioPlayer> recordViews;
    ArrayList<AudioPlayer> listenViews;
    /**
     * One score per word; -1.0 means not yet scored, any value of 0 or more comes from
     * SectionResult.
     */
    private ArrayList<Double> scores;
    private String currentWord;
    private int currentIndex = 0;
    private SoundPlayer promptPlayer;
    private SoundPlayer startRecordPlayer;
    private SoundPlayer stopRecordPlayer;
    /**
     * When false, stopPlaying leaves the opening prompt playing; the record tap and confirmExit
     * set it and restart clears it.
     */
    private boolean isStopped = false;
    /**
     * Set when the record dialog opens; volume updates are forwarded to the dialog only while it
     * is true.
     */
    private boolean isRecording = false;

    private Dialog recordDialog;
    private ImageView voiceImage;
    /**
     * onSeek posts volume readings here with what 6 so the dialog icon is updated through this
     * handler; other message codes are ignored.
     */
    Handler volumeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 6) {
                int volume = msg.arg1;
                showVolume(volume);
            }
            return false;
        }
    });

    /**
     * Opens the non-cancelable volume dialog shown during recording and switches the record button
     * to its recording look.
     */
    private void showRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.half_transparent_dialog_style);
        builder.setCancelable(false);
        View view = View.inflate(this, R.layout.dialog_english_record_voice, null);
        recordDialog = builder.create();
        // The dialog is shown before setContentView because an AlertDialog's window content is set
        // up during show, so the custom view is installed afterwards.
        recordDialog.show();
        recordDialog.setContentView(view);
        LinearLayout frameLayout = (LinearLayout) view.findViewById(R.id.dialog_english_record_fl_root);
        ViewUtils.adaptLayout(frameLayout);
        voiceImage = (ImageView) view.findViewById(R.id.dialog_english_record_iv_voice);
        Window dialogWindow = recordDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float scale = ViewUtils.getScale();
        // Width and height are both 300 scaled by the screen factor and rounded to the nearest
        // pixel by adding 0.5 before the cast, for example scale 1.5 gives 450.
        lp.width = (int) (300.0F * scale + 0.5);
        lp.height = (int) (scale * 300.0F + 0.5);
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        isRecording = true;
        setRecordState(4);
    }

    /**
     * Volume readings are forwarded only while recording, and through volumeHandler rather than
     * touching the dialog image directly.
     */
    @Override
    public void onSeek(int order, int volume) {
        LogUtil.logTagged("onVolume", "volume-->" + volume);
        if (isRecording) {
            Message msg = Message.obtain();
            msg.what = 6;
            msg.arg1 = volume;
            volumeHandler.sendMessage(msg);
        }
    }

    /**
     * which tells the players apart: the recordViews players were built with 0 and the listenViews
     * players with 1. For 0 the start cue plays, whose listener begins recording; for 1 the listen
     * button goes back to idle.
     */
    @Override
    public void onSeekProgress(int order, int which, int progress) {
        if (which == 0) {
            startRecordPlayer.play();
        } else if (which == 1) {
            setListenState(5);
        }
    }

    /**
     * Turns the result text into a score, stores it at the scorer's position and updates the
     * stars, progress and controls.
     */
    @Override
    public void onRecordFinished(int position, int scoreMode, String result) {
        LogUtil.log(result);
        double score = new SectionResult(result).getScore();
        scores.set(position, score);
        // Stars reflect the newest score, which belongs to the current word because paging is
        // locked while recording.
        showStars(score);
        // The progress bar is recomputed from all scores, so scoring the same word again leaves it
        // unchanged.
        updateProgress(words.size());
        //set control layout
        listenGroup.setVisibility(View.VISIBLE);
        recordButton.setEnabled(true);
        listenButton.setEnabled(true);
        wordPager.setIsPagerCanScroll(true);
    }

    /**
     * Picks the first icon whose band upper limit is above the volume. With seven icons each band
     * is about 14.29 wide, so volume 30 fails at 14.29 and 28.57 and stops at 42.86, index 2.
     */
    public void showVolume(int volume) {
        int count = volumeIcons.size();
        for (int i = 0; i < count; i++) {
            if (volume < 100.0 / count * (i + 1)) {
                voiceImage.setBackgroundResource(volumeIcons.get(i));
                break;
            }
        }
    }

    /**
     * On a failed attempt the score is left as it was; an error message is shown and the controls
     * are unlocked.
     */
    @Override
    public void onRecordError(int position, int scoreMode, int errorCode) {
        LogUtil.log("" + errorCode);
        SpeechRecorder scorer = scorers.get(position);
        ToastUtils.showToast(this, SpeechRecorder.getErrorMessage(errorCode));
        // The listen group is hidden because this attempt produced no usable recording.
        listenGroup.setVisibility(View.GONE);
        recordButton.setEnabled(true);
        listenButton.setEnabled(true);
        wordPager.setIsPagerCanScroll(true);
    }

    /**
     * Stops every cue sound, cancels a pending stopTask and releases all per-word players and
     * scorers; the prompt is stopped only once isStopped is set.
     */
    private void stopPlaying() {
        if (promptPlayer != null && isStopped) {
            promptPlayer.stop();
        }
        if (startRecordPlayer != null) {
            startRecordPlayer.stop();
        }
        if (stopRecordPlayer != null) {
            stopRecordPlayer.stop();
        }
        // Removing stopTask keeps a scheduled stopRecord and stop cue from firing after the user
        // has moved on or left.
        if (handler != null)
            handler.removeCallbacks(stopTask);
        if (recordViews != null) {
            for (int i = 0; i < recordViews.size(); i++) {
                recordViews.get(i).releasePlayer();
            }
        }
        if (listenViews != null) {
            for (int i = 0; i < listenViews.size(); i++) {
                listenViews.get(i).releasePlayer();
            }
        }
        if (scorers != null) {
            for (int i = 0; i < scorers.size(); i++) {
                scorers.get(i).release();
            }
        }
    }

    /**
     * Averages all score slots, with unscored words counted as -1.0, rounds to a whole number and
     * maps it to 1–5 stars. Example: scores 90, 80 and -1 give 169 / 3 = 56.33, rounded 56, so 2
     * stars.
     */
    private int computeStars() {
        double totalScore = 0;
        for (int i = 0; i < scores.size(); i++) {
            totalScore += scores.get(i);
        }
        double averageScore = Math.round(totalScore / scores.size());
        int starCount;
        // Bands here are open below and closed above, unlike showStars, so an average of exactly
        // 86 gives 4 stars here but five lit stars there.
        if (averageScore > 86 && averageScore <= 100) {
            starCount = 5;
        } else if (averageScore > 76 && averageScore <= 86) {
            starCount = 4;
        } else if (averageScore > 60 && averageScore <= 76) {
            starCount = 3;
        } else if (averageScore > 31 && averageScore <= 60) {
            starCount = 2;
        } else {
            starCount = 1;
        }
        return starCount;
    }

    /**
     * Deletes the recorded file of every word by word id, so a retry starts with no leftover
     * recordings to play back.
     */
    private void submitWords() {
        ArrayList<String> fileIds = new ArrayList<String>();
        for (int i = 0; i < words.size(); i++) {
            fileIds.add(words.get(i).getWordId());
        }
        SpeechRecorder speechRecorder = new SpeechRecorder();
        speechRecorder.deleteFiles(fileIds);
    }

    /**
     * Resets the session for a retry: recordings deleted, all scores back to -1.0, first page,
     * progress 0, prompt replayed.
     */
    private void restart() {
        isStopped = false;
        // Files are deleted before scores are reset, so no word is left with a score whose
        // recording is gone.
        submitWords();
        scores.clear();
        for (int i = 0; i < words.size(); i++) {
            scores.add(-1.0);
        }
        currentIndex = 0;
        // ViewPager fires onPageSelected only when the page actually changes, so stars and
        // controls are refreshed here only if the user was not already on the first page.
        wordPager.setCurrentItem(currentIndex);
        // The start time is moved forward using the old start and end times, then endDate is taken
        // again from the device clock.
        dateText = DateUtils.shiftToNow(endDate, startDate);
        startDate = DateUtils.parseCalendar(dateText);
        endDate = Calendar.getInstance();
        bottomView.setProgress(0);
        promptPlayer.play();
    }

    /**
     * The prompt needs no follow-up action, so its listener does nothing.
     */
    private SoundPlayer.PlaybackListener idleCallback = new SoundPlayer.PlaybackListener() {
        @Override
        public void onFinished() {

        }
    };
    /**
     * Runs when the start cue ends: begins recording the current word, shows the volume dialog and
     * schedules the automatic stop.
     */
    private SoundPlayer.PlaybackListener recordCallback = new SoundPlayer.PlaybackListener() {

        @Override
        public void onFinished() {
            setRecordState(2);
            String word = words.get(currentIndex).getWord();
            SpeechRecorder scorer = scorers.get(currentIndex);
            // The word text is passed to the scorer before recording starts.
            scorer.setAudioUrl(word);
            scorer.startRecord();
            showRecordDialog();
            LogUtil.log("***************************RecordStart");
            // Recording length grows with word length; see calcDelay for the 2000 ms floor.
            int delay = calcDelay(word);
            stopTask = new Runnable() {

                @Override
                public void run() {
                    // currentIndex is read when the task runs; it still names the recorded word
                    // because paging stays locked until stopCallback.
                    scorers.get(currentIndex).stopRecord();
                    LogUtil.log("/////////////////////OntouchUp");
                    // The stop cue's listener, stopCallback, closes the dialog and unlocks the
                    // controls.
                    stopRecordPlayer.play();
                }
            };
            // The stored stopTask reference lets stopPlaying cancel this stop if the user leaves
            // first.
            handler.postDelayed(stopTask, delay);
        }
    };
    /**
     * Runs when the stop cue ends; scoring is reported separately through onRecordFinished or
     * onRecordError.
     */
    private SoundPlayer.PlaybackListener stopCallback = new SoundPlayer.PlaybackListener() {

        @Override
        public void onFinished() {
            setRecordState(0);
            recordButton.setEnabled(true);
            listenButton.setEnabled(true);
            wordPager.setIsPagerCanScroll(true);
            // recordDialog is set in showRecordDialog, which runs before the stop is scheduled.
            recordDialog.dismiss();
        }
    };
    /**
     * Created with the activity on the main thread, so stopTask runs on the UI thread and may
     * update views.
     */
    private Handler handler = new Handler();
    private Runnable stopTask;
    private Dialog dialog;
    private Dialog resultDialog;
    /**
     * Session start and end times, set when data loads and moved forward on each retry.
     */
    private String dateText;
    private Calendar startDate;
    private Calendar endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before onComplete because onComplete writes to views found in it.
        setContentView(R.layout.activity_english_word_speech);
        onComplete();
        // Without a network the no-data layout is shown right away and no request is made; its
        // reload text retries.
        if (networkAvailable) {
            hasDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            onRefresh();
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is intercepted to ask before leaving; repeats from a held key
        // fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
