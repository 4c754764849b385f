/*
 * Binds CatalogInfo entries to single-text rows showing each entry's name, with blank names shown
 * as empty text. Rows are recycled through a holder stored in the view tag. setItems replaces the
 * backing list, and later getCount, getItem and getView calls read from the new list.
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
import com.js.teacher.platform.model.CatalogInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * Adapter showing one name per CatalogInfo. The list given to the constructor is held directly,
 * not copied.
 */
public class StudentListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CatalogInfo> items;

    public StudentListAdapter(Context context, ArrayList<CatalogInfo> items){
        this.context = context;
        this.items = items;
        // A null list becomes an empty one here, so an adapter built without data reports zero
        // rows.
        if(this.items == null){
            this.items = new ArrayList<>();
        }
    }

    /**
     * The new list is read on the next getCount or getView call; rows already on screen keep their
     * text until they are bound again.
     */
    public void setItems(ArrayList<CatalogInfo> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view2, ViewGroup viewGroup) {
        StudentViewHolder viewHolder = null;
        // Inflation and findViewById happen only for new rows; a reused row gets its holder back
        // from the tag.
        if(view2 == null){
            viewHolder = new StudentViewHolder();
            view2 = LayoutInflater.from(this.context).inflate(R.layout.item_eng_commend_student_list, null);
            viewHolder.root = (LinearLayout) view2.findViewById(R.id.ll_item_eng_commend_student_list_root);
            ViewUtils.adaptLayout(viewHolder.root);
            viewHolder.nameView = (TextView) view2.findViewById(R.id.tv_item_eng_commend_student_name);
            view2.setTag(viewHolder);
        }else{
            viewHolder = (StudentViewHolder) view2.getTag();
        }

        CatalogInfo student = this.items.get(i);
        String name = student.getName();
        // A name FormatUtil treats as blank is shown as empty text, which also overwrites whatever
        // a recycled row displayed before.
        if(FormatUtil.isBlankText(name)){
            name = "";
        }
        viewHolder.nameView.setText(name);
        return view2;
    }

    class StudentViewHolder {
        LinearLayout root;
        TextView nameView;
    }
}
