/*
 * Lists ErrorListInfo entries in one of two row designs, chosen by the type string given at
 * construction. "1" selects a text row with a word, a count and a divider line; any other value
 * selects a row with a TopicCircleView and a title. The type never changes, so every view the list
 * recycles came from the same layout and its holder tag has the fields getView reads. Both designs
 * show the entry's work title and error count, each wrapped with literal text.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.TopicCircleView;
import com.js.teacher.platform.model.ErrorListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class LineSituationAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ErrorListInfo> items;
	private LayoutInflater inflater;
	private ViewGroup rootView;
	private LineSituationViewHolder holder;
	private String type;
	/**
	 * type must not be null, since getView calls equals on it for every row.
	 */
	public LineSituationAdapter(Context context,
			ArrayList<ErrorListInfo> items,String type) {
		super();
		this.context = context;
		this.items = items;
		this.type=type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			holder = new LineSituationViewHolder();
			View view;
			// Only the holder fields of the chosen design are filled. The others stay null and are
			// never read by this adapter.
			if(type.equals("1")){
				view = inflater.inflate(R.layout.item_line_situation_word, null);
				rootView = (ViewGroup) view.findViewById(R.id.item_line_situation_word_root);
				ViewUtils.adaptLayout(rootView);
				holder.wordView = (TextView) view.findViewById(R.id.tv_line_situation_word_word);
				holder.countView = (TextView) view.findViewById(R.id.tv_line_situation_word_count);
				holder.lineView= (View) view.findViewById(R.id.tv_line_situation_word_line);
			}else{
				view = inflater.inflate(R.layout.item_line_situation, null);
				 rootView = (ViewGroup) view.findViewById(R.id.item_line_situation_root);
				ViewUtils.adaptLayout(rootView);
				holder.circleView = (TopicCircleView) view.findViewById(R.id.item_line_situation_circleview);
				holder.titleView = (TextView) view.findViewById(R.id.item_line_situation_title);
			}
			
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (LineSituationViewHolder) convertView.getTag();
		}
		ErrorListInfo error = items.get(position);
		if(type.equals("1")){
			holder.wordView.setText(error.getWorkTitle());
			String  errorCount = error.getErrorCount();
			// The count string is shown as is, followed by a literal suffix.
			holder.countView.setText(errorCount+"人");
			// The divider is hidden only under the last row. With 5 entries, position 4 hides it
			// and positions 0 to 3 show it. The VISIBLE branch restores the divider when a view
			// that was last is reused elsewhere.
			if(position==items.size()-1){
				holder.lineView.setVisibility(View.GONE);
			}else{
				holder.lineView.setVisibility(View.VISIBLE);
			}
			
		}else{
			holder.titleView.setText("第"+error.getWorkTitle()+"题");
			// Progress is held at 0, so the circle acts as a badge showing the count in the
			// color_ee4c4c color.
			holder.circleView.setmSelfProgress(0);
			holder.circleView.setmInnerTextColor(context.getResources().getColor(R.color.color_ee4c4c));
			holder.circleView.setmInnerText(error.getErrorCount()+"人");
			// invalidate asks for a redraw so the new text and color are drawn.
			holder.circleView.invalidate();
		}
		
		
		
		return convertView;
	}

	class LineSituationViewHolder {
		TopicCircleView circleView;
		TextView titleView,wordView,countView;
		View lineView;
	}

}
