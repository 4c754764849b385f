/*
 * Shows each UnitInfo2 as a group of an expandable list with no children. Each group pairs its
 * title and HTML cover with a checkbox that mirrors whether the topic is stored in
 * UnpublishedWorkDao under the current workId and work type. Ticking stores the topic with an
 * AttachmentInfo describing the work type and raises the stored count; unticking deletes it and
 * lowers the count. Both actions then call the refresh listener and redraw, and getGroupView
 * re-reads the stored state. Tapping the row opens TopicDetailActivity for a result, carrying the
 * topic and work identifiers.
 */
package com.js.teacher.platform.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.work.assign.TopicDetailActivity;
import com.js.teacher.platform.base.callback.ClickListener;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.view.ClickableWebView;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectTopicAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private ClickListener refreshListener;
	private String workId;
	private String unWorkType;
	private ArrayList<UnitInfo2> topics;
	
	public SelectTopicAdapter(Activity activity, ClickListener listener,String workId,String unWorkType, ArrayList<UnitInfo2> topics) {
		this.activity = activity;
		this.refreshListener = listener;
		this.workId = workId;
		this.unWorkType = unWorkType;
		this.topics = topics;
	}

	/**
	 * Groups never have children, so the child lookups return placeholder values and
	 * getChildrenCount reports zero.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return topics.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return topics.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		TopicViewHolder holder = null;
		
		if(convertView == null){
			
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_topic, null);

			holder = new TopicViewHolder();
			
			holder.root = (RelativeLayout)convertView.findViewById(R.id.item_select_topic_root);
			holder.titleView = (TextView)convertView.findViewById(R.id.item_select_topic_tv);
			holder.contentWebView = (ClickableWebView)convertView.findViewById(R.id.item_select_topic_wv);
			holder.checkBox = (ImageView)convertView.findViewById(R.id.item_select_topic_check);
			
			ViewUtils.adaptLayout(holder.root);
			
			convertView.setTag(holder);
		}else{
			holder = (TopicViewHolder)convertView.getTag();
		}
		
		holder.titleView.setText(topics.get(groupPosition).getUnitName());
		holder.contentWebView.setWebChromeClient(new WebChromeClient());
		// With a null base URL, the cover string is rendered as an inline HTML document in UTF-8.
		holder.contentWebView.loadDataWithBaseURL(null, topics.get(groupPosition).getUnitCover(), "text/html", "utf-8", null);
		
		// Selection is read from storage on every bind rather than from the model, so a redraw
		// after a click reflects what was saved or deleted.
		if(UnpublishedWorkDao.existsWork(activity, topics.get(groupPosition).getUnitId(), unWorkType, workId)){
			holder.checkBox.setSelected(true);
		}else{
			holder.checkBox.setSelected(false);
		}
		
		// New listeners are attached on every bind, so a recycled row acts on its current group
		// position.
		holder.checkBox.setOnClickListener(new TopicSelectClickListener(groupPosition,holder.checkBox));
		holder.root.setOnClickListener(new TopicDetailClickListener(groupPosition));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class TopicViewHolder{
		RelativeLayout root;
		TextView titleView;
		ClickableWebView contentWebView;
		ImageView checkBox;
	}
	
	private class TopicDetailClickListener implements View.OnClickListener{

		private int position;
		
		public TopicDetailClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			
			LogUtil.logTagged("param1", topics.get(position).getUnitId()+" "+unWorkType+" "+workId);
			
			Intent i = new Intent(activity,TopicDetailActivity.class);
			i.putExtra("topic_id", topics.get(position).getUnitId());
			i.putExtra("topic_title", topics.get(position).getUnitName());
			i.putExtra("work_id", workId);
			i.putExtra("un_work_type", unWorkType);
			// The whole UnitInfo2 is passed as a Serializable extra alongside its id and name.
			i.putExtra("topicListInfo", (Serializable) topics.get(position));
			// Single-top plus clear-top reuses an existing TopicDetailActivity instead of stacking
			// another one. The result comes back to the activity under request code 100.
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(i, 100);
		}
		
	}
	
	private class TopicSelectClickListener implements View.OnClickListener{

		private int position;
		private ImageView checkBox;
		
		public TopicSelectClickListener(int position,ImageView checkBox){
			this.position = position;
			this.checkBox = checkBox;
		}
		
		@Override
		public void onClick(View v) {
			
			// The checkbox's selected state, set from storage during binding, decides whether this
			// click adds or removes.
			if(!checkBox.isSelected()){
				// A non-null name means the topic is already stored for this workId under some
				// work type, so it is not added a second time.
				String workTypeName = UnpublishedWorkDao.getWorkTypeName(activity, topics.get(position).getUnitId(), workId);
				
				if(workTypeName == null){
					AttachmentInfo attachment = new AttachmentInfo();
					attachment.setId(workId);
					// The work type string goes into both name and url. For LEVEL1 to LEVEL3, size
					// gets the matching star label; any other type leaves size empty. A null
					// unWorkType makes the switch throw NullPointerException.
					attachment.setName(unWorkType);
					attachment.setUrl(unWorkType);
					String typeName = "";
					switch(unWorkType){
						case "LEVEL1":
							typeName = "一星";
							break;
						case "LEVEL2":
							typeName = "二星";
							break;
						case "LEVEL3":
							typeName = "三星";
							break;
					}
					attachment.setSize(typeName);
					UnpublishedWorkDao.saveInBackground(activity, topics.get(position), attachment, null);
					
					// The shared count changes by one per added or removed topic, so it stays in
					// step only while each add is paired with this increment and each delete with
					// the decrement.
					UnpublishedWorkDao.accumulateCount(activity, 1);
				}else{
					ToastUtils.showToast(activity, "该题已经在"+workTypeName+"添加过");
				}
			}else{
				UnpublishedWorkDao.deleteByTopic(activity, topics.get(position).getUnitId(), workId);
				UnpublishedWorkDao.accumulateCount(activity, -1);
			}
			
			// The listener lets the host refresh its own totals before the list redraws and
			// re-reads storage.
			refreshListener.onItemClick3();
			notifyDataSetChanged();
		}
		
	}

}
