/*
 * Shows spoken homework as expandable units, where each group row has a play/pause button and each
 * child row shows an item's text and score. A Boolean per unit records which group's button shows
 * pause. A tap records the group, then passes its current flag to the outside PlayClickListener.
 * That listener starts or stops playback, and the LoadListener callbacks then set the recorded
 * group's flag and redraw the button. setChecked and clearChecks let the caller reset the flags
 * directly.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.callback.LoadListener;
import com.js.teacher.platform.response.SpokenHomeworkResponse;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SpokenDetailAdapter extends BaseExpandableListAdapter implements LoadListener {

    /**
     * One flag per unit, sized from the unit count at construction; true draws the pause button,
     * false the start button.
     */
    private List<Boolean> checked = new ArrayList<Boolean>();
    private Context context;
    private SpokenHomeworkResponse data;
    private PlayClickListener listener;

    public SpokenDetailAdapter(Context context, SpokenHomeworkResponse data) {
        this.context = context;
        this.data = data;
        for (int i = 0; i < data.getUnits().size(); i++) {
            checked.add(false);
        }
    }

    /**
     * Group whose button was tapped last; the load callbacks update this index. It stays 0 until
     * the first tap.
     */
    private int selectedGroup;

    /**
     * Resets every group to the start button and redraws.
     */
    public void clearChecks() {
        for (int i = 0; i < data.getUnits().size(); i++) {
            checked.set(i, false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Leaves at most one flag set, at position, clearing all others. It does not redraw, so the
     * buttons change on the next refresh.
     */
    public void setChecked(int position, boolean check) {
        for (int i = 0; i < data.getUnits().size(); i++) {
            if (i == position) {
                checked.set(i, check);
            } else {
                checked.set(i, false);
            }
        }
    }

    @Override
    public void onLoadSuccess() {
        checked.set(selectedGroup, true);
        this.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        checked.set(selectedGroup, false);
        this.notifyDataSetChanged();
    }

    /**
     * The checked argument is the flag from before the tap: true means the group was showing
     * pause.
     */
    public interface PlayClickListener {
        void onPlayClick(View view, boolean checked, int groupPosition);
    }

    /**
     * 设置分组播放按钮的点击监听
     *
     * @param listener 点击监听
     */
    public void setListener(PlayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.getUnits().get(groupPosition).getItemList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        ExpandHolder holder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_spoken_detail_list_child, null);
            holder = new ExpandHolder();

            ViewUtils.adaptLayout((RelativeLayout) convertView.findViewById(R.id.item_spoken_detail_list_child_rl_root));

            holder.childText = (TextView) convertView.findViewById(R.id.work_spoken_details_expandable_child_tv);
            holder.childScore = (TextView) convertView.findViewById(R.id.work_spoken_details_expandable_child_score);

            convertView.setTag(holder);
        } else {

            holder = (ExpandHolder) convertView.getTag();
        }

        // The item id field holds HTML markup, rendered through Html.fromHtml; the item name is
        // shown as the score.
        holder.childText.setText(Html.fromHtml(data.getUnits().get(groupPosition).getItemList().get(childPosition).getItemId()));
        holder.childScore.setText(data.getUnits().get(groupPosition).getItemList().get(childPosition).getItemName());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.getUnits().get(groupPosition).getItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.getUnits().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data.getUnits().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {

        ExpandHolder holder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_spoken_detail_list_group, null);
            holder = new ExpandHolder();

            ViewUtils.adaptLayout((RelativeLayout) convertView.findViewById(R.id.item_spoken_detail_list_group_rl_root));

            holder.unitText = (TextView) convertView.findViewById(R.id.work_spoken_details_expandable_group_tv_unit);
            holder.scoreText = (TextView) convertView.findViewById(R.id.work_spoken_details_expandable_group_tv_score);
            holder.playButton = (TextView) convertView.findViewById(R.id.work_spoken_details_expandable_group_suona);

            convertView.setTag(holder);
        } else {

            holder = (ExpandHolder) convertView.getTag();
        }

        // The group id and group name fields are shown as the unit title and the score.
        holder.unitText.setText(data.getUnits().get(groupPosition).getGroupId());
        holder.scoreText.setText(data.getUnits().get(groupPosition).getGroupName());
        // The position is stored on the button, and the click handler reads it back, so a recycled
        // group row reports the position of its latest bind.
        holder.playButton.setTag(groupPosition);

        // The button face follows the flag each time it is bound, so expanding, collapsing or
        // refreshing redraws it correctly.
        if (checked.get(groupPosition)) {
            holder.playButton.setBackgroundResource(R.drawable.btn_spoken_pause_selector);
        } else {
            holder.playButton.setBackgroundResource(R.drawable.btn_spoken_start_selector);
        }

        holder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The group is recorded before notifying the listener, so onLoadSuccess or
                // onLoadFailed updates this group's flag.
                selectedGroup = groupPosition;
                int pos = (Integer) arg0.getTag();
                listener.onPlayClick(arg0, checked.get(pos), (Integer) arg0.getTag());
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both row kinds: child rows fill childText and childScore, group rows
     * fill the other three.
     */
    class ExpandHolder {

        TextView childText;
        TextView childScore;
        TextView unitText;
        TextView scoreText;
        TextView playButton;
    }

}
