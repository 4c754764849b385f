/*
 * Lists plain string labels and gives one of them a highlight color, chosen by the grading-mode
 * flag that isCorrectTopic reads from AppPrefs. The flag is read each time a row is bound, so a
 * changed preference shows after the list redraws. The matching label gets the color_0dc5c5
 * resource and every other row gets color_3e3e3e.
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
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class CorrectModeAdapter extends BaseAdapter {
	private Context context;

	private List<String> items;
	protected AppPrefs config;

	public CorrectModeAdapter(Context context,
			List<String> items) {
		super();
		this.context = context;
		this.items = items;
		// The preference store is fetched once here and consulted on every getView call.
		config = AppPrefsImpl.getInstance(context);
	}

	public String getItemAt(int position){
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CorrectModeViewHolder holder;
		if (convertView == null) {
			holder = new CorrectModeViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_correct_mode, null);

			ViewUtils.adaptLayout((LinearLayout) convertView.findViewById(
					R.id.ll_root_mode_pop_item));

			holder.modeView = (TextView) convertView
					.findViewById(R.id.tv_mode_pop_item);

			convertView.setTag(holder);
		} else {
			holder = (CorrectModeViewHolder) convertView.getTag();
		}

		holder.modeView.setText(getItemAt(position));
		// With the flag true, the item equal to "逐题批阅" is highlighted; with it false, the item
		// equal to "逐人批阅" is. Labels that match neither literal are never highlighted.
		if(config.isCorrectTopic()){
			if(getItemAt(position).equals("逐题批阅")){
				// Every branch sets a color, so a recycled view never keeps the highlight from its
				// previous row.
				holder.modeView.setTextColor(context.getResources().getColor(R.color.color_0dc5c5));
			}else{
				holder.modeView.setTextColor(context.getResources().getColor(R.color.color_3e3e3e));
			}
		}else{
			if(getItemAt(position).equals("逐人批阅")){
				holder.modeView.setTextColor(context.getResources().getColor(R.color.color_0dc5c5));
			}else{
				holder.modeView.setTextColor(context.getResources().getColor(R.color.color_3e3e3e));
			}
		}
	
		
		return convertView;
	}

	class CorrectModeViewHolder {
		TextView modeView;
	}

}
