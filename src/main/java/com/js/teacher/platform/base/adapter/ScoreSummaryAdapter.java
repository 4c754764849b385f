/*
 * Lists a ChapterInfo3 summary as a header row followed by one row per sub-entry, reusing the
 * item_prepare_work_score layout. Position 0 stands for the summary itself, and positions 1 to n
 * map to getSubList index position-1. getCount, getItem and getView all apply this offset. Scores
 * show as the getName text with a "分" suffix, or "无" when empty, and the uncorrect icon is hidden
 * on every row.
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
import com.js.teacher.platform.model.ChapterInfo3;
import com.js.teacher.platform.util.ViewUtils;

public class ScoreSummaryAdapter  extends BaseAdapter{

    private Context context;
    private ChapterInfo3 summary ;
    public ScoreSummaryAdapter(ChapterInfo3 summary,Context context){

        this.context = context;
        this.summary = summary;
    }

    @Override
    public int getCount() {

        // One extra row for the header: a sub-list of 3 entries yields 4 rows, and position 2
        // reads sub-list entry 1.
        return summary.getSubList().size()+1;
    }

    @Override
    public Object getItem(int position) {

        if (position == 0) {
            return summary;
        }
        return summary.getSubList().get(position-1);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the same offset, so the header row reports -1 and the first sub-entry reports
        // 0.
        return  (position -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScoreSummaryHolder holder = null;
        if (convertView == null){
            holder = new ScoreSummaryHolder();
            convertView = LayoutInflater.from(context).inflate( R.layout.item_prepare_work_score,null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.item_prepare_work_score_root);
            ViewUtils.adaptLayout(holder.root);
            holder.score = (TextView) convertView.findViewById(R.id.item_prepare_work_score);
            holder.text = (TextView) convertView.findViewById(R.id.item_prepare_work_text);
            holder.uncorrectIcon = (ImageView) convertView.findViewById(R.id.item_prepare_work_uncorrect);
            convertView.setTag(holder);
        }else {
            holder = (ScoreSummaryHolder) convertView.getTag();
        }
        holder.uncorrectIcon.setVisibility(View.GONE);
        // The header row's label is fixed to "总分", and its score comes from the summary's own
        // getName.
        if (position == 0  ){

            holder.text.setText("总分");
            if (TextUtils.isEmpty(summary.getName())){
                holder.score.setText("无");
            }else{
                holder.score.setText(summary.getName()+"分");
            }

        }else{

            String scoreName = summary.getSubList().get(position-1).getName();
            if (TextUtils.isEmpty(scoreName)){
                holder.score.setText("无");
            }else{
                holder.score.setText(scoreName+"分");
            }
            // An empty label is cleared explicitly so a recycled row does not keep the header's
            // "总分" text.
            String titleText = summary.getSubList().get(position-1).getId();
            if (TextUtils.isEmpty(titleText)){
                holder.text.setText("");
            }else{
                holder.text.setText(titleText);
            }
        }


        return convertView;
    }

    class ScoreSummaryHolder{

        private LinearLayout root;
        private TextView score;
        private TextView text;
        private ImageView uncorrectIcon;
    }
}
