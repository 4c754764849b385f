/*
 * Builds a grid of help file cells, each with a type icon and a name, plus an optional add cell
 * and per-cell delete and download actions. The editable flag turns the last position into an add
 * button. The selection map shows or hides each cell's delete icon. Mode "1" makes tapping a cell
 * open the download screen. Delete and add taps go to the StatusListener rather than changing the
 * list here, so the caller owns the data and redraws the grid.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.work.show.WorkHelpDownloadActivity;
import com.js.teacher.platform.base.callback.StatusListener;
import com.js.teacher.platform.model.WorkHelpFileInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkHelpGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WorkHelpFileInfo> files;
	private StatusListener listener;
	/**
	 * Only the value "1" is checked, and it enables download on tap.
	 */
	private String mode;
	/**
	 * Maps a position to whether its delete icon shows; it is filled for every index the list has
	 * when the adapter is built.
	 */
	private Map<Integer, Boolean> selection;
	private Boolean editable;

	/**
	 * Every position of the given list starts unselected.
	 */
	public WorkHelpGridAdapter(Context context, StatusListener listener,
			ArrayList<WorkHelpFileInfo> files, String mode, Boolean editable) {
		this.context = context;
		this.listener = listener;
		this.files = files;
		this.mode = mode;
		this.editable = editable;
		
		selection = new HashMap<Integer, Boolean>();
		for (int i = 0; i < files.size(); i++){
			selection.put(i, false);
		}
	}
	
	/**
	 * Marks every current position for delete display; neither this nor deselectAll redraws, so
	 * the grid changes only when getView runs again.
	 */
	public void selectAll(){
		for (int i = 0; i < files.size(); i++){
			selection.put(i, true);
		}
	}

	/**
	 * A flag change takes effect at the next getView, when the last cell switches between add
	 * button and file cell.
	 */
	public void setEditable(Boolean isEditable){
		this.editable = isEditable;
	}
	
	public void deselectAll(){
		for (int i = 0; i < files.size(); i++){
			selection.put(i, false);
		}
	}
	
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_work_help_gridview, null);
			holder.rootView = (ViewGroup) convertView.findViewById(R.id.item_work_help_gv_root);
			ViewUtils.adaptLayout(holder.rootView);

			holder.imageView = (ImageView) convertView.findViewById(R.id.item_work_help_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_work_help_tv);
			holder.hasDataLayout = (RelativeLayout) convertView.findViewById(R.id.item_work_help_has_data);
			holder.addImageView = (ImageView) convertView.findViewById(R.id.item_work_help_img_add);
			holder.deleteImageView = (ImageView) convertView.findViewById(R.id.item_work_help_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// in edit mode the last cell is the "add" button
		if (editable && position == files.size() - 1) {
			// In edit mode the last entry of the list is drawn as the add cell, and its own file
			// data is not shown.
			holder.hasDataLayout.setVisibility(View.GONE);
			holder.addImageView.setVisibility(View.VISIBLE);
			holder.rootView.setOnClickListener(new AddClickListener());
		} else {
			holder.hasDataLayout.setVisibility(View.VISIBLE);
			holder.addImageView.setVisibility(View.GONE);
			
			// The stored flag is unboxed here, so it decides directly whether this cell's delete
			// icon shows.
			if(selection.get(position)){
				holder.deleteImageView.setVisibility(View.VISIBLE);
			}else{
				holder.deleteImageView.setVisibility(View.GONE);
			}
			
			// A new listener bound to this position is set on every bind, replacing any left from
			// a recycled cell.
			holder.deleteImageView.setOnClickListener(new DeleteClickListener(position));
			
			// In other modes the root listener is cleared here, so a recycled cell cannot keep the
			// add listener from the last slot.
			if(mode.equals("1")){
				holder.rootView.setOnClickListener(new DownloadClickListener(position));
			} else {
				holder.rootView.setOnClickListener(null);
			}

			// Type codes 1 to 6 each have their own icon; 7 and any unknown code share the same
			// fallback icon.
			int type = files.get(position).getFileType();
			String name = files.get(position).getFileName();

			switch (type) {
			case 1:
				holder.imageView.setBackgroundResource(R.drawable.word);
				break;
			case 2:
				holder.imageView.setBackgroundResource(R.drawable.ppt);
				break;
			case 3:
				holder.imageView.setBackgroundResource(R.drawable.exl);
				break;
			case 4:
				holder.imageView.setBackgroundResource(R.drawable.pdf);
				break;
			case 5:
				holder.imageView.setBackgroundResource(R.drawable.vid);
				break;
			case 6:
				holder.imageView.setBackgroundResource(R.drawable.pic);
				break;
			case 7:
				holder.imageView.setBackgroundResource(R.drawable.oth);
				break;
			default:
				holder.imageView.setBackgroundResource(R.drawable.oth);
				break;
			}
			// A null or empty file name falls back to a fixed label.
			if (!TextUtils.isEmpty(name)) {
				holder.titleView.setText(name);
			} else {
				holder.titleView.setText("作业帮助");
			}
		}
		return convertView;
	}

	/**
	 * Forwards the add tap to the listener's onComplete without changing the grid.
	 */
	class AddClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {					
            listener.onComplete();
		}
	}

	/**
	 * Reports the position, file id and file name through onStatusChanged; the entry stays in the
	 * list until the caller removes it.
	 */
	class DeleteClickListener implements View.OnClickListener {
		private int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			listener.onStatusChanged(position, files.get(position).getFileId(), files.get(position).getFileName());
		}
	}
	
	/**
	 * Opens WorkHelpDownloadActivity with the file's name, type, size and path as extras.
	 * SINGLE_TOP with CLEAR_TOP reuses an instance already on top of the task and clears any
	 * activities above an existing one.
	 */
	class DownloadClickListener implements View.OnClickListener {
		private int position;

		public DownloadClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,
					WorkHelpDownloadActivity.class);
			intent.putExtra("file_name", files.get(position).getFileName());
			intent.putExtra("file_type", files.get(position).getFileType());
			intent.putExtra("file_size", files.get(position).getFileSize());
			intent.putExtra("file_path", files.get(position).getFilePath());
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	private class ViewHolder {
		private ViewGroup rootView;
		private ImageView imageView;
		private TextView titleView;
		private RelativeLayout hasDataLayout;
		private ImageView addImageView;
		private ImageView deleteImageView;
	}
}
