/*
 * Feeds ClassInfo rows to a list view. Each row shows the class name and a marker image, and the
 * marker is visible on one row. The constructor calls findSelectedIndex to pick the row flagged as
 * default, then initSelectionMap turns that index into a position-to-boolean map, which getView
 * reads for every row. setSelectedPosition stores a new index but leaves the map alone, so
 * initSelectionMap has to run again, followed by a redraw, before the marker moves.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ClassInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClazzListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ClassInfo> items;
	private int  selectedPosition;
	
	private Map<Integer, Boolean> selectionMap;
	private ClazzListViewHolder holder;
	private ViewGroup rootView;

	public ClazzListAdapter(Context context,
			ArrayList<ClassInfo> items) {
		super();
		this.context = context;
		this.items = items;
		// The index has to be known before initSelectionMap runs, because that method compares
		// every position with it.
		this.selectedPosition = findSelectedIndex(items);
		selectionMap = new HashMap<Integer, Boolean>();
	    initSelectionMap();
	}
	
	/**
	 * The scan does not stop at the first match, so the last flagged item wins. For flags
	 * "0","1","1" it returns 2. When no item is flagged, or the list is empty, it returns 0.
	 */
	public static int findSelectedIndex(ArrayList<ClassInfo> classInfo){
		int index = 0;
		for (int i = 0; i < classInfo.size(); i++) {
			if(classInfo.get(i).getIsDefault().equals("1")){
				index = i;
			}
		}
		return index;
		
	}
	
	/**
	 * Rewrites the entry for each position from 0 to size-1, true only at selectedPosition. Keys
	 * at or beyond the current size keep whatever they held.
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
		holder = new ClazzListViewHolder();
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_pop_clazzlist, null);
			rootView = (ViewGroup) convertView.findViewById(R.id.item_pop_clazzlist_root);
			ViewUtils.adaptLayout(rootView);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_pop_clazzlist_title);
			holder.selectView=(ImageView) convertView.findViewById(R.id.item_pop_clazzlist_select);
			convertView.setTag(holder);
		} else {
			holder = (ClazzListViewHolder) convertView.getTag();
		}
		ClassInfo classInfo = items.get(position);
		holder.titleView.setText(classInfo.getClassName());
		// Unboxing needs a map entry for this position, so initSelectionMap must have run since
		// the list last grew.
		if (selectionMap.get(position)){
			// Visibility is set in both branches so a recycled view does not keep the marker of
			// the row it showed before.
			holder.selectView.setVisibility(View.VISIBLE);
			
			
		} else {
			holder.selectView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ClazzListViewHolder {
		TextView titleView;
		ImageView selectView;
	}

}
