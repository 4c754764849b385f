/*
 * List adapter for answer results. Each SectionInfo3 row shows its 1-based number and, depending
 * on type, reads either the objective or the subjective category list. Only the first category's
 * score items are used: the first item's title becomes the row text, and all items feed an
 * IntegrateFileAdapter grid. Tapping a grid cell opens a picture dialog when the item's score is
 * 6; any other score starts WorkHelpDownloadActivity with the item's id as the file path.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.work.show.WorkHelpDownloadActivity;
import com.js.teacher.platform.model.ScoreCategoryInfo;
import com.js.teacher.platform.model.ScoreItemInfo;
import com.js.teacher.platform.model.SectionInfo3;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class AnswerResultAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;

	/** 数据集合 */
	private ArrayList<SectionInfo3> items;

	/** 列表类型（1：客观题 2：主观题） */
	private int type;

	/** 图片加载器 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * A null list becomes empty, so getCount returns 0 instead of failing.
	 */
	public AnswerResultAdapter(Context context,
			ArrayList<SectionInfo3> items, int type) {
		super();
		this.context = context;
		this.items = items;
		this.type = type;
		if (items == null) {
			/** 空列表代替null */
			this.items = new ArrayList<SectionInfo3>();
		}
	}

	/** 查看大图 */
	private void showPictureDialog(String path) {
		/** 使用我们自定义的布局设置弹出框显示的view */
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
		// The layout is inflated without a parent; setView with zero spacing lets it fill the
		// dialog.
		View inflate = View.inflate(context,
				R.layout.dialog_answer_result_picture, null);

		android.support.v7.app.AlertDialog dialog = builder.create();
		dialog.setView(inflate, 0, 0, 0, 0);

		LinearLayout dialog_answer_ll_root = (LinearLayout) inflate
				.findViewById(R.id.dialog_answer_ll_root);
		/** 设置页面元素字体 */
		ViewUtils.adaptLayout(dialog_answer_ll_root);

		ImageView dialog_answer_iv_picture = (ImageView) inflate
				.findViewById(R.id.dialog_answer_iv_picture);

		/** 设置图片 */
		FormatUtil.displayImage(path,
				dialog_answer_iv_picture, imageLoader,
				R.drawable.pic_answer_result_unpic_big);

		/** 单击弹出框销毁 */
		dialog_answer_ll_root
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener holds on to the dialog, so a tap anywhere on the root
						// closes it.
						dialog.dismiss();
					}
				});

		dialog.show();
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
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		AnswerResultViewHolder vh;

		// Views are inflated and cached only for a new row; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			vh = new AnswerResultViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_answer_result_integrate_answer_list,
					null);

			vh.layoutRoot = (LinearLayout) view
					.findViewById(R.id.item_answer_result_integrate_ll_root);
			/** 设置页面元素字体 */
			ViewUtils.adaptLayout(vh.layoutRoot);

			vh.contentView = (TextView) view
					.findViewById(R.id.item_answer_result_integrate_tv_content);
			vh.filesGrid = (GridView) view
					.findViewById(R.id.item_answer_result_integrate_gv_files);
			vh.positionView = (TextView) view
					.findViewById(R.id.item_answer_result_integrate_tv_position);

			view.setTag(vh);
		} else {
			view = convertView;
			vh = (AnswerResultViewHolder) view.getTag();
		}

		SectionInfo3 bean = items.get(position);

		// Type 1 reads the objective list and type 2 the subjective list; any other type sets only
		// the number label and leaves the other views as the recycled row last had them.
		if (type == 1) {
			/** 客观题 */
			ArrayList<ScoreCategoryInfo> objectiveList = bean
					.getObjectiveList();
			// Position 0 shows "(1)"; position 4 shows "(5)".
			vh.positionView.setText("(" + (position + 1) + ")");

			// Both views are made visible first and then narrowed, because a recycled row may have
			// hidden them.
			if (objectiveList != null && objectiveList.size() > 0) {

				vh.contentView.setVisibility(View.VISIBLE);
				vh.filesGrid.setVisibility(View.VISIBLE);

				// Only the first category is read; later categories in the list are not shown.
				ArrayList<ScoreItemInfo> scoreItems = objectiveList.get(0)
						.getScoreItems();

				/** 设置题干 */
				if (scoreItems != null && scoreItems.size() > 0) {
					/** 设置内容 */
					String cont = scoreItems.get(0).getTitle();

					// If the first item has no title, the content is hidden; when scoreItems is
					// empty, the content is hidden as well.
					if (FormatUtil.isBlankText(cont)) {
						vh.contentView.setVisibility(View.GONE);
					} else {
						vh.contentView.setVisibility(View.VISIBLE);
						vh.contentView.setText(cont);
					}
				} else {
					vh.contentView.setVisibility(View.GONE);
				}

				// The grid is hidden for a null or empty list, or for a single item with a blank
				// id; one item with id "a.jpg" shows it, and two items show it whatever their ids.
				if (scoreItems != null && scoreItems.size() > 0) {
					/** 只有一项且没有文件路径时隐藏文件列表 */
					if (scoreItems.size() == 1) {
						if (FormatUtil.isBlankText(scoreItems
								.get(0).getId())) {
							vh.filesGrid.setVisibility(View.GONE);
						} else {
							vh.filesGrid.setVisibility(View.VISIBLE);
						}
					} else {
						vh.filesGrid.setVisibility(View.VISIBLE);
					}
				} else {
					vh.filesGrid.setVisibility(View.GONE);
				}

				// A fresh adapter and click listener are attached on every bind, because the grid
				// may be recycled from another row; the listener turns a null list into an empty
				// one.
				IntegrateFileAdapter adapter = new IntegrateFileAdapter(
						context, scoreItems);
				vh.filesGrid.setAdapter(adapter);
				vh.filesGrid.setOnItemClickListener(new AttachmentClickListener(
						scoreItems));
			} else {
				vh.contentView.setVisibility(View.GONE);
				vh.filesGrid.setVisibility(View.GONE);
			}
		} else if (type == 2) {
			/** 主观题 */
			ArrayList<ScoreCategoryInfo> subjectiveList = bean
					.getSubjectiveList();
			vh.positionView.setText("(" + (position + 1) + ")");

			if (subjectiveList != null && subjectiveList.size() > 0) {

				vh.contentView.setVisibility(View.VISIBLE);
				vh.filesGrid.setVisibility(View.VISIBLE);

				// Same visibility and binding rules as the objective branch, applied to the
				// subjective list.
				ArrayList<ScoreItemInfo> scoreItems = subjectiveList
						.get(0).getScoreItems();

				/** 设置题干 */
				if (scoreItems != null && scoreItems.size() > 0) {
					/** 设置内容 */
					String cont = scoreItems.get(0).getTitle();

					if (FormatUtil.isBlankText(cont)) {
						vh.contentView.setVisibility(View.GONE);
					} else {
						vh.contentView.setVisibility(View.VISIBLE);
						vh.contentView.setText(cont);
					}
				} else {
					vh.contentView.setVisibility(View.GONE);
				}

				if (scoreItems != null && scoreItems.size() > 0) {
					/** 只有一项且没有文件路径时隐藏文件列表 */
					if (scoreItems.size() == 1) {
						if (FormatUtil.isBlankText(scoreItems
								.get(0).getId())) {
							vh.filesGrid.setVisibility(View.GONE);
						} else {
							vh.filesGrid.setVisibility(View.VISIBLE);
						}
					} else {
						vh.filesGrid.setVisibility(View.VISIBLE);
					}
				} else {
					vh.filesGrid.setVisibility(View.GONE);
				}

				IntegrateFileAdapter adapter = new IntegrateFileAdapter(
						context, scoreItems);
				vh.filesGrid.setAdapter(adapter);
				vh.filesGrid.setOnItemClickListener(new AttachmentClickListener(
						scoreItems));
			} else {
				vh.contentView.setVisibility(View.GONE);
				vh.filesGrid.setVisibility(View.GONE);
			}

		} else {
			// Unknown types get only the number label.
			vh.positionView.setText("(" + (position + 1) + ")");
		}

		return view;
	}

	private class AnswerResultViewHolder {

		LinearLayout layoutRoot;
		TextView contentView;
		GridView filesGrid;
		TextView positionView;
	}

	class AttachmentClickListener implements AdapterView.OnItemClickListener {

		/** 附件数据集合 */
		private ArrayList<ScoreItemInfo> attachments;

		public AttachmentClickListener(
				ArrayList<ScoreItemInfo> attachments) {
			super();
			this.attachments = attachments;
			// A null list becomes empty, so the attachments field is never null.
			if (attachments == null) {
				/** 空列表代替null */
				this.attachments = new ArrayList<ScoreItemInfo>();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The score value picks the action: 6 opens the picture dialog with the id as the
			// image path, and any other value opens the download screen.
			int category = attachments.get(position).getScore();

			/** 当是图片的时候，选择弹出框显示； 否则选择跳转 */
			if (category == 6) {
				/** 获取图片path */
				String path = attachments.get(position)
						.getId();

				showPictureDialog(path);
			} else {
				/** 获取资源path */
				String path = attachments.get(position)
						.getId();

				// The name is the text after the last '/': "x/y/file.pdf" gives "file.pdf"; with
				// no slash lastIndexOf returns -1, so the whole path is used; a blank path leaves
				// the name empty.
				String name = "";
				if (!FormatUtil.isBlankText(path)) {
					name = path
							.substring(path.lastIndexOf("/") + 1);
				}

				Intent intent = new Intent(context,
						WorkHelpDownloadActivity.class);
				// file_type carries the score value unchanged.
				intent.putExtra("file_type", category);
				intent.putExtra("file_name", name);
				intent.putExtra("file_path", path);
				// Same flags as BaseActivity.startClearTask, so an existing download screen is
				// reused instead of stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		}

	}
}
