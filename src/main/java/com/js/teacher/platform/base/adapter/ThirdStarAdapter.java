/*
 * Lists KeyValueInfo entries in a popup, showing each entry's key as the row text. It uses the
 * student-type row layout shared with PopupListAdapter2. getStudentType is the lookup behind both
 * getItem and getView, so callers get the whole KeyValueInfo back for a picked row.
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
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class ThirdStarAdapter extends BaseAdapter {
    private Context context;
    private List<KeyValueInfo> items;

    public ThirdStarAdapter(Context context, List<KeyValueInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the entry itself, so a caller can read its value after the user picks a row by its
     * key.
     */
    public KeyValueInfo getStudentType(int position) {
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

        ViewHolder viewHolder = null;

        if (convertView == null) {

            // Same layout and ids as PopupListAdapter2, so both popups look alike.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_student_type, null);

            viewHolder = new ViewHolder();

            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.item_pop_stu_ll_root);
            viewHolder.label = (TextView) convertView.findViewById(R.id.item_pop_stu_tv);

            ViewUtils.adaptLayout(viewHolder.root);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the key is displayed; the value stays available through getStudentType or getItem.
        viewHolder.label.setText(getStudentType(position).getKey());

        return convertView;
    }

    class ViewHolder {
        LinearLayout root;
        TextView label;
    }

}
