/*
 * Lists resource warehouses with one row marked as selected by an indicator and a white
 * background. The selection lives in a position-to-Boolean map. It starts with the first row
 * selected, and setSelectedPosition moves it so that at most one entry is true. getView reads the
 * map to style each row.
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
import com.js.teacher.platform.model.WarehouseListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WarehouseAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WarehouseListInfo> items;

    /**
     * Keys are 0 to size-1 of the list at construction or at the last setSelectedPosition call; an
     * empty list leaves it empty.
     */
    private HashMap<Integer, Boolean> checkedMap;

    public WarehouseAdapter(Context con, ArrayList<WarehouseListInfo> items) {
        this.context = con;
        this.items = items;

        checkedMap = new HashMap<Integer, Boolean>();

        // The first warehouse starts selected; for three items the map is {0:true, 1:false,
        // 2:false}.
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }
    }

    /**
     * Rewrites every entry so only pos is true; a pos outside the list leaves none selected. It
     * does not redraw, so the caller calls notifyDataSetChanged afterward.
     */
    public void setSelectedPosition(int pos) {
        for (int i = 0; i < items.size(); i++) {
            if (i == pos) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }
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

    public View getView(int position, View view, ViewGroup viewgroup) {

        ViewHolder holder;
        if (null == view) {

            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_ware_house, null);
            ViewUtils.adaptLayout((ViewGroup) view.findViewById(R.id.item_ware_house_root));

            holder.indicator = view.findViewById(R.id.item_ware_house_view);
            holder.nameView = (TextView) view.findViewById(R.id.item_ware_house_tv);
            holder.background = (RelativeLayout) view.findViewById(R.id.item_ware_house_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameView.setText(items.get(position).getWarehouseTitle());
        // A selected row shows the indicator on white; other rows hide it with GONE and use the
        // main background colour, which sets the selected row apart.
        if (checkedMap.get(position)) {
            holder.indicator.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.indicator.setVisibility(View.GONE);
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
        }

        return view;
    }

    class ViewHolder {

        View indicator;
        TextView nameView;
        RelativeLayout background;

    }

}
