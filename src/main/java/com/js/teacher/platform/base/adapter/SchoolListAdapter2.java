/*
 * Shows one name per ScheduleInfo in a list of schools, using a holder cached on each inflated
 * row. The name text is reset on every bind and falls back to a default-school string resource
 * when the value is blank.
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
import com.js.teacher.platform.model.ScheduleInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class SchoolListAdapter2 extends BaseAdapter {
	
	class SchoolListViewHolder {
		LinearLayout root;
		TextView nameText;
	}

	private Context context;
	private ArrayList<ScheduleInfo> schools;

	public SchoolListAdapter2(Context context, ArrayList<ScheduleInfo> schools) {
		this.context = context;
		// The list is stored as given and must be non-null, since getCount and getView read it
		// directly.
		this.schools = schools;
	}

	@Override
	public int getCount() {
		return schools.size();
	}

	@Override
	public Object getItem(int position) {
		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolListViewHolder holder;
		if (convertView == null) {
			holder = new SchoolListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_choose_school_schools, null);
			
			holder.root = (LinearLayout) convertView.findViewById(R.id.item_lv_schoollist_root);
			ViewUtils.adaptLayout(holder.root);
			
			holder.nameText = (TextView) convertView.findViewById(R.id.item_school_list_name);
			
			convertView.setTag(holder);
		} else {
			holder = (SchoolListViewHolder) convertView.getTag();
		}

		// The displayed name is read from getTime.
		String name = schools.get(position).getTime();
		
		// Both branches set the text, so a recycled row does not keep the previous school's name.
		if (FormatUtil.isBlankText(name)) {
			holder.nameText.setText(R.string.choose_school_default_school);
		} else {
			holder.nameText.setText(name);
		}
		
		return convertView;
	}

}
