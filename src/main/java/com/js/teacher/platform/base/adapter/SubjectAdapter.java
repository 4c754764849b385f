/*
 * Shows each MenuInfo of a list as a one-line text row with its name. A row is inflated and
 * adapted once, then reused through a tagged holder.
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
import com.js.teacher.platform.model.MenuInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MenuInfo> subjects;
	
	public SubjectAdapter(Context context,ArrayList<MenuInfo> subjects){
		this.context = context;
		this.subjects = subjects;
	}

	@Override
	public int getCount() {
		return subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	/**
	 * Ids are just positions, so an item's id changes when the list order changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectViewHolder holder = null;
		if(convertView == null){
			holder = new SubjectViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_subject, null);
			
			// The root is adapted once per inflated row, and recycled rows keep the adapted
			// layout.
			ViewUtils.adaptLayout((RelativeLayout)convertView.findViewById(R.id.item_pop_subject_root));
			
			holder.nameText = (TextView)convertView.findViewById(R.id.item_subject_pop_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (SubjectViewHolder)convertView.getTag();
		}
		
		// The name is read from the list at bind time, so list changes appear after
		// notifyDataSetChanged.
		holder.nameText.setText(subjects.get(position).getName());
		
		return convertView;
	}

	class SubjectViewHolder{
		TextView nameText;
	}
}
