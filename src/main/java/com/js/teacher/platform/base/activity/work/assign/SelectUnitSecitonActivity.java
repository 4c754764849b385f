/*
 * Lets a teacher browse a school's units and their chapter tree and pick where to take topics or
 * resources from when building a work. initViews reads the intent extras, wires the listeners and
 * title views, then onRefresh posts request 1 to getChapterList. TopicListCallback branches on the
 * request code: request 1 fills the school and unit popups through showLoadedData, which picks the
 * first unit and posts request 2 to build that unit's root chapter rows, and request 3 attaches
 * the children fetched for a tapped chapter. The callbacks and click listeners share mutable
 * fields (chapterType, chapterId, schoolId, selectedNode, selectedPosition, visibleNodes), so each
 * request reads whatever values the previous step left there.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.ChapterTreeAdapter;
import com.js.teacher.platform.base.adapter.SchoolListAdapter2;
import com.js.teacher.platform.base.adapter.UnitListAdapter;
import com.js.teacher.platform.base.model.TreeNode;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.CourseInfo3;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ResourceInfo2;
import com.js.teacher.platform.model.ScheduleInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ChapterListResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Click handling for the title bar, popups and buttons comes through onClick, registered on each
 * view in onComplete.
 */
public class SelectUnitSecitonActivity extends BaseActivity {

	private RelativeLayout actionBar;
	private ImageView backButton;
	private TextView titleView;
	private TextView desView;
	private ImageView arrowView;
	private Button hasSelectButton;

	private SchoolListAdapter2 schoolAdapter;
	private UnitListAdapter unitAdapter;
	private ChapterTreeAdapter chapterAdapter;

	private View schoolPopupView;
	private View unitPopupView;
	private ListView schoolListView;
	private ListView unitListView;
	private ListView chapterListView;
	/**
	 * Root rows of the chapter tree, rebuilt by each request-2 response and handed to
	 * ChapterTreeAdapter.
	 */
	private ArrayList<TreeNode> nodes;
	private ArrayList<ScheduleInfo> schools;
	private ArrayList<ResourceInfo2> chapters;
	/**
	 * Backing list of the unit popup; the unit item click indexes into it with the tapped
	 * position, so it must stay in step with the list given to UnitListAdapter.
	 */
	private ArrayList<ResourceInfo2> units;

	private RelativeLayout topRelativeLayout;
	private TextView topicCountView;

	private TextView unitTitleView;
	private String unitTitle;

	private String workId;
	private String workType;
	private String resrangeId;
	private String warehouseId;

	/**
	 * Starts empty so buildRequestParams leaves school_id out of the first request; showLoadedData
	 * then defaults it to the first school.
	 */
	private String schoolId = "";
	private String chapterType;
	private String chapterId;
	private String unitId;
	private String unitName;

	private String subjectId;
	private String isMyWarehouse;

	private CourseInfo3 workParams;
	private String resourceType;
	private String unWorkType;

