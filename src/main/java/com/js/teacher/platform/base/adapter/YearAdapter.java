/*
 * Shows each year of an Integer list as a text row with the 年 suffix appended, reusing row views
 * through a tagged holder.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class YearAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> years;
	
	public YearAdapter(Context context,ArrayList<Integer> years){
		this.context = context;
		this.years = years;
	}

	@Override
	public int getCount() {
		return years.size();
	}

	@Override
	public Object getItem(int position) {
		return years.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		YearViewHolder holder = null;
		
		if(convertView == null){
			holder = new YearViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_year, null);
			
			// The root is cast to the general ViewGroup, so any container type in the layout works
			// here.
			ViewUtils.adaptLayout((ViewGroup)convertView.findViewById(R.id.item_select_year_root));
			
			holder.yearText = (TextView)convertView.findViewById(R.id.item_select_year_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (YearViewHolder)convertView.getTag();
		}
		
		// Concatenation turns the Integer into text, so a value of 3 shows as 3年 and a null entry
		// shows as null年.
		holder.yearText.setText(years.get(position)+"年");
		
		return convertView;
	}

	class YearViewHolder{
		TextView yearText;
	}
}
