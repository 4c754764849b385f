/*
 * Lets a teacher pick spoken-practice items for a homework being prepared, either vocabulary words
 * or dialogue topics, and stores the picks through UnpublishedWorkDao. initViews reads the launch
 * extras, binds the views and posts one request, and its callback fills the list and sets mode
 * from what came back. The list adapters report each toggle through topicHandler. The handler
 * updates the per-mode selected count, the all-selected flag and the shared pending count kept by
 * the DAO, and the select-all icon and the count badge both read these fields. Tapping the badge
 * opens a preview, and its result recounts the stored rows.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.SpokenTopicAdapter;
import com.js.teacher.platform.base.adapter.SpokenWordAdapter;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ResourceInfo;
import com.js.teacher.platform.model.ShareOptionInfo;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.response.WordAndSpokenResult;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSpokenTopicActivity extends BaseActivity {
	private RelativeLayout rootLayout;
	private TextView titleTextView;
	private ImageView allCheckImage;
	private ImageView backButton;
	private TextView titleView;
	private LinearLayout chooseLayout;
	private TextView chooseTextView;
	private ListView topicListView;
	
	/**
	 * Empty until onSuccess replaces them with the server's lists; onSuccess null-checks them
	 * because the response may omit either one.
	 */
	private List<ResourceInfo> talkList;
	private List<ShareOptionInfo> wordList;
	private SpokenTopicAdapter talkAdapter;
	private SpokenWordAdapter wordAdapter;
	
	private String fatherId;
	private String chapterId;
	private String chapterName;
	private String workId;
	private String title;
	
	/**
	 * True when every item in the current mode's list is picked; it drives the select-all icon
	 * through refreshAllCheckState and decides whether tapping that icon selects or clears
	 * everything.
	 */
	private boolean allSelected;
	/**
	 * In word mode the whole word set adds only one to the shared pending count, however many
	 * words are picked. This flag records whether that one unit has been added, so it is added and
	 * removed only once. Example: picking three words adds 1 on the first and nothing on the next
	 * two.
	 */
	private boolean wordCounted;
	
	private int startIndex;
	
	/**
	 * Created in onRefresh and handed to both adapters; message what 1 counts a pick and what 2 an
	 * unpick for whichever mode is active.
	 */
	private Handler topicHandler;
	
	/**
	 * 1口语单词模式，2口语对话模式
	 */
	private int mode = 1;
	/**
	 * Per-mode numbers of picked items, seeded in onSuccess from rows already stored and then kept
	 * in step by the handler, by select-all and by onActivityResult.
	 */
	private int wordSelectedCount = 0;
	private int talkSelectedCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_spoken_topic);
	}

	@Override
	protected void initViews() {
		// onComplete must run first: onRefresh sets the title from chapterName, and the request
		// below sends workId and chapterId.
		onComplete();
		onRefresh();
		bindListeners();
		requestTopicList();
	}

	/**
	 * Copies the launch extras into fields; a missing extra leaves its field null.
	 */
	private void onComplete() {
		Intent intent = getIntent();
		workId = intent.getStringExtra("work_id");
		chapterId = intent.getStringExtra("chapter_id");
		chapterName = intent.getStringExtra("chapter_name");
		fatherId = intent.getStringExtra("father_id");
		title = intent.getStringExtra("title");
	}
	private void onRefresh() {
		rootLayout = (RelativeLayout) findViewById(R.id.select_spoken_root);
		ViewUtils.adaptLayout(rootLayout);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleView = (TextView) findViewById(R.id.include_title_title);
		titleTextView = (TextView) findViewById(R.id.select_spoken_title_tv);
		allCheckImage = (ImageView) findViewById(R.id.select_spoken_all_iv);
		topicListView = (ListView) findViewById(R.id.select_spoken_topic_lv);
		chooseLayout = (LinearLayout) findViewById(R.id.select_spoken_choose_ll);
		chooseTextView = (TextView) findViewById(R.id.select_spoken_choose_text);
		
		talkList = new ArrayList<ResourceInfo>();
		wordList = new ArrayList<ShareOptionInfo>();
		
		titleView.setText(chapterName);
		
		startIndex = 0;
		
		// The badge and icon are drawn before any data arrives, so the badge already shows
		// whatever count the DAO holds from before this screen opened.
		refreshChooseCount();
		refreshAllCheckState();
		
		topicHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (mode) {
					case 1:
						if(msg.what == 1){
							wordSelectedCount++;
							// Only the first picked word adds to the shared count; later picks
							// just raise wordSelectedCount.
							if(!wordCounted){
								UnpublishedWorkDao.accumulateCount(SelectSpokenTopicActivity.this, 1);
								wordCounted = true;
							}
						} else if(msg.what == 2){
							wordSelectedCount--;
							// The unit is removed only when the last word is unpicked: going from
							// 2 to 1 leaves the count alone, and going from 1 to 0 subtracts 1.
							if(wordSelectedCount==0 && wordCounted){
								UnpublishedWorkDao.accumulateCount(SelectSpokenTopicActivity.this, -1);
								wordCounted = false;
							}
						}
						
						// Recomputed after every toggle, so picking the last remaining word by
						// hand also ticks the select-all icon.
						if(wordSelectedCount == wordList.size()){
							allSelected = true;
						} else {
							allSelected = false;
						}
						refreshAllCheckState();
						// Reads the DAO total with a delta of 0 and shows it on the badge.
						chooseTextView.setText("" + UnpublishedWorkDao.accumulateCount(SelectSpokenTopicActivity.this, 0));
						wordAdapter.notifyDataSetChanged();
						refreshChooseCount();
						break;
					
					case 2:
						if(msg.what == 1){
							talkSelectedCount++;
							// Each dialogue topic counts as one pending item, so every toggle
							// moves the shared count by one.
							UnpublishedWorkDao.accumulateCount(SelectSpokenTopicActivity.this, 1);
						} else if(msg.what == 2){
							talkSelectedCount--;
							UnpublishedWorkDao.accumulateCount(SelectSpokenTopicActivity.this, -1);
						}
						refreshChooseCount();
						
						// In talk mode the icon is set here directly instead of through
						// refreshAllCheckState, with the same result.
						if(talkSelectedCount == talkList.size()){
							allSelected = true;
							allCheckImage.setBackgroundResource(R.drawable.spoken_checked);
						} else {
							allSelected = false;
							allCheckImage.setBackgroundResource(R.drawable.spoken_uncheck);
						}
						
						talkAdapter.notifyDataSetChanged();
						break;
				}
			}
		};
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		allCheckImage.setOnClickListener(this);
		chooseLayout.setOnClickListener(this);
	}
	
	/**
	 * 向服务器请求口语练习页对应列表
	 */
	private void requestTopicList(){
		LoadingDialog.show(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("work_id", workId);
		params.put("chapter_id", chapterId);
		// Without a network connection no request is sent, and the parameters go to
		// loadOfflineTopics instead.
		if(!NetworkUtil.isNetworkAvailable(this)) {
			loadOfflineTopics(params);
		} else {
			String topicUrl = apiClient.getServiceUrl()+"/spr/mob/tec/work/getSpokenTopicList";
			LogUtil.logTagged("AAA", topicUrl+"?server_uuid="
					+apiClient.getServiceUid() + "&work_id="
					+ workId + "&chapter_id="
					+ chapterId);
			// The result arrives in TopicListCallback, which hides the loading dialog shown above
			// both on failure and at the end of onSuccess.
			RequestHelper.sendPostRequest(topicUrl, params, 14, SelectSpokenTopicActivity.this, new TopicListCallback(params));
		}
	}
	
	private void loadOfflineTopics(Map<String, String> params) {
	}
	
	/**
	 * Handles the topic-list response and keeps the request parameters it was built with.
	 */
	class TopicListCallback implements RequestHelper.RequestCallback {
		private Map<String, String> requestParams;

		public TopicListCallback(Map<String, String> params) {
			this.requestParams = params;
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(SelectSpokenTopicActivity.this);
		}

		@Override
		public void onSuccess(Object object, HeadersResponse headers) {
			if (object != null && object instanceof WordAndSpokenResult) {
				WordAndSpokenResult homeWorkAddResult = (WordAndSpokenResult) object;
				// Only code 1001 counts as success; any other code shows the server's message.
				if (homeWorkAddResult.getCode() == 1001) {
					// 更新title
					if(homeWorkAddResult.getTotalTitle() != null && !(homeWorkAddResult.getTotalTitle().equals("")) ){
						titleTextView.setText(homeWorkAddResult.getTotalTitle());
					}
					// 获取词汇练习数据
					wordList = homeWorkAddResult.getWords();
					talkList = homeWorkAddResult.getSpokenTopics();
					AttachmentInfo attachmentInfo = new AttachmentInfo();
					attachmentInfo.setId(workId);
					// Words take priority. If the response carries any words the screen runs in
					// word mode, and dialogue topics are shown only when the word list is null or
					// empty.
					if(wordList != null && wordList.size()>0){
						// The attachment handed to the adapter carries the work id, the type name
						// and a grouping id with its label: fatherId and title for words,
						// chapterId and chapterName for dialogues.
						attachmentInfo.setName("ORAL_WORD");
						attachmentInfo.setUrl(fatherId);
						attachmentInfo.setSize(title);
						int selectedCount = 0;
						for(int i=0; i<wordList.size(); i++){
							// A word counts as already picked when a stored row matches its url
							// under fatherId and workId, so picks stored earlier reappear checked.
							boolean flag = UnpublishedWorkDao.existsWork(SelectSpokenTopicActivity.this, wordList.get(i).getUrl(), fatherId, workId);
							wordList.get(i).setSelected(flag);
							if(flag){
								selectedCount++;
							}
						}
						wordSelectedCount = selectedCount;
						// wordCounted follows whether any word is stored, which keeps the one-unit
						// rule in step with the handler.
						if(wordSelectedCount == 0){
							wordCounted = false;
						} else {
							wordCounted = true;
						}
						// For example, 4 words with 4 stored rows sets allSelected true, while 3
						// of 4 sets it false.
						if(wordSelectedCount == wordList.size()){
							allSelected = true;
						} else {
							allSelected = false;
						}
						refreshAllCheckState();
						wordAdapter = new SpokenWordAdapter(SelectSpokenTopicActivity.this, wordList, topicHandler,attachmentInfo);
						topicListView.setAdapter(wordAdapter);
						// The handler switches on mode, so later toggles are treated as word
						// picks.
						mode = 1;
					} else if(talkList != null && talkList.size()>0){
						int selectedCount = 0;
						for(int i=0; i<talkList.size(); i++){
							// Dialogue topics are matched by name under chapterId, not by url
							// under fatherId.
							boolean flag = UnpublishedWorkDao.existsWork(SelectSpokenTopicActivity.this, talkList.get(i).getName(), chapterId, workId);
							talkList.get(i).setSelected(flag);
							if(flag){
								selectedCount++;
							}
						}
						talkSelectedCount = selectedCount;
						if(talkSelectedCount == talkList.size()){
							allSelected = true;
						} else {
							allSelected = false;
						}
						refreshAllCheckState();
						attachmentInfo.setUrl(chapterId);
						attachmentInfo.setSize(chapterName);
						attachmentInfo.setName("ORAL_TALK");
						talkAdapter = new SpokenTopicAdapter(SelectSpokenTopicActivity.this, talkList, topicHandler,attachmentInfo);
						topicListView.setAdapter(talkAdapter);
						mode = 2;
					} else {
						// Shown when neither list has items; the adapter and mode stay as they
						// were.
						Toast.makeText(SelectSpokenTopicActivity.this, "抱歉，暂无单词或对话！", Toast.LENGTH_SHORT).show();
					}
				} else {
					ToastUtils.showToast(SelectSpokenTopicActivity.this, homeWorkAddResult.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(SelectSpokenTopicActivity.this);
			}
			LoadingDialog.hide();
		}
	}
	
	/**
	 * Shows the badge only when the DAO total is non-zero. A total of 0 hides the whole choose
	 * layout, so the preview cannot be opened.
	 */
	private void refreshChooseCount() {
		int count = UnpublishedWorkDao.accumulateCount(this, 0);
		if(count != 0){
			chooseLayout.setVisibility(View.VISIBLE);
			chooseTextView.setText(""+count);
		} else {
			chooseLayout.setVisibility(View.GONE);
		}
	}
	
	private void refreshAllCheckState() {
		if(allSelected){
			allCheckImage.setBackgroundResource(R.drawable.spoken_checked);
		} else {
			allCheckImage.setBackgroundResource(R.drawable.spoken_uncheck);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when the badge opens the preview.
		if(requestCode == 100 && resultCode == 200){//重新编辑预览返回
			//刷新已完成任务数量、已选数量
			int processWorkCount = UnpublishedWorkDao.countWorkRows(SelectSpokenTopicActivity.this, mode == 1 ? fatherId : chapterId, workId);
			if(mode == 1){
				if(wordAdapter != null){
					wordAdapter.notifyDataSetChanged();
				}
				// The empty-list check stops 0 rows against 0 items from marking everything
				// selected.
				if(wordList == null || wordList.size() == 0){
					allSelected = false;
				} else if(wordList.size() == processWorkCount){
					allSelected = true;
				} else {
					allSelected = false;
				}
				wordSelectedCount = processWorkCount;
			} else if(mode == 2){
				talkAdapter.notifyDataSetChanged();
				if(talkList == null || talkList.size() == 0){
					allSelected = false;
				} else if(talkList.size() == processWorkCount){
					allSelected = true;
				} else {
					allSelected = false;
				}
				talkSelectedCount = processWorkCount;
			}
			refreshAllCheckState();
			refreshChooseCount();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_title_back:
				finish();
				break;
				
			case R.id.select_spoken_all_iv:
				switch (mode) {
					case 1:
						// A null word adapter means the word list was never shown, so tapping does
						// nothing.
						if(wordAdapter == null){
							break;
						}
						if(allSelected) {
							//全选状态
							LogUtil.log("全不选");
							allSelected = false;
							//删除数据库中数据
							UnpublishedWorkDao.deleteByWorkType(this, fatherId, workId);
							if(wordCounted){
								UnpublishedWorkDao.accumulateCount(SelectSpokenTopicActivity.this, -1);
								wordCounted = false;
							}
							allCheckImage.setBackgroundResource(R.drawable.spoken_uncheck);
							wordSelectedCount = 0;
						} else {
							//未全选状态
							LogUtil.log("全选");
							allSelected = true;
							ArrayList<UnitInfo2> choosedUnits = new ArrayList<UnitInfo2>();
							for(int i=0; i<wordList.size(); i++){
								UnitInfo2 unitInfo2 = new UnitInfo2();
								unitInfo2.setUnitCover(wordList.get(i).getTitle());
								unitInfo2.setUnitId(wordList.get(i).getUrl());
								choosedUnits.add(unitInfo2);
							}
							//先删除数据库中数据
							UnpublishedWorkDao.deleteByWorkType(this, fatherId, workId);
							
							// The save reuses TextBookVersionInfo fields: gradeId holds the
							// grouping id, publisher its label, versionName the type, and volumes
							// the chosen items, each with cover set to the word title and id set
							// to the word url. Because the rows were deleted first, the stored
							// picks become the full list whatever subset was stored before.
							TextBookVersionInfo textBookVersionInfo = new TextBookVersionInfo();
							textBookVersionInfo.setGradeId(fatherId);
							textBookVersionInfo.setPublisher(title);
							textBookVersionInfo.setVersionName("ORAL_WORD");
							textBookVersionInfo.setVolumes(choosedUnits);
							
							AttachmentInfo info = new AttachmentInfo();
							info.setId(workId);
							info.setName("ORAL_WORD");
							
							UnpublishedWorkDao.saveInBackground(SelectSpokenTopicActivity.this, textBookVersionInfo, info, null);
							if(!wordCounted){
								UnpublishedWorkDao.accumulateCount(SelectSpokenTopicActivity.this, 1);
								wordCounted = true;
							}
							allCheckImage.setBackgroundResource(R.drawable.spoken_checked);
							// The count becomes the full list size, matching the allSelected flag
							// set above.
							wordSelectedCount = choosedUnits.size();
						}
						refreshChooseCount();
						wordAdapter.notifyDataSetChanged();
						break;
						
					case 2:
						if(allSelected){
							//全选状态，删除数据库中数据
							for(int i=0; i<talkList.size(); i++){
							}
							UnpublishedWorkDao.deleteByWorkType(this, chapterId, workId);
							// Each topic counts as one, so clearing removes the full list size; 5
							// topics subtract 5.
							UnpublishedWorkDao.accumulateCount(SelectSpokenTopicActivity.this, -1*talkList.size());
							allCheckImage.setBackgroundResource(R.drawable.spoken_uncheck);
							allSelected = false;
							talkSelectedCount = 0;
						} else {
							//未全选状态，保存数据到数据库
							ArrayList<UnitInfo2> choosedUnits = new ArrayList<UnitInfo2>();
							// Adds only the topics not yet picked, so the total counts each topic
							// once; 5 topics with 2 already picked add 3.
							UnpublishedWorkDao.accumulateCount(SelectSpokenTopicActivity.this, (talkList.size()-talkSelectedCount));
							for(int i=0; i<talkList.size(); i++){
								ResourceInfo resourceInfo = talkList.get(i);
								UnitInfo2 unitInfo2 = new UnitInfo2();
								// The topic path goes into the cover and the name into the id,
								// matching how onSuccess looks up stored topics by name.
								unitInfo2.setUnitCover(resourceInfo.getPath());
								unitInfo2.setUnitId(resourceInfo.getName());
								choosedUnits.add(unitInfo2);
							}
							//先删除数据库中数据
							UnpublishedWorkDao.deleteByWorkType(this, chapterId, workId);
							
							TextBookVersionInfo textBookVersionInfo = new TextBookVersionInfo();
							textBookVersionInfo.setGradeId(chapterId);
							textBookVersionInfo.setPublisher(chapterName);
							textBookVersionInfo.setVersionName("ORAL_TALK");
							textBookVersionInfo.setVolumes(choosedUnits);
							
							AttachmentInfo info = new AttachmentInfo();
							info.setId(workId);
							info.setName("ORAL_TALK");
							
							UnpublishedWorkDao.saveInBackground(SelectSpokenTopicActivity.this, textBookVersionInfo, info, null);
							allCheckImage.setBackgroundResource(R.drawable.spoken_checked);
							allSelected = true;
							talkSelectedCount = talkList.size();
						}
						
						refreshChooseCount();
						talkAdapter.notifyDataSetChanged();
						break;
				}
				break;
			
			// Opens the preview of this work with request code 100, and onActivityResult handles
			// its return.
			case R.id.select_spoken_choose_ll://跳页预览
				Intent intent = new Intent(this,UnpublishWorkDetailWebViewActivity.class);
				intent.putExtra("unpublishWorkId", workId);
				intent.putExtra("unpublishPageFrom", 2);
				startClearTaskForResult(intent, 100);
				break;
			
		}
	}
}
