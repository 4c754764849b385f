/*
 * Shows a list of title and value options, one of them marked as selected: the row whose value
 * equals selectedId gets the chosen background and a check mark. selectedName is filled in as a
 * side effect of getView when the selected row is bound. It therefore reflects the selection only
 * after that row has been drawn. setSelectedId changes which row matches on the next bind, and
 * redrawing is left to the caller.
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

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.TitleValueInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class ChooseBookAdapter extends BaseAdapter
{
    private Context context;
    
    private String selectedId;
    
    private String selectedName;
    
    private ArrayList<TitleValueInfo> items;

    public ChooseBookAdapter(Context context, ArrayList<TitleValueInfo> items, String selectedId)
    {
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if(this.items == null)
        {
            this.items = new ArrayList<TitleValueInfo>();
        }
    }
    
    public String getSelectedId()
    {
        return selectedId;
    }

    public void setSelectedId(String selectedId)
    {
        this.selectedId = selectedId;
    }
    
    /**
     * Returns null until the selected row has been bound. After setSelectedId it keeps the old
     * title until a row matching the new id is bound.
     */
    public String getSelectedName()
    {
        return selectedName;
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
        ChooseViewHolder holder = null;
        if(convertView == null)
        {
            holder = new ChooseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_english_start_choose_book, null);
            LinearLayout linearLayout = (LinearLayout)convertView.findViewById(R.id.ll_item_dialog_english_start_choose_book_root);
            ViewUtils.adaptLayout(linearLayout);
            holder.bg = (RelativeLayout)convertView.findViewById(R.id.rl_item_dialog_english_start_choose_bg);
            holder.name = (TextView)convertView.findViewById(R.id.tv_english_start_choose_name);
            holder.check = (ImageView)convertView.findViewById(R.id.iv_english_start_choose);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChooseViewHolder)convertView.getTag();
        }
        
        String title = items.get(position).getTitle();
        // A blank title is shown as an empty string and stored that way in selectedName.
        if(FormatUtil.isBlankText(title))
        {
            title = "";
        }
        holder.name.setText(title);
        // Both branches set the background and the check, so a recycled row from a selected item
        // does not keep its check mark.
        if(FormatUtil.isEqual(items.get(position).getValue(), selectedId))
        {
            holder.bg.setBackgroundResource(R.drawable.english_start_dialog_choose_bg);
            holder.check.setVisibility(View.VISIBLE);
            selectedName = title;
        }
        else
        {
            holder.bg.setBackgroundResource(R.drawable.english_start_dialog_unchoose_bg);
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    class ChooseViewHolder
    {
        TextView name;
        ImageView check;
        RelativeLayout bg;
    }
}
