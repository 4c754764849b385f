/*
 * Plays one video, given by URL in the intent, on a SurfaceView through a single MediaPlayer, with
 * play/pause, seeking, a size toggle, a volume popup and a control bar that hides itself.
 * initViews reads the audio service and URL, finds the views and creates the player, then
 * registers the listeners. Playback starts when the surface is created: startPlayback prepares
 * asynchronously and onPrepared seeks to playPosition and starts. playState drives the play
 * button. A 500 ms timer posts to a main-thread handler that moves the seek bar, updates the
 * elapsed time and hides the control bar. Destroying the surface saves the position, and onDestroy
 * releases the player.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.util.ViewUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：视频页面
 */
public class EnglishVideoActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        PopupWindow.OnDismissListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Created once in onRefresh, reset on every surface creation, and released and set to null in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private RelativeLayout roomLayout, controlBar, volumeLayout;
    private SurfaceView videoSurface;
    private SurfaceHolder surfaceHolder;
    private SeekBar seekBar, volumeBar;
    private ImageView playButton, sizeButton, volumeButton, backButton;
    private TextView totalTimeView, usedTimeView;
    private AudioManager audioManager;
    /**
     * Timer and task are both recreated by every startProgressTimer and set to null by
     * stopProgressTimer.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private String videoUrl;
    private View volumeView;
    /**
     * -1 not ready, 0 prepared (transient inside onPrepared), 1 playing, 2 paused, 3 finished.
     */
    private int playState = -1;
    /**
     * Milliseconds. Updated by timer ticks, seeks and surface destruction, reset to 0 on
     * completion, and used by onPrepared so a recreated surface resumes where it stopped.
     */
    private int playPosition = 0;
    /**
     * Chooses between the 300x200 and 600x400 surface sizes on each size-button tap.
     */
    private boolean isEnlarged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_room);
    }

    @Override
    protected void initViews() {
        // onComplete must come first because onRefresh reads the volume through audioManager;
        // bindListeners needs both the views and the player.
        onComplete();
        onRefresh();
        bindListeners();
    }

    private void onComplete() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        videoUrl = getIntent().getStringExtra("video_url");
    }

    private void onRefresh() {
        roomLayout = (RelativeLayout) findViewById(R.id.rl_video_room_background);
        roomLayout.setOnClickListener(this);
        videoSurface = (SurfaceView) findViewById(R.id.sv_video_room_play_video);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        playButton = (ImageView) findViewById(R.id.iv_play);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        usedTimeView = (TextView) findViewById(R.id.tv_use_time);
        sizeButton = (ImageView) findViewById(R.id.iv_change_size);
        volumeButton = (ImageView) findViewById(R.id.iv_volume);
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Inflated once and reused each time the volume popup is shown.
        volumeView = LayoutInflater.from(this).inflate(R.layout.dialog_volume, null);
        volumeLayout = (RelativeLayout) volumeView.findViewById(R.id.dialog_rl_root);
        volumeBar = (SeekBar) volumeView.findViewById(R.id.seek_bar_volume);
        ViewUtils.adaptLayout(this.roomLayout);
        ViewUtils.adaptLayout(this.volumeLayout);
        // Stays disabled until onPrepared, so no seek is tried before the duration is known.
        this.seekBar.setEnabled(false);
        this.surfaceHolder = videoSurface.getHolder();
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The bar's range equals the music stream's range, so its progress can be passed straight
        // to setStreamVolume.
        this.volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        this.volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        controlBar = (RelativeLayout) findViewById(R.id.rl_video_room_bar_bg);
    }

    private void bindListeners() {
        this.playButton.setOnClickListener(this);
        this.sizeButton.setOnClickListener(this);
        this.volumeButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.volumeBar.setOnSeekBarChangeListener(this);
        this.backButton.setOnClickListener(this);
        this.surfaceHolder.addCallback(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;
            case R.id.iv_play: // 播放暂停
                // -1 only toasts. 0 and 2 start playback, 1 pauses, and 3 seeks to playPosition
                // before restarting. Every start also restarts the progress timer, and the pause
                // stops it.
                switch (playState) {
                    case -1:
                        Toast.makeText(this, "正在努力加载", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        playState = 1;
                        this.mediaPlayer.start();
                        this.playButton.setBackgroundResource(R.drawable.english_video_pause);
                        startProgressTimer();
                        break;
                    case 1:
                        playState = 2;
                        this.mediaPlayer.pause();
                        this.playButton.setBackgroundResource(R.drawable.english_video_play);
                        stopProgressTimer();
                        break;
                    case 2:
                        playState = 1;
                        this.mediaPlayer.start();
                        this.playButton.setBackgroundResource(R.drawable.english_video_pause);
                        startProgressTimer();
                        break;
                    case 3:
                        playState = 1;
                        // After completion playPosition is 0, so this replays from the start.
                        this.mediaPlayer.seekTo(playPosition);
                        this.mediaPlayer.start();
                        this.playButton.setBackgroundResource(R.drawable.english_video_pause);
                        startProgressTimer();
                        break;
                }
                break;
            case R.id.iv_change_size: // 放大缩小
                LinearLayout.LayoutParams lp;
                if (isEnlarged) {
                    isEnlarged = false;
                    lp = new LinearLayout.LayoutParams(300, 200);
                    sizeButton.setBackgroundResource(R.drawable.english_video_minus);
                } else {
                    isEnlarged = true;
                    lp = new LinearLayout.LayoutParams(600, 400);
                    sizeButton.setBackgroundResource(R.drawable.english_video_minus);
                }
                videoSurface.setLayoutParams(lp);
                break;
            case R.id.iv_volume: // 音量调控
                // This activity is the dismiss listener, so closing the popup restores the
                // background through onDismiss.
                PopupUtils.showScaledPopup(this, volumeView, 250, 72, false, false, volumeButton, this, true);
                break;
            case R.id.rl_video_room_background: // 显示隐藏控制条
                controlBar.setVisibility(View.VISIBLE);
                // Resetting the counter keeps the bar visible for another ten ticks of playback.
                idleTicks = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Counts handler ticks. Ticks arrive only while playing and while the seek bar is not pressed,
     * so the bar hides after about 5 s of playback, not 5 s of wall time.
     */
    private int idleTicks = 0;
    /**
     * Created during construction on the main thread, so messages sent from the timer thread are
     * handled on the UI thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (idleTicks == 10) { // 5秒关闭控制条
                controlBar.setVisibility(View.INVISIBLE);
            }
            idleTicks++;

            playPosition = mediaPlayer.getCurrentPosition();
            // Position is scaled to the bar's range, multiplying before dividing to keep integer
            // precision. For example, 30000 ms of 120000 ms with max 100 gives 25.
            seekBar.setProgress(playPosition * seekBar.getMax() / mediaPlayer.getDuration());
            usedTimeView.setText(formatTime(playPosition));
        }
    };

    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. It skips ticks while paused or while the user is
                // dragging the seek bar, so the bar does not jump under the finger.
                if (mediaPlayer == null || !mediaPlayer.isPlaying() || seekBar.isPressed()) {
                    return;
                }
                progressHandler.sendEmptyMessage(0);
            }
        };
        // The first tick runs at once, then every 500 ms.
        progressTimer.schedule(progressTask, 0, 500);
    }

    /**
     * The null checks let onPause and onDestroy call this when no timer exists.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a pause, the play button resumes from state 2.
        playState = 2;
        this.mediaPlayer.pause();
        this.playButton.setBackgroundResource(R.drawable.english_video_play);
        stopProgressTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stops before the player is released, and the task's null check covers a tick
        // that is already queued.
        stopProgressTimer();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percent is written directly as the secondary progress.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ignored unless playing, so completion is acted on only once per run.
        if (mediaPlayer == null || playState != 1) {
            return;
        }
        playState = 3;
        playPosition = 0;
        this.playButton.setBackgroundResource(R.drawable.english_video_play);
        // Shows the full duration as the elapsed time at the end.
        usedTimeView.setText(formatTime(mediaPlayer.getDuration()));
        stopProgressTimer();
    }

    @Override
    public void onDismiss() {
        PopupUtils.restoreBackground(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // State 0 lasts only until the auto-start below. Seeking to playPosition resumes a video
        // whose surface was recreated.
        playState = 0;
        mediaPlayer.seekTo(playPosition);
        totalTimeView.setText(formatTime(mediaPlayer.getDuration()));
        usedTimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
        seekBar.setEnabled(true);
        playState = 1;
        mediaPlayer.start();
        playButton.setBackgroundResource(R.drawable.english_video_pause);
        startProgressTimer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One listener serves both bars, told apart by view id. Changes apply only when the finger
        // lifts. The volume is set with flags 0.
        switch (seekBar.getId()) {
            case R.id.seek_bar_volume:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        seekBar.getProgress(), 0);
                break;
            case R.id.seek_bar:
                if (mediaPlayer != null) {
                    // Maps bar progress back to milliseconds. For example, 25 of 100 on a 120000
                    // ms video seeks to 30000.
                    playPosition = seekBar.getProgress() * mediaPlayer.getDuration() / seekBar.getMax();
                    mediaPlayer.seekTo(playPosition);
                    usedTimeView.setText(formatTime(playPosition));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface rebuilds the player from videoUrl and resumes from playPosition.
        startPlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The position is saved only while playing; when paused, the last tick or seek value is
        // kept.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            this.playButton.setBackgroundResource(R.drawable.english_video_play);
        }
        // Playback cannot resume until the next surfaceCreated and onPrepared.
        playState = -1;
        this.seekBar.setEnabled(false);
    }

    /**
     * 创建视频
     */
    private void startPlayback() {
        try {
            // reset returns the reused player to its idle state so setDataSource is allowed.
            // prepareAsync returns at once and onPrepared continues. On an IOException the error
            // is only logged and playState stays -1.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(this.videoUrl);
            this.mediaPlayer.setDisplay(this.surfaceHolder);
            this.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts milliseconds to mm:ss, or hh:mm:ss when hours are nonzero. For example, 3725000
     * becomes 3725 s, hour 1, minute 125/60 = 2, second 5, so "01:02:05"; 65000 gives "01:05".
     */
    public String formatTime(int time) {
        String minute_str, second_str, hour_str, time_str;
        int hour, minute, second;
        time = time / 1000;
        hour = time / 3600;
        minute = time % 3600 / 60;
        second = time % 3600 % 60;
        minute_str = "" + minute;
        second_str = "" + second;
        hour_str = "" + hour;
        if (hour_str.length() < 2) {
            hour_str = "0" + hour_str;
        }
        if (minute_str.length() < 2) {
            minute_str = "0" + minute_str;
        }
        if (second_str.length() < 2) {
            second_str = "0" + second_str;
        }
        time_str = "";
        if (!hour_str.equals("00")) {
            time_str += hour_str + ":";
        }
        time_str += minute_str + ":";
        time_str += second_str;
        return time_str;
    }
}
