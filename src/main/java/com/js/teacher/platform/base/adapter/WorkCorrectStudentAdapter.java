/*
 * Shows a list of ExerciseInfo entries as student rows in the same person layout used for work
 * correction. Each bind sets the id as the name and the content field as the avatar. The count and
 * score pick the status marker, and the completed flag sets the highlight circle and the name
 * colour. Views are reused through a ViewHolder in the tag, and every visibility is rewritten on
 * each bind.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.model.ExerciseInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class WorkCorrectStudentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference; the adapter reads it on every call, so it must be non-null.
	 */
	private List<ExerciseInfo> students;
	private ImageLoader imageLoader;

	public WorkCorrectStudentAdapter(Context context,
			List<ExerciseInfo> students) {
		this.context = context;
		this.students = students;
		// Avatar loading shares the global ImageLoader instance.
		imageLoader = ImageLoader.getInstance();
	}

	public ExerciseInfo getStudent(int position) {
		return students.get(position);
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return getStudent(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_work_correct_people, null);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_root_people);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.uncommitView = (ImageView) convertView
					.findViewById(R.id.iv_uncommit);
			holder.circleNolView = (ImageView) convertView
					.findViewById(R.id.iv_circle_nol);
			holder.circlePressView = (ImageView) convertView
					.findViewById(R.id.iv_circle_press);
			holder.waitView = (ImageView) convertView
					.findViewById(R.id.iv_wait);
			ViewUtils.adaptLayout(holder.rootLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExerciseInfo student = getStudent(position);

		// The name label shows the entry's id field.
		holder.nameView.setText(student.getId());
		FormatUtil.displayImage(student.getContent(), holder.avatarView,
				imageLoader, R.drawable.avatar_img);

		// A count of 0 shows only the uncommitted marker. Otherwise a score other than 1 shows
		// only the waiting marker, and a score of exactly 1 hides both. For example, count 3 with
		// score 0 shows the waiting marker.
		if (student.getCount() == 0) {
			holder.uncommitView.setVisibility(View.VISIBLE);
			holder.waitView.setVisibility(View.INVISIBLE);
		} else {
			if (student.getScore() != 1) {
				holder.uncommitView.setVisibility(View.INVISIBLE);
				holder.waitView.setVisibility(View.VISIBLE);
			} else {
				holder.uncommitView.setVisibility(View.INVISIBLE);
				holder.waitView.setVisibility(View.INVISIBLE);
			}

		}

		// Completed entries get the highlight circle and the first colour resource, and others are
		// reset to hidden and grey. Both branches run on every bind, so recycled rows carry no
		// leftover state.
		if (student.isCompleted()) {
			holder.circlePressView.setVisibility(View.VISIBLE);
			holder.nameView
					.setTextColor(context.getResources().getColor(
							R.color.color_0dc5c5));
		} else {
			holder.circlePressView.setVisibility(View.INVISIBLE);
			holder.nameView
					.setTextColor(context.getResources().getColor(
							R.color.color_a0a0a0));
		}

		return convertView;
	}

	/**
	 * Fields mirror the shared person row layout.
	 */
	class ViewHolder {
		RelativeLayout rootLayout;
		ImageView uncommitView;
		ImageView circleNolView;
		ImageView circlePressView;
		ImageView waitView;
		CircleImageView avatarView;
		TextView nameView;
	}
}
