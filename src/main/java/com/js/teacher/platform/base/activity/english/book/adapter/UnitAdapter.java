/*
 * Binds a list of units to tiles that show the unit name on a background taken in turn from six
 * unit drawables. Cells are inflated once and reused through UnitViewHolder, and only the
 * background and title change on each bind.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.UnitListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 单元列表adapter
 */
public class UnitAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Not null-checked: a null list makes getCount throw when it calls size().
	 */
	ArrayList<UnitListInfo> units;
	private Context context;
	/**
	 * Six backgrounds reused in order by position; the list's length sets the cycle.
	 */
	private int[] unitImages = new int[]{
		R.drawable.english_unit1, R.drawable.english_unit2, R.drawable.english_unit3, 
		R.drawable.english_unit4, R.drawable.english_unit5, R.drawable.english_unit6
	};

	public UnitAdapter(Context context, ArrayList<UnitListInfo> units) {
		this.context = context;
		this.units = units;
	}

	public UnitListInfo getUnit(int position) {
		return units.get(position);
	}

	@Override
	public int getCount() {
		return units.size();
	}

	@Override
	public Object getItem(int position) {
		return getUnit(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        UnitViewHolder holder;

		if (convertView == null) {
			holder = new UnitViewHolder();
			inflater = LayoutInflater.from(context);
			// Inflated without a parent, so ViewUtils.adaptLayout sizes the root view afterwards.
			convertView = inflater.inflate(R.layout.item_english_unit, null);
			holder.rootView = (RelativeLayout) convertView.findViewById(R.id.item_unit_root);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_unit_tv);
			ViewUtils.adaptLayout(holder.rootView);
			convertView.setTag(holder);
		} else
			holder = (UnitViewHolder) convertView.getTag();

		// The modulo cycles the backgrounds; for example, position 7 gives 7 % 6 = 1, which is
		// english_unit2.
		holder.rootView.setBackgroundResource(unitImages[position % unitImages.length]);
		holder.titleView.setText(getUnit(position).getUnitName());

		return convertView;
	}

	class UnitViewHolder {

		RelativeLayout rootView;
		TextView titleView;
	}
}
