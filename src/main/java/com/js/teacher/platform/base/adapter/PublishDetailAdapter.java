/*
 * Turns one WorkStatusListInfo into an expandable list of homework groups, each holding UnitInfo2
 * children. The constructor copies the record's three lists into allGroups once, and every later
 * call, including both click listeners, finds its data by indexing allGroups with the group
 * position. Group and child rows choose their layout by testing the group's grade id first (LEVEL1
 * to LEVEL3), then its version name (ORAL_TALK, ORAL_WORD); everything else is treated as a
 * preparation group. expandedStates is shared: getGroupView marks preparation groups, and
 * ResourceClickListener opens the resource screen only for marked groups. Tapping a child's title
 * opens the topic screen instead.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.WorkStatusListInfo;
import com.js.teacher.platform.base.activity.work.assign.ResourceDetailActivity;
import com.js.teacher.platform.base.activity.work.assign.TopicDetailActivity;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the three group lists of one publish record as a single expandable list. Groups come
 * first-list items, then second, then third.
 */
public class PublishDetailAdapter extends BaseExpandableListAdapter {
    private Context context;
    private String workId;
    /**
     * allGroups is the flat list the adapter serves; the three source lists are read only in the
     * constructor.
     */
    private ArrayList<TextBookVersionInfo> firstGroups, secondGroups, thirdGroups, allGroups;
    /**
     * Sizes taken at construction; later changes to publishInfo's lists do not reach the adapter,
     * because allGroups holds its own copy of the elements.
     */
    private int firstCount, secondCount, thirdCount;
    private WorkStatusListInfo publishInfo;
    /**
     * Keyed by group position; true means a click on that group row may open
     * ResourceDetailActivity.
     */
    private Map<Integer, Boolean> expandedStates;

