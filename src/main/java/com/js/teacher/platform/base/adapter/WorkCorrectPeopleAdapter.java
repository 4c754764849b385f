/*
 * Shows a list of WorkTypeInfo entries as person rows with a name, an avatar and status markers.
 * Each bind sets the name and avatar. The step value then picks between the uncommitted and
 * waiting markers, and the finished flag sets a highlight circle and the name colour. Rows are
 * reused through a ViewHolder in the view tag, so each state field is rewritten on every bind.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.model.WorkTypeInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class WorkCorrectPeopleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; getCount and getPeople read it directly, so it must be non-null.
	 */
	private List<WorkTypeInfo> people;
	private ImageLoader imageLoader;

	public WorkCorrectPeopleAdapter(Context context, List<WorkTypeInfo> people) {
		this.context = context;
		this.people = people;
		// A shared ImageLoader instance used for every avatar in the list.
		imageLoader = ImageLoader.getInstance();
	}

	public WorkTypeInfo getPeople(int position) {
		return people.get(position);
	}

	@Override
	public int getCount() {
		return people.size();
	}

	@Override
	public Object getItem(int position) {
		return getPeople(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_work_correct_people, null);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_root_people);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.iv_avatar);
			// The uncommitted, highlight and waiting markers all come from the shared person row
			// layout.
			holder.uncommitView = (ImageView) convertView
					.findViewById(R.id.iv_uncommit);
			holder.circleNolView = (ImageView) convertView
					.findViewById(R.id.iv_circle_nol);
			holder.circlePressView = (ImageView) convertView
					.findViewById(R.id.iv_circle_press);
			holder.waitView = (ImageView) convertView
					.findViewById(R.id.iv_wait);
			ViewUtils.adaptLayout(holder.rootLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WorkTypeInfo work = getPeople(position);

		holder.nameView.setText(work.getName());
		// The avatar source is the entry's description field, with the default avatar drawable
		// passed alongside.
		FormatUtil.displayImage(work.getDescription(), holder.avatarView,
				imageLoader, R.drawable.avatar_img);

		// Step 1 hides both markers, 2 shows the uncommitted marker and 3 shows the waiting
		// marker. Any other value leaves both markers as they were, so a recycled row keeps the
		// previous binding's state.
		switch (work.getStep()) {
		case 1:
			// 已提交
			holder.uncommitView.setVisibility(View.INVISIBLE);
			holder.waitView.setVisibility(View.INVISIBLE);
			break;
		case 2:
			// 未提交
			holder.uncommitView.setVisibility(View.VISIBLE);
			holder.waitView.setVisibility(View.INVISIBLE);
			break;
		case 3:
			holder.uncommitView.setVisibility(View.INVISIBLE);
			holder.waitView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// Finished entries show the highlight circle and the first colour resource. All other
		// entries hide it and use the grey resource, so a recycled row always gets its colour
		// reset.
		if (work.getFinished()) {
			holder.circlePressView.setVisibility(View.VISIBLE);
			holder.nameView
					.setTextColor(context.getResources().getColor(
							R.color.color_0dc5c5));
		} else {
			holder.circlePressView.setVisibility(View.INVISIBLE);
			holder.nameView
					.setTextColor(context.getResources().getColor(
							R.color.color_a0a0a0));
		}
		return convertView;
	}

	/**
	 * Caches the row's views after the first inflate.
	 */
	class ViewHolder {
		RelativeLayout rootLayout;
		ImageView uncommitView;
		ImageView circleNolView;
		ImageView circlePressView;
		CircleImageView avatarView;
		TextView nameView;
		ImageView waitView;
	}
}
