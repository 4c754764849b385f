/*
 * Shows the teacher home screen: a list of feature entries fetched by a POST request, with a
 * pull-to-refresh header placed above the list. initViews finds the views, builds the hidden
 * header and starts loadHomeData, whose DataCallback stores the returned entries, orders them with
 * sortItems and attaches a HomeAdapter. DragListView reports touches through onTouchDown,
 * onTouchMove and onTouchUp, which move the header's top padding and step refreshState;
 * updateRefreshState turns each state into arrow, hint and progress visuals. The entry order is
 * kept as a comma-separated code string in apiClient, read by sortItems and rewritten by onError.
 */
package com.js.teacher.platform.base.correct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.CountInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ImageItemInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.UserHomeResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.english.EnglishListActivity;
import com.js.teacher.platform.base.activity.home.BlogListActivity;
import com.js.teacher.platform.base.activity.home.ReadListActivity;
import com.js.teacher.platform.base.adapter.HomeAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.utils.VibratorUtil;
import com.js.teacher.platform.base.view.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements DragListView.DragEventListener {
	/**
	 * 首页列表Adapter
	 */
	private HomeAdapter adapter;
	/***
	 * 图标数据信息
	 */
	private ArrayList<ImageItemInfo> items;
	/**
	 * 图标列表视图
	 */
	private DragListView listView;
	/**
	 * Inflated in onCreateView; initViews looks up every other view through it, so onCreateView
	 * must run first.
	 */
	private View rootView;
	private ImageView backButton;
	private TextView titleView;
	private TextView logoView;
	/**
	 * Receives the click on code-1 entries; set from outside through setHandler.
	 */
	private Handler handler;
	/**
	 * Holds the list, and from initHeader on also the refresh header at index 0.
	 */
	private LinearLayout listGroup;

	/*下拉刷新相关变量定义*/
    private static final int STATE_PULL_TO_REFRESH = 1;//下拉刷新状态
    private static final int STATE_RELEASE_TO_REFRESH = 0;//释放刷新状态
    private static final int STATE_REFRESHING = 2;//正在刷新状态
    private static final int STATE_DONE = 3;//刷新完成状态
	private ProgressBar progressBar;
	/**
	 * Only the four values above are ever assigned.
	 */
	private int refreshState = STATE_DONE;//当前刷新状态，分为STATE_PULL_TO_REFRESH、STATE_RELEASE_TO_REFRESH、STATE_REFRESHING和STATE_DONE四种，默认为刷新完成状态STATE_DONE
	private TextView hintView;//“下拉刷新”、“松开刷新”和“正在刷新”三种提示文字的显示控件
	private LinearLayout headerView;//顶部刷新控件
	private ImageView arrowView;//下拉箭头显示控件
	/**
	 * Set when the arrow has been turned to the release pose, so the flip animations run once per
	 * crossing instead of on every move event.
	 */
	private boolean flipped;//是否翻转了
    private Animation flipUpAnimation;//向下箭头翻转个动画效果
    private Animation flipDownAnimation;//向上箭头翻转回去的动画效果
    private final int rotateDuration = 180;//动画时长
    
    /**
     * -headerHeight hides the header completely, 0 shows it exactly, and larger values appear
     * while the user drags further down.
     */
    private int headerPaddingTop;//下拉刷新控件padding值大小
	private int headerHeight;//下拉刷新控件自身高度

	/**
	 * Baseline that each move event's Y is measured against.
	 */
	private int touchStartY;//手指触摸屏幕开始时垂直位置纵坐标
	private ImageView loadFailView;//加载失败显示的视图

	@Override
	protected void initViews(View view) {
		initViews();
		// With no network no request is sent and the failure image is shown; tapping it reaches
		// onClick, which retries.
		if (networkAvailable) {
			loadHomeData();
			setContentVisible(true);
		} else {
			setContentVisible(false);
		}
	}
	
	/**
	 * 初始化视图控件
	 */
	private void initViews() {

		ViewUtils.adaptLayout((LinearLayout) rootView.findViewById(R.id.fr_home_ll_root));
		backButton = (ImageView) rootView.findViewById(R.id.include_title_back);
		logoView = (TextView) rootView.findViewById(R.id.home_top_logo);
		titleView = (TextView) rootView.findViewById(R.id.include_title_title);
		listGroup = (LinearLayout) rootView.findViewById(R.id.fr_home_ll_list_group);
		loadFailView=(ImageView) rootView.findViewById(R.id.iv_fr_home_loadfail);
		// The fragment itself is the click listener, so taps on the failure image arrive in
		// onClick.
		loadFailView.setOnClickListener(this);
		
		titleView.setText("首页");
		backButton.setVisibility(View.GONE);
		logoView.setVisibility(View.VISIBLE);
		listView = (DragListView) rootView.findViewById(R.id.fr_home_lv_mode_part);
		// A long press switches on dragging; returning true consumes the press so onItemClick does
		// not also fire.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				listView.setDragEnabled(true);
				VibratorUtil.vibrate2(getActivity(), 100L);//手指长按列表项时，模拟手机震动来提醒用户    
				return true;
			}
		});
		listView.setOnItemClickListener(new ItemClickListener());
		// Registers this fragment as the DragEventListener, so touch events and onError are
		// delivered here.
		listView.setRefershListener(this);
		// Must come after listGroup is found, since the header is inserted into it.
		initHeader();
	}
	
	/***
	 * 加载主页数据
	 */
	private void loadHomeData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("server_uuid", apiClient.getServiceUid());
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/personal/home";
		// DataCallback hides this dialog on success, error code and failure alike.
		LoadingDialog.show(getContext());
		RequestHelper.sendPostRequest(url, map, 59, getContext(), new DataCallback());
	}
	
	/**
	 * 初始化下拉刷新控件
	 */
    private void initHeader() {
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    	headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.xlistview_header, null);
        // The header is not attached yet, so it is measured by hand to learn its height.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
       
        // For a header 120 px tall this gives padding -120, which pushes its content fully out of
        // view.
        headerPaddingTop=-1*headerHeight;
        headerView.setPadding(0, headerPaddingTop, 0, 0);
        headerView.invalidate();
        //将下拉刷新控件添加到最顶部并默认隐藏，只有手指向下拖动列表时才显示
        listGroup.addView(headerView,0);
       
        arrowView = (ImageView)headerView.findViewById(R.id.xlistview_header_arrow);
        hintView = (TextView)headerView.findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar)headerView.findViewById(R.id.xlistview_header_progressbar);
        
        arrowView.setMinimumHeight(50);
        arrowView.setMinimumWidth(50);
        
        //翻转的动画
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(rotateDuration);
        flipUpAnimation.setFillAfter(true);
        // Exact reverse of flipUpAnimation, used to turn the arrow back when the drag falls below
        // the threshold.
        flipDownAnimation = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(rotateDuration);
        flipDownAnimation.setFillAfter(true);        
        
    }
    
    /**
     * 根据刷新状态显示对应的刷新提示
     */
    private void updateRefreshState()
    {
    	
        // Only changes visuals; the touch callbacks decide the state before calling this.
        switch(refreshState)
        {
        case STATE_RELEASE_TO_REFRESH:
        	 arrowView.setVisibility(View.VISIBLE);
             progressBar.setVisibility(View.GONE);
             hintView.setVisibility(View.VISIBLE);
             arrowView.clearAnimation();
             arrowView.startAnimation(flipUpAnimation);
             hintView.setText("松开刷新");
            break;
        case STATE_PULL_TO_REFRESH:
        	// The arrow is turned back only if it was flipped, so repeated pull-state moves do not
        	// restart the animation.
        	if (flipped) {
                flipped = false;
                arrowView.startAnimation(flipDownAnimation);
                hintView.setText("下拉刷新");
            }
        	hintView.setText("下拉刷新");
            break;
        case STATE_REFRESHING:
        	// Pins the header fully open while refreshing; the touch callbacks leave padding alone
        	// in this state.
        	headerPaddingTop=0;
        	headerView.setPadding(0, headerPaddingTop, 0, 0);
            headerView.invalidate();
        	
            progressBar.setVisibility(View.VISIBLE);
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            hintView.setText("正在刷新...");
            break;
        case STATE_DONE:
        	
        	// Collapses the header back to its hidden position.
        	headerPaddingTop=-1*headerHeight;
        	headerView.setPadding(0, headerPaddingTop, 0, 0);
            headerView.invalidate();
            
            progressBar.setVisibility(View.GONE);
            arrowView.clearAnimation();
            arrowView.setVisibility(View.VISIBLE);
            hintView.setText("下拉刷新");
            break;
        }
    }

	private void reloadHome(){
		loadHomeData();
    	// Marks the refresh done right after the request is sent, so the header collapses without
    	// waiting for the response.
    	startHeartbeat();
	}
	
	/**
	 * 首页图标列表的排序
	 * @param list 待排序的图标列表
	 * @return 已完成排序的图标列表
	 */
	private ArrayList<ImageItemInfo> sortItems(ArrayList<ImageItemInfo> list) {
		// A null list is treated as empty, giving an empty result.
		if (list == null) {
			list = new ArrayList<ImageItemInfo>();
		}
		ArrayList<ImageItemInfo> items = new ArrayList<ImageItemInfo>();
		ArrayList<ImageItemInfo> temp = new ArrayList<ImageItemInfo>();
		temp.addAll(list);

		// extract statisticsItem and add it into list firstly.
		int n = temp.size();
		for (int i = 0; i < n; i++) {
			// The entry code is read from getHeight; only the first entry with code 4 is marked
			// selected and put first, and it never appears in the stored order.
			if (temp.get(i).getHeight() == 4) {
				temp.get(i).setSelected(true);
				items.add(temp.get(i));
				temp.remove(i);
				break;
			}
		}

		// sort the list.
		String str = apiClient.getHomeListOrder();
		// With no stored order the server order is kept and saved; remaining codes 1, 2, 5 are
		// stored as "1,2,5,". split drops the trailing empty field.
		if (FormatUtil.isBlankText(str)) {
			items.addAll(temp);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < temp.size(); i++) {
				sb.append(temp.get(i).getHeight());
				sb.append(",");
			}
			str = sb.toString();
			apiClient.setHomeListOrder(str);
		} else {
			String[] strArr = str.split(",");
			for (String s : strArr) {
				// A non-numeric field makes parseInt throw NumberFormatException.
				int type = Integer.parseInt(s);
				int num = temp.size();
				// Each stored code moves at most one matching entry; codes with no entry left are
				// skipped.
				for (int i = 0; i < num; i++) {
					if (type == temp.get(i).getHeight()) {
						items.add(temp.get(i));
						temp.remove(i);
						break;
					}
				}
			}
			// Entries missing from the stored order are appended in server order; stored "5,1,"
			// with codes 1, 2, 5 yields 5, 1, 2.
			if (temp.size() != 0) {
				items.addAll(temp);
			}
		}
		return items;
	}

	/**
	 * 设置Adapter
	 * @param countInfo 统计信息
	 */
	private void setupAdapter(CountInfo countInfo) {
		// The sorted list replaces the field, so ItemClickListener indexes the same list that was
		// handed to the adapter.
		items = sortItems(items);
		adapter = new HomeAdapter(getContext(), items, countInfo);
		listView.setAdapter(adapter);
	}
	
	/***
	 * 设置控件的宽高
	 * @param child 被测量的控件
	 */
	private void measureView(View child) {
		// The header was inflated without a parent, so it usually has no layout params and falls
		// back to match-parent width and wrap-content height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is resolved against a zero-size parent spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; otherwise an unspecified spec lets the
        // content decide the height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
	}

	/***
	 * 设置界面内容可见性
	 * @param b true表示显示内容，false表示显示加载失败页面
	 */
	private void setContentVisible(boolean b) {
		// true shows the list group and hides the failure image; false does the reverse.
		if(b){
			listGroup.setVisibility(View.VISIBLE);
			loadFailView.setVisibility(View.GONE);
		}else{
			listGroup.setVisibility(View.GONE);
			loadFailView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 切换到刷新完成状态并收起下拉刷新控件
	 */
	public void startHeartbeat() {
		// Setting STATE_DONE makes updateRefreshState restore the negative padding and reset the
		// arrow and hint.
		refreshState = STATE_DONE;
		updateRefreshState();
	}

	@Override
	public void onError() {
		// Saves the adapter's current order as the stored code string that sortItems reads on the
		// next load.
		ArrayList<ImageItemInfo> items = new ArrayList<ImageItemInfo>();
		items.addAll(adapter.getItems());
		// Drops the first entry, the position sortItems gives the code-4 entry, so that code stays
		// out of the stored order.
		items.remove(0);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			sb.append(items.get(i).getHeight());
			sb.append(",");
		}
		String str = sb.toString();
		apiClient.setHomeListOrder(str);
		items.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the container supplies no layout params
		// here.
		rootView = inflater.inflate(R.layout.fragment_home, null, false);
		return rootView;
	}


	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/***
	 * 首页图标列表项中的组件点击监听器
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the items field directly, and the code read from getHeight picks
			// the action.
			int type = items.get(position).getHeight();
			Intent intent;
			switch (type) {
			case 1:
				// Relies on setHandler having been called before a code-1 entry is tapped.
				handler.sendEmptyMessage(type);
				break;
			case 2:
				intent = new Intent(getContext(), EnglishListActivity.class);
				parentActivity.startClearTask(intent);
				break;
			case 5:
				intent = new Intent(getContext(), BlogListActivity.class);
				parentActivity.startClearTask(intent);
				break;
			case 6:
				intent = new Intent(getContext(), ReadListActivity.class);
				parentActivity.startClearTask(intent);
				break;
				
			// Any other code, including 4, does nothing.
			default:
				break;
			}
		}
	}
	
	/***
	 * 手指触摸屏幕中列表控件时的回调函数，表示手指刚按到屏幕
	 */
	@Override
	public void onTouchDown(MotionEvent ev) {
        // With ev.getY() of 200 and no scroll the baseline is 200; scroll adds 1.5 times scrollY.
        touchStartY = (int) ev.getY();
        touchStartY+=listView.getScrollY()*1.5;
	}

	/***
	 * 用户手指在屏幕中列表控件上滑动时的回调函数
	 */
	@Override
	public void onTouchMove(MotionEvent ev) {
		//下拉列表已滑到顶部或下拉刷新控件已完全显示出来，且最终刷新状态不为“正在刷新”时，在向下滑动过程中改变刷新状态
		if(((listView.getFirstVisiblePosition()==0&&(listView.getChildCount()==0||listView.getChildAt(0).getTop()>=listView.getPaddingTop()))||headerPaddingTop>-1*headerHeight)&&refreshState!=STATE_REFRESHING){
			//计算出用户手指向下滑动距离
			int tmpMove=(int)(ev.getY()-touchStartY);
			//只处理用户向下滑动的情况
			if(tmpMove>0){
				//更新下拉刷新控件区域大小
				headerPaddingTop=-1*headerHeight+tmpMove/2;
				headerView.setPadding(0, headerPaddingTop, 0, 0);
				//当下拉刷新控件已完全露出来时进行相应状态处理(释放刷新和下拉刷新)
            	if(headerPaddingTop>0){//当完全露出来后
                	//首次变换到该状态时要重置箭头方向并将状态改变为“释放刷新”
                	refreshState = STATE_RELEASE_TO_REFRESH;
                	// Only the first move past the threshold runs updateRefreshState; later moves
                	// keep the state without restarting the flip.
                	if (!flipped) {
                        
                        flipped = true;
                        updateRefreshState();
                    }
                }else{//未完全露出则表示还没下拉到位，则显示“下拉刷新”
                	// Runs on every move below the threshold; updateRefreshState flips the arrow
                	// back only once, when flipped is set.
                	refreshState = STATE_PULL_TO_REFRESH;
                	updateRefreshState();
                }
            }
		}
	}

	/***
	 * 手指离开屏幕时的回调函数
	 */
	@Override
	public void onTouchUp(MotionEvent ev) {
		//只有当刷新状态不是“正在刷新”的情况下处理
		if(refreshState!=STATE_REFRESHING){
			//根据当前所处的状态做相应的状态切换
            switch(refreshState)
            {
            //释放刷新，表示手指向下滑动到一定距离却还没有放开
            case STATE_RELEASE_TO_REFRESH:
                // Releasing past the threshold clears flipped, shows the refreshing header and
                // reloads; reloadHome then immediately sets STATE_DONE.
                flipped = false;
                refreshState = STATE_REFRESHING;
                updateRefreshState();
                reloadHome();
                break;
            //下拉刷新，表示手指向下滑动还没到达指定距离
            case STATE_PULL_TO_REFRESH:
            	// Releasing short of the threshold cancels and hides the header again.
            	refreshState = STATE_DONE;
            	headerPaddingTop=-1*headerHeight;
            	headerView.setPadding(0, headerPaddingTop, 0, 0);
                updateRefreshState();
                break;
            //刷新完成状态
            case STATE_DONE:
            	// Reapplies the hidden header in case it was left showing.
            	updateRefreshState();
            	break;
            }
		}
		
	}

	/*
	 * 加载主页数据回调函数
	 */
	class DataCallback implements RequestHelper.RequestCallback {


		@Override
		public void onSuccess(Object result, HeadersResponse headerInfo) {
			if (result != null && result instanceof UserHomeResponse) {
				UserHomeResponse homeResponse = (UserHomeResponse) result;
				// Only code 1001 counts as success; any other code or result type shows the
				// failure image and an error toast.
				if (homeResponse.getCode() == 1001) {
					CountInfo countInfo = homeResponse.getProfile();
					items = homeResponse.getDynamics();
					
					// An empty or missing list shows the failure image and returns early, so the
					// dialog is hidden here first.
					if(items==null||items.size()==0){
						setContentVisible(false);
						LoadingDialog.hide();
						return;
					}else{
						setContentVisible(true);
						setupAdapter(countInfo);
					}
				} else {
					setContentVisible(false);
					ToastUtils.showErrorToast(getContext());
				}
			} else {
				setContentVisible(false);
				ToastUtils.showErrorToast(getContext());
			}
			LoadingDialog.hide();
		}
		

		@Override
		public void onFailure() {
			// Only hides the dialog; the content and failure views keep their current visibility.
			LoadingDialog.hide();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Retrying does not switch the views itself; DataCallback shows the list once data
		// arrives.
		case R.id.iv_fr_home_loadfail:
			loadHomeData();
			break;
		}
		
	}
}
