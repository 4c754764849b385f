/*
 * Plays one dubbing clip on a SurfaceView through a MediaPlayerManager passed in by setPlayer,
 * records the user's voice over the silent version of the clip, and shows the result as one to
 * five stars. startRecording sets dubState to 5, prepares the silent clip and starts the
 * SpeechRecorder and the AudioRecorder together. A second record tap or the end of the silent clip
 * calls startScoring to stop both. onRecordFinished or onRecordError sets scored, and onFinished
 * or onError sets recordDone. finishDubIfReady acts only when both flags are true, in either
 * order.
 */
package com.js.teacher.platform.base.activity.english.book.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.english.book.DubActivity;
import com.js.teacher.platform.base.activity.english.book.listener.RecordListener;
import com.js.teacher.platform.base.activity.english.book.listener.SeekListener;
import com.js.teacher.platform.base.activity.english.book.manager.SpeechRecorder;
import com.js.teacher.platform.base.utils.AudioRecorder;
import com.js.teacher.platform.base.utils.MediaPlayerManager;
import com.js.teacher.platform.base.utils.Mp4Merger;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.activity.english.book.result.SectionResult;
import com.js.teacher.platform.base.activity.english.book.result.UnitInfo;
import com.js.teacher.platform.model.SubtitleInfo;
import com.js.teacher.platform.model.VideoDubInfo;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class DubFragment extends BaseFragment implements SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, RecordListener, SeekListener, MediaPlayerManager.PlayerListener,
        AudioRecorder.RecordListener {

    /**
     * Static, so every DubFragment instance shares this one reference, and whichever instance last
     * ran bindViews owns it.
     */
    private static SeekBar volumeSeekBar;

    /**
     * Packs the clip, page index and shared UnitInfo into the arguments under the keys that
     * readArguments reads back; renaming a key on only one side breaks that lookup.
     */
    public static DubFragment newInstance(VideoDubInfo dubInfo, int page, UnitInfo uploadData) {
        DubFragment f = new DubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoDubInfo", dubInfo);
        bundle.putInt("mIntCurPage", page);
        bundle.putSerializable("uploadData", uploadData);
        f.setArguments(bundle);
        return f;
    }

    //////////////////////////////
    // views
    //////////////////////////////

    private LinearLayout rootLayout;
    private LinearLayout starLayout;
    private SurfaceView surfaceView;
    private RelativeLayout videoLayout;
    private ImageView playButton;
    private ImageView bigPlayButton;
    private TextView totalTimeText;
    private TextView useTimeText;
    private SeekBar progressSeekBar;
    private ImageView changeSizeButton;
    private LinearLayout subtitleLayout;
    private TextView chineseText;
    private TextView englishText;
    private TextView recordStatusText;
    private ImageView recordButton;
    private ImageView recordHorizontalButton;
    private LinearLayout recordPreviewLayout;
    private LinearLayout recordPreviewHorizontalLayout;
    private ImageView recordPreviewButton;
    private ImageView recordPreviewHorizontalButton;
    private LinearLayout horizontalDubLayout;
    private ArrayList<ImageView> starViews;
    private SurfaceHolder surfaceHolder;
    private AudioManager audioManager;

    ////////////////////////////////
    // Data
    ///////////////////////////////

    private VideoDubInfo dubInfo;
    private SubtitleInfo dubSentence;

    private DubActivity dubActivity;

    public boolean autoPlay;

    private int pageIndex;

    /**
     * Also -1 until the first prepare completes, and 3 after onCompletion2, which makes the next
     * play tap seek to playPosition (reset to 0) before playing.
     */
    private int playState = -1; // 0：准备好了，1：正在播放，2：暂停

    private MediaPlayerManager player;

    private int playPosition = 0;
    /**
     * Any value other than 4 makes onPrepared2 start playback as soon as a clip is prepared; 5
     * also blocks seeking, resizing and the small play button.
     */
    private int dubState = 4; // 4: normal playback, 5: recording, 6: playing the recorded dub
    private boolean scored; // 是否评分完毕

    private AudioRecorder recorder;
    private SpeechRecorder dubPlayer;

    /**
     * recordDone and scored are the two completions finishDubIfReady waits for; startRecording
     * clears both, and each is set by its own asynchronous callback.
     */
    private boolean recordDone;
    /**
     * Holds the merge result from onFinished and decides whether the preview buttons show after a
     * take ends.
     */
    private boolean hasFeedback;
    /**
     * Star count as text, written by showStars and copied into dubInfo by finishDubIfReady.
     */
    private String score;

    /**
     * Shared record object; this fragment writes the record id, start and end times and the score
     * into it.
     */
    private UnitInfo uploadData;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * fragment; setPlayer also hands it to the player.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Maps the player position onto the bar: with a bar max of 100, position 15000
                    // and duration 60000 give 15. Multiplying before dividing keeps integer
                    // precision.
                    playPosition = player.getCurrentPosition();
                    progressSeekBar.setProgress(playPosition * progressSeekBar.getMax()
                            / player.getDuration());
                    useTimeText.setText(player.formatTime(playPosition));
                    break;

                case 1:
                    // startRecording sends this with a 1000 ms delay, so the record buttons stay
                    // disabled for the first second of a take.
                    recordButton.setEnabled(true);
                    recordHorizontalButton.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Must run before bindViews, which reads audioManager, dubInfo and dubSentence. Only the first
     * subtitle is used, so the subtitle list must not be empty. The SpeechRecorder is built for
     * that English sentence and reports back to this fragment as its RecordListener.
     */
    private void readArguments() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        Bundle bundle = getArguments();
        dubInfo = (VideoDubInfo) bundle.getSerializable("videoDubInfo");
        dubSentence = dubInfo.getSubtitleList().get(0);
        pageIndex = bundle.getInt("mIntCurPage");
        uploadData = (UnitInfo) bundle.getSerializable("uploadData");
        dubActivity = (DubActivity) getActivity();

        apiClient = AppPrefsImpl.getInstance(getActivity());
        dubPlayer = new SpeechRecorder(getActivity(), apiClient.getServiceUid(), dubInfo.getVideoId(),
                dubSentence.getEnglishSubtitle(), 0, 0, this, 1);
        dubPlayer.setListener(this);

        // The clip's video id is also used as the record id on the shared UnitInfo.
        uploadData.setRecordId(dubInfo.getVideoId());
    }

    @Override
    protected void initViews(View rootView) {
        // Order matters: the arguments come first, then the views that use them, then the
        // listeners on those views.
        readArguments();
        bindViews(rootView);
        bindListeners();
    }

    private void bindViews(View rootView) {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        starLayout = (LinearLayout) rootView.findViewById(R.id.ll_star);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.sv_video);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video);
        playButton = (ImageView) rootView.findViewById(R.id.iv_play);
        bigPlayButton = (ImageView) rootView.findViewById(R.id.iv_big_play);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_total_time);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        useTimeText = (TextView) rootView.findViewById(R.id.tv_use_time);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar_volume);
        changeSizeButton = (ImageView) rootView.findViewById(R.id.iv_change_size);
        subtitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_subtitle);
        chineseText = (TextView) rootView.findViewById(R.id.tv_chinese);
        englishText = (TextView) rootView.findViewById(R.id.tv_english);
        recordStatusText = (TextView) rootView.findViewById(R.id.tv_record);
        recordButton = (ImageView) rootView.findViewById(R.id.iv_record);
        recordHorizontalButton = (ImageView) rootView.findViewById(R.id.iv_record_horizontal);
        recordPreviewLayout = (LinearLayout) rootView.findViewById(R.id.ll_record_preview);
        recordPreviewHorizontalLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_record_preview_horizontal);
        recordPreviewButton = (ImageView) rootView.findViewById(R.id.iv_record_preview);
        recordPreviewHorizontalButton = (ImageView) rootView
                .findViewById(R.id.iv_record_preview_horizontal);
        horizontalDubLayout = (LinearLayout) rootView.findViewById(R.id.ll_horizontal_dub);

        starViews = new ArrayList<ImageView>();
        starViews.add((ImageView) rootView.findViewById(R.id.iv_star_0));
        starViews.add((ImageView) rootView.findViewById(R.id.iv_star_1));
        starViews.add((ImageView) rootView.findViewById(R.id.iv_star_2));
        starViews.add((ImageView) rootView.findViewById(R.id.iv_star_3));
        starViews.add((ImageView) rootView.findViewById(R.id.iv_star_4));

        ViewUtils.adaptLayout(rootLayout);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The volume bar's range and position mirror the music stream, so its progress can be
        // passed straight to setStreamVolume.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        englishText.setText(dubSentence.getEnglishSubtitle());
        chineseText.setText(dubSentence.getChineseSubtitle());

        recorder = new AudioRecorder();
        recorder.setListener(this);

        // A non-blank star count means this sentence already has a score. In that case the stars
        // and subtitles are restored, and preview is offered only if the merged file still exists
        // at the compose path.
        if (!FormatUtil.isBlankText(dubInfo.getStarCount())) {
            showStars(Integer.valueOf(dubInfo.getStarCount()));
            subtitleLayout.setVisibility(View.VISIBLE);

            File feedbackFile = new File(dubInfo.getVideoComposeUrl());
            if (feedbackFile.exists()) {
                recordPreviewLayout.setVisibility(View.VISIBLE);
                recordPreviewHorizontalLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindListeners() {
        playButton.setOnClickListener(this);
        bigPlayButton.setOnClickListener(this);
        changeSizeButton.setOnClickListener(this);
        // Registering the surface callback lets surfaceCreated start preparation in autoplay mode.
        surfaceHolder.addCallback(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        recordButton.setOnClickListener(this);
        recordPreviewButton.setOnClickListener(this);
        recordHorizontalButton.setOnClickListener(this);
        recordPreviewHorizontalButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dub_section, container, false);
    }

    @Override
    public void onSeek(int ret, int i) {
    }

    /**
     * Parses the result string into a SectionResult and maps its score to stars. Above 86 up to
     * 100 gives 5, above 76 gives 4, above 60 gives 3 and above 31 gives 2. Anything else,
     * including exactly 31 or above 100, gives 1. For example, 76.0 gives 3 and 76.5 gives 4. The
     * raw score is stored as the UnitInfo duration.
     */
    @Override
    public void onRecordFinished(int ret, int total, String s) {
        scored = true;

        SectionResult sr = new SectionResult(s);
        double temp = sr.getScore();
        uploadData.setDuration((float) temp);
        if (temp > 86.0 && temp <= 100.0) {
            showStars(5);
        } else if (temp > 76.0 && temp <= 86.0) {
            showStars(4);
        } else if (temp > 60.0 && temp <= 76.0) {
            showStars(3);
        } else if (temp > 31.0 && temp <= 60.0) {
            showStars(2);
        } else {
            showStars(1);
        }

        finishDubIfReady();
    }

    /**
     * A scoring error still counts as scoring done, so the take can finish; the stars and score
     * stay as they were.
     */
    @Override
    public void onRecordError(int ret, int total, int errorCode) {
        scored = true;

        String errStr = SpeechRecorder.getErrorMessage(errorCode);
        ToastUtils.showToast(getActivity(), errStr);

        finishDubIfReady();
    }

    /**
     * The player is shared: this fragment installs its handler and listener, so callbacks go to
     * whichever fragment called last. Without autoplay it prepares the original clip now; with
     * autoplay it waits for surfaceCreated.
     */
    public void setPlayer(MediaPlayerManager player, boolean autoPlay) {
        this.player = player;
        this.autoPlay = autoPlay;
        this.player.setHandler(handler);
        this.player.setListener(this);
        dubState = 4;
        if (!autoPlay)
            this.player.prepare(dubInfo.getVideoUrl());
    }

    /**
     * When a take is in progress (dubState 5), this stops recording and starts scoring, whatever
     * value is passed.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (dubState == 5) {
            startScoring();
        }
    }

    /**
     * Scale that toggleScreenSize uses to size the portrait video area.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Prepares here only in autoplay mode; setPlayer covers the non-autoplay case.
     */
    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        if (autoPlay)
            player.prepare(dubInfo.getVideoUrl());
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                                   boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Acts only when the finger lifts. The volume bar's progress is a stream volume index. The
     * progress bar maps back to milliseconds: progress 25 of 100 on an 80000 ms clip seeks to
     * 20000. Seeking is refused while recording.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seek_bar_volume:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
                break;
            case R.id.seek_bar:
                if (dubState == 5) {
                    ToastUtils.showToast(getContext(), "正在配音中……");
                } else {
                    playPosition = seekBar.getProgress() * player.getDuration() / seekBar.getMax();
                    player.seekTo(playPosition);
                    useTimeText.setText(player.formatTime(playPosition));
                }
                break;
        }
    }

    /**
     * dubState is set to 5 before prepare, so onPrepared2 starts the silent clip at once and it
     * plays while the voice is recorded. The pager is locked so the page cannot change during a
     * take, and the start time goes into the sample text field.
     */
    private void startRecording() {
        dubState = 5;
        scored = false;
        recordDone = false;
        hasFeedback = false;
        recordStatusText.setText("录音中……");
        subtitleLayout.setVisibility(View.VISIBLE);
        player.prepare(dubInfo.getVideoNoSoundUrl());
        dubPlayer.startRecord();
        recorder.start();
        recordPreviewLayout.setVisibility(View.GONE);
        recordPreviewHorizontalLayout.setVisibility(View.GONE);

        dubActivity.setPagerScrollable(false);
        uploadData.setSampleText(FormatUtil.formatDateTime(Calendar.getInstance()));

        recordButton.setEnabled(false);
        recordHorizontalButton.setEnabled(false);
        // Handler message 1 re-enables the buttons after one second.
        handler.sendEmptyMessageDelayed(1, 1000);

        // Clearing this makes finishDubIfReady prepare the original clip again after the take.
        reRecording = false;
    }

    /**
     * Stops both recorders; the results then arrive asynchronously through the scoring and audio
     * callbacks. dubState stays 5 until finishDubIfReady resets it. The end time goes into the
     * user text field.
     */
    private void startScoring() {
        recordStatusText.setText("录音测评中……");
        dubPlayer.stopRecord();
        recorder.stop();
        uploadData.setUserText(FormatUtil.formatDateTime(Calendar.getInstance()));
    }

    /**
     * Set by startHeartbeat and cleared by startRecording; while it is true, finishDubIfReady and
     * onCompletion2 do not re-prepare the original clip.
     */
    private boolean reRecording = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                if (dubState == 5) {
                    ToastUtils.showToast(getContext(), "正在配音中……");
                } else {
                    dubState = 4;
                    // Setting dubState to 4 first means a prepare started from state -1 waits for
                    // another tap instead of auto-playing. Case 3 seeks to playPosition, which
                    // onCompletion2 reset to 0, so a finished clip restarts from the beginning.
                    switch (playState) {
                        case -1:
                            player.prepare(dubInfo.getVideoUrl());
                            Toast.makeText(getContext(), "正在努力加载", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            playState = 1;
                            player.play();
                            playButton.setBackgroundResource(R.drawable.dub_pause);
                            bigPlayButton.setVisibility(View.GONE);
                            break;
                        case 1:
                            playState = 2;
                            player.pause();
                            playButton.setBackgroundResource(R.drawable.dub_play);
                            break;
                        case 2:
                            playState = 1;
                            player.play();
                            playButton.setBackgroundResource(R.drawable.dub_pause);
                            break;
                        case 3:
                            playState = 1;
                            player.seekTo(playPosition);
                            player.play();
                            playButton.setBackgroundResource(R.drawable.dub_pause);
                            break;

                    }
                }
                break;
            // The large button handles only the unprepared and prepared states; in any other play
            // state a tap only sets dubState to 4.
            case R.id.iv_big_play:
                dubState = 4;
                switch (playState) {
                    case -1:
                        player.prepare(dubInfo.getVideoUrl());
                        Toast.makeText(getContext(), "正在努力加载", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        playState = 1;
                        player.play();
                        playButton.setBackgroundResource(R.drawable.dub_pause);
                        bigPlayButton.setVisibility(View.GONE);
                        break;
                }
                break;
            case R.id.iv_change_size:
                if (dubState == 5) {
                    ToastUtils.showToast(getContext(), "正在配音中……");
                } else {
                    toggleScreenSize();
                }
                break;
            case R.id.iv_record:
            case R.id.iv_record_horizontal:
                // The same button starts a take and, on the second tap, ends it and starts
                // scoring.
                if (dubState == 5) {
                    startScoring(); // 进入评分状态
                } else {
                    startRecording();
                }
                break;
            case R.id.iv_record_preview:
            case R.id.iv_record_preview_horizontal:
                // State 6 makes onPrepared2 auto-play the merged clip, and onCompletion2 returns
                // to the original clip when it ends.
                dubState = 6;
                player.prepare(dubInfo.getVideoComposeUrl());
                break;
        }
    }

    /**
     * Flips orientation based on the current one. Portrait restores a fixed 660 by 360 area times
     * scale, rounded by adding 0.5: at scale 1.5 that is 990 by 540. Landscape fills the parent,
     * enters immersive mode and swaps the star row for the horizontal dub controls.
     */
    private void toggleScreenSize() {
        LinearLayout.LayoutParams lp;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dubActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lp = new LinearLayout.LayoutParams((int) (660 * scale + 0.5),
                    (int) (360 * scale + 0.5));
            dubActivity.setImmersive(false);
            starLayout.setVisibility(View.VISIBLE);
            horizontalDubLayout.setVisibility(View.GONE);
            changeSizeButton.setBackgroundResource(R.drawable.dub_zoom_in);
        } else {
            dubActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            dubActivity.setImmersive(true);
            starLayout.setVisibility(View.GONE);
            horizontalDubLayout.setVisibility(View.VISIBLE);
            changeSizeButton.setBackgroundResource(R.drawable.dub_zoom_out);
        }
        videoLayout.setLayoutParams(lp);
    }

    public float scale = 1.0f;

    /**
     * The raw audio is ready, so it is merged with the silent clip into the compose path. Whether
     * the merge worked is kept so the preview buttons can follow it.
     */
    @Override
    public void onFinished(String feedbackFileName) {
        recordDone = true;

        hasFeedback = Mp4Merger.mergeAudioVideo(feedbackFileName,
                dubInfo.getVideoNoSoundUrl(), dubInfo.getVideoComposeUrl());
        finishDubIfReady();
    }

    /**
     * All four completion callbacks call this, and it does nothing until both scored and
     * recordDone are true, whichever arrived first.
     */
    private void finishDubIfReady() {
        if (scored && recordDone) {
            recordStatusText.setText("配音");
            if (!reRecording)
                player.prepare(dubInfo.getVideoUrl());
            dubState = 4;

            // The pager is unlocked only in portrait; in landscape it stays locked.
            if (dubActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                dubActivity.setPagerScrollable(true);
            }

            // Checked before the star count is overwritten below, so onComplete fires only for a
            // sentence that had no score before this take.
            if (FormatUtil.isBlankText(dubInfo.getStarCount())) {
                dubActivity.onComplete();
            }

            dubInfo.setStarCount(score);

            if (hasFeedback) {
                recordPreviewLayout.setVisibility(View.VISIBLE);
                recordPreviewHorizontalLayout.setVisibility(View.VISIBLE);
            } else {
                recordPreviewLayout.setVisibility(View.GONE);
                recordPreviewHorizontalLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours the first starCount of the five views yellow and the rest white: 3 gives yellow at 0
     * to 2 and white at 3 and 4. Values above 5 light all five.
     */
    private void showStars(int starCount) {
        score = "" + starCount;
        for (int i = 0; i < starViews.size(); i++) {
            if (i < starCount)
                starViews.get(i).setBackgroundResource(R.drawable.star_yellow);
            else
                starViews.get(i).setBackgroundResource(R.drawable.star_white);
        }
    }

    @Override
    public void onBufferingUpdate2(MediaPlayer mediaPlayer, int i) {
        // The buffering value goes straight to the secondary progress, without the duration
        // scaling used for the primary progress.
        progressSeekBar.setSecondaryProgress(i);
    }

    /**
     * Attaches the surface first so video frames have a target. A positive duration resets to the
     * start and shows the clip as ready; a duration of 0 or less falls back to preparing the
     * original clip again.
     */
    @Override
    public void onPrepared2(MediaPlayer mediaPlayer) {
        mediaPlayer.setDisplay(surfaceHolder);
        if (player.getDuration() > 0) {
            playState = 0;
            playPosition = 0;
            player.seekTo(playPosition);
            totalTimeText.setText(player.formatTime(player.getDuration()));
            useTimeText.setText(player.formatTime(player.getCurrentPosition()));
            progressSeekBar.setEnabled(true);
            progressSeekBar.setProgress(playPosition * progressSeekBar.getMax()
                    / player.getDuration());
            playButton.setBackgroundResource(R.drawable.dub_play);

            // In recording (5) or preview (6) state, playback starts without a tap.
            if (dubState != 4) {
                playState = 1;
                player.play();
                playButton.setBackgroundResource(R.drawable.dub_pause);
                bigPlayButton.setVisibility(View.GONE);
            }
        } else {
            player.prepare(dubInfo.getVideoUrl());
        }
    }

    @Override
    public void onCompletion2(MediaPlayer mediaPlayer) {
        // Reacts only if the clip was playing; state 3 and position 0 make the next play tap
        // restart from the beginning.
        if (mediaPlayer != null && playState == 1) {
            playState = 3;
            playPosition = 0;
            playButton.setBackgroundResource(R.drawable.dub_play);
            useTimeText.setText(player.formatTime(playPosition));
            progressSeekBar.setProgress(playPosition * progressSeekBar.getMax()
                    / player.getDuration());
            // the silent video ended while recording: stop and score
            if (dubState == 5) {
                startScoring();
            } else if (dubState == 6) {
                if (!reRecording)
                    player.prepare(dubInfo.getVideoUrl());
                dubState = 4;
            }
        }
    }

    /**
     * Only sets reRecording; it does not touch the player or the recorders.
     */
    public void startHeartbeat() {
        reRecording = true;
    }

    /**
     * An audio failure still counts as audio done so the take can close. hasFeedback stays false
     * from startRecording, so the preview buttons end up hidden.
     */
    @Override
    public void onError() {
        recordDone = true;
        ToastUtils.showToast(getContext(), "录音失败了 再来一次");
        finishDubIfReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
