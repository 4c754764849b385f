/*
 * Lists study records. Each shows a name, a content line, a score, and either a play button or a
 * dash when the item has no recording. Blank texts are shown as -- through nonEmptyOrDash.
 * Playback happens elsewhere: a tap on the play button hands the button view and its position to
 * the OnVideoPlayListener set through setPlayListener.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.DetailItem;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * One empty MediaPlayer slot is reserved per item when the adapter is built; the list is not resized if items
 * later change.
 */
public class EnglishStudySituVideoAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<DetailItem> items;
	private ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private OnVideoPlayListener playListener;

	public EnglishStudySituVideoAdapter(Context context, ArrayList<DetailItem> items) {
		this.context = context;
		this.items = items;
		// items must be non-null, since its size is read right here.
		for (int i = 0; i < items.size(); i++) {
			players.add(null);
		}
	}

	/**
	 * Returns -- for any text that FormatUtil.isBlankText flags and otherwise returns the text
	 * unchanged, so every field shows something.
	 */
	private String nonEmptyOrDash(String text) {
		return FormatUtil.isBlankText(text) ? "--" : text;
	}

	public void setPlayListener(OnVideoPlayListener playListener) {
		this.playListener = playListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnglishStudySituVideoHolder holder = null;
		if (convertView == null) {
			holder = new EnglishStudySituVideoHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_eng_study_situ_video_recommend, null);
			holder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_item_eng_study_situ_root);
			ViewUtils.adaptLayout(holder.rootView);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_eng_study_situ_content);
			holder.videoView = (ImageView) convertView.findViewById(R.id.iv_item_eng_study_situ_video);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_eng_study_situ_name);
			holder.recordView = (TextView) convertView.findViewById(R.id.tv_item_eng_study_situ_record);
			holder.scoreView = (TextView) convertView.findViewById(R.id.tv_item_eng_study_situ_score);
			convertView.setTag(holder);
		} else {
			holder = (EnglishStudySituVideoHolder) convertView.getTag();
		}

		DetailItem item = items.get(position);

		String name = nonEmptyOrDash(item.getTitle());
		holder.nameView.setText(name);

		String content = nonEmptyOrDash(item.getSubtitle());
		holder.contentView.setText(content);

		// The score view shows the value of getUrl.
		String score = nonEmptyOrDash(item.getUrl());
		holder.scoreView.setText(score);

		// without a recording show a dash instead of the play button
		if (FormatUtil.isBlankText(item.getIcon())) {
			holder.recordView.setVisibility(View.VISIBLE);
			holder.videoView.setVisibility(View.GONE);
			holder.recordView.setText("--");
		} else {
			holder.recordView.setVisibility(View.GONE);
			holder.videoView.setVisibility(View.VISIBLE);
			holder.videoView.setBackgroundResource(R.drawable.btn_eng_study_situ_play);

			// Set only in this branch, since the button is hidden in the other. A new listener on
			// each bind carries the current position.
			holder.videoView.setOnClickListener(new VideoPlayClickListener(holder.videoView, position));
		}

		return convertView;
	}

	/**
	 * Receives play taps; the adapter itself starts no playback.
	 */
	public interface OnVideoPlayListener {
		public void onPlayClick(ImageView playView, int position);
	}

	class VideoPlayClickListener implements View.OnClickListener {

		private ImageView videoView;
		private int position;

		public VideoPlayClickListener(ImageView videoView, int position) {
			this.videoView = videoView;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Calls the listener with no null check, so setPlayListener must run before any play
			// button is tapped. The listener gets the tapped button view together with the item
			// position.
			playListener.onPlayClick(videoView, position);
		}

	}

	class EnglishStudySituVideoHolder {
		LinearLayout rootView;
		TextView contentView;
		ImageView videoView;
		TextView nameView;
		TextView recordView;
		TextView scoreView;
	}

}
