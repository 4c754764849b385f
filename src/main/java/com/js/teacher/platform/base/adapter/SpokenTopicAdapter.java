/*
 * Lists ResourceInfo topics, each with a title, an HTML body in a WebView and a checkbox. The
 * checkbox mirrors whether the topic is stored in UnpublishedWorkDao for the given work. Binding
 * copies the stored state into the topic's selected flag. A click flips that flag, saves or
 * deletes the topic, and tells the owner through the Handler: message 1 for added, 2 for removed.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.ResourceInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class SpokenTopicAdapter extends BaseAdapter {
	
	private Context context;
	private List<ResourceInfo> topics;
	private Handler handler;
	/**
	 * Supplies the storage keys: its url is passed as the work type to existsWork, and its id
	 * identifies the work for lookups and deletes.
	 */
	private AttachmentInfo work;

	public SpokenTopicAdapter(Context context, List<ResourceInfo> topics, Handler handler, AttachmentInfo work) {
		this.context = context;
		this.topics = topics;
		this.handler = handler;
		this.work = work;
	}
	
	public ResourceInfo getTopic(int position) {
		return topics.get(position);
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return getTopic(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpokenTopicViewHolder holder = null;
		if(convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_spoken_topic, null);

			holder = new SpokenTopicViewHolder();
			
			holder.root = (RelativeLayout)convertView.findViewById(R.id.item_spoken_root);
			holder.titleView = (TextView)convertView.findViewById(R.id.item_spoken_tv);
			holder.contentWebView = (WebView) convertView.findViewById(R.id.item_spoken_wv);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_spoken_check);
			
			ViewUtils.adaptLayout(holder.root);
			
			convertView.setTag(holder);
			
		} else {
			holder = (SpokenTopicViewHolder)convertView.getTag();
		}
		
		ResourceInfo topic = getTopic(position);
		
		// The topic's id is shown as the title, its path holds the HTML, and its name serves as
		// the storage key.
		holder.titleView.setText(topic.getId());
		holder.contentWebView.loadDataWithBaseURL(null, topic.getPath(), "text/html", "utf-8", null);
		
		// Storage is the source of truth on each bind. The model flag is overwritten from it, so
		// the click listener starts from the stored state.
		boolean existsWork = UnpublishedWorkDao.existsWork(context, topic.getName(), work.getUrl(), work.getId());
		getTopic(position).setSelected(existsWork);
		holder.checkBox.setChecked(existsWork);
		holder.checkBox.setTag(position);
		// A fresh listener per bind keeps a recycled checkbox tied to the row it now shows.
		holder.checkBox.setOnClickListener(new SpokenTopicCheckListener(position));
		
		return convertView;
	}
	
	class SpokenTopicViewHolder{
		RelativeLayout root;
		TextView titleView;
		WebView contentWebView;
		CheckBox checkBox;
	}
	
	/**
	 * 选择
	 * @ClassName: SpokenTopicCheckListener
	 */
	class SpokenTopicCheckListener implements View.OnClickListener {

		private int position;
		
		public SpokenTopicCheckListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Toggles the model flag. For example, a stored topic (true) becomes false and goes to
			// the delete branch.
			boolean prev = getTopic(position).isSelected();
			prev = !prev ? true : false;
			
			getTopic(position).setSelected(prev);

			ResourceInfo topic = topics.get(position);
			if (topic == null) {
				topic = new ResourceInfo();
			}
			
			if (prev) {
				// Fields are mapped across types: path becomes the cover, name becomes the unit id
				// that existsWork and deleteByTopic match on, and id becomes the unit name.
				UnitInfo2 unit = new UnitInfo2();
				unit.setUnitCover(topic.getPath());
				unit.setUnitId(topic.getName());
				unit.setUnitName(topic.getId());
				UnpublishedWorkDao.saveInBackground(context, unit, work, null);
				handler.sendEmptyMessage(1);
			} else {
				UnpublishedWorkDao.deleteByTopic(context, topic.getName(), work.getId());
				handler.sendEmptyMessage(2);
			}
		}
		
	}

}
