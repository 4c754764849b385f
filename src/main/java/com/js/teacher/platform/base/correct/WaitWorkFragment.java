/*
 * Shows a list of works in an expandable list whose groups are always held open, and opens a
 * work's detail screen when a child row is tapped. setContext and setHandler are meant to come
 * before initViews, which finds the views and builds the adapter over an empty groupList. Unlike
 * initViews in UnpublishWorkFragment, this one posts no message. Pull-to-refresh and load-more
 * post messages 21 and 22 to the handler. New data enters only through updateWorkList, which
 * regroups the works, gives them to the adapter, stops both indicators and switches between the
 * list and the no-data panel.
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
import com.js.teacher.platform.base.activity.work.show.WorkDetailActivity;
import com.js.teacher.platform.base.adapter.WorkListAdapter;
import com.js.teacher.platform.base.model.DailyWorkListInfo;
import com.js.teacher.platform.base.utils.ListGroupUtils;
import com.js.teacher.platform.base.view.XListView;
import com.js.teacher.platform.model.WorkListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WaitWorkFragment extends BaseFragment implements XListView.XListViewListener {

    private Context context;

    private View rootView;
    private XListView listView;
    /**
     * workList, groupList and adapter belong to this instance; onCreateView resets the lists.
     */
    private List<WorkListInfo> workList;
    private List<DailyWorkListInfo> groupList;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ImageView noDataImage;

    private WorkListAdapter adapter;
    private Handler handler;


    /**
     * Stops both list indicators only; the data and the no-data panel are left as they are.
     */
    public void finishLoadMore(){
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up later in initViews, which reads rootView, so this must have run
        // first.
        rootView = inflater.inflate(R.layout.fragment_wait_work_xlistview, container, false);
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
        ViewUtils.adaptLayout( (ViewGroup) rootView.findViewById(R.id.foragment_work_xlistview_root));
        listView = (XListView)  v.findViewById(R.id.fragment_work_xlist);
        noDataLayout = (LinearLayout) v.findViewById(R.id.fragment_work_list_no_data);
        noDataText = (TextView) v.findViewById(R.id.no_data_tv);
        noDataImage = (ImageView) v.findViewById(R.id.no_data_img);
        initListView();
        bindListeners();

    }

    private void bindListeners() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WorkDetailActivity.class);
                // groupList is read at click time, so after updateWorkList the positions index
                // into the newest groups.
                intent.putExtra("work_id", groupList.get(groupPosition).getWorkListInfos().get(childPosition).getWorkId());
                intent.putExtra("has_publish","1");
                // With these flags, a WorkDetailActivity already in the back stack is brought back
                // and those above it are removed, rather than a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return false;
            }
        });

        //将可伸缩的activity禁用掉
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the group click stops the default expand or collapse, so the groups
                // expanded in updateAdapter stay open.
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
        // Uses the context from setContext; if that has not been called before initViews, the
        // adapter gets null.
        adapter = new WorkListAdapter(context,groupList,true);
        listView.setAdapter(adapter);
        noDataImage.setBackgroundResource(R.drawable.icon_nodata_wait);

    }


    private void updateAdapter(Context context) {
        // Once initListView has run, adapter is non-null and the else branch is taken, which keeps
        // the same adapter and hands it the new groupList.
        if(adapter == null){
            // The adapter is reused and only given new data.
            adapter = new WorkListAdapter(context,groupList,true);
            listView.setAdapter(adapter);
        } else{
            adapter.setGroups(groupList);
            adapter.notifyDataSetChanged();
        }
        // Groups start collapsed in an ExpandableListView, so every group is expanded; for
        // example, two groups give expandGroup(0) and expandGroup(1).
        if(groupList!= null && groupList.size()!=0){
            for(int i=0; i<groupList.size(); i++){
                listView.expandGroup(i);
            }
        }
    }

    //updateWork
    public void updateWorkList(List<WorkListInfo> workList0, String listViewType ) {

        this.workList = workList0;
        // groupList is replaced by a new list, not edited, which is why updateAdapter passes it to
        // the adapter with setGroups.
        groupList = ListGroupUtils.groupItems(this.workList);
        updateAdapter(context);
        listView.stopRefresh();
        listView.stopLoadMore();

        // workList here is the field just set from workList0; an empty list hides the list and
        // shows the no-data panel.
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
        // Posts message 21 on refresh and 22 on load-more; setHandler must have been called,
        // because handler is used here without a null check.
        handler.sendEmptyMessage( 21 );
    }
    @Override
    public void onLoadMore() {
        handler.sendEmptyMessage( 22 );
    }


}
