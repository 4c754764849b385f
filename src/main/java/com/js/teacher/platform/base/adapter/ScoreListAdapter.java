/*
 * Displays the result list of a PagedInfo as score rows in the item_prepare_work_score layout. For
 * each entry, getName supplies the score text, which is formatted by FormatUtil.formatPercent.
 * getId supplies the label, and getScore decides whether the uncorrect icon shows. A null
 * PagedInfo is replaced by a new one. Every row lookup calls getResultList at that moment, so rows
 * reflect whatever the list holds when the view asks.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.PagedInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

public class ScoreListAdapter extends BaseAdapter
{

    private Context context;
    private PagedInfo data;

    public ScoreListAdapter(PagedInfo data, Context context)
    {

        this.data = data;
        // Falls back to a fresh PagedInfo so later calls never dereference a null data field.
        if (data == null)
        {
            this.data = new PagedInfo();
        }
        this.context = context;
    }

    @Override
    public int getCount()
    {

        return data.getResultList().size();
    }

    @Override
    public Object getItem(int position)
    {

        return data.getResultList().get(position);
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ScoreListHolder holder = null;
        if (convertView == null)
        {
            holder = new ScoreListHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_prepare_work_score, null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.item_prepare_work_score_root);
            ViewUtils.adaptLayout(holder.root);
            holder.score = (TextView) convertView.findViewById(R.id.item_prepare_work_score);
            holder.text = (TextView) convertView.findViewById(R.id.item_prepare_work_text);
            holder.uncorrectIcon = (ImageView) convertView.findViewById(R.id.item_prepare_work_uncorrect);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ScoreListHolder) convertView.getTag();
        }
        String scoreName = data.getResultList().get(position).getName();
        // An empty or null score text shows "无" and is not formatted.
        if (TextUtils.isEmpty(scoreName))
        {
            holder.score.setText("无");
        }
        else
        {
            holder.score.setText(FormatUtil.formatPercent(scoreName));
        }
        String titleText = data.getResultList().get(position).getId();
        // The label is always set, even to an empty string, so a recycled row never keeps the
        // previous entry's text.
        if (TextUtils.isEmpty(titleText))
        {
            holder.text.setText("");
        }
        else
        {
            holder.text.setText(titleText);
        }

        // A getScore of 0 shows the icon; 1 and every other value hide it. Each case sets
        // visibility explicitly because a recycled row may still show the icon from its last
        // position.
        switch (data.getResultList().get(position).getScore())
        {

            case 0:
                holder.uncorrectIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.uncorrectIcon.setVisibility(View.GONE);
                break;
            default:
                holder.uncorrectIcon.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    class ScoreListHolder
    {

        private LinearLayout root;
        private TextView score;
        private TextView text;
        private ImageView uncorrectIcon;
    }
}
