/*
 * Shows one row per entry in a list of drawable resource ids, with the picture set from the id and
 * a label built from the row index. Rows are inflated into the parent without being attached, and
 * they are recycled through a tag-held holder.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;

import java.util.List;

public class CorrectPeopleAdapter {

    private LayoutInflater inflater;
    private List<Integer> heads;

    public CorrectPeopleAdapter(Context context, List<Integer> heads) {
        this.inflater = LayoutInflater.from(context);
        this.heads = heads;
    }

    public int getCount() {
        return heads.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (null == convertView) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_correct_people, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_correct_people_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_correct_people_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each Integer is passed to setImageResource, so it must be a drawable resource id.
        holder.head.setImageResource(heads.get(position));
        // The label uses the zero-based position, so the first row reads "学生0".
        holder.name.setText("学生" + position);

        return convertView;
    }

    private class ViewHolder {
        ImageView head;
        TextView name;
    }

}
