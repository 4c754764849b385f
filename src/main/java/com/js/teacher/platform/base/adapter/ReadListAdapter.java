/*
 * Lists reading entries from ItemInfo2 objects. Each row shows an avatar and a book cover loaded
 * through the shared image loader, plus a name, an optional class, a time and a red dot for unread
 * entries. The ItemInfo2 getters are used for other fields than their names suggest: the cover
 * getter supplies the name, the author getter the avatar image, the id getter the time and the
 * count getter the read flag.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ItemInfo2;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.utils.DateUtils;

import java.util.ArrayList;

public class ReadListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ItemInfo2> readers;
    /**
     * ImageLoader.getInstance returns the library's single shared loader, so all rows load through
     * the same instance.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ReadListAdapter(Context context, ArrayList<ItemInfo2> readers) {
        this.context = context;
        this.readers = readers;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (readers == null) {
            this.readers = new ArrayList<ItemInfo2>();
        }
    }

    /**
     * Replaces the backing list; rows change once the list view asks for views again, for example
     * after notifyDataSetChanged.
     */
    public void setReaders(ArrayList<ItemInfo2> readers) {
        this.readers = readers;
    }

    @Override
    public int getCount() {
        return readers.size();
    }

    @Override
    public Object getItem(int position) {
        return readers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated; reused rows get them from the
        // tag.
        ReadListHolder holder;
        if (convertView == null) {
            holder = new ReadListHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_read_list_lv, null);

            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_read_list_ll_root);
            ViewUtils.adaptLayout(holder.rootLayout);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_read_list_civ_head_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_read_list_tv_name);
            holder.redDot = (ImageView) convertView.findViewById(R.id.item_read_list_iv_red_pot);
            holder.classView = (TextView) convertView.findViewById(R.id.item_read_list_tv_class);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_read_list_tv_time);
            holder.bookImage = (ImageView) convertView.findViewById(R.id.item_read_list_rl_book_img_bg);
            holder.bookNameView = (TextView) convertView.findViewById(R.id.item_read_list_tv_book_name);
            convertView.setTag(holder);
        } else {
            holder = (ReadListHolder) convertView.getTag();
        }

        ItemInfo2 readerInfo = readers.get(position);

        // The avatar source comes from getItemAuthor, with the avatar_small drawable passed to
        // FormatUtil.displayImage.
        FormatUtil.displayImage(readerInfo.getItemAuthor(), holder.avatar, imageLoader, R.drawable.avatar_small);

        // A blank name falls back to 品读悦享, the same text used below for a blank book title.
        String name = readerInfo.getItemCover();
        if (FormatUtil.isBlankText(name)) {
            name = "品读悦享";
        }
        holder.nameView.setText(name);

        String className = readerInfo.getItemDesc();
        if (FormatUtil.isBlankText(className)) {
            // INVISIBLE keeps the class view's space in the layout, while the time view below is
            // removed with GONE.
            holder.classView.setVisibility(View.INVISIBLE);
        } else {
            holder.classView.setVisibility(View.VISIBLE);
            holder.classView.setText("(" + className + ")");
        }

        // The time text is the item id formatted by DateUtils.toShortDateTime; if that gives blank
        // text, the time view is hidden.
        String createTime = DateUtils.toShortDateTime(readerInfo.getItemId());
        if (FormatUtil.isBlankText(createTime)) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(createTime);
        }

        // 0 表示未读，显示红点
        if (readerInfo.getItemCount() == 0) {
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
        }

        // The book cover source comes from getItemUrl, with home_pindu_img passed alongside it.
        FormatUtil.displayImage(readerInfo.getItemUrl(), holder.bookImage, imageLoader, R.drawable.home_pindu_img);

        String bookTitle = readerInfo.getItemName();
        if (FormatUtil.isBlankText(bookTitle)) {
            bookTitle = "品读悦享";
        }
        holder.bookNameView.setText(bookTitle);

        return convertView;
    }

    class ReadListHolder {
        LinearLayout rootLayout;

        CircleImageView avatar;
        TextView nameView;
        TextView classView;
        TextView timeView;
        ImageView redDot;

        ImageView bookImage;
        TextView bookNameView;

    }
}
