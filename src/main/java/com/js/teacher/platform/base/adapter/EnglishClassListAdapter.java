/*
 * Shows class entries as rows with a label and a checkbox, and lets a tap on a row flip that
 * class's selection. Selection is stored in each RangeInfo's min value, where 1 means selected and
 * any other value means not. getView reads that value to set the checkbox and both backgrounds,
 * and the click listener writes it back after toggling. The list passed in is kept by reference,
 * so a caller reading it afterward sees the toggled values.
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
import com.js.teacher.platform.model.RangeInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishClassListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<RangeInfo> classes;
	
	/**
	 * The inflater is created once here and reused for every row that getView inflates.
	 */
	public EnglishClassListAdapter(Context context, ArrayList<RangeInfo> classes) {
		this.context = context;
		this.classes = classes;
		inflater = LayoutInflater.from(this.context);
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
		EnglishClassListHolder holder = null;
		// A new row inflates the layout, caches its child views in a holder stored as the view's
		// tag, and scales the background through ViewUtils. A recycled row only reads the holder
		// back from its tag.
		if (convertView == null) {
			holder = new EnglishClassListHolder();
			convertView = inflater.inflate(R.layout.item_english_class_list, null);
			holder.backgroundView = (RelativeLayout) convertView.findViewById(R.id.rl_english_class_background);
			ViewUtils.adaptLayout(holder.backgroundView);
			holder.contentBackgroundView = (RelativeLayout) convertView.findViewById(R.id.rl_english_class_content_bg);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_english_class_name);
			holder.chooseBox = (CheckBox) convertView.findViewById(R.id.cb_english_class_choose);
			convertView.setTag(holder);
		} else {
			holder = (EnglishClassListHolder) convertView.getTag();
		}
		
		RangeInfo info = classes.get(position);
		String classname = info.getLabel();
		holder.nameView.setText(classname);
		
		// 1 marks a selected class
		if (info.getMinValue() == 1) {
			holder.chooseBox.setChecked(true);
			holder.chooseBox.setBackgroundResource(R.drawable.cb_english_selected);
			holder.contentBackgroundView.setBackgroundResource(R.drawable.bg_english_selected);
		} else {
			// Any value other than 1, for example 0 or 2, is drawn as unselected. Both branches
			// reset the checkbox and the background, because a recycled row may still show a
			// previous item's state.
			holder.chooseBox.setChecked(false);
			holder.chooseBox.setBackgroundResource(R.drawable.cb_english_no_selected);
			holder.contentBackgroundView.setBackgroundResource(R.drawable.bg_english_no_selected);
		}
		
		// A fresh listener is attached on every bind, so the position and holder it captures match
		// the item now shown in this reused row.
		convertView.setOnClickListener(new EnglishClassItemClickListener(position, holder));
		
		return convertView;
	}

	class EnglishClassListHolder {
		public RelativeLayout backgroundView;
		public RelativeLayout contentBackgroundView;
		public TextView nameView;
		public CheckBox chooseBox;
	}
	
	class EnglishClassItemClickListener implements View.OnClickListener {

		private int position;
		private EnglishClassListHolder holder;
		
		public EnglishClassItemClickListener(int position, EnglishClassListHolder holder) {
			this.holder = holder;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// The checkbox state decides which way the toggle goes, and getView keeps it in step
			// with the model. A checked box means min value 1 and the tap sets it to 0; an
			// unchecked box goes the other way.
			boolean isChecked = holder.chooseBox.isChecked();
			RangeInfo info = classes.get(position);
			if (isChecked) {
				holder.chooseBox.setBackgroundResource(R.drawable.cb_english_no_selected);
				holder.contentBackgroundView.setBackgroundResource(R.drawable.bg_english_no_selected);
				info.setMinValue(0);
				holder.chooseBox.setChecked(false);
			} else {
				holder.chooseBox.setBackgroundResource(R.drawable.cb_english_selected);
				holder.contentBackgroundView.setBackgroundResource(R.drawable.bg_english_selected);
				info.setMinValue(1);
				holder.chooseBox.setChecked(true);
			}
			// Puts the same object back at its index; setMinValue has already changed it in place.
			classes.set(position, info);
		}
		
	}

}
