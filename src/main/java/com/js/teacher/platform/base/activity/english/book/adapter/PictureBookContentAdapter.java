/*
 * Lists ExerciseInfo2 entries as single text rows whose colour and scrolling follow each entry's
 * play mode: mode 0 grey, mode 1 dark, mode 2 orange. In mode 2, text wider than a scaled limit
 * scrolls as a marquee. Rows are recycled through a ContentHolder kept in the row view's tag, and
 * getView reads the entry afresh for each property it needs.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ExerciseInfo2;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class PictureBookContentAdapter extends BaseAdapter {

    private int selected = 0;

    private ArrayList<ExerciseInfo2> items;

    private Context context;

    public PictureBookContentAdapter(ArrayList<ExerciseInfo2> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Returns the entry at index; getItem and getView both read through it.
     */
    public ExerciseInfo2 getEntry(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentHolder holder;
        if (convertView == null) {
            holder = new ContentHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_book_content,
                    null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            ViewUtils.adaptLayout(holder.root);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
        }
        // A repeat count of exactly 1 shows the entry's id, and any other count shows its name.
        if (getEntry(position).getRepeatCount() == 1) {
            holder.content.setText(getEntry(position).getId());
        } else {
            holder.content.setText(getEntry(position).getName());
        }
        // Modes 0 and 1 differ only in colour; a mode other than 0, 1 or 2 keeps whatever styling
        // the recycled row already had.
        switch (getEntry(position).getPlayMode()) {
            case 0:
                holder.content.setTextColor(context.getResources().getColor(
                        R.color.color_969696));
                holder.content.setSingleLine(true);
                holder.content.setEllipsize(TextUtils.TruncateAt.END);
                holder.content.setHorizontallyScrolling(false);
                // Not selected, so a marquee left from an earlier use of this recycled row stops.
                holder.content.setSelected(false);
                break;
            case 1:
                holder.content.setTextColor(context.getResources().getColor(
                        R.color.color_1a1a1a));
                holder.content.setSingleLine(true);
                holder.content.setEllipsize(TextUtils.TruncateAt.END);
                holder.content.setHorizontallyScrolling(false);
                holder.content.setSelected(false);
                break;
            case 2:
                holder.content.setTextColor(context.getResources().getColor(
                        R.color.color_ff8c00));

                // The text is measured at full width and wrapped height to learn how wide it wants
                // to be.
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
                mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                holder.content.measure(
                        mLayoutParams.width,
                        mLayoutParams.height);
                int width = holder.content.getMeasuredWidth();
                // A limit of 660 design pixels, scaled to the screen and rounded: at scale 1.5,
                // 660 * 1.5 + 0.5 = 990.5, which is cut to 990.
                int requestMaxWidth = (int) (660 * ViewUtils.getScale() + 0.5);
                // 文字超出最大宽度时以跑马灯方式滚动显示
                if (width > requestMaxWidth) {
                    // The view is capped a little wider than the limit, and setSelected(true) is
                    // needed because a TextView's marquee only runs while the view is selected.
                    mLayoutParams.width = requestMaxWidth + 10;
                    holder.content.setSingleLine(true);
                    holder.content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    holder.content.setHorizontallyScrolling(true);
                    holder.content.setSelected(true);

                } else {
                    // Text that fits stays on one line with an end ellipsis and no marquee.
                    holder.content.setSingleLine(true);
                    holder.content.setEllipsize(TextUtils.TruncateAt.END);
                    holder.content.setHorizontallyScrolling(false);
                    holder.content.setSelected(false);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Holds the views found once per inflated row, kept in its tag so recycled rows skip
     * findViewById.
     */
    private static class ContentHolder {
        private LinearLayout root;
        private TextView content;
    }
}
