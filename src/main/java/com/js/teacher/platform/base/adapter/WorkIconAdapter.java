/*
 * Shows one small icon per entry of a UnitInfo item list in a RecyclerView. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindItem. createHolder always builds a
 * WorkIconHolder, which is what lets the cast in onBindViewHolder succeed. In bindItem, an entry's
 * getRank picks the icon family, and its getQuestionCount picks between the colored and gray
 * drawable.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.UnitInfo;
import com.js.teacher.platform.util.ViewUtils;

public class WorkIconAdapter extends RecyclerView.Adapter {

    private Context context;
    private UnitInfo unitInfo;

    public WorkIconAdapter(Context context,UnitInfo unitInfo){

        this.context = context;
        this.unitInfo = unitInfo ;

    }

    @Override
    public int getItemCount() {
        // unitInfo must not be null; the count is read from its item list on every call.
        return unitInfo.getItemList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createHolder being the only source of holders for this adapter.
        bindItem((WorkIconHolder) holder,position);

    }

    public void bindItem(WorkIconHolder holder ,int position){

        // Ranks 1 to 7 map to the word, ppt, exl, pdf, vid, pic and other drawables. Any other
        // rank falls to the default branch and gets the other drawables, the same as rank 7.
        int type = unitInfo.getItemList().get(position).getRank();
        // Only a value of exactly 1 selects the colored drawable; 0, 2 or any other count gives
        // the gray one. For example, rank 4 with count 1 shows pdf_small, and rank 4 with count 3
        // shows pdf_small_gray.
        int status = unitInfo.getItemList().get(position).getQuestionCount();

        switch (type){
            case 1:
                if (status == 1) {
                    holder.icon.setBackgroundResource(R.drawable.word_small);
                }else{
                   holder.icon.setBackgroundResource(R.drawable.word_small_gray);
                }

                break;
            case 2:
                if (status == 1) {
                    holder.icon.setBackgroundResource(R.drawable.ppt_small);
                }else{
                    holder.icon.setBackgroundResource(R.drawable.ppt_small_gray);
                }
                break;

            case 3:
                if (status == 1) {
                    holder.icon.setBackgroundResource(R.drawable.exl_small);
                }else{
                    holder.icon.setBackgroundResource(R.drawable.exl_small_gray);
                }
                break;
            case 4:
                if (status == 1) {
                    holder.icon.setBackgroundResource(R.drawable.pdf_small);
                }else{
                    holder.icon.setBackgroundResource(R.drawable.pdf_small_gray);
                }
                break;
            case 5:
                if (status == 1) {
                    holder.icon.setBackgroundResource(R.drawable.vid_small);
                }else{
                    holder.icon.setBackgroundResource(R.drawable.vid_small_gray);
                }
                break;
            case 6:
                if (status == 1) {
                    holder.icon.setBackgroundResource(R.drawable.pic_small);
                }else{
                    holder.icon.setBackgroundResource(R.drawable.pic_small_gray);
                }
                break;
            case 7:
                if (status == 1) {
                    holder.icon.setBackgroundResource(R.drawable.other_small);
                }else{
                    holder.icon.setBackgroundResource(R.drawable.other_small_gray);
                }
                break;
            default:
                if (status == 1) {
                    holder.icon.setBackgroundResource(R.drawable.other_small);
                }else{
                    holder.icon.setBackgroundResource(R.drawable.other_small_gray);
                }
                break;

        }
    }

    public WorkIconHolder createHolder(ViewGroup parent,int viewType){

        // viewType is ignored because every row uses the same layout. The layout is inflated
        // without a parent, so its root layout params are not resolved against the RecyclerView.
        return new WorkIconHolder(LayoutInflater.from(context).inflate(R.layout.item_prepare_work_rv_small_icon,null));
    }

    class WorkIconHolder extends RecyclerView.ViewHolder {

        LinearLayout root;
        ImageView icon;
        /**
         * Looks up the icon and root views once per holder and passes the root to
         * ViewUtils.adaptLayout, so binding only has to swap the background resource.
         */
        public WorkIconHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_work_report_prepare_sign);
            root = (LinearLayout) itemView.findViewById(R.id.item_prepar_work_small_icon_root);
            ViewUtils.adaptLayout(root);
        }
    }
}
