/*
 * Shows a flat list of chapter tree nodes as indented rows and, from each row's count label, opens
 * a selection screen for that chapter. Indentation, text colour and size, and the icon depend on
 * how deep the node sits: it has no parent, a parent only, or a grandparent as well. The shared
 * workInfo supplies the work type string that decides two things. It decides whether the count
 * label is shown, and which activity a tap starts. Every other workInfo value is copied unchanged
 * into the launch extras along with the tapped node's id and type.
 */
package com.js.teacher.platform.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.work.assign.SelectResourceActivity;
import com.js.teacher.platform.base.activity.work.assign.SelectTopicWebViewActivity;
import com.js.teacher.platform.base.model.TreeNode;
import com.js.teacher.platform.model.CourseInfo3;
import com.js.teacher.platform.model.ResourceInfo2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 描述：指定环节
 */
public class ChapterTreeAdapter extends BaseAdapter {

    /**
     * Caches the three child views of a row so that a recycled row skips findViewById and only
     * rebinds its data.
     */
    static class ViewHolder {

        ImageView icon;
        TextView titleView;
        TextView countView;

    }

    /**
     * Flat, already ordered list of nodes, one per row, held by reference; its order is the row
     * order and the index used by click listeners.
     */
    private ArrayList<TreeNode> sections;
    private Activity activity;
    /**
     * Carries the work context; its name holds the work type ("1", "2", "3") and its other getters
     * feed the launch extras.
     */
    private CourseInfo3 workInfo;

    public ChapterTreeAdapter(Activity act, ArrayList<TreeNode> items, CourseInfo3 workinfo) {
        this.sections = items;
        this.activity = act;
        this.workInfo = workinfo;
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it must call notifyDataSetChanged
     * for the rows to follow.
     */
    public ArrayList<TreeNode> getSections() {
        return sections;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.item_select_unit_section, null);

            // Scaling is applied once, when the row is inflated; recycled rows keep the layout
            // already adapted.
            ViewUtils.adaptLayout((ViewGroup) view.findViewById(R.id.item_select_unit_section_root));

            holder.icon = (ImageView) view.findViewById(R.id.item_select_unit_section_iv);
            holder.titleView = (TextView) view.findViewById(R.id.item_select_unit_section_title);
            holder.countView = (TextView) view.findViewById(R.id.item_select_unit_section_count);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        TreeNode node = sections.get(position);
        ResourceInfo2 info = node.getTag();

        // Type "2" hides the count label, and so its click target as well; other types show it.
        if (FormatUtil.isEqual(workInfo.getName(), "2")) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
        }

        // Depth is read from the parent chain: no parent is depth one, a parent without a
        // grandparent is depth two, and anything deeper is handled in the else branch.
        if (null == node.getParent() || null == node.getParent().getParent()) {

            if (null != node.getParent() && null == node.getParent().getParent()) {//二级目录

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
                // Margins here are raw pixels passed straight to setMargins, unlike the text
                // sizes, which go through dpToPx.
                param.setMargins(60, 0, 0, 0);
                holder.icon.setLayoutParams(param);

                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color_4c4c4c));
                // TypedValue.COMPLEX_UNIT_PX is used because dpToPx has already converted 13 dp
                // into pixels for this device.
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FormatUtil.dpToPx(activity, 13f));
                holder.icon.setImageResource(R.drawable.qid);

            } else if (null == node.getParent()) {//一级目录

                holder.titleView.setTextColor(activity.getResources().getColor(R.color.color_1a1a1a));
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FormatUtil.dpToPx(activity, 14f));
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
                param.setMargins(8, 0, 0, 0);
                holder.icon.setLayoutParams(param);
                holder.icon.setImageResource(R.drawable.trans);

            }
        } else {//三级及以下目录

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            param.setMargins(100, 0, 0, 0);
            holder.icon.setLayoutParams(param);

            holder.titleView.setTextColor(activity.getResources().getColor(R.color.color_4c4c4c));
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FormatUtil.dpToPx(activity, 13f));
            holder.icon.setImageResource(R.drawable.qid);
        }

        // The node's ResourceInfo2 supplies both texts: its type as the title and its remark as
        // the count.
        holder.titleView.setText(info.getType());
        holder.countView.setText(info.getRemark());

        // A new listener is attached on every bind, so a recycled row always reports its current
        // position rather than the one it was first built for.
        holder.countView.setOnClickListener(new SectionClickListener(position));

        return view;
    }

    /**
     * Reads the tapped row's node when the click happens and starts the matching selection
     * activity with the work context as extras.
     */
    class SectionClickListener implements View.OnClickListener {

        private int position;

        public SectionClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {

            String work_type = workInfo.getName();
            String work_id = workInfo.getId();
            String un_work_type = workInfo.getCode();
            String subject_id = workInfo.getTeacher();
            String warehouse_id = workInfo.getStartTime();
            String resrange_id = workInfo.getEndTime();
            String title = workInfo.getStatus();

            // Only types "1" and "3" launch anything; any other work type makes the tap do
            // nothing.
            if (work_type.equals("1")) {

                Intent intent = new Intent(activity, SelectTopicWebViewActivity.class);

                intent.putExtra("work_id", work_id);
                intent.putExtra("work_type", work_type);
                intent.putExtra("un_work_type", un_work_type);
                intent.putExtra("subject_id", subject_id);
                intent.putExtra("warehouse_id", warehouse_id);
                intent.putExtra("resrange_id", resrange_id);
                intent.putExtra("is_mywarehouse", title);
                intent.putExtra("chapter_id", sections.get(position).getTag().getId());
                intent.putExtra("title", sections.get(position).getTag().getType());
                // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought
                // forward with activities above it removed, and it gets the intent through
                // onNewIntent instead of being created again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);

            } else if (work_type.equals("3")) {

                Intent intent = new Intent(activity, SelectResourceActivity.class);

                intent.putExtra("work_id", work_id);
                intent.putExtra("work_type", work_type);
                intent.putExtra("un_work_type", un_work_type);
                intent.putExtra("subject_id", subject_id);
                intent.putExtra("warehouse_id", warehouse_id);
                intent.putExtra("resrange_id", resrange_id);
                intent.putExtra("is_mywarehouse", title);
                intent.putExtra("chapter_id", sections.get(position).getTag().getId());
                intent.putExtra("title", sections.get(position).getTag().getType());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        }

    }

}
