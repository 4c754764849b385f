/*
 * Shows a list of works in an expandable list whose groups are always held open, and leaves the
 * fetching of data to whoever owns the Handler. setContext and setHandler are meant to come first.
 * initViews then finds the views, builds the adapter over an empty groupList and, if a handler is
 * set, posts message 33. Pull-to-refresh and load-more only post messages 31 and 32. New data
 * enters only through updateWorkList, which regroups the works, gives them to the adapter, stops
 * both list indicators and switches between the list and the no-data panel.
 */
package com.js.teacher.platform.base.correct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.work.assign.UnpublishWorkDetailWebViewActivity;
import com.js.teacher.platform.base.adapter.WorkListAdapter;
import com.js.teacher.platform.base.model.DailyWorkListInfo;
import com.js.teacher.platform.base.utils.ListGroupUtils;
import com.js.teacher.platform.base.view.XListView;
import com.js.teacher.platform.model.WorkListInfo;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

//未布置 fragment
public class UnpublishWorkFragment extends BaseFragment implements XListView.XListViewListener {

    private Context context;

    private View rootView;
    private XListView listView;
    /**
     * workList, groupList and adapter belong to this instance, and each onCreateView replaces
     * the lists of this instance only.
     */
    private List<WorkListInfo> workList;
    private List<DailyWorkListInfo> groupList;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;

    private WorkListAdapter adapter;

    private Handler handler;


    /**
     * Stops the refresh and load-more indicators without changing the list or the no-data panel;
     * updateWorkList does the same stop as part of its work.
     */
    public void finishLoadMore(){
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout and resets the lists; views are looked up in initViews, which
        // reads rootView, so that must run after this.
        rootView = inflater.inflate(R.layout.fragment_unpublish_work_xlistview, container, false);
        groupList = new ArrayList<DailyWorkListInfo>();
        workList = new ArrayList<WorkListInfo>();
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }


    public void setHandler(Handler handler){
        this.handler = handler;
    }



    @Override
    protected void initViews(View v) {

        ViewUtils.adaptLayout((ViewGroup) rootView.findViewById(R.id.foragment_work_xlistview_root));

        listView = (XListView)  v.findViewById(R.id.fragment_work_xlist);

        noDataLayout = (LinearLayout) v.findViewById(R.id.fragment_work_list_no_data);
        noDataText = (TextView) v.findViewById(R.id.no_data_tv);
        noDataImage = (ImageView) v.findViewById(R.id.no_data_img);
        initListView();
        bindListeners();
        // Posted last, after the list, adapter and listeners exist; with no handler set yet,
        // nothing is posted here.
        if (handler != null){
            handler.sendEmptyMessage( 33 );
        }

    }

    private void bindListeners() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupList is read when the click happens, so after updateWorkList the group and
                // child positions index into the latest groups.
                Intent intent = new Intent(parentActivity, UnpublishWorkDetailWebViewActivity.class);
                intent.putExtra("unpublishWorkId", groupList.get(groupPosition).getWorkListInfos().get(childPosition).getWorkId());
                intent.putExtra("unpublishPageFrom", 1);
                // CLEAR_TOP with SINGLE_TOP reuses a detail activity already in the back stack and
                // removes those above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return false;
            }
        });

        //将可伸缩的activity禁用掉
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the default expand or collapse never
                // runs; since updateAdapter expands every group, all groups stay open.
                return true;
            }
        });

    }

    private void initListView(){
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setGroupIndicator(null);
        listView.setDivider(null);//不显示组之间的分割线
        listView.setChildDivider(null);
        listView.setXListViewListener(this);
        // Built with whatever context setContext stored; if setContext has not been called yet,
        // the adapter is given null.
        adapter = new WorkListAdapter(context,groupList,false);
        listView.setAdapter(adapter);

        noDataImage.setBackgroundResource(R.drawable.icon_nodata_unpublish);
    }


    /**
     * The adapter may already exist from initListView; it is then given the new data rather than
     * rebuilt.
     */
    private void updateAdapter(Context context) {
        LogUtil.logTagged("groupWorkList",groupList.toString());
        if(adapter == null){
            adapter = new WorkListAdapter(context,groupList,false);
            listView.setAdapter(adapter);
        } else{
            adapter.setGroups(groupList);
            adapter.notifyDataSetChanged();
        }
        // An ExpandableListView shows groups collapsed by default, so each group is expanded here;
        // for example, three groups give expandGroup(0), expandGroup(1) and expandGroup(2).
        if(groupList!= null && groupList.size()!=0){
            for(int i=0; i<groupList.size(); i++){
                listView.expandGroup(i);
            }
        }
    }

    //updateWork
    public void updateWorkList(List<WorkListInfo> workList,String listViewType ) {

        LogUtil.logTagged("workListInfos",workList.toString());
        this.workList = workList;

        // groupList is replaced by a new list rather than edited, so updateAdapter has to hand
        // this new list to the adapter for it to show.
        groupList = ListGroupUtils.groupItems(this.workList);

        updateAdapter(context);
        listView.stopRefresh();
        listView.stopLoadMore();
        // The empty check uses the flat list: zero works hides the list and shows the no-data
        // panel with the image set in initListView.
        if( workList.size()==0 ){
            listView.setVisibility( View.GONE );
            noDataLayout.setVisibility( View.VISIBLE );
        }else {
            listView.setVisibility( View.VISIBLE );
            noDataLayout.setVisibility( View.GONE );
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more only post messages 31 and 32; setHandler must have been called
        // first, because handler is used here without a null check.
        handler.sendEmptyMessage( 31 );
    }
    @Override
    public void onLoadMore() {
        handler.sendEmptyMessage( 32 );
    }

}