	/**
	 * Parsed from the response's hierarchy value; below 4 a tapped chapter expands in place,
	 * otherwise a tap does nothing.
	 */
	private int levelCount;
	/**
	 * The four fields below are set by ChapterItemClickListener before it posts request 3, and the
	 * request-3 callback reads them to attach and show the fetched children.
	 */
	private int selectedPosition;
	private TreeNode selectedNode;
	private ArrayList<TreeNode> visibleNodes;
	private ArrayList<TreeNode> childNodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_unit_seciton);
	}

	@Override
	protected void initViews() {
		// 初始化自适应布局
		ViewUtils
				.adaptLayout((ViewGroup) findViewById(R.id.select_unit_section_root));

		actionBar = (RelativeLayout) findViewById(R.id.actionbar);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleView = (TextView) findViewById(R.id.include_title_title);
		desView = (TextView) findViewById(R.id.include_title_des);
		arrowView = (ImageView) findViewById(R.id.include_title_iv_arrow);
		topicCountView = (TextView) findViewById(R.id.select_unit_section_tv_topic_count);
		chapterListView = (ListView) findViewById(R.id.select_unit_section_list);
		topRelativeLayout = (RelativeLayout) findViewById(R.id.select_unit_section_rela_top);
		unitTitleView = (TextView) findViewById(R.id.select_unit_section_title);
		hasSelectButton = (Button) findViewById(R.id.select_unit_section_has_select);

		LayoutInflater inflater = LayoutInflater.from(this);
		schoolPopupView = inflater.inflate(R.layout.pop_school_list, null);
		ViewUtils
				.adaptLayout((ViewGroup) schoolPopupView
						.findViewById(R.id.pop_school_ll_root));
		schoolListView = (ListView) schoolPopupView
				.findViewById(R.id.view_school_list_lv);

		unitPopupView = inflater.inflate(R.layout.pop_unit_section_list, null);
		ViewUtils.adaptLayout((ViewGroup) unitPopupView
				.findViewById(R.id.pop_unit_section_ll_root));
		unitListView = (ListView) unitPopupView
				.findViewById(R.id.view_unit_section_list_lv);

		// Extras must be read before updateTitleViews and onRefresh, which read workType,
		// resourceType and the ids; workType must be present because updateTitleViews calls equals
		// on it.
		readIntentExtras();
		onComplete();
		updateTitleViews();
		onRefresh();
	}

	private void onComplete() {
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		arrowView.setOnClickListener(this);
		desView.setOnClickListener(this);
		hasSelectButton.setOnClickListener(this);
		topRelativeLayout.setOnClickListener(this);

		schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reloads with request 1 for the chosen school. showLoadedData then keeps the
				// chosen school and reloads the first unit's tree.
				schoolId = schools.get(position).getCode();
				loadChapterList(1, resrangeId, warehouseId, chapterType,
						chapterId, schoolId, workType);

				PopupUtils.dismissPopup(SelectUnitSecitonActivity.this);
			}
		});

		unitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String chapterSize = units.get(position).getRemark();
				if (FormatUtil.isBlankText(chapterSize)) {
					chapterSize = "";
				}

				topicCountView.setText(chapterSize);

				unitName = units.get(position).getType();
				unitId = units.get(position).getId();
				unitTitleView.setText(unitName);

				PopupUtils.dismissPopup(SelectUnitSecitonActivity.this);

				chapterId = units.get(position).getId();
				loadChapterList(2, resrangeId, warehouseId, chapterType,
						chapterId, schoolId,
						workType
						);
			}
		});
	}

	private void onRefresh() {
		chapterType = "2";
		loadChapterList(1, resrangeId, warehouseId, chapterType, chapterId,
				schoolId, workType);

	}

	/**
	 * nodes and units are allocated here, before any request is sent, because the callbacks clear
	 * and fill them rather than creating them.
	 */
	private void readIntentExtras() {
		nodes = new ArrayList<TreeNode>();
		units = new ArrayList<ResourceInfo2>();

		Intent intent = getIntent();
		resrangeId = intent.getStringExtra("resrange_id");
		warehouseId = intent.getStringExtra("warehouse_id");
		chapterId = intent.getStringExtra("chapter_id");
		workType = intent.getStringExtra("work_type");
		unWorkType = intent.getStringExtra("un_work_type");
		unitTitle = intent.getStringExtra("unit_title");

		workId = intent.getStringExtra("work_id");

		subjectId = intent.getStringExtra("subject_id");
		isMyWarehouse = intent.getStringExtra("is_mywarehouse");

		resourceType = intent.getStringExtra("resource_type");
	}

	private void updateTitleViews() {
		// The arrow starts visible only for resource type "1", though showLoadedData shows it
		// again whenever the response lists at least one school.
		if (FormatUtil.isEqual(resourceType, "1")) {
			arrowView.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.GONE);
		}

		// For spoken work ("2") the topic count is hidden and the top bar is disabled, since
		// onClick has no target for that type.
		if (workType.equals("2")) {
			topicCountView.setVisibility(View.GONE);
			topRelativeLayout.setEnabled(false);
		} else {
			topicCountView.setVisibility(View.VISIBLE);
			topRelativeLayout.setEnabled(true);
		}

		desView.setText("章节");
		titleView.setText(unitTitle);

		refreshSelectedCount();
	}

	/**
	 * Builds the form parameters, shows the loading dialog, logs a readable URL and posts; the
	 * request code travels in the callback so the response can be routed to the right step.
	 */
	private void loadChapterList(int requestCode, String resrangeId,
			String warehouseId, String chapterType, String chapterId,
			String schoolId, String workType) {
		Map<String, String> params = buildRequestParams(resrangeId,
				warehouseId, chapterType, chapterId, schoolId, workType);
		String url = apiClient.getServiceUrl()
				+ "/spr/mob/tec/work/getChapterList";

		LoadingDialog.show(this);
		// The logged URL leaves out resrange_id and school_id, so it does not show every parameter
		// actually posted.
		LogUtil.logTagged("url", url + "?" + "server_uuid="
				+ apiClient.getServiceUid() + "&" + "warehouse_id="
				+ warehouseId + "&" + "chapter_type=" + chapterType + "&"
				+ "chapter_id=" + chapterId + "&" + "work_type=" + workType);

		RequestHelper.sendPostRequest(url, params,
				10, this,
				new TopicListCallback(requestCode, chapterType));
	}

	private Map<String, String> buildRequestParams(String resrangeId,
			String warehouseId, String chapterType, String chapterId,
			String schoolId, String workType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		// resrange_id is sent only when non-null and school_id only when non-null and non-empty;
		// the other keys are always put, even when their value is null.
		if (resrangeId != null) {
			params.put("resrange_id", resrangeId);
		}
		params.put("warehouse_id", warehouseId);
		params.put("chapter_type", chapterType);
		params.put("chapter_id", chapterId);
		if (schoolId != null) {
			if (!schoolId.equals("")) {
				params.put("school_id", schoolId);
			}
		}
        params.put("work_type", workType);
		return params;
	}

	class TopicListCallback implements RequestHelper.RequestCallback {

		private int requestCode;
		private String chapterType;

		public TopicListCallback(int requestCode, String chapterType) {
			this.requestCode = requestCode;
			this.chapterType = chapterType;
		}

		@Override
		public void onFailure() {
			ToastUtils.showErrorToast(SelectUnitSecitonActivity.this);
			LoadingDialog.hide();
		}

		@Override
		public void onSuccess(Object object, HeadersResponse header) {
			// A response counts as successful only when it is a ChapterListResponse with code
			// 1001; any other code shows the server's message as a toast.
			if (object != null && object instanceof ChapterListResponse) {
				ChapterListResponse response = (ChapterListResponse) object;
				if (response.getCode() == 1001) {
					LoadingDialog.hide();
					String hierarchy = response.getHierarchy();
					if (!FormatUtil.isBlankText(hierarchy)) {
						// Integer.parseInt throws on a hierarchy value that is not numeric; a
						// blank value keeps the previous levelCount.
						levelCount = Integer.parseInt(hierarchy);
					}

					chapters = response.getChapters();

					// 1: schools and units, 2: chapter tree, 3: children of the tapped chapter
					if (requestCode == 1) {
						schools = response.getSchools();
						// Request 1 was sent with chapter type "2"; from here on, request 2,
						// request 3 and later reloads use type "1".
						SelectUnitSecitonActivity.this.chapterType = "1";
						
						showLoadedData();
					} else if (requestCode == 2) {
						// Each chapter becomes a root TreeNode with no parent and no children yet;
						// children are fetched later by request 3 when the row is tapped.
						nodes.clear();
						for (int j = 0; chapters != null && j < chapters.size(); j++) {
							TreeNode node = new TreeNode();
							node.setParent(null);
							node.setTag(chapters.get(j));
							nodes.add(node);
						}

						// Packs the intent extras into a CourseInfo3 for the adapter, for example
						// resrangeId in the end-time field and workType in the name field.
						workParams = new CourseInfo3();
						workParams.setId(workId);
						workParams.setStatus(isMyWarehouse);
						workParams.setEndTime(resrangeId);
						workParams.setTeacher(subjectId);
						workParams.setCode(unWorkType);
						workParams.setStartTime(warehouseId);
						workParams.setName(workType);

						chapterAdapter = new ChapterTreeAdapter(
								SelectUnitSecitonActivity.this, nodes,
								workParams);
						ChapterItemClickListener listener = new ChapterItemClickListener();

						chapterListView.setAdapter(chapterAdapter);
						chapterListView.setOnItemClickListener(listener);
					} else if (requestCode == 3) {
						// An empty or null child list leaves the tapped node untouched, so the row
						// simply does not expand.
						if (chapters != null && chapters.size() != 0) {
							ArrayList<TreeNode> temps = new ArrayList<TreeNode>();
							for (int i = 0; i < chapters.size(); i++) {
								TreeNode temp = new TreeNode();
								temp.setTag(chapters.get(i));
								temp.setParent(selectedNode);
								temps.add(temp);
							}
							// visibleNodes is the adapter's own section list, so changing it and
							// calling notifyDataSetChanged redraws the tree.
							selectedNode.setChildren(temps);
							if (selectedNode.isExpanded()) {
								visibleNodes.removeAll(selectedNode
										.getAllChildren());
								selectedNode.setExpanded(false);
								chapterAdapter.notifyDataSetChanged();
							} else {
								// The direct children go right after the tapped row: tapping
								// position 2 with three children puts them at positions 3, 4 and
								// 5.
								visibleNodes.addAll(selectedPosition + 1,
										selectedNode.getChildren());
								selectedNode.setExpanded(true);
								chapterAdapter.notifyDataSetChanged();
							}
						}
					}

				} else {
					ToastUtils.showToast(SelectUnitSecitonActivity.this,
							response.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(SelectUnitSecitonActivity.this);
			}
			// The dialog is hidden again here so that failed codes and wrong response types also
			// dismiss it.
			LoadingDialog.hide();
		}
	}

	/**
	 * Handles the response to request 1. The first unit, and the first school when none is chosen
	 * yet, become the current selection, then request 2 loads that unit's chapter tree.
	 */
	private void showLoadedData() {
		if (schools != null && schools.size() > 0) {
			arrowView.setVisibility(View.VISIBLE);
			titleView.setEnabled(true);

			// A school already chosen in the popup is kept across reloads; only a null or empty id
			// falls back to the first school.
			if (schoolId == null || schoolId.equals("")) {
				schoolId = schools.get(0).getCode();
			}
			schoolAdapter = new SchoolListAdapter2(SelectUnitSecitonActivity.this, schools);
			schoolListView.setAdapter(schoolAdapter);
		}
        if (chapters != null && chapters.size() > 0) {
        	// This replaces the units already held, so the list matches the unit popup.
        	units.clear();
        	units.addAll(chapters);
			unitName = chapters.get(0).getType();
			unitId = chapters.get(0).getId();
			String chapterSize = chapters.get(0).getRemark();
			if (FormatUtil.isBlankText(chapterSize)) {
				chapterSize = "";
			}
			
			unitTitleView.setText(unitName);
			topicCountView.setText(chapterSize);
			
			// chapterId now names the first unit, so loadUnits asks for that unit's chapter tree.
			chapterId = chapters.get(0).getId();
			unitAdapter = new UnitListAdapter(SelectUnitSecitonActivity.this, chapters);
			unitListView.setAdapter(unitAdapter);
			
			loadUnits();
		} else {
			// With no units, the list, the top bar and the selected button are hidden and the
			// toast names the missing kind of work.
			topRelativeLayout.setVisibility(View.GONE);
			chapterListView.setVisibility(View.GONE);
			hasSelectButton.setVisibility(View.GONE);
			String typeString = "";
			if (this.workType.equals("2")) {
				typeString = "口语作业";
			} else {
				// unWorkType must be present here because equals is called on it; a value outside
				// the four listed leaves the toast as just "无".
				if (this.unWorkType.equals("LEVEL1")) {
					typeString = "一星基础题";
				} else if (this.unWorkType.equals("LEVEL2")) {
					typeString = "二星提高题";
				} else if (this.unWorkType.equals("LEVEL3")) {
					typeString = "三星探索题";
				} else if (this.unWorkType.equals("PREPARATION")) {
					typeString = "预习作业题";
				}
			}
			ToastUtils.showToast(SelectUnitSecitonActivity.this, "无" + typeString);
		}
	}

	/**
	 * Posts request 2 with the chapterId and schoolId left by showLoadedData.
	 */
	private void loadUnits() {
		loadChapterList(2, resrangeId, warehouseId, chapterType, chapterId, schoolId, workType);
	}

	public class ChapterItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// These fields are stored before any request so the request-3 callback can find the
			// tapped node and its row position.
			selectedPosition = position;
			selectedNode = (TreeNode) chapterAdapter.getItem(position);
			visibleNodes = chapterAdapter.getSections();
			childNodes = selectedNode.getChildren();

			// Spoken work opens the spoken topic screen instead of expanding the tree.
			if (workType.equals("2")) {
				Intent intent = new Intent(SelectUnitSecitonActivity.this,
						SelectSpokenTopicActivity.class);
				intent.putExtra("work_id", workId);

				// Status "0" passes only the chapter id and name; any other status also passes the
				// same id as father_id and the unit name as title.
				if (selectedNode.getTag().getStatus().equals("0")) {
					intent.putExtra("chapter_id", selectedNode.getTag().getId());
					intent.putExtra("chapter_name", selectedNode.getTag()
							.getType());
				} else {
					intent.putExtra("chapter_id", selectedNode.getTag().getId());
					intent.putExtra("chapter_name", selectedNode.getTag()
							.getType());
					intent.putExtra("father_id", selectedNode.getTag().getId());
					intent.putExtra("title", unitName);
				}

				startClearTask(intent);
			} else {
				if (levelCount < 4) {
					// The condition holds only for a non-null, non-empty child list, meaning
					// children were already fetched, so the row toggles locally without a request.
					if (childNodes != null
							&& (childNodes == null || childNodes.size() != 0)) {
						if (selectedNode.isExpanded()) {
							visibleNodes.removeAll(selectedNode
									.getAllChildren());
							selectedNode.setExpanded(false);
							chapterAdapter.notifyDataSetChanged();
						} else {
							visibleNodes.addAll(position + 1,
									selectedNode.getChildren());
							selectedNode.setExpanded(true);
							chapterAdapter.notifyDataSetChanged();
						}
					} else {
						// Children not loaded yet are fetched with request 3; this also overwrites
						// the shared chapterId with the tapped chapter's id.
						ResourceInfo2 chapterInfo = selectedNode
								.getTag();
						chapterId = chapterInfo.getId();
						loadChapterList(3, resrangeId, warehouseId, chapterType,
								chapterId, schoolId,
								workType);
					}
				} else {
					if (levelCount == 4) {

					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.include_title_title:
		// The title text and the arrow both open the school popup; the arrow points up while it is
		// open and back down on dismiss.
		case R.id.include_title_iv_arrow:

			arrowView
					.setBackgroundResource(R.drawable.icon_title_arrow_up);
			PopupUtils.showScaledPopup(this, schoolPopupView, 0, 0, false,
					true, actionBar, new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							arrowView
									.setBackgroundResource(R.drawable.icon_title_arrow_down);
							PopupUtils
									.dismissPopup(SelectUnitSecitonActivity.this);
						}
					}, true);
			break;
		// The "章节" label opens the unit popup, whose item click rebuilds the tree for the chosen
		// unit.
		case R.id.include_title_des:
			PopupUtils.showScaledPopup(this, unitPopupView, 0, 0, false, true,
					actionBar, new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							PopupUtils
									.dismissPopup(SelectUnitSecitonActivity.this);
						}
					}, true);
			break;
		case R.id.select_unit_section_rela_top:
			// Only work types "1" and "3" have a target; both pass the current unitId as
			// chapter_id and unitName as title.
			if (workType.equals("1")) {
				Intent intent = new Intent(SelectUnitSecitonActivity.this, SelectTopicWebViewActivity.class);
				intent.putExtra("work_id", workId);
				intent.putExtra("work_type", workType);
				intent.putExtra("un_work_type", unWorkType);
				intent.putExtra("subject_id", subjectId);
				intent.putExtra("warehouse_id", warehouseId);
				intent.putExtra("resrange_id", resrangeId);
				intent.putExtra("is_mywarehouse", isMyWarehouse);
				intent.putExtra("chapter_id", unitId);

				intent.putExtra("title", unitName);
				startClearTask(intent);
			} else if (workType.equals("3")) {
				Intent intent = new Intent(SelectUnitSecitonActivity.this,
						SelectResourceActivity.class);
				intent.putExtra("work_id", workId);
				intent.putExtra("work_type", workType);
				intent.putExtra("un_work_type", unWorkType);
				intent.putExtra("subject_id", subjectId);
				intent.putExtra("warehouse_id", warehouseId);
				intent.putExtra("resrange_id", resrangeId);
				intent.putExtra("is_mywarehouse", isMyWarehouse);
				intent.putExtra("chapter_id", unitId);
				intent.putExtra("title", unitName);

				startClearTask(intent);
			}
			break;

		// Opens the unpublished work detail for this work with page-from value 2.
		case R.id.select_unit_section_has_select:
			Intent intent = new Intent(SelectUnitSecitonActivity.this, UnpublishWorkDetailWebViewActivity.class);
			intent.putExtra("unpublishWorkId", workId);
			intent.putExtra("unpublishPageFrom", 2);
			startClearTask(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so the count reflects selections made on the screens opened
		// from here.
		refreshSelectedCount();
	}

	private void refreshSelectedCount() {
		// Reads the stored selection count; the button shows only for a positive count, e.g. 3
		// gives "已选（3）".
		int hasSelectCount = UnpublishedWorkDao.accumulateCount(this, 0);
		LogUtil.logTagged("hasSelectCount", "****" + hasSelectCount);
		if (hasSelectCount > 0) {
			hasSelectButton.setVisibility(View.VISIBLE);
			hasSelectButton.setText("已选（" + hasSelectCount + "）");
		} else {
			hasSelectButton.setVisibility(View.GONE);
		}
	}
}
