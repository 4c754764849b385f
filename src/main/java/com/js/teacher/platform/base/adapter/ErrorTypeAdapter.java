/*
 * Lists error type labels that the user can toggle on and off, and joins the chosen ones into a
 * single string. The checked state is a map from row position to Boolean, filled with false for
 * every label at construction. toggleChecked flips one entry and redraws. getView reflects the
 * entry through the label's selected state and its text colour, and getSelectedText reads the same
 * map.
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
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：差错类型Adapter
 */
public class ErrorTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Has keys only for positions 0 to size-1 of the list as it was at construction; positions
     * added later have no entry.
     */
    private Map<Integer, Boolean> checkedMap;
    private ArrayList<String> items;
    private ViewHolder holder;

    public ErrorTypeAdapter(Context con, ArrayList<String> items) {
        this.context = con;
        this.items = items;
        checkedMap = new HashMap<Integer, Boolean>();
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, false);
        }
    }

    /**
     * Walks positions in order and appends each checked label followed by a comma; with labels A,
     * B, C and A and C checked, the result is "A,C,". With nothing checked, it is the empty
     * string.
     */
    public String getSelectedText() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checkedMap.size(); i++) {
            if (checkedMap.get(i)) {
                sb.append(items.get(i));
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Flips one position and redraws at once, so the row's selected look updates right after a
     * tap; pos must be a key set at construction.
     */
    public void toggleChecked(int pos) {
        Boolean isChecked = !checkedMap.get(pos);
        checkedMap.put(pos, isChecked);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_correct, null);
            ViewGroup root = (ViewGroup) convertView.findViewById(R.id.item_topic_correct_root);

            ViewUtils.adaptLayout(root);

            holder.label = (TextView) root.findViewById(R.id.item_topic_correct_tv);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(items.get(position));
        // The selected state drives the label's state-based background, and the colour below is
        // chosen to match: white when checked, 7e7e7e when not.
        holder.label.setSelected(checkedMap.get(position));
        if (checkedMap.get(position)) {
            holder.label.setTextColor(context.getResources().getColor(R.color.color_white));
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
        }

        return convertView;
    }

    class ViewHolder {
        TextView label;
    }

}
