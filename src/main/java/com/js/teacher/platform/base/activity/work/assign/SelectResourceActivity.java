/*
 * Shows the resources that can be added to one work as a paged server list, with a popup filter by
 * resource type, pull-down refresh, pull-up loading and a bar counting resources already added.
 * The fields resources, totalCount, pageIndex and loadMode are shared by the request code, the
 * list listeners and the callback. initViews runs its steps in order: read the intent extras,
 * build the views and the Handler, build the popup, bind listeners, then make the first request.
 * onComplete does the pull-down refresh (page 1, replace the list) and onRefresh does the pull-up
 * load (next page, append).
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.PopupListAdapter2;
import com.js.teacher.platform.base.adapter.ResourceExpandableAdapter;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.XListView;
import com.js.teacher.platform.model.DetailInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.response.ResourceListResult;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectResourceActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.XListViewListener {

	private RelativeLayout rootLayout;
	private ImageView backButton;
	private TextView titleView;
	private TextView allButton;//下拉菜单

	private XListView listView;//习题列表
	private ResourceExpandableAdapter adapter;
	private ArrayList<DetailInfo> resources;

	private LinearLayout chooseLayout;//加入作业布局
	private TextView chooseText;//已加入数量

	private View popupView;
	private ListView popupListView;//浮动视图列表
	private ArrayList<String> typeNames;//资源筛选类型

	private String workId;//操作的作业ID
	private String chapterId;
	private String resourceType;//资源筛选类型
	private String resrangeId;//资源范围
	private String warehouseId;//资料库ID

	private String title;//传进来的标题


	private int totalCount;//服务器返回资源总数目
	/**
	 * Stays 0 until the first pull, so the first response only goes through the adapter-creation
	 * branch and a failed first request does not roll back the page.
	 */
	private int loadMode;//列表刷新模式：1下拉刷新，2上拉加载
	private int listOffset;//列表偏移值
	private int pageIndex;//当前刷新页码
	private int selectedCount;//已添加作业资源

	private Handler handler;

	/**
	 * 接收启动Activity时传入的参数
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		workId = intent.getStringExtra("work_id");
		warehouseId = intent.getStringExtra("warehouse_id");
		resrangeId = intent.getStringExtra("resrange_id");
		chapterId = intent.getStringExtra("chapter_id");
		title = intent.getStringExtra("title");
		// Value "1" matches the first popup entry "全部", because onItemClick stores position + 1.
		resourceType = "1";
		pageIndex = 1;
	}

	/**
	 * 初始化页面元素
	 */
	private void setupViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.select_resource_root);
		ViewUtils.adaptLayout(rootLayout);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleView = (TextView) findViewById(R.id.include_title_title);
		allButton = (TextView) findViewById(R.id.select_resource_all);
		listView = (XListView) findViewById(R.id.select_resource_lv);
		chooseLayout = (LinearLayout) findViewById(R.id.select_resource_choose_ll);
		chooseText = (TextView) findViewById(R.id.select_resource_choose_text);
		titleView.setText(title);//设置传进来的标题
		//列表相关属性设置
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setGroupIndicator(null);
		listView.setXListViewListener(this);
		listOffset = 0;
		refreshSelectedCount();//刷新作业资源总数

		// This Handler is passed to the adapter when the first page arrives, so it must exist
		// before loadResources runs; a message with what == 0 makes the added-count bar update.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					refreshSelectedCount();
				}
			}
		};
	}

	/**
	 * 初始化资源类型筛选浮动视图
	 */
	private void initPopup() {
		popupView = LayoutInflater.from(this).inflate(R.layout.pop_topic_type_list, null);
		ViewGroup layout = (ViewGroup) popupView.findViewById(R.id.pop_topic_type_ll_root);
		popupListView = (ListView) popupView.findViewById(R.id.pop_topic_type_lv);
		ViewUtils.adaptLayout(layout);
		typeNames = new ArrayList<String>();
		// The order of these names decides the resourceType sent to the server: positions 0, 1 and
		// 2 become "1", "2" and "3".
		typeNames.add("全部");
		typeNames.add("我收藏的");
		typeNames.add("我录入的");
		PopupListAdapter2 popupListAdapter = new PopupListAdapter2(this, typeNames);
		popupListView.setAdapter(popupListAdapter);
		popupListView.setOnItemClickListener(this);
	}

	/**
	 * 加载事件监听器
	 */
	private void bindListeners() {
		// All three views go to onClick below, which switches on the view id.
		backButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		chooseLayout.setOnClickListener(this);
	}

	/**
	 * 从服务器获取资源列表
	 */
	private void loadResources() {
		// Every path of ResourceListCallback hides this dialog again.
		LoadingDialog.show(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("work_id", workId);
		params.put("warehouse_id", warehouseId);
		params.put("resrange_id", resrangeId);
		params.put("chapter_id", chapterId);
		params.put("resourceType", resourceType);
		// Always 1 for the first load and after a refresh; onRefresh raises it before calling
		// here.
		params.put("page_index", String.valueOf(pageIndex));
		String strUrl = apiClient.getServiceUrl() + "/spr/mob/tec/work/getResourceList";
		LogUtil.logTagged("strUrl",strUrl);
		LogUtil.logTagged("params", strUrl + "?"
				+ "server_uuid=" + apiClient.getServiceUid()
				+ "&" + "work_id=" + workId
				+ "&" + "warehouse_id=" + warehouseId
				+ "&" + "resrange_id=" + resrangeId
				+ "&" + "chapter_id=" + chapterId
				+ "&" + "resourceType=" + resourceType
				+ "&" + "page_index=" + String.valueOf(pageIndex)
				+ "&");
		RequestHelper.sendPostRequest(strUrl, params, 13, SelectResourceActivity.this, new ResourceListCallback(params));
	}

	/**
	 * 网络请求错误调用此函数，上拉加载时页码复位
	 */
	private void rollbackPageIndex() {
		// Only a pull-up load raised the page before the request, so only that mode is undone. For
		// example, if loading page 3 fails, the page goes back to 2 and the next pull asks for
		// page 3 again.
		if (loadMode == 2) {
			pageIndex -= 1;
		}
	}

	/**
	 * 刷新已加入的作业资源的总数
	 */
	private void refreshSelectedCount() {
		// Reads the stored count from UnpublishedWorkDao with argument 0; when it is 0 the whole
		// bar is hidden instead of showing "0".
		selectedCount = UnpublishedWorkDao.accumulateCount(this, 0);
		if (selectedCount != 0) {
			chooseLayout.setVisibility(View.VISIBLE);
			chooseText.setText(String.valueOf(selectedCount));
		} else {
			chooseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * ListView的基本网络请求回调
	 */
	class ResourceListCallback implements RequestHelper.RequestCallback {

		Map<String, String> params;

		public ResourceListCallback(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(SelectResourceActivity.this);
			rollbackPageIndex();
			listView.stopRefresh();
			listView.stopLoadMore();
		}

		@Override
		public void onSuccess(Object data, HeadersResponse headers) {
            // A null result, or a result of another type, is handled as a network error.
            if (null!=data && data instanceof ResourceListResult) {           
                ResourceListResult response = (ResourceListResult) data;
                // Only code 1001 counts as success; any other code rolls back the page and shows
                // the server's message.
                if (response.getCode() == 1001) {
                    totalCount = Integer.valueOf(response.getTotalCount());
                    //第一次加载
                    if (adapter == null && resources == null) {
                        resources = response.getResources();
                        adapter = new ResourceExpandableAdapter(SelectResourceActivity.this, resources, handler,workId,apiClient);
                        listView.setAdapter(adapter);
					}
					else
					{
						// A refresh replaces the rows and a load-more appends them, so after
						// loading pages 1 and 2 the list holds both pages in order.
						if (loadMode == 1) {
							resources.clear();
							listOffset = 0;
						}
						resources.addAll(response.getResources());
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					rollbackPageIndex();
					ToastUtils.showToast(SelectResourceActivity.this, response.getMessage());
				}
			}
			else
			{
				rollbackPageIndex();
				ToastUtils.showErrorToast(SelectResourceActivity.this);
			}
			// Runs after success and after every error branch, so the dialog and both pull
			// indicators never stay active.
			LoadingDialog.hide();
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	@Override
	protected void initViews() {
		// readIntentExtras must come first because setupViews shows the title and loadResources
		// sends the IDs.
		readIntentExtras();
		setupViews();
		initPopup();
		bindListeners();
		loadResources();//初始化时加载数据
	}

	@Override
	public void onComplete() {
		//下拉刷新
		loadMode = 1;
		pageIndex = 1;
		loadResources();
	}

	@Override
	public void onRefresh() {

		// Loads more only while fewer rows are held than the server's total. For example, with 20
		// of 45 rows loaded, page 2 is requested; with 45 of 45 loaded, the user sees the
		// no-more-data toast.
		if (resources != null && resources.size() < totalCount) {//有更多数据需要加载
			loadMode = 2;
			pageIndex += 1;
			loadResources();

		} else {
			listView.stopLoadMore();
			Toast.makeText(this, "无更多数据啦", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// With the default of -1 no row is changed, but the added count is still refreshed.
			int position = data.getIntExtra("position", -1);
			DetailInfo resourceInfo = (DetailInfo) data.getSerializableExtra("resourceInfo");
			if (position >= 0) {
				// Copies the returned remark and finished state into the row at that position,
				// then redraws the list.
				DetailInfo info = resources.get(position);
				info.setRemark(resourceInfo.getRemark());
				LogUtil.logTagged("AAA", "result " + position + ":" + "isAdd" + resourceInfo.isFinished());
				info.setFinished(resourceInfo.isFinished());
				adapter.notifyDataSetChanged();
			}
			refreshSelectedCount();
		} else if (requestCode == 100 && resultCode == 200) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			refreshSelectedCount();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_title_back:
				finish();
				break;
			case R.id.select_resource_all://下拉菜单
				// Shows the type filter anchored to the filter button; items picked in it are
				// handled by onItemClick.
				PopupUtils.showScaledPopup(this, popupView, 0, 0, false, true, allButton, new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						PopupUtils.dismissPopup(SelectResourceActivity.this);
					}
				}, true);
				break;
			case R.id.select_resource_choose_ll:
				Intent intent = new Intent(this, UnpublishWorkDetailWebViewActivity.class);
				// Opens the unpublished-work detail screen for this work, with page source 2; the
				// result comes back through onActivityResult with code 100.
				intent.putExtra("unpublishPageFrom", 2);
				intent.putExtra("unpublishWorkId", workId);
				startClearTaskForResult(intent, 100);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies the layout whose views setupViews looks up by id.
		setContentView(R.layout.activity_select_resource);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Turns popup position 0 to 2 into resourceType "1" to "3", then reloads from page 1
		// through onComplete.
		resourceType = String.valueOf(position + 1);
		PopupUtils.dismissPopup(SelectResourceActivity.this);
		allButton.setText(typeNames.get(position));
		// resources is still null if no response has arrived yet; the first response then takes
		// the adapter-creation branch.
		if (resources != null) {
			resources.clear();
		}
		onComplete();
	}

}
