/*
 * Shows a list of plain strings in a popup-style list, one text row per item. It uses the
 * student-type row layout, which it shares with ThirdStarAdapter. getText is the single lookup
 * that both getItem and getView go through.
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
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class PopupListAdapter2 extends BaseAdapter {
    private Context context;
    private List<String> items;

    /**
     * The list is kept by reference, so later edits to it appear after notifyDataSetChanged.
     */
    public PopupListAdapter2(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Position must be within 0 to getCount()-1; it indexes the list directly.
     */
    public String getText(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A recycled row already carries its ViewHolder in its tag, so inflation, view lookups and
        // ViewUtils.adaptLayout run only once per new row.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_student_type, null);

            viewHolder = new ViewHolder();

            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.item_pop_stu_ll_root);
            viewHolder.label = (TextView) convertView.findViewById(R.id.item_pop_stu_tv);

            ViewUtils.adaptLayout(viewHolder.root);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the text is rebound, since this is the row's only per-item content.
        viewHolder.label.setText(getText(position));

        return convertView;
    }

    class ViewHolder {
        LinearLayout root;
        TextView label;
    }

}
