/*
 * Plays one audio source, either whole or as a millisecond segment, through a MediaPlayer that
 * play() builds anew each time, and mirrors its state onto optional views. play() prepares
 * asynchronously; onPrepared then sizes the progress bar, seeks to the segment start and calls
 * resume(). resume() starts a main-thread polling task that moves the progress bar and ends a
 * segment at endTime. A natural end, a segment end, an error or a failed setup all go through
 * finish(), which sets completed, clears the selected state, refreshes the adapter and notifies
 * the listener.
 */
package com.js.teacher.platform.base.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;

import com.js.teacher.platform.base.callback.SeekListener;

/**
 * 单条音频播放器：播放网络或本地音频，可只播 [startTime, endTime] 毫秒的一段。
 * 播放中控制按钮为选中态，进度条随播放推进；
 * 播完回调 onSeekProgress(序号, 类型, 1)，出错回调 onSeekProgress(序号, 类型, 0)。
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private SeekListener listener;
	private int itemIndex;
	private int type;

	/**
	 * Null until play(), and null again after releasePlayer() or an error. Each method that
	 * touches it checks it first.
	 */
	private MediaPlayer player;
	private View controlView;
	private View itemView;
	private ProgressBar progressBar;
	private BaseExpandableListAdapter adapter;

	private int startTime;
	private int endTime;
	/** 进度刷新间隔(毫秒)，0 时按 100 */
	private int interval;
	/** true 播放整段音频，false 只播 startTime 到 endTime */
	private boolean whole = true;
	private boolean completed = false;

	/**
	 * Bound to the main looper because the polling task updates views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (player == null || !player.isPlaying())
				return;
			// In segment mode the bar is relative to startTime. For example, start 2000, end 5000
			// and position 3500 give progress 1500 out of a maximum of 3000.
			int position = player.getCurrentPosition();
			if (progressBar != null)
				progressBar.setProgress(whole ? position : position - startTime);
			// 片段播放到结束时间即算播完
			if (!whole && position >= endTime) {
				player.pause();
				finish(1);
				return;
			}
			// The loop keeps going only while the player is playing; the check above ends it after
			// a pause or stop. resume() starts it again.
			handler.postDelayed(this, interval > 0 ? interval : 100);
		}
	};

	public AudioPlayer(Context context, SeekListener listener, int itemIndex, int type) {
		this.listener = listener;
		this.itemIndex = itemIndex;
		this.type = type;
	}

	public void setControlView(View controlView) {
		this.controlView = controlView;
	}

	public void setItemView(View itemView) {
		this.itemView = itemView;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setAdapter(BaseExpandableListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public boolean isCompleted() {
		return completed;
	}

	/**
	 * 播放 url；whole 为 false 时只播 start 到 end 毫秒
	 */
	public void play(String url, int interval, boolean whole, int start, int end) {
		// The previous player is released first, which also drops its pending progress task, so
		// each instance drives at most one MediaPlayer.
		releasePlayer();
		this.interval = interval;
		this.whole = whole;
		this.startTime = start;
		this.endTime = end;
		completed = false;
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setDataSource(url);
			player.prepareAsync();
			// The control and row already show as playing while the source is still preparing.
			setPlaying(true);
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
			finish(0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (progressBar != null) {
			progressBar.setMax(whole ? mp.getDuration() : endTime - startTime);
			progressBar.setProgress(0);
		}
		if (!whole)
			mp.seekTo(startTime);
		resume();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// completed is set by finish(1), so a second end-of-playback report cannot notify the
		// listener twice.
		if (!completed)
			finish(1);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		releasePlayer();
		finish(0);
		// Returning true tells MediaPlayer the error is handled, so it does not also call
		// onCompletion.
		return true;
	}

	/** 换了播放区间后从新区间开头播 */
	public void resetProgressRange() {
		// Call this after setStartTime and setEndTime. The whole flag is unchanged, so the
		// progress bar only follows the new range in segment mode.
		completed = false;
		if (progressBar != null) {
			progressBar.setMax(endTime - startTime);
			progressBar.setProgress(0);
		}
		if (player != null)
			player.seekTo(startTime);
	}

	public void resume() {
		if (player == null)
			return;
		try {
			player.start();
			setPlaying(true);
			// Removing any pending task before posting keeps a single polling loop, even when
			// resume() is called twice.
			handler.removeCallbacks(progressTask);
			handler.post(progressTask);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		handler.removeCallbacks(progressTask);
		try {
			if (player != null && player.isPlaying())
				player.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		setPlaying(false);
	}

	public void stop() {
		handler.removeCallbacks(progressTask);
		try {
			if (player != null && player.isPlaying())
				player.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		setPlaying(false);
	}

	public void releasePlayer() {
		handler.removeCallbacks(progressTask);
		if (player != null) {
			player.release();
			player = null;
		}
		setPlaying(false);
	}

	private void finish(int complete) {
		// Only complete 1 marks completion; an error's 0 leaves completed false.
		completed = complete == 1;
		handler.removeCallbacks(progressTask);
		setPlaying(false);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (listener != null)
			listener.onSeekProgress(itemIndex, type, complete);
	}

	private void setPlaying(boolean playing) {
		if (controlView != null)
			controlView.setSelected(playing);
		if (itemView != null)
			itemView.setSelected(playing);
	}
}
