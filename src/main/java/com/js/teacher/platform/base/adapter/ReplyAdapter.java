/*
 * Shows the replies to a push message, one row per ReplyInfo with its name, time and content text.
 * The list is held as given, and getReplyAt is the single lookup used by getItem and getView.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ReplyInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ReplyInfo> replies;

    /**
     * The list is stored as given, with no null replacement, so getCount needs a non-null list.
     */
    public ReplyAdapter(ArrayList<ReplyInfo> replies, Context context) {
        this.replies = replies;
        this.context = context;
    }

    public ReplyInfo getReplyAt(int pos) {
        return replies.get(pos);
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return getReplyAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyHolder holder;
        if (convertView == null) {
            // Inflation and view lookups happen only for a new row; reused rows get their holder
            // from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_push_msg_reply, null);

            holder = new ReplyHolder();

            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_reply_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_reply_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_reply_content);
            holder.imageGrid = (GridView) convertView.findViewById(R.id.gv_reply_img);

            // adaptLayout runs once per inflated row, after the child views have been found.
            ViewUtils.adaptLayout(holder.rootLayout);

            convertView.setTag(holder);
        } else {
            holder = (ReplyHolder) convertView.getTag();
        }

        ReplyInfo item = getReplyAt(position);

        holder.nameView.setText(item.getReplyName());
        // The time string is shown as stored, with no date formatting.
        holder.timeView.setText(item.getReplyTime());
        holder.contentView.setText(item.getReplyContent());

        return convertView;
    }

    /**
     * Holds the looked-up views of one reply row for reuse.
     */
    class ReplyHolder {
        LinearLayout rootLayout;
        TextView nameView, contentView, timeView;
        GridView imageGrid;
    }
}
