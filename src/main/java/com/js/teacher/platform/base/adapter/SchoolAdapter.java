/*
 * Lists schools to switch between, showing each entry's name and a check mark on the current one.
 * The data is ScheduleInfo objects: the name comes from getTime and the current marker from
 * getCount equal to 1. Rows are recycled through a holder tag.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ScheduleInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

/**
 * 描述：切换学校
 */
public class SchoolAdapter extends BaseAdapter {
    private Context context;
    private List<ScheduleInfo> items;

    public SchoolAdapter(Context con, List<ScheduleInfo> items) {
        this.context = con;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int position, View view, ViewGroup viewgroup) {

        SchoolHolder holder;
        if (null == view) {

            holder = new SchoolHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_listview_switch_school, null);

            holder.root = (RelativeLayout) view.findViewById(R.id.item_switch_rl_root);
            // Scaling is applied once per inflated row, not on every rebind.
            ViewUtils.adaptLayout(holder.root);

            holder.nameView = (TextView) view.findViewById(R.id.item_switch_name);
            holder.chooseIcon = (ImageView) view.findViewById(R.id.item_switch_choose);

            view.setTag(holder);
        } else {

            holder = (SchoolHolder) view.getTag();
        }

        // The ScheduleInfo time getter carries the school name shown on the row.
        holder.nameView.setText(items.get(position).getTime());
        // A count of exactly 1 marks the current school; every other value, including 0 or 2,
        // leaves the mark hidden.
        if (items.get(position).getCount() == 1) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a
            // row is checked.
            holder.chooseIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    class SchoolHolder {
        RelativeLayout root;
        TextView nameView;
        ImageView chooseIcon;
    }

}
