/*
 * Binds books to rows that each hold a left and a right slot, showing only one of them per row:
 * the left for even positions and the right for odd ones. The corner label comes from the
 * adapter-wide mode rather than a per-book field. In mode 3, hasRecord asks WorkCacheStore whether
 * a dub record is cached, which decides the progress view. Rows are inflated once and their child
 * views kept in a BookViewHolder tag. setMode and setItems replace the state that the next getView
 * reads.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.model.EnglishBookListInfo;
import com.js.teacher.platform.base.view.ProgressImageView;
import com.js.teacher.platform.base.view.TypeStrokeTextView;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.answer.WorkCacheStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookListAdapter extends BaseAdapter
{
    private Context context;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private LayoutInflater inflater;

    private ArrayList<EnglishBookListInfo> items;

    /**
     * Only 1 (the 跟读 label) and 3 (the 配音 label) are tested; any other value gives rows without a
     * label.
     */
    private int mode;
    
    /**
     * Read from AppPrefs once in the constructor, so hasRecord does not see a uid that changes in
     * prefs later.
     */
    private String serverUuid;

    public BookListAdapter(Context context, ArrayList<EnglishBookListInfo> items, int mode)
    {
        this.context = context;
        this.items = items;
        this.mode = mode;
        AppPrefs prefsImpl = AppPrefsImpl.getInstance(context);
        this.serverUuid = prefsImpl.getServiceUid();
    }
    
    /**
     * Counts WorkCacheStore entries for the stored server uid, this book id and an empty unit id,
     * and returns true when the count is above zero. It is queried on every mode 3 bind that meets
     * the level rule.
     */
    private boolean hasRecord(String bookId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", serverUuid);
        params.put("book_id", bookId);
        params.put("unit_id", "");
        
        int count = WorkCacheStore.getDubInfoCount(context, params);
        return count > 0;
    }

    /**
     * Neither setter calls notifyDataSetChanged, so the caller must call it for visible rows to
     * redraw with the new mode or list.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setItems(ArrayList<EnglishBookListInfo> items)
    {
        // items must not be null, because getCount and getView call into it without a check.
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookViewHolder holder = null;
        if (convertView == null)
        {
            holder = new BookViewHolder();

            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_english_book, null);

            RelativeLayout root = (RelativeLayout)convertView.findViewById(R.id.item_english_root);
            ViewUtils.adaptLayout(root);

            holder.leftImage = (ImageView)convertView.findViewById(R.id.item_english_book_left);
            holder.rightImage = (ImageView)convertView.findViewById(R.id.item_english_book_right);
            holder.leftBg = (RelativeLayout)convertView.findViewById(R.id.rl_item_english_book_left_bg);
            holder.rightBg = (RelativeLayout)convertView.findViewById(R.id.rl_item_english_book_right_bg);
            holder.leftMaple = (RelativeLayout)convertView.findViewById(R.id.rl_item_english_book_left_maple);
            holder.rightMaple = (RelativeLayout)convertView.findViewById(R.id.rl_item_english_book_right_maple);
            holder.leftMapleText = (TypeStrokeTextView)convertView.findViewById(R.id.tv_left_maple);
            holder.rightMapleText = (TypeStrokeTextView)convertView.findViewById(R.id.tv_right_maple);
            holder.leftProgress = (ProgressImageView)convertView.findViewById(R.id.piv_item_english_book_left_progress);
            holder.rightProgress = (ProgressImageView)convertView.findViewById(R.id.piv_item_english_book_right_progress);
            convertView.setTag(holder);
        }
        else
        {
            holder = (BookViewHolder)convertView.getTag();
        }

        int newCatalogLevel = items.get(position).getNewCatalogLevel();

        // even positions use the left slot, odd positions the right slot
        if (position % 2 == 0)
        {
            // For position 4, 4 % 2 is 0, so the left slot shows and the right background is
            // hidden. Position 3 goes to the else branch and shows the right slot.
            holder.leftBg.setVisibility(View.VISIBLE);
            holder.rightBg.setVisibility(View.GONE);
            // Mode 1 at catalog level 1 or 11 gets 跟读, and mode 3 at level 1 or 11, or at level 0
            // with learn type 15, gets 配音. Any other case hides both labels.
            if (mode == 1 && (newCatalogLevel == 1 || newCatalogLevel == 11))
            {
                holder.leftMaple.setVisibility(View.VISIBLE);
                holder.leftMapleText.setText("跟读");
            }
            else if (mode == 3 && (newCatalogLevel == 1 || newCatalogLevel == 11 || (newCatalogLevel == 0 && items.get(position).getLearnType() == 15)))
            {
                holder.leftMaple.setVisibility(View.VISIBLE);
                holder.leftMapleText.setText("配音");
                
                // The left progress view appears only when no dub record is cached for the book.
                if (hasRecord(items.get(position).getBookId()))
                {
                    holder.leftProgress.setVisibility(View.GONE);
                }
                else
                {
                    holder.leftProgress.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Both labels are hidden, but only the left progress view.
                holder.leftMaple.setVisibility(View.GONE);
                holder.rightMaple.setVisibility(View.GONE);
                holder.leftProgress.setVisibility(View.GONE);
            }
        }
        else
        {
            // Mirrors the even branch with left and right swapped, so a change to one branch has
            // to be made to the other as well.
            holder.rightBg.setVisibility(View.VISIBLE);
            holder.leftBg.setVisibility(View.GONE);

            if (mode == 1 && (newCatalogLevel == 1 || newCatalogLevel == 11))
            {
                holder.rightMaple.setVisibility(View.VISIBLE);
                holder.rightMapleText.setText("跟读");
            }
            else if (mode == 3 && (newCatalogLevel == 1 || newCatalogLevel == 11 || (newCatalogLevel == 0 && items.get(position).getLearnType() == 15)))
            {
                holder.rightMaple.setVisibility(View.VISIBLE);
                holder.rightMapleText.setText("配音");
                
                if (hasRecord(items.get(position).getBookId()))
                {
                    holder.rightProgress.setVisibility(View.GONE);
                }
                else
                {
                    holder.rightProgress.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.leftMaple.setVisibility(View.GONE);
                holder.rightMaple.setVisibility(View.GONE);
                holder.rightProgress.setVisibility(View.GONE);
            }
        }
        // A blank image address hides both images with INVISIBLE, which keeps their space in the
        // layout. Otherwise both slots load the same address, including the hidden slot.
        String bookImg = items.get(position).getBookImg();

        if (FormatUtil.isBlankText(bookImg))
        {
            holder.leftImage.setVisibility(View.INVISIBLE);
            holder.rightImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.leftImage.setVisibility(View.VISIBLE);
            holder.rightImage.setVisibility(View.VISIBLE);
            FormatUtil.displayImageWithMode(bookImg,
                holder.leftImage,
                imageLoader,
                R.drawable.english_book_loading,
                R.drawable.english_book_loadfail);

            FormatUtil.displayImageWithMode(bookImg,
                holder.rightImage,
                imageLoader,
                R.drawable.english_book_loading,
                R.drawable.english_book_loadfail);
        }

        return convertView;
    }

    /**
     * Holds both slots' views so either slot can be shown on any reuse.
     */
    class BookViewHolder
    {
        RelativeLayout leftMaple;
        RelativeLayout rightMaple;
        RelativeLayout leftBg;
        RelativeLayout rightBg;
        ImageView leftImage;
        ImageView rightImage;
        TypeStrokeTextView leftMapleText;
        TypeStrokeTextView rightMapleText;
        ProgressImageView leftProgress;
        ProgressImageView rightProgress;
    }
}
