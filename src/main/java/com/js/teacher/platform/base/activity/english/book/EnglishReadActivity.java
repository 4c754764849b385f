/*
 * Runs a timed read-aloud exercise: fetches the sentences, shows a 3-2-1 countdown, lets the
 * adapter play and score each sentence, and then offers playback and a finish dialog. onRefresh
 * starts the countdown and the content request at the same time. The flags timeUp, adapterReady
 * and requestPending decide which of the two finishes last and starts the adapter's progress
 * timer. Adapter callbacks (onSeek, onScore, onComplete) feed the shared scores list and the
 * handler, and the completion message switches the screen into its finished state. Back, pause and
 * retry all change state that the record button's click path reads.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.ReadAloudAdapter;
import com.js.teacher.platform.base.activity.english.book.listener.CompletionListener;
import com.js.teacher.platform.base.activity.english.book.listener.ScoreListener;
import com.js.teacher.platform.base.activity.english.book.listener.SeekListener;
import com.js.teacher.platform.base.activity.english.book.manager.SpeechRecorder;
import com.js.teacher.platform.base.activity.english.book.result.SectionResult;
import com.js.teacher.platform.base.utils.EnglishDialogs;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.SentencesListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.a.network.RequestHelper.RequestCallback;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnglishReadActivity extends BaseActivity implements CompletionListener, ScoreListener,
        SeekListener {
    /**
     * Server address and uid come from apiClient; the rest are intent extras that are sent as
     * request parameters.
     */
    private String serverUrl, bookId, unitId, learnType, learnId, serverUuid;
    private HashMap<String, String> requestParams;
    /**
     * timeUp is set when the countdown reaches 0, and adapterReady when an adapter holding real
     * content is set. Whichever of the two is set second starts the progress timer. recordFinished
     * gates the complete button, playback, and the handling of volume messages.
     */
    private Boolean adapterReady = false, timeUp = false, recordFinished = false;
    /**
     * True while a content request is out. The countdown reads it to decide whether to show a
     * loading dialog while it waits.
     */
    private boolean requestPending = false;
    private int targetScore;
    private List<Integer> volumeIcons;

    @Override
    public void onSeek(int index, int volume) {
        LogUtil.logTagged("onVolume", "volume-->" + volume);
        final Message veryMessage = Message.obtain();
        veryMessage.what = msgVolume;
        veryMessage.arg1 = volume;
        handler.sendMessage(veryMessage);
    }

    @Override
    public void onScore(int index, String score) {

        SectionResult sectionResult = new SectionResult(score);
        double result = sectionResult.getScore();
        scores.set(index, (float) result);
        updateProgress();

    }

    @Override
    public void onComplete() {
        recordIcon.setImageResource(R.drawable.english_speech_followed_button_normal1);
        recordText.setText("\u5f55\u97f3\u56de\u653e");
    }

    @Override
    public void onStatus(int sectionStatus) {
    }

    /**
     * msgComplete's value (1) matches the literal case 1 in handleMessage.
     */
    private final int msgComplete = 1, msgVolume = 2;
    private int playIndex = 0;
    private TextView titleText;
    private ImageView backButton;
    private ListView listView;
    private ReadAloudAdapter adapter;
    private ArrayList<SentencesListInfo> recordItems;
    /**
     * One entry per sentence. The value -1 means not yet scored, and updateProgress counts only
     * values of 0 or more.
     */
    private ArrayList<Float> scores;
    /**
     * Read from the "is_teacher_set" extra. When true, a retry replaces targetScore with the last
     * average.
     */
    private boolean teacherSet;
    private AnimationDrawable recordAnimation = null;
    private RelativeLayout contentLayout;
    private View failView;
    private TypeFaceTextView reloadButton;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.activity_read_aloud_btn_complete:
            if (recordFinished) {
                submitRecording();
            }
            break;
        case R.id.activity_read_aloud_iv_record:
            // Taps closer together than 500 ms are ignored, and so are all taps before recording
            // finishes.
            if (recordFinished && FormatUtil.isIntervalElapsed(500L)) {

                // Playback may start or stop only at the first sentence or when the current
                // sentence's player has completed.
                if (adapter.currentIndex == 0 || (adapter.currentIndex != 0 && adapter.progressPlayers.get(adapter.currentIndex).isCompleted())) {

                    if (recordAnimation != null) {
                        recordAnimation.stop();
                    }
                    if (!recordText.isSelected()) {
                        recordText.setText("\u56de\u653e\u4e2d...");
                        recordIcon.setImageResource(R.drawable.english_listening_selector);
                        recordAnimation = (AnimationDrawable) recordIcon.getDrawable();
                        recordAnimation.start();
                        adapter.startReading();
                    } else {
                        recordText.setText("\u5f55\u97f3\u56de\u653e");
                        recordIcon.setImageResource(R.drawable.english_speech_followed_button_normal1);
                        adapter.pauseCurrentAudio();
                    }
                    // Flips the selected state so the next tap takes the other branch (play and
                    // pause alternate).
                    recordText.setSelected(!recordText.isSelected());

                }
            }
            break;
        case R.id.english_title_back:

            handleBack();

            break;
        case R.id.include_english_loadfail_tv_reload:

            // Retries the content request from the load-failure view.
            requestContent();

            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_read);
    }

    @Override
    protected void initViews() {

        // onRefresh must run before bindClickListeners, because it is where completeButton and
        // recordIcon are looked up; otherwise setOnClickListener would be called on null.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.activity_read_aloud);
        ViewUtils.adaptLayout(rl);
        titleText = (TextView) findViewById(R.id.english_title_tv);
        backButton = (ImageView) findViewById(R.id.english_title_back);
        listView = (ListView) findViewById(R.id.activity_read_aloud_lv);
        contentLayout = (RelativeLayout) findViewById(R.id.activity_read_aloud_alldata);
        failView = findViewById(R.id.activity_read_aloud_loadfail);
        reloadButton = (TypeFaceTextView) findViewById(R.id.include_english_loadfail_tv_reload);
        // local init param
        onRefresh();

        // listener init
        bindClickListeners();

        // title init
        setTitleText();

        // adapter init
        initAdapter();
        // The content has not arrived yet, so this empty adapter does not count as ready.
        adapterReady = false;
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

    }

    private ImageView recordIcon;
    private TextView recordText;
    private ImageView completeButton;
    private ProgressBar progressBar;

    private void onRefresh() {

        recordItems = new ArrayList<SentencesListInfo>();
        scores = new ArrayList<Float>();
        volumeIcons = new ArrayList<Integer>();
        // Ordered from the first band to the last. updateVolumeIcon splits 0–100 into equal bands,
        // one per icon.
        volumeIcons.add(R.drawable.read_aloud_recording1);
        volumeIcons.add(R.drawable.read_aloud_recording2);
        volumeIcons.add(R.drawable.read_aloud_recording3);
        volumeIcons.add(R.drawable.read_aloud_recording4);
        volumeIcons.add(R.drawable.read_aloud_recording5);
        volumeIcons.add(R.drawable.read_aloud_recording6);
        volumeIcons.add(R.drawable.read_aloud_recording7);

        progressBar = (ProgressBar) findViewById(R.id.activity_read_aloud_pb);
        completeButton = (ImageView) findViewById(R.id.activity_read_aloud_btn_complete);
        recordIcon = (ImageView) findViewById(R.id.activity_read_aloud_iv_record);
        recordText = (TextView) findViewById(R.id.activity_read_aloud_tv_record);

        serverUrl = apiClient.getServiceUrl();
        serverUuid = apiClient.getServiceUid();
        Intent mIntent = getIntent();
        bookId = mIntent.getStringExtra(ParamKeys.PARAM_BOOK_ID);
        unitId = mIntent.getStringExtra(ParamKeys.PARAM_UNIT_ID);
        learnType = mIntent.getStringExtra(ParamKeys.PARAM_LEARN_TYPE);
        learnId = mIntent.getStringExtra(ParamKeys.PARAM_LEARN_ID);
        targetScore = mIntent.getIntExtra(ParamKeys.PARAM_TARGET_SCORE, 0);
        teacherSet = mIntent.getBooleanExtra("is_teacher_set", false);

        EnglishDialogs.showCountdown(EnglishReadActivity.this, handler);
        if (networkAvailable) {
            requestContent();
        } else {
            showLoadFailView();
        }
    }

    private void requestContent() {

        // Builds the POST form for getEnglishContent. Marking the request pending lets the
        // countdown show a loading dialog if it ends before the reply arrives.
        requestParams = new HashMap<String, String>();
        requestParams.put("server_uuid", serverUuid);
        requestParams.put("book_id", bookId);
        requestParams.put("unit_id", unitId);
        requestParams.put("learn_type", learnType);
        requestParams.put("learn_id", learnId);
        requestPending = true;

        RequestHelper.sendPostRequest(serverUrl + "/spr/mob/stu/english/getEnglishContent",
                requestParams, 94, this, recordCallback);

    }

    private RequestCallback recordCallback = new RequestCallback() {
        @Override
        public void onSuccess(Object data, HeadersResponse header) {
            // The request is no longer pending whatever the outcome, so the loading dialog is
            // hidden on every path below.
            requestPending = false;
            if (data != null && data instanceof ResourceDetailResponse) {
                ResourceDetailResponse response = (ResourceDetailResponse) data;
                // Only code 1001 loads the sentences. Any other code shows the server message and
                // leaves the views as they were.
                if (response.getCode() == 1001) {
                    recordItems = response.getSentences();
                    // Adds one unscored (-1) entry per sentence, so onScore can set any index and
                    // updateProgress can count completion.
                    for (int i = 0; i < recordItems.size(); i++) {
                        scores.add((float) -1);
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    failView.setVisibility(View.GONE);
                    // Replaces the empty adapter. If the countdown has already ended, initAdapter
                    // starts the timer straight away.
                    initAdapter();
                } else {
                    ToastUtils.showToast(EnglishReadActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(EnglishReadActivity.this);
            }
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            // Hides the loading dialog that the countdown may have shown.
            requestPending = false;
            LoadingDialog.hide();
            showLoadFailView();

        }
    };

    private void showLoadFailView() {
        contentLayout.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
    }

    private void setTitleText() {
        titleText.setText("\u6717\u8bfb");
    }

    private void initAdapter() {

        adapter = new ReadAloudAdapter(EnglishReadActivity.this, this, recordItems, serverUuid,
                listView, recordIcon);
        listView.setAdapter(adapter);
        adapterReady = true;
        if (timeUp) {
            adapter.startProgressTimer();
        }
    }

    private void submitRecording() {
        // Stops playback and resets the button before the dialog. The average of scores is passed
        // to the dialog together with targetScore.
        adapter.releaseAudio();
        recordText.setText("\u5f55\u97f3\u56de\u653e");
        recordIcon.setImageResource(R.drawable.english_speech_followed_button_normal1);
        int average = FormatUtil.averageLevel(scores);
        EnglishDialogs.showEnglishFinishDialog(this, targetScore, average,
                new EnglishDialogs.EnglishDialogActionListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }

                    @Override
                    public void onRetry() {

                        if (teacherSet) {
                            targetScore = FormatUtil.averageLevel(scores);
                        }
                        progressBar.setProgress(0);
                        completeButton.setImageResource(R.drawable.english_uncomplete_progress_btn);
                        recordFinished = false;
                        recordIcon.setImageResource(R.drawable.read_aloud_recording1);
                        recordText.setText("\u5f55\u97f3\u4e2d\u2026\u2026");
                        scores.clear();
                        for (int i = 0; i < recordItems.size(); i++) {
                            scores.add((float) -1);
                        }
                        adapter = new ReadAloudAdapter(EnglishReadActivity.this,
                                EnglishReadActivity.this, recordItems, serverUuid, listView,
                                recordIcon);
                        listView.setAdapter(adapter);

                        EnglishDialogs.showCountdown(EnglishReadActivity.this, handler);

                    }
                });
    }

    private void updateProgress() {
        // Counts scored sentences and converts them to a percentage. For example, 3 of 4 scored
        // gives 100.0/4*3 = 75, with secondary progress 76. At 100 the secondary bar is cleared.
        // With an empty list, 100.0/0*0 is NaN, which casts to 0, and num == size still holds.
        int num = 0;
        for (int i = 0; i < scores.size(); i++) {
            float score = scores.get(i);
            if (score >= 0) {
                num++;
            }
        }
        int progress = (int) (100.0 / scores.size() * num);
        if (progress + 1 < 100) {
            progressBar.setProgress(progress);
            progressBar.setSecondaryProgress(progress + 1);
        } else {
            progressBar.setProgress(progress);
            progressBar.setSecondaryProgress(0);
        }
        // Once every sentence has a score, the completion message is sent 100 ms later.
        if (num == scores.size()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(msgComplete);
                }
            }, 100);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Completion: unlocks the complete button and switches the record button to playback
            // mode.
            case 1:
                recordFinished = true;
                completeButton.setImageResource(R.drawable.english_complete_progress_btn);
                recordIcon.setImageResource(R.drawable.english_speech_followed_button_normal1);
                recordText.setText("\u5f55\u97f3\u56de\u653e");
                break;
            case msgVolume:
                // Volume icons update only while recording is still in progress.
                if (msg.what == msgVolume && !recordFinished) {
                    int volume = msg.arg1;
                    updateVolumeIcon(volume);
                }
                break;
            // Countdown ticks carry the remaining count in arg1: 3, 2 and 1 swap the image, and 0
            // dismisses the dialog.
            case 1001:
                int times = msg.arg1;
                if (times == 3) {
                    EnglishDialogs.setCountdownImage(R.drawable.cutdown3);
                } else if (times == 2) {
                    EnglishDialogs.setCountdownImage(R.drawable.cutdown2);
                } else if (times == 1) {
                    EnglishDialogs.setCountdownImage(R.drawable.cutdown1);
                } else if (times == 0) {
                    EnglishDialogs.dismissCountdown();
                    timeUp = true;
                    // The countdown and the content request run in parallel. Whichever finishes
                    // last starts the progress timer: either here, or in initAdapter once timeUp
                    // is set. Until then a loading dialog covers the wait, if a request is out.
                    if (adapterReady) {
                        adapter.startProgressTimer();
                    } else if (requestPending) {
                        LoadingDialog.show(EnglishReadActivity.this);
                    }
                }
                break;
            }
        }
    };

    public void updateVolumeIcon(int volume) {
        // Picks the first band whose upper edge is above volume, with bands of width 100/7. For
        // example, volume 30 is not below 14.29 or 28.57 but is below 42.86, so the third icon is
        // shown. A volume past the last edge leaves the icon unchanged.
        int totalCount = volumeIcons.size();
        for (int i = 0; i < volumeIcons.size(); i++) {
            if (volume < 100.0 / totalCount * (i + 1)) {
                recordIcon.setImageResource(volumeIcons.get(i));
                break;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back press is handled here; held-key repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void handleBack() {
        // After recording it saves and exits. Before that, it pauses the timer and audio and asks
        // for confirmation.
        if (recordFinished) {
            saveAndFinish();
        } else {
            if (adapter != null) {
                adapter.stopProgressTimer();
                adapter.releaseAudio();
                EnglishDialogs.showBackDialogDefault(this, new EnglishDialogs.BackDialogListener() {

                    @Override
                    public void onCancel() {
                        // Cancel resumes where it stopped: the timer if there is a current
                        // position, otherwise reading from the current index.
                        int currentTime = adapter.getCurrentPosition();
                        int index = adapter.getCurrentIndex();
                        if (currentTime >= 0) {
                            adapter.startProgressTimer();
                        } else if (index >= 0) {
                            adapter.startReading();
                        }
                    }

                    @Override
                    public void onConfirm() {
                        adapter.playCurrentSection();
                        finish();
                    }
                });
            } else {
                finish();
            }
        }

    }

    private void saveAndFinish() {
        // Stops the timer and audio, then collects each sentence's getAudioStartTime value and
        // passes the list to SpeechRecorder.deleteFiles before closing.
        adapter.stopProgressTimer();
        adapter.releaseAudio();
        saveRecordNames();
        if (recordItems != null) {
            uploadRecords(recordItems);
        }
        finish();
    }

    private void uploadRecords(ArrayList<SentencesListInfo> recordItems) {
        // Builds one name per sentence from getAudioStartTime and hands the list to a new
        // SpeechRecorder's deleteFiles.
        final ArrayList<String> voiceNames = new ArrayList<String>();
        for (int i = 0; i < recordItems.size(); i++) {
            String voiceName = recordItems.get(i).getAudioStartTime();
            voiceNames.add(voiceName);
        }
        SpeechRecorder mRecorder = new SpeechRecorder();
        mRecorder.deleteFiles(voiceNames);
    }

    private void saveRecordNames() {
        ArrayList<String> voiceNames = new ArrayList<String>();
        for (int i = 0; i < recordItems.size(); i++) {
            String voiceName = recordItems.get(i).getAudioStartTime();
            voiceNames.add(voiceName);
        }
        SpeechRecorder mRecorder = new SpeechRecorder();
        mRecorder.deleteFiles(voiceNames);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the playback phase needs pausing. Clearing the selected state makes the next tap
        // start playback rather than pause it.
        if (recordFinished) {
            adapter.pauseCurrentAudio();
            recordText.setText("\u5f55\u97f3\u56de\u653e");
            recordIcon.setImageResource(R.drawable.english_speech_followed_button_normal1);
            recordText.setSelected(false);
        }
    }

}
