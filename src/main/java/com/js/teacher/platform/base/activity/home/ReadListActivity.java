/*
 * Lists reading-share books page by page and opens their details. loadBookList posts the current
 * pageIndex, and ListLoadCallback appends each returned page to bookList and rebuilds the adapter.
 * onComplete restarts from page 1 with an empty list, and onRefresh asks for the next page.
 * Tapping a row starts ReadDetailActivity for result with request code 2223. A RESULT_OK reply
 * sets that row's item count to 1 and redraws the list.
 */
package com.js.teacher.platform.base.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.ReadListAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.PullListView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ItemInfo2;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.BookListResponse3;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReadListActivity extends BaseActivity implements PullListView.PullListListener {

	private ImageView backButton;
	private TextView titleText;

	private RelativeLayout noDataGroup;
	private PullListView listView;
	
	/** 数据包 */
	private ArrayList<ItemInfo2> bookList;
	/**
	 * Created afresh on each successful load; it is null until the first page arrives, and
	 * onActivityResult relies on it.
	 */
	private ReadListAdapter listAdapter;
	
	/** 查询页数 */
	private int pageIndex = 1; 
	
	/******************************************************************************
	 * Function：		loadBookList
	 * Description：	加载数据
	 *****************************************************************************/
	private void loadBookList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("page_index", "" + pageIndex);
		
		final String url = apiClient.getServiceUrl() + "/spr/mob/tec/personal/getBookList";
		LoadingDialog.show(this);
		RequestHelper.sendPostRequest(url, params, 62, this, new ListLoadCallback());
	}
	
	@Override
	protected void initViews() {
		bookList = new ArrayList<ItemInfo2>();
		
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.activity_read_list_rl_root));
		
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		noDataGroup = (RelativeLayout) findViewById(R.id.act_read_list_no_data_group);
		listView = (PullListView) findViewById(R.id.act_read_list_lv);
		
		// Both pull gestures are enabled, with this activity as the listener that receives
		// onComplete and onRefresh.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		// 标题
		titleText.setText("品读悦享列表");
		
		// 返回按钮
		backButton.setOnClickListener(this);
		
		// 列表项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions run one ahead of bookList, so tapping row 1 opens bookList.get(0),
				// and that same index is sent as read_position. getItemTime() supplies the book id
				// and getItemCount() the read flag.
				String bookId = bookList.get(position - 1).getItemTime();
				int isRead = bookList.get(position - 1).getItemCount();
				
				Intent intent = new Intent(ReadListActivity.this, ReadDetailActivity.class);
				intent.putExtra("book_id", bookId);
				// An item count of 0 is sent as the string "0", since the detail screen forwards
				// is_read as a text parameter.
				intent.putExtra("is_read", "" + isRead);
				intent.putExtra("read_position", position - 1);
                // 2223 is the request code that onActivityResult checks for.
                startClearTaskForResult(intent, 2223);
			}
			
		});
		
		loadBookList();
	}
	
	@Override
	public void onComplete() {
		// Resets to the first page and empties the accumulated rows before reloading, so old pages
		// are not appended a second time.
		pageIndex = 1;
		bookList.clear();
		
		loadBookList();
		// Stopped right after the request is sent, not when the reply arrives; the loading dialog
		// covers the wait.
		listView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Advances first, so the request fetches page n+1; ListLoadCallback.onFailure steps it
		// back if that load fails.
		pageIndex++;
		
		loadBookList();
		listView.stopLoadMore();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2223 && resultCode == RESULT_OK) {
			// The default 0 applies only if the extra is missing; the detail screen always puts
			// read_position when it sets RESULT_OK.
			int position = data.getIntExtra("read_position", 0);
			// Setting the item count to 1 means a later tap on this row sends is_read as "1".
			bookList.get(position).setItemCount(1);
			
			listAdapter.setReaders(bookList);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.include_title_back:
			// 返回
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_list);
	}
	
	/******************************************************************************
	 * Class：		ListLoadCallback
	 * Description:	列表加载响应接口
	 ******************************************************************************/
	class ListLoadCallback implements  RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			// A failed next page is undone (3 back to 2), but the index never drops below 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
			LoadingDialog.hide();
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof BookListResponse3) {
				BookListResponse3 response = (BookListResponse3) result;
				
				int code = response.getCode();
				if (code == 1001) {
					// 加载成功
					ArrayList<ItemInfo2> lists = response.getBooks();
					// Pages accumulate: if pages 1 and 2 each return 10 rows, bookList holds 20
					// and the new adapter shows all of them.
					bookList.addAll(lists);

					// The empty state depends on the whole accumulated list, so an empty later
					// page keeps the earlier rows visible.
					if (bookList != null && bookList.size() > 0) {
						// 列表不为空
						noDataGroup.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						
						// 适配列表
						listAdapter = new ReadListAdapter(ReadListActivity.this, bookList);
						listView.setAdapter(listAdapter);
					} else {
						// 列表空
						noDataGroup.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} else {
					ToastUtils.showErrorToast(ReadListActivity.this);
				}
			} else {
				ToastUtils.showErrorToast(ReadListActivity.this);
			}
			// Also runs after the error toasts, so the dialog from loadBookList closes on every
			// success path.
			LoadingDialog.hide();
		}
		
	}

}
