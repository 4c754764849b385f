/*
 * Plays one audio resource through MediaPlayer and tells an optional listener when playback ends.
 * play builds a fresh player from the stored context and resource id, and stop halts it. release
 * frees it and clears the field, so later stop or release calls do nothing until play runs again.
 */
package com.js.teacher.platform.base.activity.english.book.manager;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {
    private Context context;
    private int resId;

    private MediaPlayer player;
    private PlaybackListener listener;

    public SoundPlayer(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public void play() {
        // MediaPlayer.create returns null when the resource cannot be prepared, and then play does
        // nothing.
        player = MediaPlayer.create(context, resId);
        if(player != null){
            try {
                if (player.isPlaying()) {
                    player.stop();
                    player.release();
                    player = MediaPlayer.create(context, resId);
                }
                player.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The listener field is read only when playback completes, so a listener set
                    // after play still gets notified.
                    if (listener != null)
                        listener.onFinished();
                }
            });
        }

    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public interface PlaybackListener {
        void onFinished();
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
