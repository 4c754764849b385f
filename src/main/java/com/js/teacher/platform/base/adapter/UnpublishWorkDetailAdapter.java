/*
 * Backs an expandable list that shows one unpublished assignment as a single flat run of groups:
 * first the data provider's unpublished list (star-level questions), then its published list
 * (dialogue, paragraph or word items), then its draft list (preview resources). getGroupKind maps
 * a flat group position to one of the three lists using the three cached counts, and the group and
 * child getters subtract the counts of the earlier lists to index into the right one. Child rows
 * render HTML fragments in WebViews that expose a score callback to page script, and that callback
 * opens a score dialog whose buttons share the adapter's dialog fields. Row, group and dialog
 * clicks go through ItemClickListener, which writes to UnpublishedWorkDao, may post a message to
 * the handler, and then calls refreshData to reload the summary and redraw.
 */
package com.js.teacher.platform.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.WorkStatusListInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.activity.work.assign.ResourceDetailActivity;
import com.js.teacher.platform.base.activity.work.assign.TopicDetailActivity;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.DialogUtils;
import com.js.teacher.platform.base.utils.InJavaScriptLocalObjUtils;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 未发布作业详情列表的适配器，分为三组：星级题、对话/段落、预习作业。
 **/
public class UnpublishWorkDetailAdapter extends BaseExpandableListAdapter {

	/**
	 * activity 上下文
	 */
	private Activity activity;
	/**
	 * 封装数据类型实体类
	 */
	private WorkStatusListInfo dataProvider;
	/**
	 * 作业id
	 */
	private String workId;
	/**
	 * 第一组数据,显示星级
	 */
	private ArrayList<TextBookVersionInfo> levelOneGroups;
	/**
	 * 第二组数据,显示对话和段落
	 */
	private ArrayList<TextBookVersionInfo> levelTwoGroups;
	/**
	 * 第三组数据,显示预习作业
	 */
	private ArrayList<TextBookVersionInfo> levelThreeGroups;

	/**
	 * 通知UI更新
	 */
	private Handler updateHandler;
	/**
	 * 第一组元素数量
	 */
	private int firstGroupCount;

	/**
	 * 第二组元素数量
	 */
	private int secondGroupCount;

	/**
	 * 第三组元素数量
	 */
	private int thirdGroupCount;
	/**
	 * Text from the most recent OK press in the score dialog. onHtmlToast passes it to the DAO, so
	 * it is still null if OK has not yet been pressed.
	 */
	private String score;
	/**
	 * The score dialog most recently built by onScoreToast. The cancel and OK handlers in
	 * ItemClickListener dismiss whatever dialog this field holds at click time.
	 */
	private AlertDialog scoreDialog;
	/**
	 * The input box of the latest score dialog, read by the OK handler. Each onScoreToast replaces
	 * it together with scoreDialog.
	 */
	private EditText scoreEdit;

	/**
	 * Keeps the handler that receives list-change messages, then calls reloadData last so that the
	 * lists and counts exist before the list view first asks for getGroupCount.
	 */
	public UnpublishWorkDetailAdapter(Activity activity, WorkStatusListInfo dataProvider,
			String workId, Handler handler) {
		super();
		this.activity = activity;
		this.dataProvider = dataProvider;
		this.workId = workId;
		this.updateHandler = handler;
		reloadData();

	}

	/**
	 * 获取每一组对应的类型
	 * 
	 * @param groupPosition组别值
	 * @return 1,第一组 2,第二组 3,第三组
	 */
	private int getGroupKind(int groupPosition) {

		// The three groups sit back to back. For example, with counts 2, 1 and 3, positions 0 and
		// 1 give 1, position 2 gives 2, and positions 3 to 5 give 3. Position 6 matches no range
		// and falls through to the default of 1.
		if (groupPosition < this.firstGroupCount) {
			return 1;
		} else if (groupPosition >= this.firstGroupCount && groupPosition < this.firstGroupCount + this.secondGroupCount) {
			return 2;
		} else if (groupPosition >= this.firstGroupCount + this.secondGroupCount && groupPosition < this.firstGroupCount + this.secondGroupCount + this.thirdGroupCount) {
			return 3;
		}

		// The out-of-range fallback is kind 1, so a stale position would index levelOneGroups
		// directly.
		return 1;
	}

