/*
 * Shows ChoiceInfo items as selectable cells, using the order field as the selection flag: 1 means
 * selected, and any other value means unselected. getView sets the text, the checkbox and two
 * background drawables from that flag, then attaches an ItemClickListener that flips the flag and
 * updates the same views directly. Selection is therefore kept in the ChoiceInfo objects
 * themselves, so whoever holds the list sees the changes.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ChoiceInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishClassAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ChoiceInfo> classes;
	
	class EnglishClassViewHolder {
		public RelativeLayout root;
		public RelativeLayout contentBg;
		public TextView nameText;
		public CheckBox checkBox;
	}
	
	public EnglishClassAdapter(Context context, ArrayList<ChoiceInfo> classes) {
		this.context = context;
		this.classes = classes;
		// Null input becomes an empty list, giving a count of 0.
		if (null == this.classes) {
			this.classes = new ArrayList<ChoiceInfo>();
		}
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnglishClassViewHolder holder;
		if (null == convertView) {
			holder = new EnglishClassViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_english_class_list, null);
			
			holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_english_class_background);
			ViewUtils.adaptLayout(holder.root);
			
			holder.contentBg = (RelativeLayout) convertView.findViewById(R.id.rl_english_class_content_bg);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_english_class_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_english_class_choose);
			
			convertView.setTag(holder);
		} else {
			holder = (EnglishClassViewHolder) convertView.getTag();
		}
		
		ChoiceInfo choice = classes.get(position);
		
		String content = choice.getContent();
		holder.nameText.setText(content);
		
		// Both branches set the checkbox and both backgrounds, so a recycled cell drops the look
		// of its previous item.
		if (choice.getOrder() == 1) {			//选中
			holder.checkBox.setChecked(true);
			holder.checkBox.setBackgroundResource(R.drawable.cb_english_selected);
			holder.contentBg.setBackgroundResource(R.drawable.bg_english_selected);
		} else {                                //未选中
			holder.checkBox.setChecked(false);
			holder.checkBox.setBackgroundResource(R.drawable.cb_english_no_selected);
			holder.contentBg.setBackgroundResource(R.drawable.bg_english_no_selected);
		}
		
		// A new listener on each bind keeps the click tied to the cell's current position and
		// holder after recycling.
		convertView.setOnClickListener(new ItemClickListener(position, holder));
		
		return convertView;
	}
	
	
	/**
	 * Toggles one item on click by changing the bound views in place, without calling
	 * notifyDataSetChanged.
	 */
	class ItemClickListener implements View.OnClickListener {

		private int position;
		private EnglishClassViewHolder holder;
		
		public ItemClickListener(int position, EnglishClassViewHolder holder) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The checkbox state decides the direction: a checked box (order 1) becomes order 0
			// and unchecked, and an unchecked box becomes order 1 and checked.
			final boolean isChecked = holder.checkBox.isChecked();
			ChoiceInfo choice = classes.get(position);
			
			if (isChecked) {								//取消选择
				holder.checkBox.setBackgroundResource(R.drawable.cb_english_no_selected);
				holder.contentBg.setBackgroundResource(R.drawable.bg_english_no_selected);
				choice.setOrder(0);
				holder.checkBox.setChecked(false);
			} else {										//选择
				holder.checkBox.setBackgroundResource(R.drawable.cb_english_selected);
				holder.contentBg.setBackgroundResource(R.drawable.bg_english_selected);
				choice.setOrder(1);
				holder.checkBox.setChecked(true);
			}
			// This stores the same object already at that index, since choice was changed in
			// place.
			classes.set(position, choice);
			
		}
		
	}

}
