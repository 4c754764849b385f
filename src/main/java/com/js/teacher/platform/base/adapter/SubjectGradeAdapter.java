/*
 * Lists SubjectInfo2 entries by subject name and marks one of them with the view's selected state
 * and a highlight text color. The constructor gets the chosen index from findSelectedIndex, and
 * initSelectionMap turns it into a position-to-boolean map that getView reads. setSelectedPosition
 * stores a new index without touching the map, so initSelectionMap must run after it, followed by
 * a redraw, for the mark to move.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.SubjectInfo2;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubjectGradeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SubjectInfo2> items;
	private int  selectedPosition;
	private Map<Integer, Boolean> selectionMap;
	private SubjectGradeViewHolder holder;
	private ViewGroup rootView;

	public SubjectGradeAdapter(Context context,
			ArrayList<SubjectInfo2> items) {
		super();
		this.context = context;
		this.items = items;
		// Computed before the map is built, since initSelectionMap compares every position with
		// it.
		this.selectedPosition = findSelectedIndex(items);
		selectionMap = new HashMap<Integer, Boolean>();
		initSelectionMap();
	}
	
	/**
	 * The scan keeps the last match: for flags "1","0","1" it returns 2. With no flagged entry,
	 * including an empty list, it returns 0.
	 */
	public static int findSelectedIndex(ArrayList<SubjectInfo2> subjectInfo){
		int index = 0;
		for (int i = 0; i < subjectInfo.size(); i++) {
			if(subjectInfo.get(i).getIsDefault().equals("1")){
				index = i;
			}
		}
		return index;
		
	}
	
	/**
	 * Overwrites positions 0 to size-1, true only at selectedPosition. Keys at or beyond the
	 * current size keep their old values.
	 */
	public void initSelectionMap() {
		for (int i = 0; i < items.size(); i++) {
			if(selectedPosition == i){
				selectionMap.put(i, true);
			}else{
				selectionMap.put(i, false);
			}
		}
	}
	

	public void setSelectedPosition(int position){
		selectedPosition = position;
	}
	
	public int getSelectedPosition(){
		return selectedPosition;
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
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			holder = new SubjectGradeViewHolder();
			convertView = inflater.inflate(R.layout.item_pop_subjectgrade, null);
			rootView = (ViewGroup) convertView.findViewById(R.id.item_pop_subjectgrad_root);
			ViewUtils.adaptLayout(rootView);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_pop_subjectgrad_name);
			convertView.setTag(holder);
		} else {
			holder = (SubjectGradeViewHolder) convertView.getTag();
		}
		SubjectInfo2 subjectInfo = items.get(position);
		holder.nameView.setText(subjectInfo.getSubjectName());
		// Unboxing needs an entry for this position, so the map must have been rebuilt after the
		// list last grew.
		if (selectionMap.get(position)) {
			// The selected flag and the text color are set in both branches so a recycled view
			// drops the previous row's highlight.
			holder.nameView.setSelected(true);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.color_0dc5c5));
		} else {
			holder.nameView.setSelected(false);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.color_7b7a7a));
		}
		return convertView;
	}

	class SubjectGradeViewHolder {
		TextView nameView;
	}

}
