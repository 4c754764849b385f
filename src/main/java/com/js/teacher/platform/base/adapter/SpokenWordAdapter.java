/*
 * Lists ShareOptionInfo words as text rows, each with a checkbox that mirrors whether the word is
 * stored in UnpublishedWorkDao for the given work. Binding copies the stored state into the word's
 * selected flag. A click flips the flag, then either saves a UnitInfo2 built from the word or
 * deletes it. It posts message 1 or 2 to the Handler so the owner can react.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.ShareOptionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class SpokenWordAdapter extends BaseAdapter {
	
	private Context context;
	private List<ShareOptionInfo> words;
	private Handler handler;
	private AttachmentInfo work;

	public SpokenWordAdapter(Context context, List<ShareOptionInfo> words, Handler handler, AttachmentInfo work) {
		this.context = context;
		this.words = words;
		this.handler = handler;
		this.work = work;
	}
	
	public ShareOptionInfo getWord(int position) {
		return words.get(position);
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return getWord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpokenWordViewHolder holder = null;
		if(convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_spoken_word, null);

			holder = new SpokenWordViewHolder();
			
			holder.root = (RelativeLayout)convertView.findViewById(R.id.item_spoken_root);
			holder.textView = (TextView)convertView.findViewById(R.id.item_spoken_tv);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_spoken_check);
			
			ViewUtils.adaptLayout(holder.root);
			
			convertView.setTag(holder);
			
		} else {
			holder = (SpokenWordViewHolder)convertView.getTag();
		}
		
		ShareOptionInfo word = getWord(position);
		
		holder.textView.setText(word.getTitle());
		// The word's url is the storage key, with the work's url as type and its id as work id.
		// The result is boxed here and unboxed by the two setters below.
		Boolean existsWork = UnpublishedWorkDao.existsWork(context, word.getUrl(), work.getUrl(), work.getId());
		getWord(position).setSelected(existsWork);
		holder.checkBox.setChecked(existsWork);
		// The position tag and a new listener per bind tie a recycled checkbox to the row it now
		// shows.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(new SpokenWordCheckListener(position));
		
		return convertView;
	}
	
	class SpokenWordViewHolder{
		RelativeLayout root;
		TextView textView;
		CheckBox checkBox;
	}
	
	/**
	 * 选择
	 * @ClassName: SpokenWordCheckListener
	 */
	class SpokenWordCheckListener implements View.OnClickListener {

		private int position;
		
		public SpokenWordCheckListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Flips the flag that was taken from storage at bind time: false becomes true and
			// takes the save branch.
			boolean prev = getWord(position).isSelected();
			prev = !prev ? true : false;
			
			getWord(position).setSelected(prev);

			ShareOptionInfo word = words.get(position);
			if (word == null) {
				word = new ShareOptionInfo();
			}
			
			if (prev) {
				// Only id and cover are filled. The url becomes the unit id that deleteByTopic
				// later matches, the title becomes the cover, and the unit name stays at its
				// default.
				UnitInfo2 unit = new UnitInfo2();
				unit.setUnitId(word.getUrl());
				unit.setUnitCover(word.getTitle());
				UnpublishedWorkDao.saveInBackground(context, unit, work, null);
				handler.sendEmptyMessage(1);
			} else {
				UnpublishedWorkDao.deleteByTopic(context, word.getUrl(), work.getId());
				handler.sendEmptyMessage(2);
			}
		}
		
	}

}
