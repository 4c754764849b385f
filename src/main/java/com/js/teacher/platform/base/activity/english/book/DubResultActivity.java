/*
 * Plays the merged dub video from the path in the intent on a SurfaceView through the
 * MediaPlayerManager instance, and shows the average star count as yellow stars out of five.
 * initViews reads the intent and gets the player and the audio service, then binds the views, then
 * registers listeners; binding needs totalStar, bookName and audioManager from the first step.
 * Preparation starts when the surface is created. The player reports back through onPrepared2,
 * onCompletion2 and onBufferingUpdate2, and its messages to progressHandler move the seek bar and
 * the elapsed time. playState decides what each press of a play button does, and the volume bar
 * sets the music stream volume directly.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.MediaPlayerManager;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class DubResultActivity extends BaseActivity implements
		SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
		MediaPlayerManager.PlayerListener {

	private ImageView backButton, playButton, bigPlayButton, sizeButton;

	private TextView titleText, totalTimeText, usedTimeText, starCountText;

	/**
	 * Its range is the music stream's own volume scale, set in onRefresh.
	 */
	private static SeekBar volumeSeekBar;
	private SeekBar progressBar;

	private SurfaceView videoView;
	private SurfaceHolder videoHolder;

	private MediaPlayerManager player;

	/**
	 * Playback position in the same units as player.getDuration(); the seek math uses it, and
	 * state 3 restarts from it.
	 */
	private int position = 0;

	private ArrayList<ImageView> stars;

	private String composePath;

	private String bookName, serverUrl;

	/**
	 * Falls back to 1 when the intent carries no total_star.
	 */
	private int totalStar;

	private LinearLayout rootLayout, otherLayout, starLayout;

	private RelativeLayout videoLayout, titleLayout;

	// 0 Prepared 1 Playing 2 Paused -1 Not prepared 3 Played(not playing)
	private int playState = -1;

	private AudioManager audioManager;

	/**
	 * Reads the launch extras and gets the player and AudioManager; must run before onRefresh.
	 */
	private void onComplete() {
		Intent intent = getIntent();
		totalStar = intent.getIntExtra("total_star", 1);
		composePath = intent.getStringExtra("local_compose_url");
		bookName = intent.getStringExtra("book_name");
		serverUrl = intent.getStringExtra("server_url");

		player = MediaPlayerManager.getInstance();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	private void onRefresh() {
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);

		titleLayout = (RelativeLayout) findViewById(R.id.include_title);
		backButton = (ImageView) findViewById(R.id.english_title_back);
		titleText = (TextView) findViewById(R.id.english_title_tv);

		starLayout = (LinearLayout) findViewById(R.id.ll_star);
		otherLayout = (LinearLayout) findViewById(R.id.ll_other);
		videoView = (SurfaceView) findViewById(R.id.sv_video);
		videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
		playButton = (ImageView) findViewById(R.id.iv_play);
		bigPlayButton = (ImageView) findViewById(R.id.iv_big_play);
		totalTimeText = (TextView) findViewById(R.id.tv_total_time);
		progressBar = (SeekBar) findViewById(R.id.seek_bar);
		usedTimeText = (TextView) findViewById(R.id.tv_use_time);
		volumeSeekBar = (SeekBar) findViewById(R.id.seek_bar_volume);
		sizeButton = (ImageView) findViewById(R.id.iv_change_size);
		stars = new ArrayList<ImageView>();
		stars.add((ImageView) findViewById(R.id.iv_star_0));
		stars.add((ImageView) findViewById(R.id.iv_star_1));
		stars.add((ImageView) findViewById(R.id.iv_star_2));
		stars.add((ImageView) findViewById(R.id.iv_star_3));
		stars.add((ImageView) findViewById(R.id.iv_star_4));
		starCountText = (TextView) findViewById(R.id.tv_star_count);

		ViewUtils.adaptLayout(rootLayout);

		titleText.setText(bookName);

		videoHolder = videoView.getHolder();
		videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// The bar uses the stream's own scale, so onStopTrackingTouch can pass its progress
		// straight to setStreamVolume.
		volumeSeekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));

		showStars(totalStar);
	}

	/**
	 * Colours the first starCount images yellow and the rest white, e.g. 3 gives three yellow and
	 * two white; the text shows the number itself.
	 */
	private void showStars(int starCount) {
		for (int i = 0; i < stars.size(); i++) {
			if (i < starCount) {
				stars.get(i).setBackgroundResource(R.drawable.star_yellow);
			} else {
				stars.get(i).setBackgroundResource(R.drawable.star_white);
			}
		}
		starCountText.setText(String.valueOf(starCount));
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		// Registers for the player's prepare, completion and buffering callbacks and the progress
		// messages handled by progressHandler.
		player.setListener(this);
		player.setHandler(progressHandler);
		playButton.setOnClickListener(this);
		bigPlayButton.setOnClickListener(this);
		sizeButton.setOnClickListener(this);
		videoHolder.addCallback(this);
		progressBar.setOnSeekBarChangeListener(this);
		volumeSeekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dub_result);
	}

	@Override
	protected void initViews() {
		onComplete();
		onRefresh();
		initListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.english_title_back:
			finish();
			break;
		case R.id.iv_play:
			// -1 shows a toast; 0 starts and hides the big button; 1 pauses; 2 resumes; 3 seeks to
			// position, which is 0 after completion, and plays.
			switch (playState) {
			case -1:
				Toast.makeText(this, "正在努力加载", Toast.LENGTH_SHORT).show();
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
				player.seekTo(position);
				player.play();
				playButton.setBackgroundResource(R.drawable.dub_pause);
				break;
			default:
				break;
			}
			break;
		case R.id.iv_big_play:
			// The big button only starts playback from the prepared state; every other state
			// except -1 is ignored.
			switch (playState) {
			case -1:
				Toast.makeText(this, "正在努力加载", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				playState = 1;
				player.play();
				playButton.setBackgroundResource(R.drawable.dub_pause);
				bigPlayButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		case R.id.iv_change_size:
			toggleOrientation();
			break;
		default:
			break;
		}
	}

	/**
	 * Switches on the current orientation. Landscape goes to portrait with a 660 by 360 video box
	 * in design units, scaled and rounded by adding 0.5 (scale 1.5 gives 990 by 540 and a top
	 * margin of 30). Portrait goes to landscape with the video filling its parent and the title
	 * and other content hidden.
	 */
	private void toggleOrientation() {
		LayoutParams layoutParams = null;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			layoutParams = new LayoutParams(
					(int) (660 * ViewUtils.getScale() + 0.5),
					(int) (360 * ViewUtils.getScale() + 0.5));
			layoutParams.topMargin = (int) (20 * ViewUtils.getScale() + 0.5);
			otherLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			otherLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
		}
		videoLayout.setLayoutParams(layoutParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared player the dub screen left unreleased.
		player.release();
	}

	@Override
	public void onPrepared2(MediaPlayer mp) {
		playState = 0;
		position = 0;
		player.seekTo(position);
		totalTimeText.setText(player.formatTime(player.getDuration()));
		usedTimeText.setText(player.formatTime(player.getCurrentPosition()));
		progressBar.setEnabled(true);
		progressBar.setProgress(position * progressBar.getMax()
				/ player.getDuration());
		playButton.setBackgroundResource(R.drawable.dub_play);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Preparation waits until the surface exists because the player is given this holder to
		// draw into.
		player.prepareWithDisplay(composePath, holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.seek_bar_volume:
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					seekBar.getProgress(), 0);
			break;
		case R.id.seek_bar:
			// Maps bar progress onto the duration, e.g. 50 of 100 on a 120000 duration gives
			// 60000.
			position = seekBar.getProgress() * player.getDuration()
					/ seekBar.getMax();
			player.seekTo(position);
			usedTimeText.setText(player.formatTime(position));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletion2(MediaPlayer mp) {
		// Only a completion during playback resets; state 3 then makes the next play seek back to
		// 0.
		if (mp != null && playState == 1) {
			playState = 3;
			position = 0;
			playButton.setBackgroundResource(R.drawable.dub_play);
			usedTimeText.setText(player.formatTime(position));
			progressBar.setProgress(position * progressBar.getMax()
					/ player.getDuration());
		}
	}

	@Override
	public void onBufferingUpdate2(MediaPlayer mp, int percent) {
		progressBar.setSecondaryProgress(percent);
	}

	/**
	 * Each message, whatever its contents, re-reads the current position and scales it onto the
	 * bar, e.g. 30000 of 120000 with max 100 gives 25.
	 */
	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			position = player.getCurrentPosition();
			progressBar.setProgress(position * progressBar.getMax()
					/ player.getDuration());
			usedTimeText.setText(player.formatTime(position));
		}

	};

}
