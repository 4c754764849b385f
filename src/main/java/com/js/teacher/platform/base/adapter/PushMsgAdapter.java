/*
 * Binds PushMsgInfo messages to list rows that show a title, a formatted time, the content, an
 * unread marker and a type badge. The list passed in is held by reference, so getCount and every
 * row read it live, and getItemAt is the single lookup the other methods go through.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.PushMsgInfo;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.utils.DateUtils;

import java.util.ArrayList;

public class PushMsgAdapter extends BaseAdapter {
    private ArrayList<PushMsgInfo> items;
    private Context context;

    /**
     * The list is stored as given; a null list is not replaced, so getCount needs a non-null list.
     */
    public PushMsgAdapter(ArrayList<PushMsgInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public PushMsgInfo getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are found once per inflated row and reused through the view's tag.
        PushMsgHolder holder;
        if (convertView == null) {
            holder = new PushMsgHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_push_msg, null);

            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            ViewUtils.adaptLayout(holder.rootLayout);

            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.unreadIcon = (ImageView) convertView.findViewById(R.id.iv_isread);

            convertView.setTag(holder);
        } else {
            holder = (PushMsgHolder) convertView.getTag();
        }

        holder.titleView.setText(getItemAt(position).getMessageTitle());
        // The raw message time is formatted by DateUtils.toShortDateTime before display.
        holder.timeView.setText(DateUtils.toShortDateTime(getItemAt(position).getMessageTime()));
        holder.contentView.setText(getItemAt(position).getMessageContent());
        // A read value of "0" shows the unread icon. Any other value hides it with INVISIBLE,
        // which keeps the icon's space in the layout.
        if (getItemAt(position).getIsRead().equals("0")) {
            holder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.unreadIcon.setVisibility(View.INVISIBLE);
        }

        // Push type "1" shows the message type text on the subject badge; type "2" clears the text
        // and shows the message badge.
        if (getItemAt(position).getPushType().equals("1")) {
            holder.typeView.setText(getItemAt(position).getMessageType());
            holder.typeView.setBackgroundResource(R.drawable.icon_news_subject);
        } else if (getItemAt(position).getPushType().equals("2")) {
            holder.typeView.setText("");
            holder.typeView.setBackgroundResource(R.drawable.icon_news_message);
        }
        return convertView;
    }

    private class PushMsgHolder {
        LinearLayout rootLayout;
        TextView typeView, titleView, timeView, contentView;
        ImageView unreadIcon;
    }
}
