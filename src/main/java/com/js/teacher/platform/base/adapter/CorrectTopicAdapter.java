/*
 * Shows ChapterInfo entries as topic buttons styled by drawable and color state-list selectors. A
 * level of exactly 1 picks the finished-style selectors and any other level picks the regular
 * ones. The entry's enabled flag is applied as the view's selected state, and those selectors
 * respond to that state.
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
import com.js.teacher.platform.model.ChapterInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class CorrectTopicAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<ChapterInfo> items;

	public CorrectTopicAdapter(Context context,
			    ArrayList<ChapterInfo>items) {
		super();
		this.items = items;
		this.context = context;
	}


	public ChapterInfo getItemAt(int position){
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
		CorrectTopicViewHolder holder;
		if (convertView == null) {
			holder = new CorrectTopicViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_correct_topic, null);

			ViewUtils.adaptLayout((LinearLayout) convertView.findViewById(
					R.id.ll_topic_root));

			holder.topicView = (TextView) convertView
					.findViewById(R.id.tv_topic);

			convertView.setTag(holder);
		} else {
			holder = (CorrectTopicViewHolder) convertView.getTag();
		}

		holder.topicView.setText(getItemAt(position).getTitle());
		// Background and text color are both set in each branch, because a recycled view would
		// otherwise keep the styling of the last entry it showed.
		if(getItemAt(position).getLevel()==1){
			holder.topicView.setBackgroundResource(R.drawable.con_btn_topic_finish_bg_selector);
			// A color state list, not a single color, is used so the text color follows the
			// selected state set below.
			holder.topicView.setTextColor(context.getResources().getColorStateList(
					R.color.con_btn_topic_finish_color_selector));
		}else{
			holder.topicView.setBackgroundResource(R.drawable.con_btn_topic_bg_selector);
			holder.topicView.setTextColor(context.getResources().getColorStateList(
					R.color.con_btn_topic_color_selector));
		}
		// The selected state is set both ways for the same recycling reason. Under a selector,
		// enabled and disabled entries can look different within the same style.
		if(getItemAt(position).isEnabled()){
			holder.topicView.setSelected(true);
		}else{
			holder.topicView.setSelected(false);
		}
		return convertView;
	}

	class CorrectTopicViewHolder {
		TextView topicView;
	}

}
