/*
 * Song list for assigning English practice. It reuses VideoAdapter's selection and adds a preview
 * button per row. The adapter tracks at most one playing row and reports each tap to a
 * SongPlayListener, which plays or stops the audio.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.LessonInfo2;

import java.util.ArrayList;

/**
 * 布置英语练习：歌曲列表，选择方式同视频列表，另有试听按钮
 */
public class SongAdapter extends VideoAdapter {

	/** 试听：isPlaying 为 true 时表示点击的是正在播放的歌曲（停止），否则播放 audioUrl */
	public interface SongPlayListener {
		void onPlayAudio(String audioUrl, boolean isPlaying);
	}

	/**
	 * May stay null; taps then only switch the button icons.
	 */
	private SongPlayListener playListener;
	/** 正在试听的位置，-1 为没有 */
	private int playingPosition = -1;

	public SongAdapter(Context context, ArrayList<LessonInfo2> lessons) {
		super(context, lessons, R.layout.item_english_assign_song);
	}

	public void setPlayListener(SongPlayListener playListener) {
		this.playListener = playListener;
	}

	/** 播放结束或被停止：恢复所有试听按钮 */
	public void updatePlayState(boolean completed) {
		// Clears the playing row in both cases, so every button shows play again.
		playingPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	void bindExtra(View view, final int position, final LessonInfo2 lesson) {
		ImageView playView = (ImageView) view.findViewById(R.id.iv_item_english_assign_play);
		playView.setImageResource(position == playingPosition ? R.drawable.btn_english_play_pause : R.drawable.btn_english_play_play);
		playView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the playing row stops it; tapping another row moves playback there. With
				// row 2 playing, a tap on row 5 sends row 5's audio with false, and a second tap
				// on row 5 sends true and clears the row.
				boolean isPlaying = position == playingPosition;
				playingPosition = isPlaying ? -1 : position;
				notifyDataSetChanged();
				if (playListener != null) {
					// The audio URL is read from the lesson's author field.
					playListener.onPlayAudio(lesson.getAuthor(), isPlaying);
				}
			}
		});
	}
}
