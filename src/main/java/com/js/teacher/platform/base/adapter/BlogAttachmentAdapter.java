/*
 * Supplies rows for a list of CodeNamePair entries. Each row inflates item_blog_detail_file_list,
 * keeps its name TextView in a FileNameHolder stored as the view tag, and shows the code value of
 * the entry at that position. A null list is swapped for an empty one in the constructor, so
 * getCount, getItem and getView can read the list without null checks.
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
import com.js.teacher.platform.model.CodeNamePair;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class BlogAttachmentAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList<CodeNamePair> files;

    public BlogAttachmentAdapter(Context context, ArrayList<CodeNamePair> files)
    {

        this.context = context;
        this.files = files;
        // A null list becomes an empty list, so the adapter gives zero rows instead of failing in
        // getCount.
        if (files == null)
        {
            this.files = new ArrayList<CodeNamePair>();
        }
    }

    @Override
    public int getCount()
    {

        return files.size();
    }

    @Override
    public Object getItem(int position)
    {

        return files.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        FileNameHolder holder = null;
        if (convertView == null)
        {

            holder = new FileNameHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blog_detail_file_list, null);
            ViewUtils.adaptLayout((RelativeLayout) convertView
                    .findViewById(R.id.item_blog_detail_file_list_ll_root));
            holder.nameView = (TextView) convertView.findViewById(R.id.item_blog_detail_file_list_tv_name);

            convertView.setTag(holder);
        }
        else
        {

            holder = (FileNameHolder) convertView.getTag();
        }

        // The row text comes from getCode, not getName.
        String fileName = files.get(position).getCode();
        files.get(position).getName();
        holder.nameView.setText(fileName);
        return convertView;
    }

    class FileNameHolder
    {

        TextView nameView;
    }
}
