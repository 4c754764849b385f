/*
 * Renders SubjectInfo entries as topic buttons, using the same row layout and view ids as
 * CorrectTopicAdapter but fed from different fields. The label is the entry's id, a count of
 * exactly 1 chooses the finished-style selectors, and the visible flag becomes the view's selected
 * state. Every styling call is made in both branches, so recycled rows are fully restyled.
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

public class CorrectTopicStatusAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<SubjectInfo> items;

	public CorrectTopicStatusAdapter(Context context,
			    ArrayList<SubjectInfo>items) {
		super();
		this.items = items;
		this.context = context;
	}


	public SubjectInfo getItemAt(int position){
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CorrectTopicStatusViewHolder holder;
		if (convertView == null) {
			holder = new CorrectTopicStatusViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_correct_topic, null);

			ViewUtils.adaptLayout((LinearLayout) convertView.findViewById(
					R.id.ll_topic_root));

			holder.topicView = (TextView) convertView
					.findViewById(R.id.tv_topic);

			convertView.setTag(holder);
		} else {
			holder = (CorrectTopicStatusViewHolder) convertView.getTag();
		}

		// The entry's id is what the user sees as the row label.
		holder.topicView.setText(getItemAt(position).getId());
		// Any other count, such as 0 or 2, falls to the regular selectors.
		if(getItemAt(position).getCount()==1){
			holder.topicView.setBackgroundResource(R.drawable.con_btn_topic_finish_bg_selector);
			holder.topicView.setTextColor(context.getResources().getColorStateList(
					R.color.con_btn_topic_finish_color_selector));
		}else{
			holder.topicView.setBackgroundResource(R.drawable.con_btn_topic_bg_selector);
			holder.topicView.setTextColor(context.getResources().getColorStateList(
					R.color.con_btn_topic_color_selector));
		}
		// The selected state drives which state the selector backgrounds and text colors draw.
		if(getItemAt(position).isVisible()){
			holder.topicView.setSelected(true);
		}else{
			holder.topicView.setSelected(false);
		}
		return convertView;
	}

	class CorrectTopicStatusViewHolder {
		TextView topicView;
	}

}
