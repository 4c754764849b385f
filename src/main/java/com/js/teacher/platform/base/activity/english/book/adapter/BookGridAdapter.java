/*
 * Binds a list of EnglishBookListInfo to grid cells. Each cell shows a cover, a read count and an
 * optional corner label, and taps on three child views are reported through ItemClickListener.
 * getView inflates a cell once, keeps its child views in a GridViewHolder stored as the view tag,
 * and rebinds those views on each reuse. The label depends on the book's type and new catalog
 * level, and for 配音 cells hasRecord asks WorkCacheStore whether a record exists, which decides the
 * progress view. Each tappable view carries its position as its own tag, and onClick reads it back
 * before calling the listener.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookGridAdapter extends BaseAdapter implements View.OnClickListener
{
    private Context context;

    private ItemClickListener listener;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ArrayList<EnglishBookListInfo> items;

    public BookGridAdapter(Context context, ArrayList<EnglishBookListInfo> items, ItemClickListener listener)
    {
        this.context = context;
        // The adapter keeps the list reference it is given and indexes it directly, so the
        // caller's later changes to that list show up on the next bind.
        this.items = items;
        this.listener = listener;
    }
    
    /**
     * Counts WorkCacheStore entries that match the current server uid from AppPrefs, this book id
     * and an empty unit id; any count above zero means a record exists. It runs inside getView for
     * every 配音 cell, so each bind reads prefs and queries the store.
     */
    private boolean hasRecord(String bookId)
    {
        AppPrefs prefsImpl = AppPrefsImpl.getInstance(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", prefsImpl.getServiceUid());
        params.put("book_id", bookId);
        params.put("unit_id", "");
        
        int count = WorkCacheStore.getDubInfoCount(context, params);
        return count > 0;
    }

    public EnglishBookListInfo getBook(int position)
    {
        // A position outside 0 to size minus 1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getBook(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids do not stay with a book when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GridViewHolder holder = null;
        if (convertView == null)
        {
            holder = new GridViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_english_book_grid, null);
            RelativeLayout itemRoot = (RelativeLayout)convertView.findViewById(R.id.item_rl_root);
            holder.cover = (ImageView)convertView.findViewById(R.id.item_iv_book);
            holder.release = (ImageView)convertView.findViewById(R.id.item_iv_release);
            holder.releaseBg = (LinearLayout)convertView.findViewById(R.id.ll_release_bg);
            holder.readNum = (TextView)convertView.findViewById(R.id.item_tv_read_num);
            holder.maple = (RelativeLayout)convertView.findViewById(R.id.item_rl_maple);
            holder.mapleText = (TypeStrokeTextView)convertView.findViewById(R.id.item_tv_maple);
            holder.progress = (ProgressImageView)convertView.findViewById(R.id.item_piv_progress);
            ViewUtils.adaptLayout(itemRoot);
            // The holder is stored on the cell, so a recycled convertView skips the findViewById
            // lookups above.
            convertView.setTag(holder);
        }
        else
        {
            holder = (GridViewHolder)convertView.getTag();
        }

        int newCatalogLevel = getBook(position).getNewCatalogLevel();
        String type = getBook(position).getType();
        // Progress is hidden first because the 跟读 branch does not touch it; otherwise a recycled
        // cell that last showed a 配音 book would keep its progress view.
        holder.progress.setVisibility(View.GONE);
        // getType must not return null here. Type "1" at catalog level 1 or 11 shows 跟读, and type
        // "3" at level 1 or 11, or at level 0 with learn type 15, shows 配音. Any other combination
        // hides the label: type "3", level 0, learn type 15 gets 配音, while type "1" at level 0
        // gets none.
        if (type.equals("1") && (newCatalogLevel == 1 || newCatalogLevel == 11))
        {
            holder.maple.setVisibility(View.VISIBLE);
            holder.mapleText.setText("跟读");
        }
        else if (type.equals("3") && (newCatalogLevel == 1 || newCatalogLevel == 11 || (newCatalogLevel == 0 && items.get(position).getLearnType() == 15)))
        {
            holder.maple.setVisibility(View.VISIBLE);
            holder.mapleText.setText("配音");
            // The progress view appears only when no dub record is cached for this book.
            if (hasRecord(items.get(position).getBookId()))
            {
                holder.progress.setVisibility(View.GONE);
            }
            else
            {
                holder.progress.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            holder.maple.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        }

        String bookImg = items.get(position).getBookImg();
        if (!FormatUtil.isBlankText(bookImg))
        {
            FormatUtil.displayImageWithMode(bookImg,
                holder.cover,
                imageLoader,
                R.drawable.english_book_loading,
                R.drawable.english_book_loadfail);
        }
        String book = items.get(position).getViews();
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        // counts above ten thousand are shown in units of 万
        if (!FormatUtil.isBlankText(book))
        {
            // When not blank, views must hold integer text, or Integer.valueOf throws
            // NumberFormatException. For 123456 the value becomes 12.3456, which the ".00" pattern
            // formats as 12.35万. Exactly 10000 is not above the limit and stays 10000, and a blank
            // value reaches the text view unchanged.
            float result = Integer.valueOf(book);
            if (result > 10000.00f)
            {
                float hundred = result / 10000.00f;
                book = decimalFormat.format(hundred) + "万";
            }
        }

        holder.readNum.setText(book);

        // Each clickable child gets the position as its tag, overwritten on every bind, so onClick
        // reports the row now shown rather than the one the view was first inflated for.
        holder.cover.setOnClickListener(this);
        holder.cover.setTag(position);
        holder.release.setOnClickListener(this);
        holder.release.setTag(position);
        holder.releaseBg.setOnClickListener(this);
        holder.releaseBg.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        // Only the views tagged with an Integer in getView should route here; the listener is
        // called without a null check, so one must be supplied to the constructor.
        int position = (Integer)v.getTag();
        listener.onBookItemClick(position, v);
    }

    /**
     * Caches the child views of one cell between binds.
     */
    class GridViewHolder
    {
        ImageView cover;

        ImageView release;

        LinearLayout releaseBg;

        TextView readNum;

        RelativeLayout maple;

        TypeStrokeTextView mapleText;

        ProgressImageView progress;
    }

    /**
     * Receives taps on the cover, the release icon and its background; v tells which of the three
     * was tapped.
     */
    public interface ItemClickListener
    {
        public void onBookItemClick(int position, View v);
    }
}
