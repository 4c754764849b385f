/*
 * Plays one audio source at a time through MediaPlayer and mirrors its progress on a SeekBar. A
 * Timer fires every 100 ms from construction on. While audio plays and the bar is not pressed, it
 * posts to a Handler that maps the position onto the bar's range; buffering updates go to the
 * secondary progress. setSource resets the player and prepares it asynchronously, and onPrepared
 * starts playback and sets the prepared flag that play and pause check. release cancels the
 * progress task and frees the player, after which the other control methods must not be called.
 */
package com.js.teacher.platform.base.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.js.teacher.platform.util.LogUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SeekBarPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {

	public MediaPlayer player;
	private SeekBar seekBar;
	private Timer timer = new Timer();
	private PlaybackCallback listener;
	/**
	 * Set only in onPrepared and cleared by setSource; play and pause do nothing while it is
	 * false.
	 */
	private boolean prepared;

	/**
	 * This task runs on the Timer's background thread, so it only posts a message and the SeekBar
	 * is updated on the Handler's thread. Skipping while the bar is pressed stops the timer from
	 * fighting a user's drag.
	 */
	TimerTask progressTask = new TimerTask(){
		@Override
		public void run(){
			if(player != null && player.isPlaying() && !seekBar.isPressed()){
				progressHandler.sendEmptyMessage(0);
			}
		}
    };
    
	/**
	 * A Handler created without a Looper argument uses the Looper of the creating thread, so the
	 * player should be built on the UI thread for these SeekBar updates.
	 */
	Handler progressHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(player != null){
	            int CurrentPosition = player.getCurrentPosition(); //当前时间 
	            int Duration = player.getDuration(); // 总体时间
	            LogUtil.logWarning("CurrentPosition == "+ CurrentPosition + "\n" + "Duration == "+ Duration);
	            if(Duration>0){
	            	 // Scales the position to the bar's range: max 100, position 30000 ms and
	            	 // duration 120000 ms give 25. The duration is checked first because it is not
	            	 // positive until a source is ready.
	            	 long pos= seekBar.getMax() * CurrentPosition/Duration ;
	            	 seekBar.setProgress((int)pos);
	            }
			}
        }
	};
	
	public SeekBarPlayer(SeekBar seekbar) {

		this.seekBar = seekbar;

		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnBufferingUpdateListener(this);
			player.setOnCompletionListener(this);
			player.setOnPreparedListener(this);
		} catch (Exception ex) {

		}

		timer.schedule(progressTask, 0, 100);
	}

	public void play() {
		// Before onPrepared this does nothing; playback then starts from onPrepared itself.
		if (prepared && !player.isPlaying()) {
			player.start();
		}
	}

	public void setCompletionListener(PlaybackCallback listener) {
		this.listener = listener;
	}

	public void setSource(String url) {

		try {
			// The source loads off the main thread; onPrepared then starts playback.
			prepared = false;
			// reset returns the player to the idle state, whatever it was doing, so that a new
			// data source can be set.
			player.reset();
			player.setDataSource(url);
			player.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		if (prepared) {
			player.pause();
		}
	}

	/**
	 * After stop the player must be prepared again, which setSource does, before it can start.
	 */
	public void stop() {
		if (player.isPlaying()) {
			player.stop();
		}
	}

	public void release() {
		this.progressTask.cancel();
		if (player != null) {
			try {
				// stop throws IllegalStateException in states where stopping is not allowed;
				// catching it lets release still run.
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		// percent runs from 0 to 100, so it lines up with the played progress only when the bar's
		// max is 100.
		seekBar.setSecondaryProgress(percent);
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Does nothing if no listener was set before playback ends.
		if (listener != null) {
			listener.onComplete();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtil.logWarning("playUrl  Time == " + mp.getDuration());
		// Set before start, so play and pause treat the player as ready from here on.
		prepared = true;
		mp.start();
	}

	public interface PlaybackCallback {
		void onComplete();
	}
}
