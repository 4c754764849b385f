/*
 * Lists classes as rows with a checkbox and a name, and records which positions are checked in a
 * SparseBooleanArray that callers read through getCheckedStates. Each bind installs a fresh
 * CheckChangeListener for the row's position and then restores the box from the stored state. That
 * listener turns later toggles into put or delete calls on the array. Tapping the name text
 * toggles the box, which goes through the same listener.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class ClassCheckAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<KeyValueInfo> classes;
	/**
	 * Holds entries only for checked positions: checking puts true and unchecking deletes the key,
	 * so a missing key reads as false. Keys are list indexes, not class identifiers.
	 */
	private SparseBooleanArray checkedStates;

	class ClassCheckViewHolder {
		LinearLayout root;
		CheckBox checkBox;
		TextView nameText;
	}
	
	class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		private boolean ignoreEvent;
		private int position;

		public CheckChangeListener(boolean ignoreEvent, int position) {
			this.ignoreEvent = ignoreEvent;
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (ignoreEvent) {
				return;
			}
			// Writes only when the new state differs from the stored one, so the setChecked call
			// made while binding leaves the array unchanged.
			if (isChecked != checkedStates.get(position, false)) {
				if (isChecked) {
					ignoreEvent = true;
					checkedStates.put(position, true);
					ignoreEvent = false;
				} else {
					checkedStates.delete(position);
				}
			}
		}
	}

	public ClassCheckAdapter(Context context, ArrayList<KeyValueInfo> classes) {
		this.context = context;
		this.classes = classes;
		if (null == classes) {
			this.classes = new ArrayList<KeyValueInfo>();
		}
		checkedStates = new SparseBooleanArray();
	}

	/**
	 * Returns the live array rather than a copy; for example, after rows 0 and 2 are checked it
	 * holds keys 0 and 2 with value true.
	 */
	public SparseBooleanArray getCheckedStates() {
		return checkedStates;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClassCheckViewHolder holder;
		if (convertView == null) {
			holder = new ClassCheckViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_check_class_list, null);
			
			holder.root = (LinearLayout) convertView.findViewById(R.id.ll_item_dialog_check_class_root);
			ViewUtils.adaptLayout(holder.root);
			
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx_item_dialog_check_class);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_dialog_check_class);
			// The check listener is set on every bind below, and the click handler reads the box
			// itself, so a recycled row follows its current position.
			
			final ClassCheckViewHolder holder1 = holder;
			holder.nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder1.checkBox.isChecked()) {
						holder1.checkBox.setChecked(false);
					} else {
						holder1.checkBox.setChecked(true);
					}
				}
			});
			
			convertView.setTag(holder);
		} else {
			holder = (ClassCheckViewHolder) convertView.getTag();
		}

		String name = classes.get(position).getValue();
		if (name.isEmpty()) {
			name = "";
		}
		
		holder.nameText.setText(name);
		// The listener must be replaced before setChecked; otherwise the listener left from the
		// row's previous position would fire and record this row's state under the old index.
		holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(false, position));
		holder.checkBox.setChecked(checkedStates.get(position, false));
		
		return convertView;
	}
}
