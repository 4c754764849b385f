/*
 * Shows each CredentialInfo of a list as one text row holding its account value, reusing recycled
 * rows through a tagged holder.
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
import com.js.teacher.platform.model.CredentialInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class StudentTypeAdapter2 extends BaseAdapter {

	private Context context;
	private List<CredentialInfo> types;
	
	public StudentTypeAdapter2(Context context,List<CredentialInfo> types){
		this.context = context;
		this.types = types;
	}
	
	/**
	 * Typed access to the list. It throws IndexOutOfBoundsException for a position outside 0 to
	 * size minus one.
	 */
	public CredentialInfo getType(int position){
		return types.get(position);
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return getType(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentTypeViewHolder holder = null;
		if(convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_student_type, null);
			holder = new StudentTypeViewHolder();
			holder.root = (LinearLayout)convertView.findViewById(R.id.item_pop_stu_ll_root);
			holder.nameText = (TextView)convertView.findViewById(R.id.item_pop_stu_tv);
			
			// Layout adaptation runs once, when the row is inflated, not again on recycled rows.
			ViewUtils.adaptLayout(holder.root);
			
			convertView.setTag(holder);
		}else{
			holder = (StudentTypeViewHolder)convertView.getTag();
		}
		
		CredentialInfo type = getType(position);
		// Only the account string is shown; no other field of the credential is read here.
		holder.nameText.setText(type.getAccount());
		
		return convertView;
	}
	
	class StudentTypeViewHolder{
		LinearLayout root;
		TextView nameText;
	}

}