    public PublishDetailAdapter(Context context, WorkStatusListInfo publishInfo, String workId) {
        this.context = context;
        this.workId = workId;
        this.publishInfo = publishInfo;
        firstGroups = publishInfo.getUnpublishedList();
        secondGroups = publishInfo.getPublishedList();
        thirdGroups = publishInfo.getDraftList();
        allGroups = new ArrayList<TextBookVersionInfo>();

        // A missing list counts as empty, so the size and addAll calls below never see null.
        if (firstGroups == null) {
            firstGroups = new ArrayList<TextBookVersionInfo>();
        }
        if (secondGroups == null) {
            secondGroups = new ArrayList<TextBookVersionInfo>();
        }
        if (thirdGroups == null) {
            thirdGroups = new ArrayList<TextBookVersionInfo>();
        }

        // These sizes are the offsets into allGroups. The third list starts at index firstCount +
        // secondCount.
        firstCount = firstGroups.size();
        secondCount = secondGroups.size();
        thirdCount = thirdGroups.size();

        // The order of these three calls fixes group positions: with 2, 3 and 1 groups, positions
        // 0 and 1 come from the first list, 2 to 4 from the second and 5 from the third.
        allGroups.addAll(firstGroups);
        allGroups.addAll(secondGroups);
        allGroups.addAll(thirdGroups);

        // Every position starts at false, so the unboxing in ResourceClickListener always finds a
        // value for a valid group.
        expandedStates = new HashMap<Integer, Boolean>();
        for (int i = 0; i < allGroups.size(); i++) {
            expandedStates.put(i, false);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks the unit up in the group's volumes list by child position.
        return allGroups.get(groupPosition).getVolumes().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, in line with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Group and child rows use different layouts but share the DetailViewHolder type; this
        // method fills only the child fields.
        DetailViewHolder detailViewHolder;
        if (convertView == null) {
            detailViewHolder = new DetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_detail_list_child, null);

            LinearLayout rootLayout = (LinearLayout) convertView.findViewById(R.id.item_publish_detail_list_child_ll_root);
            // adaptLayout runs once, when a row is first inflated, and not again when the row is
            // reused.
            ViewUtils.adaptLayout(rootLayout);
            detailViewHolder.childTitleLayout = (RelativeLayout) convertView.findViewById(R.id.item_publish_detail_list_child_rl_title);
            detailViewHolder.childTitle = (TextView) convertView.findViewById(R.id.item_publish_detail_list_child_tv_title);
            detailViewHolder.childWebView = (WebView) convertView.findViewById(R.id.item_publish_detail_list_child_wv);
            detailViewHolder.childLine = convertView.findViewById(R.id.item_publish_detail_list_child_line);
            convertView.setTag(detailViewHolder);

        } else {
            detailViewHolder = (DetailViewHolder) convertView.getTag();
        }

        // The grade id is tested before the version name, so a LEVEL group uses the star layout
        // whatever its version name is.
        String groupGradeId = allGroups.get(groupPosition).getGradeId();
        String groupVersionName = allGroups.get(groupPosition).getVersionName();
        if (FormatUtil.isEqual(groupGradeId, "LEVEL1")
                || FormatUtil.isEqual(groupGradeId, "LEVEL2")
                || FormatUtil.isEqual(groupGradeId, "LEVEL3")) {
            // 星级作业
            String unUnitName = allGroups.get(groupPosition).getVolumes().get(childPosition).getUnitName();

            // The title is the one-based position plus the unit name: child 0 named Unit A shows
            // 1、Unit A. A blank name falls back to the fixed 类型题 label.
            StringBuffer titleBuffer = new StringBuffer();
            titleBuffer.append(childPosition + 1);
            titleBuffer.append("、");
            if (FormatUtil.isBlankText(unUnitName)) {
                titleBuffer.append("类型题");
            } else {
                titleBuffer.append(unUnitName);
            }


            // Each branch sets both the title layout and the divider, because a recycled row may
            // come from a group of another kind and would otherwise keep that group's visibility.
            detailViewHolder.childTitleLayout.setVisibility(View.VISIBLE);
            detailViewHolder.childLine.setVisibility(View.VISIBLE);
            detailViewHolder.childTitle.setText(titleBuffer.toString());
            String childContent = allGroups.get(groupPosition).getVolumes().get(childPosition).getUnitCover();
            // The cover string is passed to the WebView as HTML markup with utf-8 encoding, not as
            // a URL to load.
            detailViewHolder.childWebView.loadDataWithBaseURL(null, childContent, "text/html", "utf-8", null);

        } else if (FormatUtil.isEqual(groupVersionName, "ORAL_TALK")) {
            // 口语对话作业
            detailViewHolder.childTitleLayout.setVisibility(View.GONE);
            detailViewHolder.childLine.setVisibility(View.VISIBLE);
            String childContent = allGroups.get(groupPosition).getVolumes().get(childPosition).getUnitCover();
            detailViewHolder.childWebView.loadDataWithBaseURL(null, childContent, "text/html", "utf-8", null);

        } else if (FormatUtil.isEqual(groupVersionName, "ORAL_WORD")) {
            // 口语单词作业
            detailViewHolder.childTitleLayout.setVisibility(View.GONE);
            // Spoken-word rows hide both the title and the divider, leaving only the WebView.
            detailViewHolder.childLine.setVisibility(View.GONE);
            String childContent = allGroups.get(groupPosition).getVolumes().get(childPosition).getUnitCover();
            detailViewHolder.childWebView.loadDataWithBaseURL(null, childContent, "text/html", "utf-8", null);

        } else {
            // 其他作业
            ArrayList<UnitInfo2> volumes = allGroups.get(groupPosition).getVolumes();
            String unUnitName = (volumes == null ? new ArrayList<UnitInfo2>() : volumes).get(childPosition).getUnitName();
            // Built the same way as the star title, but this branch hides the divider.
            StringBuffer titleBuffer = new StringBuffer();
            titleBuffer.append(childPosition + 1);
            titleBuffer.append("、");
            if (FormatUtil.isBlankText(unUnitName)) {
                titleBuffer.append("类型题");
            } else {
                titleBuffer.append(unUnitName);
            }
            detailViewHolder.childTitleLayout.setVisibility(View.VISIBLE);
            detailViewHolder.childLine.setVisibility(View.GONE);
            detailViewHolder.childTitle.setText(titleBuffer.toString());
            String childContent = allGroups.get(groupPosition).getVolumes().get(childPosition).getUnitCover();
            detailViewHolder.childWebView.loadDataWithBaseURL(null, childContent, "text/html", "utf-8", null);
        }
        // A new listener is attached on every bind, so a recycled title layout opens the child it
        // now shows, not the one it was first inflated for.
        detailViewHolder.childTitleLayout.setOnClickListener(new TopicClickListener(groupPosition, childPosition));

        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's volumes list; getGroupView shows the same
        // number in the group title.
        return allGroups.get(groupPosition).getVolumes().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return allGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Equals allGroups.size(), since the counts were taken from the same three lists that were
        // added to it.
        return firstCount + secondCount + thirdCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 作业详情列表组视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Fills only the group fields of the shared holder.
        DetailViewHolder detailViewHolder;
        if (convertView == null) {
            detailViewHolder = new DetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_detail_list_group, null);

            detailViewHolder.groupRoot = (RelativeLayout) convertView.findViewById(R.id.publish_detail_list_group_rl_root);
            ViewUtils.adaptLayout(detailViewHolder.groupRoot);
            detailViewHolder.starContainer = (RelativeLayout) convertView.findViewById(R.id.publish_detail_list_group_rl_star_group);
            detailViewHolder.groupTitle = (TextView) convertView.findViewById(R.id.publish_detail_list_group_tv);
            detailViewHolder.starGroup = (LinearLayout) convertView.findViewById(R.id.publish_detail_list_group_ll_img_group);
            detailViewHolder.prepareTitleLayout = (RelativeLayout) convertView.findViewById(R.id.item_publish_work_detail_group_rl_prepare_title);
            detailViewHolder.prepareTitle = (TextView) convertView.findViewById(R.id.item_publish_work_detail_group_tv_prepare_title);
            detailViewHolder.fileContainer = (LinearLayout) convertView.findViewById(R.id.item_publish_work_detail_group_ll_file);

            convertView.setTag(detailViewHolder);

        } else {
            detailViewHolder = (DetailViewHolder) convertView.getTag();
        }

