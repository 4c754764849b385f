/*
 * Shows a list of SubjectInfo entries as single-line rows, one title per entry. Every position
 * maps straight to the list index through getTopic. Row views are reused through a ViewHolder kept
 * in the view tag.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.SubjectInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class SummaryTopicAdapter extends BaseAdapter {

    private Context context;	
	/**
	 * Held by reference with no null check, so the caller must supply a non-null list.
	 */
	private ArrayList<SubjectInfo> topics;

	public SummaryTopicAdapter(ArrayList<SubjectInfo> topics,Context context) {
		this.topics = topics;
		this.context = context;
	}


	/**
	 * Shared by getItem and getView; an index outside the list throws IndexOutOfBoundsException.
	 */
	public SubjectInfo getTopic(int position) {
		return topics.get(position);
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return getTopic(position);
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
					R.layout.item_summary_topic, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title_summary);			
			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_root_summary);
			ViewUtils.adaptLayout(holder.rootLayout);
			// The tag carries the holder so a recycled row reuses its looked-up views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The title is filled from the entry's id field.
		holder.titleView.setText(getTopic(position).getId());

		return convertView;
	}

	class ViewHolder {
		
		LinearLayout rootLayout;
		TextView titleView;
	}
	

}
