/*
 * Shows a list of CourseKeyInfo entries as class rows: a text line joined from up to three fields
 * and a pending status icon. The text is built fresh on every bind from the non-blank fields. The
 * icon shows only when the entry's sort value is "0". Row views are reused through a ViewHolder
 * stored in the view tag.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.CourseKeyInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class WorkDetailClassAdapter extends BaseAdapter {
    private Context context;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row being bound at
     * that moment.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and getView read it directly.
     */
    private ArrayList<CourseKeyInfo> classes;
    private ViewGroup rootView;

    public WorkDetailClassAdapter(Context context, ArrayList<CourseKeyInfo> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int i) {
        return classes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new holder is made on each call but is replaced by the tagged one when a view is
        // recycled, so it is kept only for newly inflated rows.
        holder = new ViewHolder();
        if (null == convertView) {
            // The inflater and the root view fields are set only when a row is inflated.
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_work_detail_class, null);

            rootView = (ViewGroup) convertView.findViewById(R.id.item_work_detail_class_root);
            ViewUtils.adaptLayout(rootView);

            holder.schoolView = (TextView) convertView.findViewById(R.id.item_work_detail_class_school);
            holder.pendingStatusView = (ImageView) convertView.findViewById(R.id.item_work_detail_class_pendingstatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Joins the id, title and cover, skipping blank ones, with a space after the id and after
        // the title. Id "A", a blank title and cover "C" give "A C", while "A", "B" and a blank
        // cover give "A B " with a trailing space.
        StringBuffer stringBuffer = new StringBuffer();
        CourseKeyInfo classInfo = classes.get(position);
        if (!FormatUtil.isBlankText(classInfo.getId())) {
            stringBuffer.append(classInfo.getId());
            stringBuffer.append(" ");
        }

        if (!FormatUtil.isBlankText(classInfo.getTitle())) {
            stringBuffer.append(classInfo.getTitle());
            stringBuffer.append(" ");
        }

        if (!FormatUtil.isBlankText(classInfo.getCover())) {
            stringBuffer.append(classInfo.getCover());
        }

        holder.schoolView.setText(stringBuffer.toString());

        // Sort value "0" shows the pending icon and anything else hides it; INVISIBLE keeps the
        // icon's space so the text does not shift.
        if (classInfo.getSortValue().equals("0")) {
            holder.pendingStatusView.setVisibility(View.VISIBLE);
        } else {
            holder.pendingStatusView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView schoolView;
        ImageView pendingStatusView;
    }
}
