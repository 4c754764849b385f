/*
 * Wraps one shared MediaPlayer for audio or video playback with progress ticks. Callers set a
 * Handler and a PlayerListener, prepare a source asynchronously, and call play once onPrepared2
 * reports that the source is ready. While playing, a Timer sends message 0 to the handler every
 * 500 ms so the UI can read getCurrentPosition; pause, completion and release stop the timer.
 * release frees the player and clears the shared instance, so the next getInstance call builds a
 * new one.
 */
package com.js.teacher.platform.base.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MediaPlayer管理类
 */
public class MediaPlayerManager implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * volatile makes the instance written inside the lock visible to other threads that call
     * getInstance.
     */
    private static volatile MediaPlayerManager instance = null;
    private MediaPlayer player = null;
    private Timer timer;
    private Handler handler;
    private PlayerListener listener;
    private TimerTask progressTask;

    public interface PlayerListener {
        void onPrepared2(MediaPlayer mp);

        void onBufferingUpdate2(MediaPlayer mp, int percent);

        void onCompletion2(MediaPlayer player);
    }


    //获取共享实例，不存在时创建
    public static MediaPlayerManager getInstance() {
        synchronized (MediaPlayerManager.class) {
            if (instance == null) {
                instance = new MediaPlayerManager();
            }
        }

        return instance;
    }


    /**
     * The constructor is public, so separate instances can exist alongside the shared one.
     */
    public MediaPlayerManager() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置播放位置
     */
    public void seekTo(int location) {
        player.seekTo(location);
    }

    /**
     * 注册handler用于播放进度更新
     */
    public void setHandler(Handler h) {
        handler = h;
    }

    /**
     * 设置回调监听
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;
        // Registering here means setListener must be called before prepare, or the prepared event
        // is not forwarded.
        registerListeners();
    }


    /**
     * 准备播放路径（异步加载）
     */
    public void prepare(String dataSource) {
        try {
            // reset returns the player to the idle state, so setDataSource is allowed even after
            // an earlier source was prepared or played.
            player.reset();
            player.setDataSource(dataSource);
            // Returns at once; onPrepared fires later, when the source is ready.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备播放路径并在视频播放控件显示第一帧
     */
    public void prepareWithDisplay(String dataSource, SurfaceHolder holder) {
        try {
            player.reset();
            player.setDataSource(dataSource);
            // Attaching the surface before preparation lets the first video frame appear on it.
            player.setDisplay(holder);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将毫秒数转换为格式化的时间字符串 00:00，小时不为0时为 00:00:00
     *
     * @param milliseconds 毫秒数
     */
    public String formatTime(int milliseconds) {
        // Example: 3,725,000 ms gives 3725 s, which is hour "01", minutes 125/60 = "02" and
        // seconds "05", returned as "01:02:05"; 65,000 ms gives "01:05".
        int seconds = milliseconds / 1000;
        String hour = "" + seconds / 3600;
        String minutes = "" + seconds % 3600 / 60;
        String second = "" + seconds % 3600 % 60;

        if (hour.length() < 2) {
            hour = "0" + hour;
        }

        if (minutes.length() < 2) {
            minutes = "0" + minutes;
        }

        if (second.length() < 2) {
            second = "0" + second;
        }

        // The hour part is left out when it is zero.
        return (!hour.equals("00") ? hour + ":" : "") + minutes + ":" + second;
    }

    /**
     * 注册相关监听器
     */
    public void registerListeners() {
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
    }

    /**
     * 开始播放
     */
    public void play() {
        player.start();
        // The player starts first, so the timer's first tick sees isPlaying true.
        startProgressTimer();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        player.pause();
        stopProgressTimer();
    }

    /**
     * 获取播放总时长
     */
    public int getDuration() {
        return player.getDuration();
    }

    /**
     * 获取当前的播放进度
     */
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return -1;
    }

    /**
     * 开启更新进度的计时器
     */
    public void startProgressTimer() {
        timer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    // The Handler set through setHandler must be in place before play.
                    handler.sendEmptyMessage(0);
                }
            }
        };

        // Ticks run on the Timer's own thread, starting at once and then every 500 ms; a message
        // is sent only while the player is playing.
        timer.schedule(progressTask, 0, 500);
    }

    /**
     * 停止更新进度
     */
    public void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The timer is stopped before the player is released, so no tick reads a freed player.
        stopProgressTimer();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (instance != null) {
            // Clearing the shared instance makes the next getInstance call build a fresh player.
            instance = null;
        }
    }


    /**
     * MediaPlayer播放准备完成后执行
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            listener.onPrepared2(mp);
        }
    }

    /**
     * 监听缓冲进度
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp != null) {
            listener.onBufferingUpdate2(mp, percent);
        }
    }

    /**
     * 监听播放完毕
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            listener.onCompletion2(mp);
            // Playback ended without a pause call, so the ticks are stopped here.
            stopProgressTimer();
        }
    }
}
