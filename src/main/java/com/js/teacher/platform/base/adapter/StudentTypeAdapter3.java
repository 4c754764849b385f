/*
 * Shows IdNameInfo entries as rows of a student-type list, with one TextView per row.
 * getStudentType is the lookup used by both getItem and getView, and it gives callers typed access
 * to the entry at a position.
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
import com.js.teacher.platform.model.IdNameInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class StudentTypeAdapter3 extends BaseAdapter {

	class StudentTypeViewHolder {
		LinearLayout root;
		TextView text;
	}
	
	private Context context;
	/**
	 * Must be non-null while the adapter is in use, since every method reads it directly.
	 */
	private List<IdNameInfo> items = null;

	public StudentTypeAdapter3(Context context, List<IdNameInfo> items){
		this.context = context;
		this.items = items;
	}
	
	/**
	 * A position outside the list throws IndexOutOfBoundsException, as List.get does for an
	 * invalid index.
	 */
	public IdNameInfo getStudentType(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getStudentType(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentTypeViewHolder holder;
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_pop_student_type, null);
			holder = new StudentTypeViewHolder();
			
			holder.root = (LinearLayout) convertView.findViewById(R.id.item_pop_stu_ll_root);
			holder.text = (TextView) convertView.findViewById(R.id.item_pop_stu_tv);
			ViewUtils.adaptLayout(holder.root);
			
			convertView.setTag(holder);
		} else {
			holder = (StudentTypeViewHolder) convertView.getTag();
		}
		
		IdNameInfo studentTypeInfo = getStudentType(position);
		// The row label is the entry's getId value, set again on every bind so recycled rows stay
		// current.
		holder.text.setText(studentTypeInfo.getId());
		
		return convertView;
	}

}
