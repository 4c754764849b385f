/*
 * Shows UnitInfo2 resources as rows, each with a title above a WebView that renders the unit's
 * cover as HTML. A null list is replaced with an empty one, so the count and position lookups
 * always work on a real list.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class ResourceDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UnitInfo2> items;

    public ResourceDetailAdapter(ArrayList<UnitInfo2> items, Context context) {
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<UnitInfo2>();
        }

        this.context = context;
    }

    /**
     * Single position lookup used by getItem and getView.
     */
    public UnitInfo2 getResourceAt(int pos) {
        return items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getResourceAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResourceDetailHolder holder;
        // A new row is inflated and its views stored in the holder; reused rows get the holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_resource_detail, null);
            holder = new ResourceDetailHolder();

            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_resource_detail_root);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_resource_detail_title);
            holder.contentView = (WebView) convertView.findViewById(R.id.item_resource_detail_content);

            // adaptLayout runs only for newly inflated rows, not on reuse.
            ViewUtils.adaptLayout(holder.rootLayout);

            convertView.setTag(holder);
        } else {
            holder = (ResourceDetailHolder) convertView.getTag();
        }

        UnitInfo2 item = getResourceAt(position);

        String title = item.getUnitName();
        holder.titleView.setText(title);
        // items.get(position) is the same object as item above. Its cover string is loaded as
        // utf-8 HTML markup with a null base URL, not as a page address.
        holder.contentView.loadDataWithBaseURL(null, items.get(position).getUnitCover(), "text/html", "utf-8", null);

        return convertView;
    }

    /**
     * Holds the title and WebView of one resource row for reuse.
     */
    class ResourceDetailHolder {
        LinearLayout rootLayout;
        TextView titleView;
        WebView contentView;
    }
}
