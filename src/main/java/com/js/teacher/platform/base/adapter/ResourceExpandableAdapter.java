/*
 * Shows DetailInfo resources as groups of an expandable list that has no children. Each row holds
 * a type icon, a size, usage and question counts, a collect label and an add checkbox. Binding
 * asks UnpublishedWorkDao whether the resource is already added to the work and stores the answer
 * in the item's finished flag. A title click opens ResourceDetailActivity. A collect click posts a
 * request and flips the item's remark after the server replies. A checkbox click inserts or
 * deletes the unpublished record, adjusts a stored count and sends message 0 to the handler.
 */
package com.js.teacher.platform.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.work.assign.ResourceDetailActivity;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.DetailInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.a.network.RequestHelper.RequestCallback;
import com.js.teacher.platform.response.PingResponse;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 资源列表适配器
 * @ClassName ResourceExpandableAdapter
 * 
 */
public class ResourceExpandableAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private ArrayList<DetailInfo> resources;
	private Handler handler;
	private String workId;
	private AppPrefs serverConfig;
	/**
	 * Indexed by the number in getUrl() minus one, so getUrl() must hold 1 to 7. For example, "3"
	 * selects the third drawable, while "0" or a non-number throws.
	 */
	private int[] iconResIds = new int[] {
			R.drawable.word,
			R.drawable.ppt,
			R.drawable.exl,
			R.drawable.pdf,
			R.drawable.vid,
			R.drawable.pic,
			R.drawable.oth
	};

	/**
	 * Indexed by getRemark(), which must be "0" or "1": "0" shows the collect label and "1" shows
	 * the cancel-collect label.
	 */
	private String[] collectionLabels = new String[] {
			"收藏",
			"取消收藏"
	};

	public ResourceExpandableAdapter(Activity activity, ArrayList<DetailInfo> resources,
                                     Handler handler, String workId, AppPrefs serverConfig) {
		this.activity = activity;
		this.resources = resources;
		this.handler = handler;
		this.workId = workId;
		this.serverConfig = serverConfig;
	}

	public DetailInfo getResource(int position) {
		return resources.get(position);
	}

	/**
	 * Groups have no children because getChildrenCount returns 0, so the child callbacks only
	 * return placeholders.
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
		return getResource(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return resources.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ResourceViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_resource, null);
			holder = new ResourceViewHolder();
			holder.root = (RelativeLayout) convertView
					.findViewById(R.id.item_resource_root);
			// 文件类型
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_file_type_iv);
			// 资源名称
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_resource_title_tv);
			// 大小
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.item_resource_size_tv);
			// 使用次数
			holder.useCountView = (TextView) convertView
					.findViewById(R.id.item_use_count_tv);
			// 被引用的道次
			holder.topicCountView = (TextView) convertView
					.findViewById(R.id.item_topic_count_tv);
			// 是否 收藏
			holder.collectionView = (TextView) convertView
					.findViewById(R.id.item_is_collection_tv);
			// 是否 添加
			holder.addCheckBox = (CheckBox) convertView
					.findViewById(R.id.item_is_add_cb);

			ViewUtils.adaptLayout(holder.root);
			convertView.setTag(holder);
		} else {
			holder = (ResourceViewHolder) convertView.getTag();
		}
		// 赋值
		holder.icon.setBackgroundResource(iconResIds[Integer.parseInt(getResource(groupPosition).getUrl()) - 1]);
		// The displayed title comes from getId(). getTitle() serves as the resource key in the DAO
		// calls and in the collection request.
		holder.titleView.setText(getResource(groupPosition).getId());
		String size = "";
		// Blank content leaves the size empty. Otherwise the content must parse as a long for
		// formatFileSize, or Long.valueOf throws.
		if (!FormatUtil.isBlankText(getResource(groupPosition).getContent())) {
			size = FormatUtil.formatFileSize(Long.valueOf(getResource(groupPosition).getContent()));
		}
		holder.sizeView.setText(size);
		holder.useCountView.setText(getResource(groupPosition).getTime() + "次使用");
		holder.topicCountView.setText(getResource(groupPosition).getAuthor() + "道题");
		holder.collectionView.setText(collectionLabels[Integer.parseInt(getResource(groupPosition).getRemark())]);
		holder.titleView.setTag(groupPosition);
		// New listeners are built on every bind with the current groupPosition and holder, so a
		// recycled row never acts on the position it showed before.
		holder.titleView.setOnClickListener(new ItemClickListener(groupPosition, holder));
		holder.collectionView.setTag(groupPosition);
		holder.collectionView.setOnClickListener(new ItemClickListener(groupPosition, holder));

		//是否添加  标记
		boolean isAdd = UnpublishedWorkDao.existsWorkType(activity, getResource(groupPosition).getTitle(),workId);
		resources.get(groupPosition).setFinished(isAdd);
		holder.addCheckBox.setChecked(isAdd);
		holder.addCheckBox.setOnClickListener(new ItemClickListener(groupPosition, holder));


		return convertView;
	}

	/**
	 * 标题、收藏、添加的点击处理
	 */
	class  ItemClickListener  implements View.OnClickListener{
		private int position;
		private  ResourceViewHolder holder;
		public ItemClickListener(int groupPosition,ResourceViewHolder holder) {
			this.position = groupPosition;
			this.holder   = holder;
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.item_resource_title_tv:
					Intent intent = new Intent(activity, ResourceDetailActivity.class);
					intent.putExtra("resourceInfo", getResource(position));
					intent.putExtra("position", position);
					intent.putExtra("workId",workId);
					intent.putExtra("pagefrom", 1);
					// With CLEAR_TOP and SINGLE_TOP, an existing ResourceDetailActivity in the
					// task is brought forward and given this intent instead of a second copy being
					// stacked. The result comes back under request code 1.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivityForResult(intent, 1);
					break;
				case R.id.item_is_collection_tv:
					toggleCollection(position);
					break;
				case R.id.item_is_add_cb:
					// The finished flag set during binding decides the direction. A checked item
					// is deleted by title and workId and the count is lowered by one; an unchecked
					// item is saved and the count is raised by one.
					if( resources.get(position).isFinished()){
						// 从未发布表中移除该资源
						UnpublishedWorkDao.deleteByWorkType(activity,resources.get(position).getTitle(), workId);
						// 已完成的作业数量-1
						UnpublishedWorkDao.accumulateCount(activity, -1);
						resources.get(position).setFinished(false);
						holder.addCheckBox.setChecked(false);
					}else{
						DetailInfo activityInfo = resources.get(position);
						// A null entry breaks out before the count or the handler is touched.
						if (activityInfo == null) {
							break;
						}
						resources.get(position).setFinished(true);
						holder.addCheckBox.setChecked(true);
						// 将记录插入到未发布作业表
						AttachmentInfo workType = new AttachmentInfo();
						workType.setId(workId);
						workType.setName("PREPARATION");
						workType.setUrl(activityInfo.getTitle());
						workType.setSize(activityInfo.getId());

						TextBookVersionInfo textBookVersion = new TextBookVersionInfo();
						textBookVersion.setVolumes(activityInfo.getAttachmentList());
						textBookVersion.setSubjectId(activityInfo.getCover());
						textBookVersion.setVersionId(activityInfo.getUrl());
						textBookVersion.setPublisher(activityInfo.getId());
						textBookVersion.setGradeId(activityInfo.getTitle());
						UnpublishedWorkDao.saveInBackground(activity, textBookVersion, workType, null);
						// 已完成的作业数量+1
						UnpublishedWorkDao.accumulateCount(activity, 1);
					}
					// Sent after either branch so the handler's owner can react. The checkbox was
					// already set directly through the holder, and the adapter does not call
					// notifyDataSetChanged here.
					handler.sendEmptyMessage(0);
					break;
			}
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 页面内容
	 * 
	 * @ClassName ResourceViewHolder
	 * 
	 */
	class ResourceViewHolder {
		RelativeLayout root;
		ImageView icon;
		TextView titleView;
		TextView sizeView;
		TextView useCountView;
		TextView topicCountView;
		TextView collectionView;
		CheckBox   addCheckBox;
	}

	/**
	 * 收藏 取消收藏
	 * @param position
	 */
	private void toggleCollection(final int position) {

		String resourceId = getResource(position).getTitle();
		// The requested state is the opposite of the current remark: "0" asks for "1", and
		// anything else, including "1", asks for "0".
		String collectionType = getResource(position).getRemark().equals("0") ? "1" : "0";

		Map<String,String> params = new HashMap<String, String>();
		params.put("server_uuid", serverConfig.getServiceUid());
		params.put("work_id",workId);
		params.put("topic_type", "1");
		params.put("topic_id", resourceId);
		params.put("collection_type", collectionType);
		String path = serverConfig.getServiceUrl() + "/spr/mob/tec/work/collection";
		// Logs the same parameters as a query string under the tag AAA. The request itself is sent
		// as a POST with the map.
		LogUtil.logTagged("AAA", path+"?server_uuid="+serverConfig.getServiceUid()+"&work_id="+workId+
						"&topic_type=1"+"&topic_id="+resourceId+"&collection_type="+collectionType);
		// The callback captures the position so that the same item's remark flips when the reply
		// arrives. The number 46 is passed through to RequestHelper unchanged.
		RequestHelper.sendPostRequest(path,  params, 46, activity, new CollectionCallback(position));
	}

	class CollectionCallback implements RequestCallback {

		private int position;

		public CollectionCallback(int position) {
			this.position = position;
		}

		@Override
		public void onFailure() {
			ToastUtils.showErrorToast(activity);
		}

		@Override
		public void onSuccess(Object response, HeadersResponse singleValueHeaders) {
			if (response != null && response instanceof PingResponse) {
				PingResponse result = (PingResponse) response;
				// Only code 1001 counts as success. The remark is flipped locally rather than
				// reloaded, and notifyDataSetChanged then redraws the label from collectionLabels.
				// Other codes show the server's message, and a null or differently typed response
				// shows the generic error toast.
				if (result.getCode() == 1001) {
					// 收藏 取消收藏
				    if(getResource(position).getRemark().equals("0")){
				    	getResource(position).setRemark("1");
				    }else{
				    	getResource(position).setRemark("0");
				    }
					notifyDataSetChanged();
				} else {
					Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtils.showErrorToast(activity);
			}
		}

	}
}
