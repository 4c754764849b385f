/*
 * Feeds a list view with one row per StatInfo, showing its name and styling the row as checked
 * when that name matches the stored selection. getView reuses recycled rows through a holder kept
 * in the view tag, so layout lookups happen only when a row is first inflated. The selection is
 * shared state read on every bind, so a value passed to setSelectedType affects rows as they are
 * next bound.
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
import com.js.teacher.platform.model.StatInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * Adapter listing StatInfo names and marking the entry whose name equals selectedType.
 */
public class CommendTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StatInfo> commendTypes;
    private String selectedType;

    public CommendTypeAdapter(Context context, ArrayList<StatInfo> commendTypes, String selectedType){
        this.context = context;
        this.commendTypes = commendTypes;
        this.selectedType = selectedType;
        // A null list is swapped for an empty one so getCount returns 0 instead of throwing.
        if(this.commendTypes == null){
            this.commendTypes = new ArrayList<>();
        }
    }

    public void setSelectedType(String selectedType){
        this.selectedType = selectedType;
    }

    @Override
    public int getCount() {
        return this.commendTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return this.commendTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an entry's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view2, ViewGroup viewGroup) {
        CommendTypeViewHolder viewHolder = null;
        // A null view means no recycled row is available; otherwise the holder stored by setTag is
        // reused, which relies on every recycled view having come from this method.
        if(view2 == null){
            viewHolder = new CommendTypeViewHolder();
            view2 = LayoutInflater.from(this.context).inflate(R.layout.item_act_english_commend_type_list, null);
            viewHolder.root = (LinearLayout) view2.findViewById(R.id.ll_item_act_eng_commend_type_root);
            ViewUtils.adaptLayout(viewHolder.root);
            viewHolder.typeView = (TextView) view2.findViewById(R.id.tv_item_act_eng_commend_type);
            view2.setTag(viewHolder);
        }else{
            viewHolder = (CommendTypeViewHolder) view2.getTag();
        }

        StatInfo commodType = this.commendTypes.get(i);
        String typeName = commodType.getName();
        // Blank names are shown as empty text, and the comparison below uses this normalised value
        // rather than the raw name.
        if(FormatUtil.isBlankText(typeName)){
            typeName = "";
        }
        viewHolder.typeView.setText(typeName);
        // highlight the currently selected type
        if(FormatUtil.isEqual(this.selectedType, typeName)){
            viewHolder.typeView.setBackgroundResource(R.drawable.bg_english_commend_type_check);
            viewHolder.typeView.setTextColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.color_white));
        }else{
            // Both branches set background and color because a recycled row may still carry the
            // checked style from an earlier position.
            viewHolder.typeView.setBackgroundResource(R.drawable.bg_english_commend_type_uncheck);
            viewHolder.typeView.setTextColor(android.support.v4.content.ContextCompat.getColor(this.context, R.color.color_39af6f));
        }
        return view2;
    }

    class CommendTypeViewHolder {
        LinearLayout root;
        TextView typeView;
    }
}
