/*
 * Shows a list of ExerciseInfo entries as rows with a round avatar and a name label. getCount,
 * getItem and getView all index straight into the list passed to the constructor, through
 * getStudent. Rows are inflated once and then reused via a ViewHolder kept in the view tag, and
 * each bind loads the avatar through the shared image loader.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.model.ExerciseInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class SummaryPeopleAdapter extends BaseAdapter {

    private Context context;	
	/**
	 * Held by reference with no null check, so the caller must pass a non-null list.
	 */
	private ArrayList<ExerciseInfo> students;
	private ImageLoader imageLoader;

	public SummaryPeopleAdapter(ArrayList<ExerciseInfo> students,Context context) {
		this.students = students;
		this.context = context;
		// The loader comes from ImageLoader.getInstance(), so every adapter draws from the same
		// loader.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Shared lookup behind getItem and getView; an index outside the list throws
	 * IndexOutOfBoundsException.
	 */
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
					R.layout.item_summary_people, null);
			
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.iv_avatar_summary);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name_summary);
			
			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_root_summary);
			ViewUtils.adaptLayout(holder.rootLayout);

			// Storing the holder as the tag lets a recycled view skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The avatar source is the entry's content field, passed with the default avatar drawable
		// resource.
		FormatUtil.displayImage(getStudent(position).getContent(), holder.avatarView,
				imageLoader, R.drawable.avatar_img);
		
		// The name label is filled from the entry's id field, not from a name field.
		holder.nameView.setText(getStudent(position).getId());

		return convertView;
	}

	class ViewHolder {
		
		LinearLayout rootLayout;		
		CircleImageView avatarView;
		TextView nameView;
	}
}
