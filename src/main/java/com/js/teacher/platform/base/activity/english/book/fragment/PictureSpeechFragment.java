/*
 * Runs one page of a picture-book read-aloud exercise: the host activity plays each sentence's
 * audio span, then the learner records that sentence and a SpeechRecorder returns a score. Control
 * runs from a speech-button click through resetAndPlay and startPlayback to scheduleNextSentence,
 * whose timer calls finishPlayback to move to ready-to-record. startHeartbeat then starts
 * recording and the dialog, and adapter message 8 stops it. onRecordFinished or onRecordError then
 * either advances currentIndex and plays the next sentence, or ends the round and shows the
 * listen-back group. currentIndex, state, recordedCount and scores are shared by all these steps.
 * View changes go through Handlers, and each sentence's play mode tells the list adapter how to
 * draw it.
 */
package com.js.teacher.platform.base.activity.english.book.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.model.ExerciseInfo2;
import com.js.teacher.platform.model.UnitGroupInfo;
import com.js.teacher.platform.base.activity.english.book.PictureBookSpeechActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.PictureSpeechAdapter;
import com.js.teacher.platform.base.activity.english.book.listener.RecordListener;
import com.js.teacher.platform.base.activity.english.book.listener.SeekListener;
import com.js.teacher.platform.base.activity.english.book.manager.SpeechRecorder;
import com.js.teacher.platform.base.activity.english.book.result.PositionRange;
import com.js.teacher.platform.base.activity.english.book.result.SectionResult;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the MediaPlayer prepared listener, the RecordListener that receives scores or errors for
 * each recording, and the SeekListener that receives live volume while recording.
 */
public class PictureSpeechFragment extends BaseFragment implements MediaPlayer.OnPreparedListener, RecordListener, SeekListener {

    /**
     * These values are stored in state and are also the message codes that stateHandler switches
     * on to set the speech button and its label.
     */
    private static final int STATUS_LOADING         = -1;
    public static final int STATUS_LISTENING        = 0;
    public static final int STATUS_PLAYING          = 1;
    public static final int STATUS_READY_TO_RECORD  = 2;
    public static final int STATUS_RECORDING        = 3;
    public static final int STATUS_SCORING          = 4;

    /**
     * Starts as loading; onClick also overwrites it with the activity's audio code (0, -1 or -2)
     * until startPlayback sets it to playing.
     */
    private int state = STATUS_LOADING;

    private TextView                    pageIndexView;
    private ImageView                   pageImage;
    private TextView                    changeTextView;
    private ListView                    sentenceList;
    private ImageView                   speechButton;
    private TextView                    speechText;
    private RelativeLayout              listenGroup;
    private ImageView                   listenButton;
    private TextView                    listenButtonText;

    /**
     * The shared ImageLoader instance, passed to FormatUtil.displayImage for the page picture.
     */
    private ImageLoader                 imageOptions = ImageLoader.getInstance();
    /**
     * Receives onPlayRecords when the listen-record button is tapped; it may be null, so callers
     * check it first.
     */
    private SpeechListener              listener;

    //根据此布尔值转换图片的原文译文
    private boolean showingTranslation = true;
    //标识学测的音频是否已经播放
    private boolean hasPlayed = false;

    /**
     * Restored from the fragment arguments in initData; the handlers below change the play mode
     * and progress of its sentences in place and then notify the adapter.
     */
    private UnitGroupInfo                   sectionInfo;
    private ArrayList<ExerciseInfo2>        sentences;
    private PictureSpeechAdapter            adapter;

    /**
     * Cast in initData, so the fragment must be hosted by PictureBookSpeechActivity or the cast
     * throws ClassCastException.
     */
    private PictureBookSpeechActivity       activity;

    /** 页码 */
    private String pageIndexText;
    /** 本页起始页码和终止页码 */
    private PositionRange progress;
    /** 本页已完成录音的数量 */
    private int recordedCount = 0;

    /** 当前应该朗读的句子的下标 */
    private int currentIndex = 0;
    /**
     * One Timer and task per played sentence; cancelTimer cancels both and nulls them, so
     * cancelling twice does nothing.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * One recorder per sentence, at the same index as the sentence, so currentIndex picks the
     * recorder to start and stop.
     */
    private ArrayList<SpeechRecorder>   recorders;
    /**
     * Seven volume icons from quiet to loud, picked by setVolumeLevel.
     */
    private ArrayList<Integer>          volumeIcons;

