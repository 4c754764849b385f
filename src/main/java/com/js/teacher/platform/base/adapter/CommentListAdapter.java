/*
 * Shows an array of strings as rows, using the item_dialog_report_remark or item_reward_comment
 * layout depending on the isRemark flag set at construction. Both layouts are read through the
 * same item_dialog_report_remark_root and item_dialog_report_remark_tv ids, so each must contain a
 * LinearLayout and a TextView with those ids. getString and getItem both return the array entry at
 * the given position.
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

public class CommentListAdapter extends BaseAdapter {

    private Context context;
    private String[] items;
    private boolean isRemark;

    public CommentListAdapter(Context context,String[] items,boolean isRemark){

        this.context = context;
        // The array is kept by reference and must not be null; its length is the row count.
        this.items = items;
        this.isRemark = isRemark;
    }

    public String getString(int position){

        return items[position];
    }

    @Override
    public int getCount() {

        return items.length;
    }

    @Override
    public Object getItem(int position) {

        return getString(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RemarkHolder holder = null;
        if (convertView == null){

            holder = new RemarkHolder();
            // The layout is chosen only when a row is inflated. Because isRemark never changes
            // after construction, recycled rows always carry the matching layout.
            if (isRemark)
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_report_remark,null);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.item_reward_comment,null);

            holder.root = (LinearLayout) convertView.findViewById(R.id.item_dialog_report_remark_root);
            holder.text = (TextView) convertView.findViewById(R.id.item_dialog_report_remark_tv);
            ViewUtils.adaptLayout(holder.root);
            convertView.setTag(holder);
        }else{

            holder = (RemarkHolder) convertView.getTag();
        }

        holder.text.setText(items[position]);
        return convertView;
    }

    class RemarkHolder{

        LinearLayout root;
        TextView text;
    }

}
