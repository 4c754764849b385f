/*
 * Shows one student's spoken homework report as an expandable list of units and items, and plays
 * each item's audio in order. Data comes from a POST request in onComplete, or from the cache in
 * updateView when offline. Both routes hand the response to the handler built in onRefresh, which
 * rebuilds the adapter and a grid of AudioPlayer objects, one per item, indexed by unit and item.
 * A play click starts the item at currentIndex in that unit and stops the other units; each
 * completion reported through onSeekProgress moves on to the next item until the unit ends. The
 * handler must exist before updateView or any request runs, which initViews ensures by calling
 * onRefresh first.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.SpokenDetailAdapter;
import com.js.teacher.platform.base.adapter.SubjectAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterL;
import com.js.teacher.platform.base.callback.SeekListener;
import com.js.teacher.platform.base.utils.AudioPlayer;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.MenuInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.SpokenHomeworkResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生口语作业报告详情
 */
public class StuSpokenDetailActivity extends BaseActivity implements PopupWindow.OnDismissListener,
																							 SpokenDetailAdapter.PlayClickListener,
																							 SeekListener {
	private ListView popupListView;
	private TextView titleText; 
	private TextView whichText, numberText, totalScoreText;
	private ImageView backButton;
	private CheckBox whichCheckBox;
	
	private ViewGroup netProblemView;
	private ExpandableListView expandableList;
	private View popupView;
	
	/**
	 * One AudioPlayer per item, indexed [unit][item] to match the response's units; null until the
	 * first data message arrives, and replaced on every later one.
	 */
	private List<ArrayList<AudioPlayer>> itemPlayers;
	private ViewGroup rootView;
	/**
	 * Item view from the last play click; players started by auto-advance in onSeekProgress get
	 * this view, since no click supplied a new one.
	 */
	private View lastItemView;
	/**
	 * Index of the item now playing inside the active unit. It is reset to 0 when a unit finishes,
	 * when playback is interrupted, on pause and when another unit is played.
	 */
	private int currentIndex;
	/**
	 * Unit of the last play click, starting at 0. onPlayClick compares against it, so clicking the
	 * same unit again keeps currentIndex, while clicking another unit starts that unit from its
	 * first item.
	 */
	private int activeGroup;
	
	/**
	 * Stops every player whose unit differs from groupId. Players in the chosen unit keep running.
	 */
	private void resetOthers(int groupId){//结束其他单元的
		for(int i = 0;i < itemPlayers.size(); i++){
			for(int j = 0; j < itemPlayers.get(i).size(); j++){
				if(i != groupId) {
					itemPlayers.get(i).get(j).stop();
				}
			}
		}
	}
	
	/**
	 * Created in onRefresh; updateView and the request callback both send message 1 to it, so they
	 * must run after onRefresh.
	 */
	private Handler handler;
	/**
	 * Latest response, from the server or the cache; onPlayClick and onSeekProgress read item
	 * audio values from it by the same unit and item indexes used for itemPlayers.
	 */
	private SpokenHomeworkResponse menuInfo;
	private SpokenDetailAdapter detailAdapter;
	private SubjectAdapter menuAdapter;
	private ArrayList<MenuInfo> menuItems;
	private String uuid;//服务器，workId，spokenId作为key来存储数据
	private String ownerId,workId,spokenId,spokenName,studentId;

	/**
	 * Builds the handler that renders a response. Message 1 carries a SpokenHomeworkResponse in
	 * obj; any other what value is ignored.
	 */
	private void onRefresh(){
		handler=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what){
				case 1:
					// Old players are stopped before the grid is replaced, because once
					// itemPlayers points at the new grid nothing here can reach the old ones to
					// stop them.
					stopAllItems();
					SpokenHomeworkResponse spokenInfo=(SpokenHomeworkResponse)msg.obj;
					detailAdapter=new SpokenDetailAdapter(StuSpokenDetailActivity.this, spokenInfo);
					detailAdapter.setListener(StuSpokenDetailActivity.this);
					
					expandableList.setAdapter(detailAdapter);
					expandableList.setGroupIndicator(null);
					expandableList.setFocusable(true);
					// 展开所有分组
					for(int i=0;i<spokenInfo.getUnits().size();i++){
						expandableList.expandGroup(i);
					}
					// For a name of Unit and a count of 5 this shows Unit（5个）.
					numberText.setText(whichText.getText() +"（"+spokenInfo.getSpokenCount()+"个）");
					totalScoreText.setText(spokenInfo.getSpokenScore());
					// 每个组的每一项都初始化一个音频播放器
					itemPlayers = new ArrayList<ArrayList<AudioPlayer>>();


					for(int i = 0; i < spokenInfo.getUnits().size(); i++){
						ArrayList<AudioPlayer> innerPlayers = new ArrayList<AudioPlayer>();
						for(int j = 0; j < spokenInfo.getUnits().get(i).getItemList().size(); j++){
							AudioPlayer audioPlayer = new AudioPlayer(StuSpokenDetailActivity.this, StuSpokenDetailActivity.this, i, 3);
							audioPlayer.setAdapter(detailAdapter);
							innerPlayers.add(audioPlayer);
						}
						itemPlayers.add(innerPlayers);
					}
					
					LoadingDialog.hide();
					break;
				default: break;
				}
				return false;
			}
		});
	}

	/**
	 * When networkAvailable is true, data is fetched straight from the server and the rest is
	 * skipped. Otherwise, the response cached under the keys onComplete writes with is replayed
	 * through the handler and the network problem view is shown.
	 */
	private void updateView() {
		if(networkAvailable){
			onComplete();
			netProblemView.setVisibility(View.GONE);
			return;
		}
		
		Map<String,String> param=new HashMap<String,String>();
		param.put("server_uuid", uuid);
		param.put("work_id", workId);
		param.put("spoken_id",spokenId);
		param.put("student_id", studentId);
		
		// 读缓存；没有缓存时只显示网络异常提示
		menuInfo = WorkCacheStore.getWorkSpoken(this, param);
		if(menuInfo!=null){
			Message msg=handler.obtainMessage();
			msg.what=1;
			msg.obj=menuInfo;
			handler.sendMessage(msg);
		}
		
		netProblemView.setVisibility(View.VISIBLE);
	}

	/**
	 * Both listeners are the activity itself; onClick tells them apart by view id.
	 */
	private void bindClickListeners(){
		backButton.setOnClickListener(StuSpokenDetailActivity.this);
		whichText.setOnClickListener(StuSpokenDetailActivity.this);
	}
	
	/**
	 * Sets up the header and the popup list of spoken types. The list starts empty and is filled
	 * from getSpokenTypes after each successful request. The checkbox is disabled, so only code
	 * changes its state.
	 */
	private void initMenu(){
		titleText.setText("报告详情");

		whichText.setText(spokenName);
		whichCheckBox.setEnabled(false);
		
		menuItems = new ArrayList<MenuInfo>();
		menuAdapter = new SubjectAdapter(this, menuItems);
		popupListView.setAdapter(menuAdapter);
		
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				whichText.setText(menuItems.get(position).getName());
				// The count here still comes from the current menuInfo, the previous selection's
				// response, until the new request's handler message rewrites this text with 个.
				numberText.setText(whichText.getText() +"（"+menuInfo.getSpokenCount()+"组）");
				whichCheckBox.setChecked(false);
				
				PopupUtils.dismissPopup(StuSpokenDetailActivity.this);
				// spokenId must change before onComplete, which builds its request and cache keys
				// from it.
				spokenId=menuItems.get(position).getId();
				
				onComplete();
				
			}
		});
	}
	
	/**
	 * Must run before initMenu, which shows spokenName, and before any request, which needs these
	 * ids.
	 */
	private void readIntentExtras(){
		uuid = apiClient.getServiceUid();
		ownerId = getIntent().getStringExtra(ParamKeys.SCORE);
		workId=getIntent().getStringExtra(ParamKeys.WORK_ID);
		spokenId=getIntent().getStringExtra(ParamKeys.SUBJECT_ID);
		spokenName=getIntent().getStringExtra(ParamKeys.SUBJECT_NAME);
		studentId=getIntent().getStringExtra(ParamKeys.STUDENT_ID);
	}
	
	/**
	 * The null check covers calls from onPause, onDestroy or the handler before any data has built
	 * the grid.
	 */
	private void stopAllItems(){
		if(itemPlayers != null){
			for(int i = 0;i < itemPlayers.size(); i++){
				for(int j = 0; j < itemPlayers.get(i).size(); j++){
					itemPlayers.get(i).get(j).stop();
				}
			}
		}
	}
	
	/**
	 * Completion callback from an AudioPlayer, with arg as the unit index. With completed 1 and
	 * state 3, a unit of 3 items plays indexes 0, 1 and 2 in turn, then unchecks the unit and sets
	 * currentIndex back to 0. Completed 1 with another state does nothing, and any other completed
	 * value ends the chain and resets.
	 */
	@Override
	public void onSeekProgress(int arg, int state, int completed) {
		LogUtil.logTagged("completion", "" + currentIndex +"," + (menuInfo.getUnits().get(arg).getItemList().size() - 1));
		if(completed == 1){//自动播放
			if(state == 3 && currentIndex < menuInfo.getUnits().get(arg).getItemList().size() - 1){//播放下一项
				currentIndex ++;
				// The next player gets a fresh ProgressBar and the view from the last click.
				itemPlayers.get(arg).get(currentIndex).setProgressBar(new ProgressBar(this));
				itemPlayers.get(arg).get(currentIndex).setItemView(lastItemView);
				
				itemPlayers.get(arg).get(currentIndex).play(menuInfo.getUnits().get(arg).getItemList().get(currentIndex).getItemValue(), 100,
						true, 0, 0);
			}else if(state == 3 && currentIndex == menuInfo.getUnits().get(arg).getItemList().size() - 1){//最后一项结束，复位
				detailAdapter.setChecked(arg, false);
				detailAdapter.notifyDataSetChanged();
				currentIndex = 0;
			}
		}else{
			detailAdapter.setChecked(arg, false);
			detailAdapter.notifyDataSetChanged();
			currentIndex = 0;
		}
	}

	/**
	 * Called through the listener set on detailAdapter when an item's play control is clicked; v
	 * is the clicked view, bol the checked state for the unit and arg the unit index.
	 */
	@Override
	public void onPlayClick(View v, boolean bol, int arg) {
		lastItemView = v;
		if (arg != activeGroup) {
			currentIndex = 0;
			activeGroup = arg;
		}
		detailAdapter.setChecked(arg, bol);
		detailAdapter.notifyDataSetChanged();
		itemPlayers.get(arg).get(currentIndex).setProgressBar(new ProgressBar(this));
		itemPlayers.get(arg).get(currentIndex).setItemView(v);
	    
		// Other units are stopped before play so only one unit sounds at a time; players in this
		// unit are left alone.
		resetOthers(arg);
		itemPlayers.get(arg).get(currentIndex).play(menuInfo.getUnits().get(arg).getItemList().get(currentIndex).getItemValue(), 100,
				true, 0, 0);
		
	}
	
	/**
	 * Hides the network problem view after the base refresh; data is not reloaded here.
	 */
	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		netProblemView.setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		rootView = (ViewGroup)findViewById(R.id.act_spoken_detail_ll_root);
		ViewUtils.adaptLayout(rootView);
		backButton=(ImageView)findViewById(R.id.include_title_back);
		titleText=(TextView)findViewById(R.id.include_title_title);
		totalScoreText=(TextView)findViewById(R.id.work_spoken_details_which_total_score);
		whichText=(TextView)findViewById(R.id.work_spoken_details_which);
		whichCheckBox=(CheckBox)findViewById(R.id.work_spoken_details_which_cb);
		numberText=(TextView)findViewById(R.id.work_spoken_details_number);
		
		expandableList=(ExpandableListView)findViewById(R.id.work_spoken_details_expandablelistview);
		
		netProblemView=(ViewGroup)findViewById(R.id.net_problem);
		
		popupView=LayoutInflater.from(this).inflate(R.layout.pop_subject_list, null);
		ViewUtils.adaptLayout((LinearLayout)popupView.findViewById(R.id.pop_subject_ll_root));
		popupListView = (ListView) popupView.findViewById(R.id.view_subject_list_lv);
		readIntentExtras();
		
		initMenu();
		
		bindClickListeners();

		onRefresh();
		// 第一次打开页面加载数据
		updateView();
	}

	@Override
	public void onNetworkReady() {
		// 检查网络恢复状态
		super.onNetworkReady();
		if (NetworkUtil.isNetworkAvailable(this)) {
			netProblemView.setVisibility(View.GONE);
		} else {
			netProblemView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Requests the report for the current spokenId. On code 1001 the response goes to the handler
	 * for rendering, is cached under this same map and refills the popup menu; other codes toast
	 * the server message. Every path ends with the loading dialog hidden.
	 */
	public void onComplete() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("server_uuid", uuid);
		map.put("work_id", workId);
		map.put("spoken_id", spokenId);
		map.put("student_id", studentId);
		
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/spokenWorkDetail";
		LoadingDialog.show(this);
		LogUtil.logTagged("updateData", url + "?server_uuid=" + uuid + "&work_id=" + workId + "&spoken_id=" + spokenId);
		RequestHelper.sendPostRequest(url, map, 34, this, new RequestHelper.RequestCallback() {
			@Override
			public void onSuccess(Object response, HeadersResponse headersResponse) {
				// A null or wrongly typed response is treated like a failure.
				if (response == null || !(response instanceof SpokenHomeworkResponse)) {
					ToastUtils.showErrorToast(StuSpokenDetailActivity.this);
					LoadingDialog.hide();
					return;
				}

				SpokenHomeworkResponse result = (SpokenHomeworkResponse) response;
				if(result.getCode() == 1001) {
					menuInfo = result;
					Message msg = handler.obtainMessage();
					msg.what=1;
					msg.obj=menuInfo;
					handler.sendMessage(msg);
					// 写缓存
					ConditionalRouterL.dispatch(StuSpokenDetailActivity.this, map, menuInfo.getJson());
					// Cleared and refilled in place because menuAdapter holds this list object.
					menuItems.clear();
					menuItems.addAll(menuInfo.getSpokenTypes());
					LogUtil.logTagged("mMenuInfoList", menuItems.toString());
					menuAdapter.notifyDataSetChanged();
				} else {
					// 请求失败，提示服务端返回的信息
					ToastUtils.showToast(StuSpokenDetailActivity.this, result.getMessage());
				}
				LoadingDialog.hide();
			}

			@Override
			public void onFailure() {
				LoadingDialog.hide();
				ToastUtils.showErrorToast(StuSpokenDetailActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.include_title_back:
			finish();
			break;
		case R.id.work_spoken_details_which:
			whichCheckBox.setChecked(!whichCheckBox.isChecked());
			PopupUtils.showAnchoredPopup(StuSpokenDetailActivity.this, popupView, whichText,false,this, true);
			break;
		default:break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_spoken_detail);
	}

	@Override
	protected void onDestroy() {
		// Stops all players so audio does not continue after the screen is gone.
		super.onDestroy();
		stopAllItems();
	}
	@Override
	public void onDismiss() {
		PopupUtils.dismissPopup(StuSpokenDetailActivity.this);
		whichCheckBox.setChecked(false);
	}
	@Override
	protected void onPause() {
		// Stops playback and clears the checked units, so returning to the screen starts with
		// nothing playing and the index at the first item.
		super.onPause();
		stopAllItems();
		currentIndex = 0;
		// 数据未加载时适配器尚未创建
		if (detailAdapter != null) {
			detailAdapter.clearChecks();
		}
	}
}
