/*
 * Backs an expandable list of work items grouped by day. Each DailyWorkListInfo group renders as a
 * date header built from its publish time, and its work-list entries render as child rows. The
 * isTeacher flag, set at construction, switches child rows between two views. The teacher view
 * shows the end state, the pending sign and submitted/total counts; the other view hides those and
 * shows the unpublish icon. Group and child views share the WorkHolder class, but each fills only
 * its own fields.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.model.DailyWorkListInfo;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.DialogUtils;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.text.ParseException;
import java.util.List;

public class WorkListAdapter extends BaseExpandableListAdapter
{

    private Context context;
    private List<DailyWorkListInfo> groups;
    /**
     * This Boolean is unboxed in getChildView, so it must not be null when child rows are built.
     */
    private Boolean isTeacher;

    public WorkListAdapter(Context context, List<DailyWorkListInfo> groups, Boolean isTeacher)
    {
        this.context = context;
        this.groups = groups;
        this.isTeacher = isTeacher;
    }

    public void setGroups(List<DailyWorkListInfo> groups){
        // Only replaces the reference; the list view picks up the change once notifyDataSetChanged
        // is called. Click listeners from earlier binds also read this field, so they resolve
        // against the new list when clicked.
        this.groups = groups;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {

        return groups.get(groupPosition).getWorkListInfos().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {

        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent)
    {

        WorkHolder holder = null;
        if (convertView == null)
        {

            holder = new WorkHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_work_list, null);
            holder.childRoot = (RelativeLayout) convertView.findViewById(R.id.item_fragment_work_list_root);
            ViewUtils.adaptLayout(holder.childRoot);
            holder.title = (TextView) convertView .findViewById(R.id.fragment_work_list_tv_title);
            holder.stateEnd = (TextView) convertView.findViewById(R.id.fragment_work_tv_state_end);
            holder.totalNum = (TextView) convertView.findViewById(R.id.fragment_work_tv_total_num);
            holder.finishNum = (TextView) convertView.findViewById(R.id.fragment_work_tv_finish_num);
            holder.workType = (TextView) convertView.findViewById(R.id.fragment_work_tv_work_type);
            holder.waitSign = (TextView) convertView.findViewById(R.id.fragment_work_iv_wait_sign);
            holder.unpublishIcon = (ImageView) convertView.findViewById(R.id.fragment_work_iv_unpublish);
            convertView.setTag(holder);
        }
        else
        {
            holder = (WorkHolder) convertView.getTag();
        }

        // All six values come from the same child entry. pendingStatus must not be null, since it
        // is compared with equals below.
        int endStatus = groups.get(groupPosition).getWorkListInfos().get(childPosition).getEndStatus();
        String totalCount = groups.get(groupPosition).getWorkListInfos().get(childPosition).getTotalCount();
        String commitCount = groups.get(groupPosition).getWorkListInfos().get(childPosition).getCommitCount();
        String pendingStatus = groups.get(groupPosition).getWorkListInfos().get(childPosition).getPendingStatus();
        String workTitle =  groups.get(groupPosition).getWorkListInfos().get(childPosition).getWorkTitle();
        String workContent =  groups.get(groupPosition).getWorkListInfos().get(childPosition).getWorkContent();

        // Empty content or title falls back to the work_content and work_title string resources.
        if (!TextUtils.isEmpty(workContent)){
           holder.workType.setText(workContent);
        }else{
           holder.workType.setText(R.string.work_content);
        }
        if (!TextUtils.isEmpty(workTitle)){
            holder.title.setText(workTitle);
        }else{
            holder.title.setText(R.string.work_title);
        }
        if (isTeacher)
        {
            // An endStatus of 1 shows the work_closed label; 0 and every other value hide it.
            switch (endStatus)
            {
                case 0:
                    holder.stateEnd.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.stateEnd.setText(R.string.work_closed);
                    holder.stateEnd.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.stateEnd.setVisibility(View.GONE);
                    break;
            }

            // A pending status of "0" shows the wait sign; any other text hides it.
            if (pendingStatus.equals("0")){
                holder.waitSign.setVisibility(View.VISIBLE);
            }else{
                holder.waitSign.setVisibility(View.GONE);
            }
            holder.totalNum.setText(totalCount);
            // The finished count is written with a trailing slash and sits beside the total. A
            // commit count "3" and total "10" read as "3/" and "10", and a blank commit count
            // shows "0/".
            if (FormatUtil.isBlankText(commitCount))
            {
                holder.finishNum.setText("0/");
            }
            else
            {
                holder.finishNum.setText(commitCount + "/");
            }
            holder.unpublishIcon.setVisibility(View.GONE);
            // A new listener is attached on every bind, so a recycled row opens the dialog for its
            // current group and child indices.
            holder.waitSign.setOnClickListener(new WorkLinkClickListener(groupPosition, childPosition));
        }
        else
        {
            // Views are only hidden here, and the teacher branch does not reset the visibility of
            // totalNum or finishNum. The two cases never mix, because isTeacher stays the same for
            // the adapter's lifetime.
            holder.stateEnd.setVisibility(View.GONE);
            holder.waitSign.setVisibility(View.GONE);
            holder.totalNum.setVisibility(View.GONE);
            holder.finishNum.setVisibility(View.GONE);
            holder.unpublishIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class WorkLinkClickListener implements android.view.View.OnClickListener
    {

        private int groupIndex;
        private int childIndex;

        public WorkLinkClickListener(int groupIndex, int childIndex)
        {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        @Override
        public void onClick(View v)
        {

            // The work id is looked up from the stored indices at click time, not captured at bind
            // time, and then passed to DialogUtils.showWorkTypeDialog.
            String workId = groups.get(groupIndex).getWorkListInfos().get(childIndex).getWorkId();
            DialogUtils.showWorkTypeDialog(context, workId);
        }

    }

    @Override
    public int getChildrenCount(int groupPosition)
    {

        return groups.get(groupPosition).getWorkListInfos().size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {

        WorkHolder holder = null;
        if (convertView == null)
        {

            holder = new WorkHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_work_group, null);
            holder.groupRoot = (RelativeLayout) convertView.findViewById(R.id.item_fragment_work_group_root);
            ViewUtils.adaptLayout(holder.groupRoot);

            holder.day = (TextView) convertView.findViewById(R.id.fragment_work_group_day);
            holder.month = (TextView) convertView.findViewById(R.id.fragment_work_group_month);
            holder.week = (TextView) convertView.findViewById(R.id.fragment_work_group_week);
            convertView.setTag(holder);
        }
        else
        {

            holder = (WorkHolder) convertView.getTag();
        }

        // DateUtils parses the publish time string three times, once each for the day, month and
        // weekday labels.
        String publishTime = groups.get(groupPosition).getPublishTime();
        try
        {
            holder.day.setText(DateUtils.getDayOfMonthLabel(publishTime));
            holder.month.setText(DateUtils.getMonthLabel(publishTime));
            holder.week.setText(DateUtils.getWeekdayName(publishTime));
        }
        catch (ParseException e)
        {
            // On a ParseException, the label that failed and any after it keep whatever text the
            // recycled view held before.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {

        // Ids are plain positions, which shift when the groups change, so they are not reported as
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {

        return true;
    }

    /**
     * Each holder instance is filled only by the method that inflated it. Group rows set
     * groupRoot, day, month and week, child rows set the rest, and the other fields stay null.
     */
    class WorkHolder
    {

        // from group viewHolder
        private TextView day;
        private TextView month;
        private TextView week;

        // from child viewHolder

        private TextView title;
        private TextView stateEnd;
        private TextView totalNum;
        private TextView finishNum;
        private TextView workType;
        private TextView waitSign;
        private RelativeLayout childRoot;
        private RelativeLayout groupRoot;
        private ImageView unpublishIcon;
    }

}
