/*
 * Binds home feed rows. A row whose height is 4 shows the teacher's CountInfo summary when one was
 * given. Every other row shows a feed entry whose fields are used as follows: url is the icon,
 * mimeType plus tag is the title, name is the time, path is the content, date is an optional image
 * URL and width is an unread badge. Every branch sets the visibility of the time, image and badge
 * views, because a recycled row may come from the other kind.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.CountInfo;
import com.js.teacher.platform.model.ImageItemInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页动态列表。类型4(统计)显示个人信息，其余显示动态的图标、标题、时间、内容、图片和未读数
 */
public class HomeAdapter extends SwapListAdapter<ImageItemInfo> {
	private CountInfo countInfo;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public HomeAdapter(Context context, ArrayList<ImageItemInfo> items, CountInfo countInfo) {
		super(context, items);
		this.countInfo = countInfo;
	}

	/**
	 * Exposes the list held by the superclass, so callers see and change the same items the
	 * adapter draws.
	 */
	public List<ImageItemInfo> getItems() {
		return items;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		HomeHolder holder;
		// A view holder is stored in the tag so that recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new HomeHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_home_lv, null);
			ViewUtils.adaptLayout(convertView);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_home_iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_home_tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.item_home_tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.item_home_tv_content);
			holder.image = (ImageView) convertView.findViewById(R.id.item_home_iv_image);
			holder.count = (TextView) convertView.findViewById(R.id.item_home_tv_count);
			convertView.setTag(holder);
		} else {
			holder = (HomeHolder) convertView.getTag();
		}

		ImageItemInfo item = items.get(position);
		// Without a CountInfo, a height-4 item falls through and is drawn as an ordinary feed
		// entry.
		if (item.getHeight() == 4 && countInfo != null) {
			// 统计：头像、姓名、上传/使用资源数和作业数
			FormatUtil.displayImage(countInfo.getId(), holder.icon, imageLoader, R.drawable.avatar_small);
			holder.title.setText(countInfo.getName());
			// The summary row hides time, image and badge; the normal path below re-shows time, so
			// reuse in either direction stays correct.
			holder.time.setVisibility(View.GONE);
			holder.content.setText(context.getString(R.string.home_count_format, countInfo.getCount(),
					countInfo.getTotal(), countInfo.getRank()));
			holder.image.setVisibility(View.GONE);
			holder.count.setVisibility(View.GONE);
			return convertView;
		}
		FormatUtil.displayImage(item.getUrl(), holder.icon, imageLoader, R.drawable.home_dynamic_icon);
		// A blank tag gives just the type; type "作业" with tag "数学" gives "作业(数学)".
		holder.title.setText(FormatUtil.isBlankText(item.getTag()) ? item.getMimeType()
				: item.getMimeType() + "(" + item.getTag() + ")");
		holder.time.setVisibility(View.VISIBLE);
		holder.time.setText(item.getName());
		holder.content.setText(item.getPath());
		// A blank date hides the image view entirely rather than showing the placeholder.
		if (FormatUtil.isBlankText(item.getDate())) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			FormatUtil.displayImage(item.getDate(), holder.image, imageLoader, R.drawable.home_dynamic_icon);
		}
		// The badge appears only for positive counts; zero or negative hides it, and
		// formatBadgeCount shapes the text.
		if (item.getWidth() > 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(FormatUtil.formatBadgeCount(item.getWidth()));
		} else {
			holder.count.setVisibility(View.GONE);
		}
		return convertView;
	}

	class HomeHolder {
		ImageView icon;
		TextView title;
		TextView time;
		TextView content;
		ImageView image;
		TextView count;
	}
}
