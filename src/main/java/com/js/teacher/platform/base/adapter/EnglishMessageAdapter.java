/*
 * Lists message modules, each with a title, a content line and a nested non-scrolling grid of
 * selectable classes. For every row it binds, getView builds a new EnglishClassListAdapter over
 * that module's ranges, so toggles in the grid act on the list getRanges returned. The message
 * list can be replaced through setMessages, which does not notify the view.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.RangeInfo;
import com.js.teacher.platform.model.ScaleInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishMessageAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ScaleInfo> messages;
	
	public EnglishMessageAdapter(Context context, ArrayList<ScaleInfo> messages) {
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(this.context);
	}
	
	public void setMessages(ArrayList<ScaleInfo> messages) {
		this.messages = messages;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnglishMessageHolder holder = null;
		if (convertView == null) {
			holder = new EnglishMessageHolder();
			convertView = inflater.inflate(R.layout.item_english_message, null);
			holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rl_item_english_message_background);
			ViewUtils.adaptLayout(holder.rootView);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_english_message_module_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_english_message_module_content);
			holder.typeGridView = (NoScrollGridView) convertView.findViewById(R.id.ngv_english_message_type_list);
			convertView.setTag(holder);
		} else {
			holder = (EnglishMessageHolder) convertView.getTag();
		}
		
		ScaleInfo info = messages.get(position);
		// The title text is the value of getId, and the body text is the value of getName.
		String title = info.getId();
		holder.titleView.setText(title);
		String content = info.getName();
		holder.contentView.setText(content);
		
		ArrayList<RangeInfo> classes = info.getRanges();
		// A new inner adapter is created on every bind, including for recycled rows. This makes
		// the grid show the current item's ranges rather than those of the row's previous
		// occupant.
		EnglishClassListAdapter adapter = new EnglishClassListAdapter(context, classes);
		holder.typeGridView.setAdapter(adapter);
		
		return convertView;
	}

	class EnglishMessageHolder {
		public RelativeLayout rootView;
		public TextView titleView;
		public TextView contentView;
		public NoScrollGridView typeGridView;
	}
	
}