    /** 每个句子读完后的分数 */
    private ArrayList<Float> scores;

    /**
     * The volume image inside the record dialog, valid only after showRecordDialog has run.
     */
    private ImageView voiceImage;
    private Dialog recordDialog;
    /**
     * Set when a record dialog is shown; onSeek forwards volume only after this is true, so
     * voiceImage exists by then.
     */
    private boolean dialogShown = false;

    //录音听听的状态，录制，对比录制
    private int listenState = 6;

    /**
     * The keys "sectionInfo" and "actToFrInfo" must match the ones initData reads; both values
     * travel as Serializable.
     */
    public static PictureSpeechFragment newInstance(UnitGroupInfo sectionInfo, PositionRange progress) {
        PictureSpeechFragment fragment = new PictureSpeechFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sectionInfo", sectionInfo);
        bundle.putSerializable("actToFrInfo", progress);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before any view set-up, because initViews and every handler read sentences,
     * progress, recorders and scores built here.
     */
    private void initData() {
        Bundle bundle = getArguments();
        sectionInfo = (UnitGroupInfo) bundle.getSerializable("sectionInfo");
        sentences = sectionInfo.getExerciseList();
        // A missing exercise list becomes empty, so the loops below run zero times and the page
        // simply has no sentences.
        if (sentences == null) {
            sentences = new ArrayList<>();
        }
        progress = (PositionRange) bundle.getSerializable("actToFrInfo");
        int start = progress.getStart();
        int end = progress.getEnd();
        // For example, a page range of start 3 and end 12 gives "< 3/12 >".
        pageIndexText = new StringBuffer("< ").append(start).append("/").append(end).append(" >").toString();

        recorders = new ArrayList<>();
        for (int i = 0; i < sentences.size(); i++) {
            String refText = sentences.get(i).getText();
            String url = sentences.get(i).getId();
            // Each recorder gets its sentence text as the reference text, the sentence id as its
            // url, and its list index i as its id; the fragment is passed in and also set as
            // listener.
            SpeechRecorder recorder = new SpeechRecorder(getActivity(), apiClient.getServiceUid(), refText, url, i, 0, this, 1);
            recorder.setListener(this);
            recorders.add(recorder);
        }

        volumeIcons = new ArrayList<>();
        volumeIcons.add(R.drawable.english_speech_record0);
        volumeIcons.add(R.drawable.english_speech_record1);
        volumeIcons.add(R.drawable.english_speech_record2);
        volumeIcons.add(R.drawable.english_speech_record3);
        volumeIcons.add(R.drawable.english_speech_record4);
        volumeIcons.add(R.drawable.english_speech_record5);
        volumeIcons.add(R.drawable.english_speech_record6);

        activity = (PictureBookSpeechActivity) getActivity();
        scores = new ArrayList<>();
        // Fills scores with one zero per sentence so later scores.set(currentIndex, ...) calls are
        // within range.
        for (int i = 0; i < sentences.size(); i++) {
            scores.add(0F);
        }
    }

    /**
     * Only inflates the layout; data loading and finding the views happen in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_picture_speech_section, container, false);
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        // Called first because the page text, cover and sentence list used below come from
        // initData.
        initData();
        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fr_picture_speech_root);
        ViewUtils.adaptLayout(rootLayout);

        pageIndexView = (TextView) rootView.findViewById(R.id.tv_fr_picture_speech_page_index);
        pageImage = (ImageView) rootView.findViewById(R.id.iv_fr_picture_speech_img);
        changeTextView = (TextView) rootView.findViewById(R.id.tv_fr_picture_speech_change_content);
        sentenceList = (ListView) rootView.findViewById(R.id.lv_fr_picture_speech_content);
        speechButton = (ImageView) rootView.findViewById(R.id.iv_fr_picture_speech_speech);
        speechText = (TextView) rootView.findViewById(R.id.tv_fr_picture_speech_speech);
        listenGroup = (RelativeLayout) rootView.findViewById(R.id.rl_fr_picture_speech_listen_group);
        // Hidden until a full round of recordings ends, when onRecordFinished or onRecordError
        // shows it.
        listenGroup.setVisibility(View.GONE);
        listenButton = (ImageView) rootView.findViewById(R.id.iv_fr_picture_speech_listen_record);
        listenButtonText = (TextView) rootView.findViewById(R.id.tv_fr_picture_speech_listen_record);

        // initData always builds a non-empty page text, so this only guards the text before it is
        // shown.
        if (FormatUtil.isBlankText(pageIndexText)) {
            pageIndexText = "";
        }
        pageIndexView.setText(pageIndexText);

        String cover = sectionInfo.getImageUrl();
        // With no cover URL the image view is removed from layout instead of showing a
        // placeholder.
        if (FormatUtil.isBlankText(cover)) {
            pageImage.setVisibility(View.GONE);
        } else {
            pageImage.setVisibility(View.VISIBLE);
            FormatUtil.displayImage(cover, pageImage, imageOptions, R.drawable.picture_loading);
        }

        // The toggle is made visible if any sentence has a non-blank name; otherwise it keeps the
        // visibility set in the layout.
        for (int i = 0; i < sentences.size(); i++) {
            if (!FormatUtil.isBlankText(sentences.get(i).getName())) {
                changeTextView.setVisibility(View.VISIBLE);
            }
        }
        changeTextView.setText("查看译文");
        // All three clickable views go to this fragment's onClick, which switches on the view id.
        changeTextView.setOnClickListener(this);
        speechButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);

        adapter = new PictureSpeechAdapter(getActivity(), sentences);
        sentenceList.setAdapter(adapter);
        // The adapter reports that a recording is complete by sending message 8 to adapterHandler.
        adapter.setCompletionHandler(adapterHandler);
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    /**
     * Expects minutes and seconds separated by a colon, with decimal seconds allowed; for example
     * "1:02.5" gives 60000 + 2500 = 62500 ms. Null text, or a number that cannot be parsed, gives
     * 0 because result is only set after both parts parse.
     */
    public int parseTimeToMillis(String text) {
        int result = 0;
        if (text != null) {
            try {
                String[] timeTokens = text.split(":");
                int minute = Integer.parseInt(timeTokens[0]) * 60 * 1000;
                int second = (int) (Float.valueOf(timeTokens[1]) * 1000);
                result = minute + second;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Stores the new state and posts it as a message, so the views change on the handler's thread
     * and not on the caller's.
     */
    public void setState(int state) {
        this.state = state;
        if (stateHandler != null) {
            stateHandler.sendEmptyMessage(this.state);
        }
    }

    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the fragment. It maps each status code to a button image and label.
     */
    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Resets the button to its default image first, so an image from an earlier state is
            // always replaced before the case sets its own.
            speechButton.setBackgroundResource(R.drawable.english_speech_btn_playing1);
            switch (msg.what) {
                case STATUS_LOADING:
                    speechText.setText(getActivity().getString(R.string.picture_speech_english_loading));
                    break;
                case STATUS_LISTENING:
                    speechText.setText(activity.getString(R.string.picture_speech_listen_english));
                    break;
                case STATUS_PLAYING:
                    speechButton.setBackgroundResource(R.drawable.english_speech_play_record_selector);
                    // The cast relies on the playing selector giving an AnimationDrawable
                    // background; the animation runs until another state replaces the background.
                    AnimationDrawable animationDrawable = (AnimationDrawable) speechButton.getBackground();
                    animationDrawable.start();
                    speechText.setText(getActivity().getString(R.string.picture_speech_english_playing));
                    break;
                case STATUS_READY_TO_RECORD:
                    // Back navigation stays off while waiting to record; startPlayback and the
                    // end-of-round paths turn it back on.
                    activity.setBackEnabled(false);
                    speechText.setText(getActivity().getString(R.string.picture_speech_prepare_record));
                    break;
                case STATUS_RECORDING:
                    speechButton.setBackgroundResource(R.drawable.english_btn_record_unpress);
                    speechText.setText(getActivity().getString(R.string.picture_speech_press_record));
                    break;
                case STATUS_SCORING:
                    speechText.setText(getActivity().getString(R.string.pricture_speech_scoring));
                    break;
            }
        }
    };

    /**
     * Sets each sentence's play mode for the adapter. Code 1 highlights the sentence being read, 2
     * resets for a new round, 3 finishes the last sentence, and 4 to 6 are the listen-back modes.
     */
    private Handler sentenceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // For example, with currentIndex 2 of five sentences the modes become 0, 0, 2,
                    // 1, 1: done, done, current, pending, pending.
                    for (int i = 0; i < sentences.size(); i++) {
                        if (i < currentIndex) {
                            sentences.get(i).setPlayMode(0);
                        } else if (i > currentIndex) {
                            sentences.get(i).setPlayMode(1);
                        }
                    }
                    sentences.get(currentIndex).setPlayMode(2);
                    adapter.notifyDataSetChanged();
                    sentenceList.setSelection(currentIndex);
                    break;
                case 2:
                    // Puts every sentence back to pending with no score level and scrolls to the
                    // top.
                    for (int i = 0; i < sentences.size(); i++) {
                        ExerciseInfo2 sentence = sentences.get(i);
                        sentence.setPlayMode(1);
                        sentence.setProgress(0);
                        sentenceList.smoothScrollToPosition(0);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // Marks only the last sentence as done and stops the adapter's own timer once
                    // the round ends.
                    sentences.get(sentences.size() - 1).setPlayMode(0);
                    adapter.cancelTimer();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    // Puts every sentence into mode 4, the listen-back idle mode, and scrolls to
                    // the top.
                    for (int i = 0; i < sentences.size(); i++) {
                        sentences.get(i).setPlayMode(4);
                        sentenceList.smoothScrollToPosition(0);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    // arg1 must be a valid sentence index; for example, arg1 1 of four sentences
                    // gives modes 6, 5, 4, 4.
                    int arg1 = msg.arg1;
                    for (int i = 0; i < sentences.size(); i ++) {
                        if (i < arg1) {
                            sentences.get(i).setPlayMode(6);
                        } else if (i > arg1) {
                            sentences.get(i).setPlayMode(4);
                        }
                    }
                    sentences.get(arg1).setPlayMode(5);
                    adapter.notifyDataSetChanged();
                    sentenceList.setSelection(arg1);
                    break;
                case 6:
                    // Marks the last sentence as played back and stops the adapter's timer.
                    sentences.get(sentences.size() - 1).setPlayMode(6);
                    adapter.cancelTimer();
                    adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Turns the raw score into a display level with FormatUtil.scoreToLevel and stores it on the
     * current sentence. It must run before currentIndex moves on, as both record callbacks do.
     */
    private void updateScore(double score) {
        int level = FormatUtil.scoreToLevel((float) score);
        sentences.get(currentIndex).setProgress(level);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the same repeat count on every sentence (1 or 2, from onClick) and relabels the toggle;
     * the adapter is given the list again before it is notified.
     */
    private void updateSentenceMode(int repeatCount, String displayText) {
        for (int i = 0; i < sentences.size(); i++) {
            sentences.get(i).setRepeatCount(repeatCount);
        }
        adapter.setItems(sentences);
        adapter.notifyDataSetChanged();
        changeTextView.setText(displayText);
    }

    /**
     * Runs on the Timer thread from the task built in scheduleNextSentence. It stops the audio
     * after the last sentence and pauses it otherwise, plays the start-record sound, then posts
     * ready-to-record so the views change on the handler's thread.
     */
    private void finishPlayback(boolean isDone) {
        cancelTimer();
        if (isDone) {
            activity.stopAudio();
        } else {
            activity.pauseAudio();
        }
        activity.playStartRecordSound();
        state = STATUS_READY_TO_RECORD;
        stateHandler.sendEmptyMessage(state);
    }

    /**
     * The current sentence's start time is parsed from getCover() and its end time from
     * getAudio(). For example, "0:03.2" and "0:07.7" give 3200 and 7700, so the task fires after
     * 4500 ms. The end must not come before the start, because Timer.schedule rejects a negative
     * delay.
     */
    private void scheduleNextSentence() {
        int start = parseTimeToMillis(sentences.get(currentIndex).getCover());
        int end = parseTimeToMillis(sentences.get(currentIndex).getAudio());
        int duration = end - start;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Only the last sentence stops the audio; earlier sentences pause it so the next
                // sentence can follow.
                if (currentIndex != sentences.size() - 1) {
                    finishPlayback(false);
                } else {
                    //停止
                    finishPlayback(true);
                }
            }
        };
        timer.schedule(timerTask, duration);
    }

    /**
     * Both references are cleared after cancelling, so later calls, such as the one from
     * stopAllRecorders, find nothing to cancel.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The timer is scheduled right after startAudio, so its delay counts from when this sentence's
     * audio starts. Message 1 then highlights the sentence at currentIndex.
     */
    private void startPlayback() {
        activity.setBackEnabled(true);
        state = STATUS_PLAYING;
        stateHandler.sendEmptyMessage(state);
        activity.startAudio();
        //启动计时器
        scheduleNextSentence();
        //更新句子列表状态
        Message msg = Message.obtain();
        msg.what = 1;
        sentenceHandler.sendMessage(msg);
    }

    /**
     * Builds a new dialog each time, which cannot be dismissed by the user. The custom view is set
     * after show() so it replaces the AlertDialog's own content, and the size is 300 scaled units
     * rounded; for example, scale 1.5 gives 450.5, stored as 450.
     */
    private void showRecordDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.half_transparent_dialog_style);
        dialog.setCancelable(false);
        View dialogView = View.inflate(getActivity(), R.layout.dialog_english_record_voice, null);
        recordDialog = dialog.create();
        recordDialog.show();
        recordDialog.setContentView(dialogView);
        ViewUtils.adaptLayout((LinearLayout)dialogView.findViewById(R.id.dialog_english_record_fl_root));
        voiceImage = (ImageView)dialogView.findViewById(R.id.dialog_english_record_iv_voice);

        Window dialogWidow = recordDialog.getWindow();
        WindowManager.LayoutParams params = dialogWidow.getAttributes();
        float scale = ViewUtils.getScale();
        params.width = (int) (300.0F * scale + 0.5);
        params.height = (int)(300.0F * scale + 0.5);
        params.alpha = 1F;
        dialogWidow.setAttributes(params);

        // From now on onSeek passes volume levels on to voiceImage.
        dialogShown = true;
    }

    /**
     * resetPlayback(true) zeros currentIndex and recordedCount and disables the speech button,
     * then playback starts from the first sentence.
     */
    private void resetAndPlay(){
        resetPlayback(true);
        startPlayback();
    }

    /**
     * Called once the learner may read the current sentence. It sets recording state and mode 3 on
     * that sentence, starts the matching recorder with the sentence id as its url, and shows the
     * volume dialog. Recording stops when the adapter sends message 8.
     */
    public void startHeartbeat() {
        state = STATUS_RECORDING;
        stateHandler.sendEmptyMessage(state);
        sentences.get(currentIndex).setPlayMode(3);
        adapter.notifyDataSetChanged();
        String audioUrl = sentences.get(currentIndex).getId();
        recorders.get(currentIndex).setAudioUrl(audioUrl);
        recorders.get(currentIndex).startRecord();
        showRecordDialog();
    }

    /**
     * Moves the button to the scoring label and closes the record dialog.
     */
    public void onError() {
        state = STATUS_SCORING;
        stateHandler.sendEmptyMessage(state);
        recordDialog.dismiss();
    }

    /**
     * Releases every per-sentence recorder and cancels any pending sentence timer; onDestroyView
     * calls it when the view goes away.
     */
    public void stopAllRecorders() {
        if (recorders != null) {
            for (int i = 0; i < recorders.size(); i++) {
                recorders.get(i).release();
            }
        }
        cancelTimer();
    }

    /**
     * Counts finished recordings in the current round, including failed ones; resetPlayback sets
     * it back to zero.
     */
    public int getRecordedCount() {
        return recordedCount;
    }

    /**
     * Returns the field itself, one score per sentence, with 0 for sentences not recorded or that
     * failed.
     */
    public ArrayList<Float> getScores() {
        return scores;
    }

    /**
     * Uses the listen-back modes (message 4) when the listen group is showing, and otherwise
     * resets the list for reading (message 2).
     */
    public void refreshListenState() {
        if (listenGroup.getVisibility() == View.VISIBLE) {
            Message msg = Message.obtain();
            msg.what = 4;
            sentenceHandler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 2;
            sentenceHandler.sendMessage(msg);
        }
    }

    /**
     * Message 8 comes from the adapter when a recording is complete. It stops the current
     * sentence's recorder and plays the stop sound, and the result then arrives through
     * onRecordFinished or onRecordError.
     */
    private Handler adapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    recorders.get(currentIndex).stopRecord();
                    activity.playStopRecordSound();
                    break;
            }

        }
    };

    /**
     * Works on currentIndex, not on id. It stores the score and its level, counts the recording
     * and closes the dialog. After the last sentence it ends the round and shows the listen-back
     * controls; otherwise it goes to the next sentence, and in both cases it asks the activity to
     * update its progress.
     */
    @Override
    public void onRecordFinished(int id, int progress, String resultJson) {
        SectionResult result = new SectionResult(resultJson);
        double score = result.getScore();
        updateScore(score);
        scores.set(currentIndex, (float)score);
        //完成录音操作则添加记录
        recordedCount ++;
        //关闭dialog
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        //判断是否还有下一句
        if (currentIndex == sentences.size() - 1) {
            speechButton.setEnabled(true);
            sentenceHandler.sendEmptyMessage(3);
            state = STATUS_LISTENING;
            stateHandler.sendEmptyMessage(state);
            activity.setPagerScrollable(true);
            activity.setBackEnabled(true);

            // 显示听录音按钮
            listenGroup.setVisibility(View.VISIBLE);
        } else {
            // Incremented before startPlayback because playback, the timer and the highlight all
            // read currentIndex.
            currentIndex ++;
            startPlayback();
        }
        activity.updateProgress();
    }
    /**
     * A failed recording still counts as done with a score of 0, so the round keeps going to the
     * end instead of stopping on this sentence.
     */
    @Override
    public void onRecordError(int reqId, int progress, int errorCode) {
        SpeechRecorder recorder = recorders.get(reqId);
        StringBuilder errorMsg = new StringBuilder();
        // The toast text is the message SpeechRecorder gives for this error code.
        errorMsg.append(SpeechRecorder.getErrorMessage(errorCode));
        ToastUtils.showToast(getActivity(), errorMsg.toString());

        //完成录音，哪怕出错也算是完成了一项录音
        scores.set(currentIndex, 0F);
        recordedCount ++;

        //关闭dialog
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }

        // 判断是否还有未录音
        if (currentIndex == sentences.size() - 1) {
            speechButton.setEnabled(true);
            sentenceHandler.sendEmptyMessage(3);
            state = STATUS_LISTENING;
            stateHandler.sendEmptyMessage(state);
            activity.setPagerScrollable(true);
            activity.setBackEnabled(true);
            
            // 显示允许听录音按钮
            listenGroup.setVisibility(View.VISIBLE);
        } else {
            // 继续播放下一句
            updateScore(0);
            currentIndex ++;
            startPlayback();
        }
        activity.updateProgress();
    }

    /**
     * Once the media player is prepared, the button shows the listen label.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        state = STATUS_LISTENING;
        stateHandler.sendEmptyMessage(state);
    }

    /**
     * Message 10 carries a volume in arg1; returning false lets the Handler's own handleMessage
     * run as well.
     */
    Handler volumeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 10) {
                int volume = message.arg1;
                setVolumeLevel(volume);
            }
            return false;
        }
    });
    /**
     * Volume is passed only while a dialog has been shown, and it goes through volumeHandler so
     * the icon changes on the handler's thread.
     */
    @Override
    public void onSeek(int id, int volume) {
        if (dialogShown) {
            Message msg = Message.obtain();
            msg.what = 10;
            msg.arg1 = volume;
            volumeHandler.sendMessage(msg);
        }
    }

    /**
     * Splits 0 to 100 into seven equal bands of about 14.29 each. For example, volume 30 passes
     * the 14.29 and 28.57 limits and stops below 42.86, so it shows icon 2. A volume of 100 or
     * more matches no band and leaves the image as it was.
     */
    public void setVolumeLevel(int volume) {
        int volumeCount = this.volumeIcons.size();
        for (int i = 0; i < volumeCount; i++) {
            if (volume < (100.0/volumeCount) * (i + 1)){
                voiceImage.setBackgroundResource(volumeIcons.get(i));
                break;
            }
        }
    }

    /**
     * Releases the recorders and the timer when the view is torn down, so no recording or timer
     * task outlives the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAllRecorders();
    }

    /**
     * A non-negative position gives message 6 (last sentence played back) when isRecord is true
     * and message 5 (play back that position) otherwise. A negative position gives message 4,
     * which resets all sentences.
     */
    public void updateSentenceState(int position, boolean isRecord) {
        Message msg = Message.obtain();
        if (position >= 0) {
            if (isRecord) {
                msg.what = 6;
            } else {
                msg.what = 5;
            }
        } else {
            msg.what = 4;
        }
        msg.arg1 = position;
        sentenceHandler.sendMessage(msg);
    }

    /**
     * 5 means recordings are playing back and 6 means idle; the handler sets the listen button to
     * match.
     */
    public void setListenState(int state) {
        this.listenState = state;
        if (listenStateHandler != null) {
            listenStateHandler.sendEmptyMessage(this.listenState);
        }
    }

    /**
     * For 5 it starts the button animation and disables the button so playback cannot start twice;
     * for 6 it goes back to the first frame, stops and enables the button.
     */
    private Handler listenStateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnimationDrawable drawable = (AnimationDrawable) listenButton.getBackground();
            switch (msg.what) {
                case 5:
                    listenButton.setBackgroundResource(R.drawable.english_listening_selector);
                    listenButtonText.setText(activity.getString(R.string.picture_speech_recording));
                    drawable.start();
                    listenButton.setEnabled(false);
                    break;
                case 6:
                    listenButton.setBackgroundResource(R.drawable.english_listening_selector);
                    listenButtonText.setText(activity.getString(R.string.picture_speech_record));
                    drawable.selectDrawable(0);
                    drawable.stop();
                    listenButton.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * When isAnswer is true the page is always reset. Otherwise the audio is prepared again at the
     * page start minus one, and the page reset, only if the round was not fully recorded.
     */
    public void restoreProgress(boolean isAnswer) {
        if (isAnswer) {
            resetPlayback(false);
        } else {
            if (recordedCount != sentences.size()) {
                activity.prepareAudio(progress.getStart() - 1);
                resetPlayback(false);
            }
        }
    }

    /**
     * Zeros currentIndex and recordedCount and closes any record dialog. With init true it
     * disables the speech button before playback starts. With init false it resets the list,
     * enables the button and lets the pager scroll and back navigation work again.
     */
    public void resetPlayback(boolean init) {
        currentIndex = 0;
        state = STATUS_LISTENING;
        // The state message is posted only once the views exist.
        if (speechButton != null) {
            stateHandler.sendEmptyMessage(state);
        }
        if (init) {
            speechButton.setEnabled(false);
        } else {
            sentenceHandler.sendEmptyMessage(2);
            speechButton.setEnabled(true);
            activity.setPagerScrollable(true);
            activity.setBackEnabled(true);
        }
        recordedCount = 0;
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
    }

    /**
     * The translation toggle swaps between repeat count 2 and 1 and switches its label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fr_picture_speech_change_content:
                if (showingTranslation) {
                    updateSentenceMode(2, "查看原文");
                    showingTranslation = false;
                } else {
                    updateSentenceMode(1, "查看译文");
                    showingTranslation = true;
                }
                break;
            case R.id.iv_fr_picture_speech_speech:
                // Audio code 0 means ready and starts a new round, -1 shows a loading toast and -2
                // shows a missing-audio toast; any other code does nothing.
                state = activity.getAudioState();
                switch (state) {
                    case 0:
                        // Any listen-back playback is stopped and its controls hidden before a new
                        // reading round starts.
                        if (listenGroup.getVisibility() == View.VISIBLE) {
                            activity.stopRecordPlay(false);
                            listenGroup.setVisibility(View.GONE);
                        }
                        // The pager is locked for the round and unlocked again when the round ends
                        // or is reset.
                        activity.setPagerScrollable(false);
                        activity.releaseOpeningSound();
                        //标识学测是否已经播放，如果已经播放，则重置后立即播放
                        if (hasPlayed) {
                            // On later runs the activity's progress is updated as well, since
                            // resetPlayback has just set recordedCount to zero.
                            resetAndPlay();
                            activity.updateProgress();
                        } else {
                            resetAndPlay();
                            hasPlayed = true;
                        }
                        break;
                    case -1:
                        ToastUtils.showToast(getActivity(), "正在加载音频...");
                        break;
                    case -2:
                        ToastUtils.showToast(getActivity(), "未获取到音频资源，请重试!");
                        break;
                }
                break;
            case R.id.iv_fr_picture_speech_listen_record:
                // Switches the listen button into its playing state before the listener starts
                // playing the recordings back.
                setListenState(5);
                if (listener != null) {
                    listener.onPlayRecords();
                }
                break;
        }
    }

    /**
     * Implemented by the host; onPlayRecords is called when the learner taps the listen-record
     * button.
     */
    public interface SpeechListener {
        public void onPlayRecords();

        public void onRecordStop();
    }
}