        // versionName here holds getPublisher, while groupVersionName holds getVersionName; the
        // branches below test the latter and display the former.
        String groupGradeId = allGroups.get(groupPosition).getGradeId();
        String groupVersionName = allGroups.get(groupPosition).getVersionName();
        int volumesSize = allGroups.get(groupPosition).getVolumes().size();
        String versionName = allGroups.get(groupPosition).getPublisher();
        // The default title is the publisher plus the question count: publisher X with 5 volumes
        // gives X(5道). A blank publisher becomes 作业类型. Only the LEVEL branches use this text.
        StringBuffer titleBuffer = new StringBuffer();
        if (FormatUtil.isBlankText(versionName)) {
            titleBuffer.append("作业类型");
        } else {
            titleBuffer.append(versionName);
        }
        titleBuffer.append("(");
        titleBuffer.append(volumesSize);
        titleBuffer.append("道)");

        // LEVEL1 to LEVEL3 differ only in the star count passed to fillStars.
        if (FormatUtil.isEqual(groupGradeId, "LEVEL1")) {
            // Every branch sets starContainer and prepareTitleLayout, so a recycled row never
            // keeps the previous group's header style.
            detailViewHolder.starContainer.setVisibility(View.VISIBLE);
            detailViewHolder.prepareTitleLayout.setVisibility(View.GONE);
            detailViewHolder.groupTitle.setVisibility(View.VISIBLE);
            detailViewHolder.starGroup.setVisibility(View.VISIBLE);
            detailViewHolder.groupTitle.setText(titleBuffer.toString());
            fillStars(detailViewHolder.starGroup, 1);

        } else if (FormatUtil.isEqual(groupGradeId, "LEVEL2")) {

            detailViewHolder.starContainer.setVisibility(View.VISIBLE);
            detailViewHolder.prepareTitleLayout.setVisibility(View.GONE);
            detailViewHolder.starGroup.setVisibility(View.VISIBLE);
            detailViewHolder.groupTitle.setVisibility(View.VISIBLE);
            detailViewHolder.groupTitle.setText(titleBuffer.toString());
            fillStars(detailViewHolder.starGroup, 2);

        } else if (FormatUtil.isEqual(groupGradeId, "LEVEL3")) {

            detailViewHolder.starContainer.setVisibility(View.VISIBLE);
            detailViewHolder.prepareTitleLayout.setVisibility(View.GONE);
            detailViewHolder.starGroup.setVisibility(View.VISIBLE);
            detailViewHolder.groupTitle.setVisibility(View.VISIBLE);
            detailViewHolder.groupTitle.setText(titleBuffer.toString());
            fillStars(detailViewHolder.starGroup, 3);

        } else if (FormatUtil.isEqual(groupVersionName, "ORAL_TALK")) {
            // 口语对话作业
            detailViewHolder.starContainer.setVisibility(View.VISIBLE);
            detailViewHolder.prepareTitleLayout.setVisibility(View.GONE);
            detailViewHolder.starGroup.setVisibility(View.GONE);
            detailViewHolder.groupTitle.setVisibility(View.VISIBLE);

            // Spoken groups show a fixed label with the publisher in brackets and no count, for
            // example 对话/段落(X). The publisher is used as is, even when blank.
            StringBuffer groupTitleBuffer = new StringBuffer();
            groupTitleBuffer.append("对话/段落");
            groupTitleBuffer.append("(");
            groupTitleBuffer.append(versionName);
            groupTitleBuffer.append(")");
            detailViewHolder.groupTitle.setText(groupTitleBuffer.toString());

        } else if (FormatUtil.isEqual(groupVersionName, "ORAL_WORD")) {
            // 口语单词作业
            detailViewHolder.starContainer.setVisibility(View.VISIBLE);
            detailViewHolder.prepareTitleLayout.setVisibility(View.GONE);
            detailViewHolder.starGroup.setVisibility(View.GONE);
            detailViewHolder.groupTitle.setVisibility(View.VISIBLE);

            StringBuffer groupTitleBuffer = new StringBuffer();
            groupTitleBuffer.append("单词/词组");
            groupTitleBuffer.append("(");
            groupTitleBuffer.append(versionName);
            groupTitleBuffer.append(")");
            detailViewHolder.groupTitle.setText(groupTitleBuffer.toString());

        } else {
            // 预习作业
            expandedStates.put(groupPosition, true);// 标记该组可打开资源详情
            detailViewHolder.starContainer.setVisibility(View.GONE);
            detailViewHolder.prepareTitleLayout.setVisibility(View.VISIBLE);
            // The title is built like the default one, with 预习作业 as the fallback for a blank
            // publisher.
            StringBuffer prepareTitleBuffer = new StringBuffer();
            if (FormatUtil.isBlankText(versionName)) {
                prepareTitleBuffer.append("预习作业");
            } else {
                prepareTitleBuffer.append(versionName);
            }
            prepareTitleBuffer.append("(");
            prepareTitleBuffer.append(volumesSize);
            prepareTitleBuffer.append("道)");

            detailViewHolder.prepareTitle.setText(prepareTitleBuffer.toString());

            // The subject id, parsed to an int, picks the file icon shown in fileContainer.
            String subjectType = allGroups.get(groupPosition).getSubjectId();
            int type = FormatUtil.parseIntSafe(subjectType);
            fillFileIcons(detailViewHolder.fileContainer, type);
        }
        // The group listener is attached in every branch, but it acts only on positions flagged in
        // expandedStates.
        detailViewHolder.groupRoot.setOnClickListener(new ResourceClickListener(groupPosition));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are only positions, so the list view is told not to treat them as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected; the only child interaction is the title layout's click
        // listener.
        return false;
    }


    /**
     * Opens the topic screen for one child. It indexes allGroups directly with the group
     * position.
     */
    private class TopicClickListener implements View.OnClickListener {

        /**
         * Positions captured at bind time; onClick reads the unit from allGroups again when the
         * title is tapped.
         */
        private int groupPosition;
        private int childPosition;

        public TopicClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            // The extras carry the unit's id and name, the work id, the group's grade id as the
            // work type, and the UnitInfo2 object itself. putExtra accepts that object only
            // because UnitInfo2 is Serializable or Parcelable.
            String workType = allGroups.get(groupPosition).getGradeId();
            String id = allGroups.get(groupPosition).getVolumes().get(childPosition).getUnitId();
            String name = allGroups.get(groupPosition).getVolumes().get(childPosition).getUnitName();
            UnitInfo2 topicListInfo = allGroups.get(groupPosition).getVolumes().get(childPosition);
            Intent intent = new Intent(context, TopicDetailActivity.class);
            intent.putExtra("topic_id", id);
            intent.putExtra("topic_title", name);
            intent.putExtra("work_id", workId);
            intent.putExtra("un_work_type", workType);
            intent.putExtra("topicListInfo", topicListInfo);
            // CLEAR_TOP with SINGLE_TOP reuses a TopicDetailActivity already in the back stack and
            // clears the activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 点击预习作业的时候
     */
    private class ResourceClickListener implements View.OnClickListener {
        /**
         * Position captured at bind time; onClick uses it in both expandedStates and allGroups.
         */
        private int groupPosition;

        public ResourceClickListener(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            // Unboxes the stored Boolean. Positions start at false, so only groups drawn through
            // the preparation branch pass this check.
            if (expandedStates.get(groupPosition)) {
                Intent intent = new Intent(context, ResourceDetailActivity.class);
                //传参  页面来源    作业id
                intent.putExtra("pagefrom", 2);
                intent.putExtra("workId", workId);
                //传参  资源id
                intent.putExtra("resourceId", allGroups.get(groupPosition).getGradeId());
                // NEW_TASK lets startActivity work from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


    /**
     * 填充星星评级布局
     */
    private void fillStars(LinearLayout group, int count) {
        // Clearing first keeps a recycled row from piling up stars from earlier binds.
        group.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(context);
            float density = ViewUtils.getScale();
            // Each side is 24 times the ViewUtils scale, rounded to the nearest pixel: a scale of
            // 1.5 gives (int)(36 + 0.5) = 36, and 2.0 gives 48.
            img.setLayoutParams(new ViewGroup.LayoutParams((int) (24 * density + 0.5), (int) (24 * density + 0.5)));
            img.setBackgroundResource(R.drawable.star_empty);
            group.addView(img);
        }
    }


    /**
     * 填充预习作业布局
     *
     * @param type 1:word文件 2:ppt文件 3:excel文件 4:pdf文件 5:视频文件 6:图片 其他:其他文件
     */
    private void fillFileIcons(LinearLayout group, int type) {
        // Cleared before adding, so the container holds exactly one icon after each bind.
        group.removeAllViews();

        ImageView img = new ImageView(context);
        float density = ViewUtils.getScale();
        // Uses the same 24-unit size and rounding as fillStars.
        img.setLayoutParams(new ViewGroup.LayoutParams((int) (24 * density + 0.5), (int) (24 * density + 0.5)));
        // Types 1 to 6 each have their own icon; 7 and every other value, including the result of
        // an unparsable subject id, get other_small.
        switch (type) {
            case 1:
                img.setBackgroundResource(R.drawable.word_small);
                break;
            case 2:
                img.setBackgroundResource(R.drawable.ppt_small);
                break;
            case 3:
                img.setBackgroundResource(R.drawable.exl_small);
                break;
            case 4:
                img.setBackgroundResource(R.drawable.pdf_small);
                break;
            case 5:
                img.setBackgroundResource(R.drawable.vid_small);
                break;
            case 6:
                img.setBackgroundResource(R.drawable.pic_small);
                break;
            case 7:
                img.setBackgroundResource(R.drawable.other_small);
                break;
            default:
                img.setBackgroundResource(R.drawable.other_small);
                break;
        }
        group.addView(img);
    }


    /**
     * Shared by group and child rows: a group row sets the first four and the last three fields,
     * and a child row sets the four child fields.
     */
    class DetailViewHolder {

        RelativeLayout groupRoot;
        LinearLayout starGroup;
        TextView groupTitle;

        RelativeLayout starContainer;

        TextView childTitle;
        RelativeLayout childTitleLayout;
        View childLine;
        WebView childWebView;

        RelativeLayout prepareTitleLayout;
        TextView prepareTitle;
        LinearLayout fileContainer;
    }
}
