/*
 * Lists LessonInfo2 modules, each row showing a title, a content line and a non-scrolling grid of
 * that module's ChoiceInfo items. Every bind creates a fresh EnglishClassAdapter over the module's
 * items, so selections made in the grid are written into those ChoiceInfo objects and stay with
 * the module. When clickable is set, tapping a row opens EnglishPictureBookActivity with values
 * from the module as extras.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.english.book.EnglishPictureBookActivity;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.ChoiceInfo;
import com.js.teacher.platform.model.LessonInfo2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishMessageAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<LessonInfo2> modules;
	/**
	 * Off by default; a row gets a click listener only when this is true at the time the row is
	 * bound.
	 */
	private boolean clickable = false;
	
	public EnglishMessageAdapter2(Context context, ArrayList<LessonInfo2> modules) {
		this.context = context;
		this.modules = modules;
		if (null == this.modules) {
			this.modules = new ArrayList<LessonInfo2>();
		}
	}
	
	/**
	 * Replaces the list without refreshing, so notifyDataSetChanged must follow for the list to
	 * redraw. The new list must be non-null because getCount reads it directly.
	 */
	public void setModules(ArrayList<LessonInfo2> modules) {
		this.modules = modules;
	}
	
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public int getCount() {
		return modules.size();
	}

	@Override
	public Object getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnglishMessageViewHolder holder;
		if (null == convertView) {
			holder = new EnglishMessageViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_english_message, null);
			
			holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_item_english_message_background);
			ViewUtils.adaptLayout(holder.root);
			
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_english_message_module_title);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_english_message_module_content);
			holder.tryText = (TextView) convertView.findViewById(R.id.tv_english_message_module_try);
			
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.ngv_english_message_type_list);
			
			convertView.setTag(holder);
		} else {
			holder = (EnglishMessageViewHolder) convertView.getTag();
		}
		
		final LessonInfo2 module = modules.get(position);
		
		// The try label is hidden on every bind.
		holder.tryText.setVisibility(View.GONE);
		
		// The title comes from getLessonId and the content from getCover; blank values are shown
		// as empty text.
		String title = module.getLessonId();
		if (FormatUtil.isBlankText(title)) {
			title = "";
		}
		holder.titleText.setText(title);
		
		String content = module.getCover();
		if (FormatUtil.isBlankText(content)) {
			content = "";
		}
		holder.contentText.setText(content);
		
		ArrayList<ChoiceInfo> choices = module.getItems();
		// Building a new child adapter on every bind lets a recycled row show the grid for its
		// current module. The child adapter keeps the module's own item list, so its selection
		// changes land in this module.
		EnglishClassAdapter adapter = new EnglishClassAdapter(context, choices);
		holder.gridView.setAdapter(adapter);
		
		//可点击时，单击整个item条目进入英文绘本
		if (clickable) {
			holder.root.setOnClickListener(new ItemClickListener(module));
		}
		
		return convertView;
	}
	
	class EnglishMessageViewHolder {
		public RelativeLayout root;
		public TextView titleText;
		public TextView contentText;
		public TextView tryText;
		public NoScrollGridView gridView;
	}
	
	class ItemClickListener implements View.OnClickListener {

		private LessonInfo2 module;
		
		/**
		 * Captures the module at bind time, so the click opens the lesson of the row it was bound
		 * to.
		 */
		public ItemClickListener(LessonInfo2 module) {
			this.module = module;
		}
		
		@Override
		public void onClick(View v) {
			// The book id is read from getUrl and the book name from getLessonId. The unit and
			// learn ids are passed empty, and the learn type is a fixed code.
			String bookId = module.getUrl();
			String bookName = module.getLessonId();
			
			Intent intent = new Intent(context, EnglishPictureBookActivity.class);
			intent.putExtra(ParamKeys.BOOK_ID, bookId);
			intent.putExtra(ParamKeys.BOOK_NAME, bookName);
			intent.putExtra(ParamKeys.UNIT_ID, "");
			intent.putExtra(ParamKeys.LEARN_TYPE_3, "11");
			intent.putExtra(ParamKeys.LEARN_ID_3, "");

			// With CLEAR_TOP and SINGLE_TOP, an existing instance of the activity in the task
			// comes to the front, the activities above it are finished, and it receives this
			// intent through onNewIntent instead of being recreated.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}

}
