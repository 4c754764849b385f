/*
 * Binds CommentLogInfo entries to rows showing each entry's content and time, reusing recycled
 * rows through a holder stored in the view tag. getItem and getView both read entries through
 * getLog, so every access indexes straight into the held list by position.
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
import com.js.teacher.platform.model.CommentLogInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * Adapter for CommentLogInfo rows showing content and time. A null list is not replaced, so getCount
 * would throw on it.
 */
public class CommentLogAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CommentLogInfo> logs;

    public CommentLogAdapter(Context context, ArrayList<CommentLogInfo> logs){
        this.context = context;
        this.logs = logs;
    }

    /**
     * Returns the entry at position i; an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public CommentLogInfo getLog(int i){
        return this.logs.get(i);
    }

    @Override
    public int getCount() {
        return this.logs.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getLog(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow list order rather than the entries
        // themselves.
        return i;
    }

    @Override
    public View getView(int i, View view2, ViewGroup viewGroup) {
        CommentLogViewHolder viewHolder = null;
        if(view2 == null){
            viewHolder = new CommentLogViewHolder();
            view2 = LayoutInflater.from(this.context).inflate(R.layout.item_english_comment_log, null);
            viewHolder.root = (LinearLayout) view2.findViewById(R.id.ll_root);
            viewHolder.contentView = (TextView) view2.findViewById(R.id.tv_item_comment_content);
            viewHolder.timeView = (TextView) view2.findViewById(R.id.tv_item_comment_time);
            // adaptLayout runs only when a row is freshly inflated, so a recycled row is not
            // adjusted again.
            ViewUtils.adaptLayout(viewHolder.root);
            view2.setTag(viewHolder);
        }else{
            viewHolder = (CommentLogViewHolder) view2.getTag();
        }

        // Both texts are set on every bind so a recycled row never keeps the previous entry's
        // content or time.
        viewHolder.contentView.setText(this.getLog(i).getCommentContent());
        viewHolder.timeView.setText(this.getLog(i).getCommentTime());
        return view2;
    }

    class CommentLogViewHolder {
        LinearLayout root;
        TextView contentView, timeView;
    }
}