	/**
	 * 将字符串转义为可放入js单引号字符串中的内容
	 */
	private static String escapeJsString(String value) {
		// String.valueOf turns a null input into the four letters "null" rather than throwing.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only ASCII letters and digits, underscore and hyphen pass through unchanged.
			// Character.isLetterOrDigit alone would also accept non-ASCII letters, which is why c
			// < 128 is checked as well.
			if ((c < 128 && Character.isLetterOrDigit(c)) || c == '_' || c == '-') {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			}
		}
		return sb.toString();
	}

	/**
	 * 重新读取最新的数据
	 */
	private void reloadData() {

		// Unpublished items become group 1, published items become group 2, and drafts become
		// group 3. Each null list is replaced by an empty one so that the size calls below never
		// fail.
		this.levelOneGroups = this.dataProvider.getUnpublishedList();
		this.levelTwoGroups = this.dataProvider.getPublishedList();
		this.levelThreeGroups = this.dataProvider.getDraftList();

		if (this.levelOneGroups == null) {
			this.levelOneGroups = new ArrayList<TextBookVersionInfo>();
		}
		if (this.levelTwoGroups == null) {
			this.levelTwoGroups = new ArrayList<TextBookVersionInfo>();
		}
		if (this.levelThreeGroups == null) {
			this.levelThreeGroups = new ArrayList<TextBookVersionInfo>();
		}

		// 设置每一组的元素数量
		this.firstGroupCount = this.levelOneGroups.size();
		// The second and third counts are the offsets that getGroupKind and every level*Groups
		// lookup subtract, so they must match the lists exactly.
		this.secondGroupCount = this.levelTwoGroups.size();
		// These three counts must change whenever the lists change. refreshData runs this method
		// before notifyDataSetChanged for that reason.
		this.thirdGroupCount = this.levelThreeGroups.size();
	}

	/**
	 * 显示图标类型
	 * 
	 * @param linearLayout
	 * @param typeId
	 *            图标类型 1,doc,2,ppt,3,exl,4,pdf,5,视频，6 图片，7，其他
	 */
	private void showFileTypeIcon(LinearLayout linearLayout, int typeId) {

		// 删除所有子元素
		linearLayout.removeAllViews();

		// The layout is cleared first, so a recycled group view shows exactly one file icon and
		// never stacks them.
		ImageView typeIconImage = new ImageView(UnpublishWorkDetailAdapter.this.activity);
		// 获取屏幕密度
		float density = ViewUtils.getScale();
		// 24 is scaled by the screen density and rounded to the nearest pixel. For example, a
		// density of 1.5 gives 24 × 1.5 + 0.5 = 36.5, which becomes 36 px.
		int width = (int) (24 * density + 0.5);
		int height = (int) (24 * density + 0.5);
		// 创建布局属性
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

		typeIconImage.setLayoutParams(params);

		switch (typeId) {
		case 1:
			typeIconImage.setBackgroundResource(R.drawable.word_small);
			break;
		case 2:
			typeIconImage.setBackgroundResource(R.drawable.ppt_small);
			break;
		case 3:
			typeIconImage.setBackgroundResource(R.drawable.exl_small);
			break;
		case 4:
			typeIconImage.setBackgroundResource(R.drawable.pdf_small);
			break;
		case 5:
			typeIconImage.setBackgroundResource(R.drawable.vid_small);
			break;
		case 6:
			typeIconImage.setBackgroundResource(R.drawable.pic_small);
			break;
		case 7:
			typeIconImage.setBackgroundResource(R.drawable.other_small);
			break;
		default:
			// Unknown type ids show the same generic icon as type 7.
			typeIconImage.setBackgroundResource(R.drawable.other_small);
			break;

		}

		linearLayout.addView(typeIconImage);

	}

	/**
	 * 显示星级
	 * 
	 * @param linearLayout
	 * @param starLevel
	 *            显示星级类型 LEVEL1,LEVEL2,LEVEL3
	 */
	private void showLevelStars(LinearLayout linearLayout, String starLevel) {

		// 删除所有子元素
		linearLayout.removeAllViews();

		// A null starLevel makes equals throw NullPointerException. Any string other than the
		// three level names draws no stars.
		int starCount = 0;
		if (starLevel.equals("LEVEL1")) {
			starCount = 1;
		} else if (starLevel.equals("LEVEL2")) {
			starCount = 2;
		} else if (starLevel.equals("LEVEL3")) {
			starCount = 3;
		} else {
			starCount = 0;
		}

		for (int i = 0; i < starCount; i++) {

			ImageView starImage = new ImageView(UnpublishWorkDetailAdapter.this.activity);
			// 获取屏幕密度
			float density = ViewUtils.getScale();
			int width = (int) (24 * density + 0.5);
			int height = (int) (24 * density + 0.5);
			// 创建布局属性
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

			starImage.setLayoutParams(params);

			// Every star uses the same star_empty drawable, so the level shows only as a count of
			// 1 to 3 icons.
			starImage.setBackgroundResource(R.drawable.star_empty);
			linearLayout.addView(starImage);
		}

	}

	/**
	 * Group 1 is indexed by groupPosition without any subtraction because its offset is zero. The
	 * other two kinds subtract the sizes of the lists placed before them.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object child = null;
		int groupType = getGroupKind(groupPosition);
		if (groupType == 1)// 第一组
		{
			child = this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition);
		} else if (groupType == 2)// 第二组
		{
			child = this.levelTwoGroups.get(groupPosition - this.firstGroupCount).getVolumes().get(childPosition);
		} else if (groupType == 3)// 第三组
		{
			child = this.levelThreeGroups.get(groupPosition - this.firstGroupCount - this.secondGroupCount).getVolumes().get(childPosition);
		}

		return child;
	}

	/**
	 * Child ids are just the child positions, so they repeat across groups and shift after a swap
	 * or delete.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	/**
	 * Builds one question row. The WebView settings are applied only when a row is first inflated.
	 * Everything that depends on the row's position is set again on every bind, because
	 * convertView may come from any other group kind.
	 */
	@SuppressLint("JavascriptInterface") 
	/**
	 *  设置子行的View视图
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_unpublish_work_detail_child, null);

			viewHolder.childRoot = (RelativeLayout) convertView.findViewById(R.id.unpublish_work_detail_child_root);
			ViewUtils.adaptLayout(viewHolder.childRoot);

			viewHolder.childTitleLayout = (RelativeLayout) convertView.findViewById(R.id.unpublish_work_detail_child_rl_title);
			viewHolder.childTitle = (TextView) convertView.findViewById(R.id.unpublish_work_detail_child_title);

			viewHolder.childUpButton = (ImageView) convertView.findViewById(R.id.unpublish_work_detail_child_up);
			viewHolder.childDownButton = (ImageView) convertView.findViewById(R.id.unpublish_work_detail_child_down);
			viewHolder.childDeleteButton = (ImageView) convertView.findViewById(R.id.unpublish_work_detail_child_delete);
			viewHolder.childDetailDeleteButton = (ImageView) convertView.findViewById(R.id.unpublish_work_detail_child_detail_delete);
			viewHolder.childWebView = (WebView) convertView.findViewById(R.id.unpublish_work_detail_child_wv);
			viewHolder.childDivider = convertView.findViewById(R.id.unpublish_work_detail_child_view);
			viewHolder.childDetailLayout = (RelativeLayout) convertView.findViewById(R.id.unpublish_work_detail_child_rl_detail);

			// 设置这个WebView里面的设置
			// 设置自适应屏幕
			WebSettings settings = viewHolder.childWebView.getSettings();
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setSupportZoom(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			settings.setJavaScriptEnabled(true);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The chrome client is reset on every bind, so a recycled view does not keep the client
		// attached for an earlier row.
		viewHolder.childWebView.setWebChromeClient(new WebChromeClient());

		// 用这个对象取每一组的元素
		int groupType = getGroupKind(groupPosition);
		ArrayList<UnitInfo2> list1 = null;
		int count1 = 0;
		if (groupType == 1) {
			viewHolder.childTitleLayout.setVisibility(View.VISIBLE);
			viewHolder.childDivider.setVisibility(View.VISIBLE);
			list1 = this.levelOneGroups.get(groupPosition).getVolumes();
			// 每一组的元素数量
			if (list1 == null) {
				list1 = new ArrayList<UnitInfo2>();
			}

			count1 = list1.size();

			// The first row can only move down and the last row can only move up. For 3 children,
			// position 0 shows down only, position 1 shows both arrows, and position 2 shows up
			// only.
			if (childPosition == 0) {
				viewHolder.childUpButton.setVisibility(View.GONE);
				viewHolder.childDownButton.setVisibility(View.VISIBLE);
			} else if (childPosition == count1 - 1) {
				viewHolder.childDownButton.setVisibility(View.GONE);
				viewHolder.childUpButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.childDownButton.setVisibility(View.VISIBLE);
				viewHolder.childUpButton.setVisibility(View.VISIBLE);
			}

			// With a single child, position 0 is also the last one. This check runs after the
			// branch above and hides both arrows, overriding the down arrow set there.
			if (count1 == 1) {
				viewHolder.childDownButton.setVisibility(View.GONE);
				viewHolder.childUpButton.setVisibility(View.GONE);
			}

			viewHolder.childDetailDeleteButton.setVisibility(View.GONE);
			viewHolder.childDeleteButton.setVisibility(View.VISIBLE);
			// 从第一组取出当前子项的名称显示
			String name = this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition).getUnitName();
			StringBuffer title = new StringBuffer();
			// Titles are numbered from 1, such as "1、" followed by the unit name. A blank name is
			// replaced by the generic "类型题".
			title.append(childPosition + 1).append("、");

			if (FormatUtil.isBlankText(name))// 如果为空的
			{
				title.append("类型题");
				viewHolder.childTitle.setText(title.toString());

			} else {
				title.append(name);
				viewHolder.childTitle.setText(title.toString());
			}
			// A null base URL makes the fragment load with no origin of its own. The cover HTML is
			// the unit's question markup.
			viewHolder.childWebView.loadDataWithBaseURL(null, this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition).getUnitCover(), "text/html", "utf-8", null);// 加载html片段
			final ViewHolder finalViewHolder = viewHolder;
			// Page script can reach this bridge as the global object "android". Each bind passes a
			// new ScoreCallback bound to this row's WebView, so score changes go back to the same
			// page.
			viewHolder.childWebView.addJavascriptInterface(new InJavaScriptLocalObjUtils(new ScoreCallback(finalViewHolder.childWebView)), "android");
			viewHolder.childWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

					return super.onJsAlert(view, url, message, result);
				}
			});
		} else if (groupType == 2) {

			// For ORAL_WORD groups the divider is hidden; all other group 2 versions show it.
			if (FormatUtil.isEqual(this.levelTwoGroups.get(groupPosition - this.firstGroupCount).getVersionName(), "ORAL_WORD")) {

				viewHolder.childDivider.setVisibility(View.GONE);
			} else {
				viewHolder.childDivider.setVisibility(View.VISIBLE);
			}

			viewHolder.childTitleLayout.setVisibility(View.GONE);
			// 第二组只显示内容和删除按钮
			viewHolder.childDetailDeleteButton.setVisibility(View.VISIBLE);

			viewHolder.childWebView.loadDataWithBaseURL(null, this.levelTwoGroups.get(groupPosition - this.firstGroupCount).getVolumes().get(childPosition).getUnitCover(), "text/html", "utf-8", null);// 加载html片段
		} else if (groupType == 3) {

			// Preview rows cannot be reordered or deleted row by row, so these controls are
			// hidden. Deleting is done from the group header instead.
			viewHolder.childUpButton.setVisibility(View.GONE);
			viewHolder.childDownButton.setVisibility(View.GONE);
			viewHolder.childDeleteButton.setVisibility(View.GONE);
			viewHolder.childDivider.setVisibility(View.GONE);

			// 取出第三组的元素列表
			ArrayList<UnitInfo2> list2 = this.levelThreeGroups.get(groupPosition - this.firstGroupCount - this.secondGroupCount).getVolumes();

			viewHolder.childDetailDeleteButton.setVisibility(View.GONE);

			// Title and detail are shown only when the preview group has volumes. Otherwise both
			// layouts are hidden.
			if (list2 != null && list2.size() > 0) {
				viewHolder.childTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.childDetailLayout.setVisibility(View.VISIBLE);
			} else {
				list2 = new ArrayList<UnitInfo2>(); // 为空的情况下，就不显示View的定义数据；
				viewHolder.childTitleLayout.setVisibility(View.GONE);
				viewHolder.childDetailLayout.setVisibility(View.GONE);
			}
			// 从第三组取出当前子项的名称显示
			String name = list2.get(childPosition).getUnitName();
			StringBuffer title = new StringBuffer();
			title.append(childPosition + 1).append("、");
			if (FormatUtil.isBlankText(name))// 如果为空的

			{
				title.append("类型题");
				viewHolder.childTitle.setText(title.toString());

			} else {
				title.append(name);
				viewHolder.childTitle.setText(title.toString());

			}

			// 第三组当前子项的html片段
			viewHolder.childWebView.loadDataWithBaseURL(null, this.levelThreeGroups.get(groupPosition - this.firstGroupCount - this.secondGroupCount).getVolumes().get(childPosition).getUnitCover(), "text/html",
					"utf-8", null);// 加载html片段
			final ViewHolder finalViewHolder = viewHolder;
			viewHolder.childWebView.addJavascriptInterface(new InJavaScriptLocalObjUtils(new ScoreCallback(finalViewHolder.childWebView)), "android");
			viewHolder.childWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

					return super.onJsAlert(view, url, message, result);
				}
			});
		}
		// New listeners are attached on every bind so that they carry this row's current
		// positions. A recycled view would otherwise act on the position it showed before.
		viewHolder.childUpButton.setOnClickListener(new ItemClickListener(groupPosition, childPosition));
		viewHolder.childDownButton.setOnClickListener(new ItemClickListener(groupPosition, childPosition));
		viewHolder.childDeleteButton.setOnClickListener(new ItemClickListener(groupPosition, childPosition));
		viewHolder.childDetailDeleteButton.setOnClickListener(new ItemClickListener(groupPosition, childPosition));
		viewHolder.childDetailLayout.setOnClickListener(new ItemClickListener(groupPosition, childPosition));
		viewHolder.childTitleLayout.setOnClickListener(new ItemClickListener(groupPosition, childPosition));

		return convertView;
	}

	/**
	 * Bridge callback for one WebView. topicId is the id passed to the latest onScoreToast, and
	 * onHtmlToast later stores content for that same topic.
	 */
	class ScoreCallback implements InJavaScriptLocalObjUtils.ToastCallback {

		private WebView webView;
		private String topicId;

		public ScoreCallback(WebView webView) {
			super();
			this.webView = webView;
		}

		/**
		 * Sends changeScore for the tapped id to the page first, then builds a new dialog and
		 * stores it in the shared scoreDialog and scoreEdit fields. Its two buttons use the
		 * scoreId/webView form of ItemClickListener.
		 */
		@Override
		/**
		 * 修改分数：先调用js的changeScore，再弹出分数输入框
		 */
		public void onScoreToast(final String scoreId, final String score1) {
			this.topicId = scoreId;
			// 改变分数
			String call = "javascript:changeScore('" + escapeJsString(scoreId) + "',\"" + 40 + "\")";
			LogUtil.logTagged("call=", call);
			this.webView.loadUrl(call);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View contentView = View.inflate(activity, R.layout.dialog_edit_define_number, null);
			scoreDialog = builder.create();

			// 适配对话框根布局
			FrameLayout childRootLayout = (FrameLayout) contentView.findViewById(R.id.dialog_edit_define_number_fr_root);
			ViewUtils.adaptLayout(childRootLayout);

			scoreDialog.setView(contentView, 0, 0, 0, 0);

			// 设置标题、输入框和按钮
			TextView title = (TextView) contentView.findViewById(R.id.dialog_number_title);
			scoreEdit = (EditText) contentView.findViewById(R.id.dialog_number_edit_edit);
			title.setText("修改分数");
			// A blank incoming score shows "0" so that the box is never empty when it opens.
			if (FormatUtil.isBlankText(score1)) {
				scoreEdit.setText("0");
			} else {
				scoreEdit.setText(score1);
			}
			Button btnReset = (Button) contentView.findViewById(R.id.dialog_edit_number_cancle);
			Button btnOkey = (Button) contentView.findViewById(R.id.dialog_edit_number_yes);
			btnReset.setOnClickListener(new ItemClickListener(scoreId, webView));
			btnOkey.setOnClickListener(new ItemClickListener(scoreId, webView));
			scoreDialog.show();

		}

		/**
		 * Writes the page's returned HTML to the DAO under topicId and workId, together with the
		 * adapter-wide score. Both values come from earlier calls: topicId from onScoreToast and
		 * score from the dialog's OK press.
		 */
		@Override
		/**
		 * 保存修改后的题目内容和分数
		 */
		public void onHtmlToast(final String score2) {
			
			UnpublishedWorkDao.updateQuestionContent(UnpublishWorkDetailAdapter.this.activity,topicId,score2,workId,score);

		}
	}// 分数的回调自定义的对象

	/**
	 * 子项、组项和分数对话框按钮的点击事件
	 * 
	 */
	class ItemClickListener implements View.OnClickListener {
		// 组别
		private int groupPosition;
		// 位置position
		private int childPosition;
		// 分数的Id
		private String scoreId;
		// 显示分数的WebView
		private WebView scoreWebView;

		/**
		 * 分数对话框按钮使用的构造函数
		 * 
		 * @param scoreId
		 * @param webView
		 */
		public ItemClickListener(String scoreId, WebView webView) {
			// Dialog-button form. The group and child positions stay at 0 and are not read by the
			// two dialog cases.
			this.scoreId = scoreId;
			this.scoreWebView = webView;
		}

		/**
		 * Group-header form used by the preview header and its delete icon. childPosition stays 0.
		 */
		public ItemClickListener(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		public ItemClickListener(int groupPosition, int childPosition) {
			super();
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		/**
		 * Dispatches on the clicked view's id, so one listener class serves the dialog buttons,
		 * the row buttons and the group-header buttons. Each case reads only the fields its
		 * constructor set.
		 */
		@Override
		public void onClick(View arg0) {

			switch (arg0.getId()) {
			case R.id.dialog_edit_number_cancle:
				scoreDialog.dismiss();
				break;
			case R.id.dialog_edit_number_yes:
				// The text is stored in the shared score field before it is validated, so a
				// rejected entry still replaces the value that onHtmlToast will send.
				UnpublishWorkDetailAdapter.this.score = scoreEdit.getText().toString();
				// 输入为空的。直接不往下走
				if (FormatUtil.isBlankText(score)) {
					ToastUtils.showToast(UnpublishWorkDetailAdapter.this.activity, "分数不可以为空哟！");
					return;
				}

				// Integer.parseInt throws NumberFormatException for text that is not a whole
				// number in int range. Blank and non-positive values return early and leave the
				// dialog open.
				int score1 = Integer.parseInt(score);
				// 输入分不大于零无意义。直接不往下走
				if (score1 <= 0) {
					ToastUtils.showToast(UnpublishWorkDetailAdapter.this.activity, "请输入有效分数哟！");
					return;
				}

				// When no id was passed, the literal "question_id" is sent to the page instead.
				if (scoreId == null) {
					scoreId = "question_id";
				}
				// 改变此类分数
				String call = "javascript:changeScore('" + escapeJsString(scoreId) + "',\"" + score1 + "\")";
				LogUtil.logTagged("call=", call);
				scoreWebView.loadUrl(call);
				scoreDialog.dismiss();

				break;
			// Moving up swaps this row with childPosition − 1 in storage. The arrow is hidden on
			// row 0, so the index stays at 0 or above. The group's gradeId acts as the star type.
			case R.id.unpublish_work_detail_child_up:
				String typeId = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getGradeId();
				String firstTopicId = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition).getUnitId();
				String secondTopicId = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition - 1).getUnitId();
				// 执行swap方法
				UnpublishedWorkDao.swapStarIndex(UnpublishWorkDetailAdapter.this.activity, firstTopicId, secondTopicId, UnpublishWorkDetailAdapter.this.workId, typeId);
				LogUtil.logTagged("aa", "groupPosition:" + groupPosition + "|childPosition:" + childPosition + "|typeId:" + typeId + "|firstTopicId：" + firstTopicId + "|secondTopicId:" + secondTopicId);
				// The visible order changes only after the DAO swap, because refreshData rebuilds
				// the lists from storage.
				refreshData();
				break;
			case R.id.unpublish_work_detail_child_down:
				typeId = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getGradeId();
				firstTopicId = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition).getUnitId();
				// Moving down swaps with childPosition + 1. The arrow is hidden on the last row,
				// so the index stays in range.
				secondTopicId = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition + 1).getUnitId();
				// 执行swap方法
				UnpublishedWorkDao.swapStarIndex(UnpublishWorkDetailAdapter.this.activity, firstTopicId, secondTopicId, UnpublishWorkDetailAdapter.this.workId, typeId);
				refreshData();

				break;
			case R.id.unpublish_work_detail_child_delete:
				// 删除一星题或二星题的最后一项时需要先确认
				ArrayList<UnitInfo2> org2 = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getVolumes();
				if (org2 == null) {
					org2 = new ArrayList<UnitInfo2>();
				}
				// 将要删除的主题id
				firstTopicId = org2.get(childPosition).getUnitId();
				typeId = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getGradeId();
				// Removing the last LEVEL1 or LEVEL2 question asks for confirmation, because
				// DeleteConfirmListener then clears the higher levels as well. Any other delete
				// runs at once.
				if (FormatUtil.isEqual(typeId, "LEVEL1") && org2.size() == 1)// 一星题只剩一个
				{
					DeleteConfirmListener listener = new DeleteConfirmListener(1);
					DialogUtils.showConfirmDialog(UnpublishWorkDetailAdapter.this.activity, "提醒", "一星题删除完毕后将同时删除二星题和三星题，是否删除？", "删除", "取消", null, listener);

				} else if (FormatUtil.isEqual(typeId, "LEVEL2") && org2.size() == 1) {
					DeleteConfirmListener listener = new DeleteConfirmListener(2);
					DialogUtils.showConfirmDialog(UnpublishWorkDetailAdapter.this.activity, "提醒", "二星题删除完毕后将同时删除三星题，是否删除？", "删除", "取消", null, listener);

				} else {
					// 删除操作,并更新未发布作业列表
					UnpublishedWorkDao.deleteByTopic(UnpublishWorkDetailAdapter.this.activity, firstTopicId, UnpublishWorkDetailAdapter.this.workId);
					// 通知自身列表的更新
					UnpublishWorkDetailAdapter.this.updateHandler.sendEmptyMessage(1);
					refreshData();
				}
				break;
			case R.id.unpublish_work_detail_child_rl_title:
				// Only star-question titles open a detail page. Titles in other groups ignore the
				// click.
				if (getGroupKind(groupPosition) == 1)// 确认点击事件属于一星题
				{
					// 跳转的页面需要主题id、主题名称和该主题的数据
					typeId = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getGradeId();
					firstTopicId = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition).getUnitId();
					String topicTitle = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition).getUnitName();
					UnitInfo2 unitInfo = UnpublishWorkDetailAdapter.this.levelOneGroups.get(groupPosition).getVolumes().get(childPosition);
					// 跳转到主题的Activity中
					Intent mIntent = new Intent(UnpublishWorkDetailAdapter.this.activity, TopicDetailActivity.class);
					mIntent.putExtra("topic_id", firstTopicId);
					mIntent.putExtra("topic_title", topicTitle);
					mIntent.putExtra("work_id", UnpublishWorkDetailAdapter.this.workId);
					mIntent.putExtra("un_work_type", typeId); // 星级题的类型id
					mIntent.putExtra("topicListInfo", unitInfo);
					// CLEAR_TOP together with SINGLE_TOP reuses an existing TopicDetailActivity on
					// the back stack instead of stacking another copy.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					UnpublishWorkDetailAdapter.this.activity.startActivity(mIntent);
				}
				break;
			case R.id.unpublish_work_detail_child_detail_delete:
				if (UnpublishWorkDetailAdapter.this.levelTwoGroups.get(groupPosition - UnpublishWorkDetailAdapter.this.firstGroupCount).getVolumes() == null) {
					new ArrayList<UnitInfo2>();
				}
				// 该子题的父主题的id
				typeId = UnpublishWorkDetailAdapter.this.levelTwoGroups.get(groupPosition - UnpublishWorkDetailAdapter.this.firstGroupCount).getGradeId();
				// 该子题自己的主题id
				firstTopicId = UnpublishWorkDetailAdapter.this.levelTwoGroups.get(groupPosition - UnpublishWorkDetailAdapter.this.firstGroupCount).getVolumes().get(childPosition).getUnitId();
				// 删除子题根据子题自身的Id以及workId
				UnpublishedWorkDao.deleteByTopic(UnpublishWorkDetailAdapter.this.activity, firstTopicId, UnpublishWorkDetailAdapter.this.workId);
				// For ORAL_WORD, the list is notified only once no rows of that type remain for
				// this work. Other versions notify after every delete.
				if (FormatUtil.isEqual(UnpublishWorkDetailAdapter.this.levelTwoGroups.get(groupPosition - UnpublishWorkDetailAdapter.this.firstGroupCount).getVersionName(), "ORAL_WORD")) {
					// 删除数据后，如果表中没有指定的WorkType，则预览页面完全清除了作业。作业列表要更新
					if (!UnpublishedWorkDao.existsWorkType(UnpublishWorkDetailAdapter.this.activity, typeId, UnpublishWorkDetailAdapter.this.workId)) {
						UnpublishWorkDetailAdapter.this.updateHandler.sendEmptyMessage(1);
					}

				} else {
					UnpublishWorkDetailAdapter.this.updateHandler.sendEmptyMessage(1);
				}

				refreshData();
				break;
			case R.id.unpublish_work_detail_group_rl_prepare_title:
				if (getGroupKind(groupPosition) == 3)// 确认点击事件属于预习作业
				{
					// In the preview group, the entry's gradeId serves as the resource id.
					String resourceId = UnpublishWorkDetailAdapter.this.levelThreeGroups.get(groupPosition - UnpublishWorkDetailAdapter.this.firstGroupCount - UnpublishWorkDetailAdapter.this.secondGroupCount).getGradeId();
					// 跳转到资源详情
					Intent resourceIntent = new Intent(UnpublishWorkDetailAdapter.this.activity, ResourceDetailActivity.class);
					resourceIntent.putExtra("pagefrom", 3);
					resourceIntent.putExtra("workId", UnpublishWorkDetailAdapter.this.workId);
					resourceIntent.putExtra("resourceId", resourceId);
					// Request code 1 means the result returns to the hosting Activity's
					// onActivityResult, not to this adapter.
					UnpublishWorkDetailAdapter.this.activity.startActivityForResult(resourceIntent, 1);
				}
				break;
			case R.id.unpublish_work_detail_group_iv_delete:
				// 删除预习作业,并更新未发布作业列表
				String deleteResourceId = UnpublishWorkDetailAdapter.this.levelThreeGroups.get(groupPosition - UnpublishWorkDetailAdapter.this.firstGroupCount - UnpublishWorkDetailAdapter.this.secondGroupCount).getGradeId();
				// The whole preview group is removed by type. The handler is notified and the list
				// reloaded, as with the other deletes.
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailAdapter.this.activity, deleteResourceId, UnpublishWorkDetailAdapter.this.workId);
				UnpublishWorkDetailAdapter.this.updateHandler.sendEmptyMessage(1);
				refreshData();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 改变未发布作业列表后更新列表
	 */
	private void refreshData() {

		// Replaces the data provider with a fresh summary from storage. reloadData must run before
		// notifyDataSetChanged so that the counts the list reads already match the new lists.
		this.dataProvider = UnpublishedWorkDao.loadWorkSummary(this.activity, this.workId);
		// 重新读取最新的数据
		reloadData();
		notifyDataSetChanged();
	}

	/**
	 * Returns the size of the matching entry's volumes list. Unlike getChildView, it does not
	 * replace a null list, so a null list makes size() throw.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		int sum = 0;
		int groupType = getGroupKind(groupPosition);
		if (groupType == 1)// 第一组
		{
			sum = this.levelOneGroups.get(groupPosition).getVolumes().size();
		} else if (groupType == 2)// 第二组
		{
			sum = this.levelTwoGroups.get(groupPosition - this.firstGroupCount).getVolumes().size();
		} else if (groupType == 3)// 第三组
		{
			sum = this.levelThreeGroups.get(groupPosition - this.firstGroupCount - this.secondGroupCount).getVolumes().size();
		}
		LogUtil.log(sum + "");
		return sum;
	}

	/**
	 * Uses the same offset arithmetic as getChild. A position with no matching list hits the kind
	 * 1 fallback instead of returning null.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		
		Object group = null;

		int groupType = getGroupKind(groupPosition);
		if (groupType == 1)// 第一组
		{
			group = this.levelOneGroups.get(groupPosition);
		} else if (groupType == 2)// 第二组
		{
			group = this.levelTwoGroups.get(groupPosition - this.firstGroupCount);
		} else if (groupType == 3)// 第三组
		{
			group = this.levelThreeGroups.get(groupPosition - this.firstGroupCount - this.secondGroupCount);
		}

		return group;

	}

	/**
	 * The flat group count is the sum of the three cached counts, which reloadData keeps in step
	 * with the lists.
	 */
	@Override
	public int getGroupCount() {
		return this.firstGroupCount + this.secondGroupCount + this.thirdGroupCount;
	}

	/**
	 * Positions are used as ids, and they shift after deletes and swaps, which is why hasStableIds
	 * returns false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Uses one layout for all three kinds. A star header and a preview header are toggled, and the
	 * one not used is hidden on every bind because views are recycled.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean arg1, View convertView, ViewGroup arg3) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_unpublish_work_detail_group, null);
			// 适配,以宽度适应
			viewHolder.groupRoot = (RelativeLayout) convertView.findViewById(R.id.unpublish_work_detail_group_root);
			ViewUtils.adaptLayout(viewHolder.groupRoot);

			viewHolder.starTitleLayout = (RelativeLayout) convertView.findViewById(R.id.unpublish_work_detail_group_rl_star_title);

			viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.unpublish_work_detail_group_title);
			viewHolder.groupIconLayout = (LinearLayout) convertView.findViewById(R.id.unpublish_work_detail_group_lin_iv);

			viewHolder.prepareTitleLayout = (RelativeLayout) convertView.findViewById(R.id.unpublish_work_detail_group_rl_prepare_title);
			viewHolder.prepareTitle = (TextView) convertView.findViewById(R.id.unpublish_work_detail_group_tv_prepare_title);
			viewHolder.fileLayout = (LinearLayout) convertView.findViewById(R.id.unpublish_work_detail_group_ll_file);

			viewHolder.groupDeleteButton = (ImageView) convertView.findViewById(R.id.unpublish_work_detail_group_iv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		int groupType = getGroupKind(groupPosition);
		if (groupType == 1)// 第一组
		{
			viewHolder.starTitleLayout.setVisibility(View.VISIBLE);
			viewHolder.prepareTitleLayout.setVisibility(View.GONE);
			viewHolder.groupTitle.setVisibility(View.VISIBLE);
			viewHolder.groupIconLayout.setVisibility(View.VISIBLE);
			// 显示类型
			StringBuffer result = new StringBuffer();
			String publisher = this.levelOneGroups.get(groupPosition).getPublisher();
			int volume_count = this.levelOneGroups.get(groupPosition).getVolumes().size();
			// A blank publisher becomes "星级题", and the question count follows. For example, 4
			// volumes give "星级题(4道)".
			if (FormatUtil.isBlankText(publisher)) {
				result.append("星级题");
			} else {
				result.append(publisher);
			}

			result.append("(").append(volume_count).append("道)");

			viewHolder.groupTitle.setText(result.toString());

			showLevelStars(viewHolder.groupIconLayout, this.levelOneGroups.get(groupPosition).getGradeId());
		} else if (groupType == 2)// 第二组
		{
			viewHolder.starTitleLayout.setVisibility(View.VISIBLE);
			viewHolder.prepareTitleLayout.setVisibility(View.GONE);

			viewHolder.groupTitle.setVisibility(View.VISIBLE);
			viewHolder.groupIconLayout.setVisibility(View.GONE);

			StringBuffer result = new StringBuffer();
			// 显示出版社
			String publisher = this.levelTwoGroups.get(groupPosition - this.firstGroupCount).getPublisher();
			// getVersionName().equals throws if the version name is null. A null publisher is
			// appended as the text "null".
			if (this.levelTwoGroups.get(groupPosition - this.firstGroupCount).getVersionName().equals("ORAL_WORD")) {
				result.append("单词/词组").append("(");
			} else {
				result.append("对话/段落").append("(");
			}
			result.append(publisher).append(")");
			viewHolder.groupTitle.setText(result.toString());

		} else if (groupType == 3)// 第三组
		{

			viewHolder.starTitleLayout.setVisibility(View.GONE);
			viewHolder.prepareTitleLayout.setVisibility(View.VISIBLE);

			// 显示第三组的数量
			TextBookVersionInfo v = this.levelThreeGroups.get(groupPosition - this.firstGroupCount - this.secondGroupCount);
			// A null entry is replaced by an empty TextBookVersionInfo so that the getter calls
			// below have an object to run on.
			if (v == null) {
				v = new TextBookVersionInfo();
			}

			String publisher = v.getPublisher();
			int volume_count = v.getVolumes().size();
			StringBuffer result = new StringBuffer();

			if (FormatUtil.isBlankText(publisher)) {
				result.append("预习作业");
			} else {
				result.append(publisher);
			}

			result.append("(").append(volume_count).append("道）");
			viewHolder.prepareTitle.setText(result.toString());
			// The version id must be a numeric string, because Integer.parseInt throws otherwise.
			// The parsed number chooses the file icon.
			showFileTypeIcon(viewHolder.fileLayout, Integer.parseInt(v.getVersionId()));
			// Only preview headers get click listeners here, built with the single-argument
			// constructor, so childPosition is 0.
			viewHolder.groupDeleteButton.setOnClickListener(new ItemClickListener(groupPosition));
			viewHolder.prepareTitleLayout.setOnClickListener(new ItemClickListener(groupPosition));
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Rows are not selectable. Their actions come from the listeners attached to individual views
	 * in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	/**
	 * Shared by group and child layouts. Only the fields of the layout actually inflated are
	 * filled, and the others stay null for that view.
	 */
	class ViewHolder {

		RelativeLayout groupRoot;
		RelativeLayout childRoot;

		RelativeLayout childTitleLayout;
		RelativeLayout childDetailLayout; // 子标题下面的内容布局

		TextView groupTitle;
		TextView childTitle;

		LinearLayout groupIconLayout;

		ImageView childUpButton;
		ImageView childDownButton;
		ImageView childDeleteButton;
		ImageView childDetailDeleteButton; // 子内容的删除布局
		WebView childWebView;

		View childDivider;
		RelativeLayout prepareTitleLayout;
		RelativeLayout starTitleLayout;
		TextView prepareTitle;
		LinearLayout fileLayout;
		ImageView groupDeleteButton;

	}

	/**
	 * 删除对话框的确认事件listener
	 */
	class DeleteConfirmListener implements DialogUtils.DialogConfirmListener {

		// 1删除所有星级题，2删除二星题和三星题
		private int level;

		/**
		 * 1 clears all three star levels. Any other value, used here as 2, clears LEVEL2 and
		 * LEVEL3 only.
		 */
		public DeleteConfirmListener(int level) {
			this.level = level;
		}

		/**
		 * Counts are read before anything is deleted, since afterwards they would all be zero. The
		 * handler's message what is the number of rows removed: with 1, 3 and 2 questions, level 1
		 * sends 6 and level 2 sends 5. refreshData runs last so that the list reflects storage.
		 */
		@Override
		public void onConfirm(DialogInterface arg0) {

			// 删除前各星级题的数量
			int currCount = UnpublishedWorkDao.countByTopic(UnpublishWorkDetailAdapter.this.activity, "LEVEL1", UnpublishWorkDetailAdapter.this.workId);
			int currCount2 = UnpublishedWorkDao.countByTopic(UnpublishWorkDetailAdapter.this.activity, "LEVEL2", UnpublishWorkDetailAdapter.this.workId);
			int currCount3 = UnpublishedWorkDao.countByTopic(UnpublishWorkDetailAdapter.this.activity, "LEVEL3", UnpublishWorkDetailAdapter.this.workId);

			if (this.level == 1) {
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailAdapter.this.activity, "LEVEL1", UnpublishWorkDetailAdapter.this.workId);
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailAdapter.this.activity, "LEVEL2", UnpublishWorkDetailAdapter.this.workId);
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailAdapter.this.activity, "LEVEL3", UnpublishWorkDetailAdapter.this.workId);

				UnpublishWorkDetailAdapter.this.updateHandler.sendEmptyMessage(currCount + currCount2 + currCount3);
			} else {
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailAdapter.this.activity, "LEVEL2", UnpublishWorkDetailAdapter.this.workId);
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailAdapter.this.activity, "LEVEL3", UnpublishWorkDetailAdapter.this.workId);

				UnpublishWorkDetailAdapter.this.updateHandler.sendEmptyMessage(currCount2 + currCount3);
			}
			refreshData();
		}

	}
}
