/*
 * Runs a teacher's homework screen: a published side with two pager pages (all works, and works
 * with work type "1"), plus an unpublished side shown in a separate container, each filtered by a
 * class and subject picked in a popup. The child list fragments are given a shared handler whose
 * numbered messages reset or advance per-list page counters. Each message then posts a work-list
 * request, or reads the same page from WorkCacheStore when offline. Network replies arrive in
 * WorkListCallback, which merges them into the list for the tab current at that moment, rolls the
 * page counter back on failure and caches the JSON keyed by the request parameters. The class list
 * is fetched through requestDefaultClass, whose callback fills the popup, picks the selected class
 * and subject and then chains into the first work-list request.
 */
package com.js.teacher.platform.base.correct;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.work.assign.AssignWorkActivity;
import com.js.teacher.platform.base.adapter.ClazzListAdapter;
import com.js.teacher.platform.base.adapter.SubjectGradeAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterC;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.CustomViewPager;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.activity.english.book.manager.ScalePageTransformer;
import com.js.teacher.platform.model.ClassInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.SubjectInfo2;
import com.js.teacher.platform.model.WorkListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ClassMessageResponse;
import com.js.teacher.platform.response.PendingWorkResponse;
import com.js.teacher.platform.response.WorkInfoResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 作业管理(包括作业主界面，已发列表,待批列表)
 */
public class WorkFragment extends BaseFragment
  implements ViewPager.OnPageChangeListener {
  /**
   * Index of the visible list. TAB_ALL 0 and TAB_WAIT 1 match the pager page positions, and
   * TAB_UNPUBLISH 2 marks the unpublished container. WorkListCallback reads it when a reply
   * arrives to decide which list the reply fills.
   */
  private int currentTab = 0;
  /**
   * Published-side tab saved when switching to the unpublished side, and copied back into
   * currentTab when the published tab is clicked again.
   */
  private int lastTab = 0;

  private final int TAB_ALL = 0;
  private final int TAB_WAIT = 1;
  private final int TAB_UNPUBLISH = 2;

  private final int MODE_WAIT = 1;
  private final int MODE_UNPUBLISH = 2;

  private String serverUuid;
  private String schoolId;
  /**
   * Sent as work_type and release_status. The tab handlers set workType to "0" for the all-works
   * page and "1" for the waiting page, and set releaseStatus to "1" only on the unpublished side.
   */
  private String workType;
  private String releaseStatus;
  /**
   * Set only by ClassListCallback and by the popup's ensure button, then sent with every work-list
   * request and used in every cache key.
   */
  private String classId;
  private String subjectId;
  /**
   * One-based page counters, one per list. A load-more message increments its counter before the
   * request, and rollbackPage undoes that increment when the request fails.
   */
  private int allPage = 1;
  private int waitPage = 1;
  private int unpublishPage = 1;

  /**
   * Totals parsed from each reply's workCount. A load-more message advances a page only while its
   * list holds fewer rows than this total.
   */
  private int allTotal;
  private int waitTotal;
  private int unpublishTotal;
  
  /**
   * 作业列表的加载模式
   */
  private int loadMode;
  
  //所有学科的显示文字
  private String allSubjectsLabel = "全部学科";

  private RelativeLayout assignGroup;
  private ViewGroup netUnconnectLayout;
  
  private TextView titleView;
  private TextView clazzTextView;
  private ImageView clazzArrowView;
  private View clazzPopupView;
  private ListView clazzListView;
  private GridView subjectGrid;
  private Button popEnsureButton;
  private ClazzListAdapter classAdapter;
  private SubjectGradeAdapter subjectAdapter;
  private RadioGroup tabGroup;
  private RadioButton allTab;
  private RadioButton waitTab;
  private ImageView pageLine;
  private LinearLayout pageLineContainer;
  private CustomViewPager viewPager;
  /**
   * Half the display width in pixels, set by initScreenWidth. The indicator line under the tabs
   * slides by this amount per tab.
   */
  private int halfScreenWidth = 0;

  private TextView publishTab;
  private TextView unpublishTab;
  private FrameLayout unpublishContainer;

  /**
   * Accumulated rows per list. mergeWorks clears them on a reload and appends on load-more, and
   * returns the same list object, which is what the child fragments receive.
   */
  private ArrayList<WorkListInfo> allWorks;
  private ArrayList<WorkListInfo> waitWorks;
  private ArrayList<WorkListInfo> unpublishWorks;
  
  /**
   * Set only by a successful network class-list reply. The ensure button reads the chosen class
   * and subject from it, so classes loaded from the cache alone leave it unset.
   */
  private ClassMessageResponse classListResult;
  private ArrayList<ClassInfo> classes;
  private ArrayList<SubjectInfo2> subjects;
  private FragmentManager fragmentManager;
  private View rootView;
  /**
   * Child fragments, created lazily by createFragment for the pager pages or by
   * showUnpublishFragment. The load methods and the handler call into them, so each must exist
   * before a load for its list completes.
   */
  private WorkListFragment allFragment;
  private UnpublishWorkFragment unpublishFragment;
  private WaitWorkFragment waitFragment;

  // 11/21/31: 重新加载第一页; 12/22/32: 加载下一页; 13: 重新获取班级; 33: 重新加载待发作业
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      // Each case sets loadMode to 1 for a reload, or to its own message code for load-more, so
      // that WorkListCallback and rollbackPage can tell which counter moved. When offline, the
      // same page is read from the cache instead of the network.
      switch (message.what) {
      case 11:
        allPage = 1;
        loadMode = 1;
        LogUtil.logTagged("pageIndexAll", allPage + "");
        if (networkAvailable)
          requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, allPage, loadMode);
        else {
          loadAllWorks(loadMode);
        }
        updateNetworkState();
        break;
      case 12:
        // Example: with allTotal 45 and 20 rows loaded, allPage goes from 1 to 2 with loadMode 12.
        // At 45 of 45 rows the branch is skipped and the two lines after it run instead.
        if (allWorks.size() < allTotal) {
          ++allPage;
          loadMode = 12;
          LogUtil.logTagged("pageIndexAll", allPage + "");
          if (networkAvailable)
            requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, allPage, loadMode);
          else {
            loadAllWorks(loadMode);
          }
          updateNetworkState();
          // The break sits inside the if, so the footer-closing and no-more-content lines below
          // run only when the list is already complete.
          break;
        }
        // No request is sent in this case, so the child's loading footer is closed here.
        allFragment.finishLoadMore();
        ToastUtils.showToast(parentActivity, "没有更多内容");
        break;
      // Re-fetches the class list first. Its callback then requests the work list, so this path
      // reloads both the filters and the works. Unlike cases 11 to 32, connectivity here is
      // checked live through NetworkUtil rather than through the networkAvailable flag.
      case 13:
        loadMode = 1;
        if (NetworkUtil.isNetworkAvailable(parentActivity))
          requestDefaultClass();
        else {
          loadAllWorks(loadMode);
        }
        updateNetworkState();
        break;
      case 21:
        waitPage = 1;
        loadMode = 1;
        if (networkAvailable)
          requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, waitPage, loadMode);
        else {
          loadWaitWorks(loadMode);
        }
        updateNetworkState();
        break;
      case 22:
        // Same rule as case 12, but against waitTotal and waitPage.
        if (waitWorks.size() < waitTotal) {
          ++waitPage;
          loadMode = 22;
          if (networkAvailable)
            requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, waitPage, loadMode);
          else {
            loadWaitWorks(loadMode);
          }
          updateNetworkState();
          break;
        }
        waitFragment.finishLoadMore();
        ToastUtils.showToast(parentActivity, "没有更多内容");
        break;
      case 31:
        unpublishPage = 1;
        loadMode = 1;
        if (networkAvailable)
          requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, unpublishPage, loadMode);
        else {
          loadUnpublishWorks(loadMode);
        }
        updateNetworkState();
        break;
      case 32:
        // Same rule as case 12, but against unpublishTotal and unpublishPage.
        if (unpublishWorks.size() < unpublishTotal) {
          ++unpublishPage;
          loadMode = 32;
          if (networkAvailable)
            requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, unpublishPage, loadMode);
          else {
            loadUnpublishWorks(loadMode);
          }
          updateNetworkState();
          break;
        }
        unpublishFragment.finishLoadMore();
        ToastUtils.showToast(parentActivity, "没有更多内容");
        break;
      // Reload of the unpublished list, like case 31, but checking connectivity live through
      // NetworkUtil.
      case 33:
        LogUtil.logTagged("unPublishClick2", "*************unPublishClick2");
        unpublishPage = 1;
        loadMode = 1;
        if (NetworkUtil.isNetworkAvailable(parentActivity))
          requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, unpublishPage, loadMode);
        else {
          loadUnpublishWorks(loadMode);
        }
        updateNetworkState();
        break;
      default:
        break;
      }
    }
  };

  /**
   * Reloads page one of whichever list currentTab names, either online or from the cache, in the
   * same way as handler messages 11, 21 and 31.
   */
  public void startHeartbeat() {
    switch (currentTab)
    {
    default:
      break;
    case TAB_ALL:
    	allPage = 1;
    	loadMode = 1;
    	LogUtil.logTagged("pageIndexAll", allPage + "");
        if (networkAvailable)
          requestWorkList(serverUuid, subjectId, workType, 
            releaseStatus,classId, allPage, loadMode);
        else {
          loadAllWorks(loadMode);
        }
        updateNetworkState();
      break;
    case TAB_WAIT:
    	waitPage = 1;
    	loadMode = 1;
        if (networkAvailable)
          requestWorkList(serverUuid, subjectId, workType, 
            releaseStatus, classId, waitPage, loadMode);
        else {
          loadWaitWorks(loadMode);
        }
        updateNetworkState();
      break;
    case TAB_UNPUBLISH:
    	unpublishPage = 1;
    	loadMode = 1;
        if (this.networkAvailable)
          requestWorkList(serverUuid, subjectId, workType, 
            releaseStatus, classId, unpublishPage, loadMode);
        else {
          loadUnpublishWorks(loadMode);
        }
        updateNetworkState();
    }
  }

  @Override
  public void onRefreshMessage() {
    super.onRefreshMessage();
    // Hides the offline banner after the base refresh handling; 8 is View.GONE.
    netUnconnectLayout.setVisibility(8);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.fragment_work, container, false);
    return rootView;
  }

  @Override
  public void onPageScrollStateChanged(int item) {
  }

  @Override
  public void onPageScrolled(int item, float percent, int offset) {
  }

  @Override
  public void onPageSelected(int item) {
    // The translation runs from the old tab's offset to the new one. With a 1080-pixel display,
    // halfScreenWidth is 540, so moving from page 0 to page 1 slides the line from 0 to 540, and
    // setFillAfter keeps it there.
    Animation anim = new TranslateAnimation(halfScreenWidth * currentTab, halfScreenWidth * item, 0.0F, 0.0F);
    // This must follow the animation line, which needs the old value for its start offset.
    currentTab = item;
    anim.setFillAfter(true);
    anim.setDuration(300L);
    pageLine.startAnimation(anim);
    viewPager.setCurrentItem(item);
    // Selecting a page always reloads that list's first page.
    onTabSelected(item);
  }

  @Override
  protected void initViews(View view) {

	ViewUtils.adaptLayout((LinearLayout)view.findViewById(R.id.fragment_work_root));

    assignGroup = ((RelativeLayout)view.findViewById(R.id.fragment_work_rl_assign_group));
    netUnconnectLayout = ((LinearLayout)view.findViewById(R.id.fragment_work_net_unconnect));
    titleView = ((TextView)view.findViewById(R.id.fragment_work_title));
    clazzTextView = ((TextView)view.findViewById(R.id.fragment_work_clazz_list));
    clazzArrowView = ((ImageView)view.findViewById(R.id.fragment_work_iv_clazz_list));
    // The popup content is inflated once here and reused each time the class picker opens.
    clazzPopupView = LayoutInflater.from(parentActivity).inflate(R.layout.pop_clazz_list, null);
    ViewUtils.adaptLayout((ViewGroup)clazzPopupView.findViewById(R.id.pop_clazz_ll_root));
    
    clazzListView = ((ListView)clazzPopupView.findViewById(R.id.view_clazz_list));
    subjectGrid = ((GridView)clazzPopupView.findViewById(R.id.view_subject_grid));
    popEnsureButton = ((Button)clazzPopupView.findViewById(R.id.pop_clazz_list_ensure));
    publishTab = ((TextView)view.findViewById(R.id.fragment_work_tv_publish));
    unpublishTab = ((TextView)view.findViewById(R.id.fragment_work_tv_unpublish));
    tabGroup = ((RadioGroup)view.findViewById(R.id.fragment_work_tab_group));
    allTab = ((RadioButton)view.findViewById(R.id.fragment_work_tab_all));
    waitTab = ((RadioButton)view.findViewById(R.id.fragment_work_tab_wait));
    viewPager = ((CustomViewPager)view.findViewById(R.id.fragment_work_viewpager));

    pageLine = ((ImageView)view.findViewById(R.id.fragment_work_page_line));
    pageLineContainer = ((LinearLayout)view.findViewById(R.id.fragment_work_ll_page_line));

    unpublishContainer = ((FrameLayout)view.findViewById(R.id.fragment_work_unpublish_fragments));

    // Order matters here. initData fills the list objects and request fields before anything can
    // trigger a load. selectPublishTab builds the pager, the screen width is measured before any
    // indicator animation runs, and listeners are bound last, after every view they use has been
    // looked up.
    initData();
    selectPublishTab();
    initScreenWidth();
    bindListeners();
  }

  private void initData() {
    serverUuid = apiClient.getServiceUid();
    schoolId = apiClient.getSchoolId();
    // Starts on the published all-works list: work type "0", release status "0" and reload mode 1.
    workType = "0";
    releaseStatus = "0";
    loadMode = 1;
    allWorks = new ArrayList();
    waitWorks = new ArrayList();
    unpublishWorks = new ArrayList();
  }

  private void initScreenWidth() {
    DisplayMetrics metrics = new DisplayMetrics();
    parentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // Uses integer division, so an odd width such as 1081 gives 540.
    halfScreenWidth = (metrics.widthPixels / 2);
  }

  private void bindListeners() {
    // These clicks are handled by onClick below, which switches on the view id.
    allTab.setOnClickListener(this);
    waitTab.setOnClickListener(this);

    clazzTextView.setOnClickListener(this);
    publishTab.setOnClickListener(this);
    unpublishTab.setOnClickListener(this);
    assignGroup.setOnClickListener(this);
    clazzListView.setOnItemClickListener(
      new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Selecting a new class rebuilds the subject grid from that class's subjects with a
          // fresh adapter. A repeat tap on the already selected row does nothing.
          if (classAdapter.getSelectedPosition() != position) {
            classAdapter.setSelectedPosition(position);
            classAdapter.initSelectionMap();
            classAdapter.notifyDataSetChanged();
            subjects = ((ClassInfo)classes.get(position)).getSubjectResponses();

            subjectAdapter = new SubjectGradeAdapter(parentActivity, subjects);
            subjectGrid.setAdapter(subjectAdapter);
            scrollToPosition(clazzListView, position);

            subjectAdapter.notifyDataSetChanged();
          }
        }
      });
    subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Only marks the subject. Nothing is applied to the lists until the ensure button is
        // pressed.
        if (subjectAdapter.getSelectedPosition() != position) {
          subjectAdapter.setSelectedPosition(position);
          subjectAdapter.initSelectionMap();
          subjectAdapter.notifyDataSetChanged();
        }
      }
    });
    popEnsureButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        // The popup closes even when there is no class data to apply.
        PopupUtils.dismissPopup(parentActivity);

        if (classListResult == null) {
          return;
        }

        // The class and subject are read back from classListResult at the two adapters' selected
        // positions, so those positions must index into the lists that classListResult holds.
        titleView.setText(((SubjectInfo2)((ClassInfo)classListResult.getClassList().get(classAdapter.getSelectedPosition())).getSubjectResponses().get(subjectAdapter.getSelectedPosition())).getSubjectName());
        clazzTextView.setText(((ClassInfo)classListResult.getClassList().get(classAdapter.getSelectedPosition())).getClassName());
        classId = ((ClassInfo)classListResult.getClassList().get(classAdapter.getSelectedPosition())).getClassId();
        subjectId = ((SubjectInfo2)((ClassInfo)classListResult.getClassList().get(classAdapter.getSelectedPosition())).getSubjectResponses().get(subjectAdapter.getSelectedPosition())).getSubjectId();
        
        // Applying a filter restarts the current list from page one over the network, with no
        // offline fallback in this path.
        switch (currentTab)
        {
        case TAB_ALL:
        	allPage = 1;
        	loadMode = 1;
            requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, allPage, loadMode);
          break;
        case TAB_WAIT:
        	waitPage = 1;
        	loadMode = 1;
            requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, waitPage, loadMode);
          break;
        case TAB_UNPUBLISH:
        	unpublishPage = 1;
        	loadMode = 1;
            requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, unpublishPage, loadMode);
        }

        apiClient.setSignSubjectId(subjectId);
      }
    });
  }

  /**
   * Called once from initViews. It marks the published side as selected and builds the pager that
   * shows its two lists.
   */
  private void selectPublishTab() {
    updateNetworkState();
    publishTab.setSelected(true);
    unpublishTab.setSelected(false);
    initViewPager();
  }

  private void showUnpublishFragment() {
    // A new UnpublishWorkFragment replaces the one in the container each time the unpublished side
    // is opened, so its state is not kept between visits.
    fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    unpublishFragment = new UnpublishWorkFragment();
    unpublishFragment.setContext(parentActivity);
    unpublishFragment.setHandler(handler);

    transaction.replace(R.id.fragment_work_unpublish_fragments, unpublishFragment, "unpublish").commit();
  }

  private void initViewPager() {
    fragmentManager = getChildFragmentManager();

    WorkPagerAdapter adapter = new WorkPagerAdapter(fragmentManager);
    // A limit of 3 exceeds the two pages, so both list fragments stay attached while the user
    // swipes.
    viewPager.setOffscreenPageLimit(3);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(0);
    // Registering this fragment makes page changes run onPageSelected, which loads the data.
    viewPager.addOnPageChangeListener(this);
    viewPager.setPageTransformer(true, new ScalePageTransformer());
  }

  private void requestDefaultClass() {
	// The loading dialog stays up through ClassListCallback's success path. It is hidden when the
	// following work-list request ends, or earlier if the class request fails.
	LoadingDialog.show(parentActivity);
	    
	Map<String, String> params = buildServerParams(serverUuid, schoolId);

    String url = apiClient.getServiceUrl() +
      "/spr/mob/tec/work/checkDefaultClass";
    LogUtil.logTagged("url", url + "?server_uuid=" + serverUuid + "&school_id=" + schoolId);
    RequestHelper.sendPostRequest(url, params, 3, parentActivity, new ClassListCallback(params));
  }

  public void onClick(View view)
  {
    switch (view.getId()) {
    case R.id.fragment_work_rl_assign_group://布置作业
    	startAssignWork();
      break;
    case R.id.fragment_work_clazz_list://班级和学科选择
      // Flips the arrow up while the popup is open. The dismiss listener flips it back.
      clazzArrowView.setBackgroundResource(R.drawable.pull_up_color_but);
      PopupUtils.showScaledPopup(parentActivity, clazzPopupView, 600, 500, Boolean.valueOf(false), Boolean.valueOf(false), clazzTextView,
        new PopupWindow.OnDismissListener()
        {
          @Override
          public void onDismiss() {
            PopupUtils.dismissPopup(parentActivity);
            clazzArrowView.setBackgroundResource(R.drawable.pull_down_color_but);
          }
        }
      , true);
      break;
    case R.id.fragment_work_tv_unpublish: //待发布的作业
      // Re-clicking the active side is ignored, so lastTab keeps the published tab.
      if (unpublishTab.isSelected()) return;
      lastTab = currentTab;
      currentTab = 2;
      releaseStatus = "1";
      workType = "0";
      publishTab.setSelected(false);
      publishTab.setTextColor(getResources().getColor(R.color.color_808080));
      publishTab.setBackgroundResource(R.drawable.publish_unselect);
      unpublishTab.setSelected(true);
      unpublishTab.setTextColor(getResources().getColor(R.color.color_white));
      unpublishTab.setBackgroundResource(R.drawable.unpublish_select);
      // Hides the tab row, indicator and pager and shows the container for the unpublished
      // fragment. No work-list request is sent from this branch.
      tabGroup.setVisibility(8);
      pageLineContainer.setVisibility(8);
      viewPager.setVisibility(8);
      unpublishContainer.setVisibility(0);
      showUnpublishFragment();
      LogUtil.logTagged("unPublishClick1", "*************unPublishClick1");
      break;
    case R.id.fragment_work_tv_publish://已发布的作业（全部作业和未批作业）
      if (publishTab.isSelected()) return;
      LogUtil.logTagged("mCurrentIndex", currentTab + "");
      // Restores the published tab saved when leaving. The pager page was not changed while away,
      // so it still matches this tab.
      currentTab = lastTab;
      publishTab.setSelected(true);
      publishTab.setTextColor(getResources().getColor(R.color.color_white));
      publishTab.setBackgroundResource(R.drawable.publish_select);
      unpublishTab.setSelected(false);
      unpublishTab.setTextColor(getResources().getColor(R.color.color_808080));
      unpublishTab.setBackgroundResource(R.drawable.unpublish_unselect);
      tabGroup.setVisibility(0);
      pageLineContainer.setVisibility(0);
      viewPager.setVisibility(0);
      unpublishContainer.setVisibility(8);
      releaseStatus = "0";
  	  loadMode = 1;
      // Returning to the published side reloads the restored list's first page, or shows the
      // banner and reads the cache when offline.
      if (currentTab == TAB_ALL) {
    	allPage = 1;
        workType = "0";
        if (NetworkUtil.isNetworkAvailable(parentActivity)) {
          netUnconnectLayout.setVisibility(8);
          requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, allPage, loadMode);
        } else {
          netUnconnectLayout.setVisibility(0);
          loadAllWorks(loadMode);
        }
      } else if (currentTab == TAB_WAIT) {
    	waitPage = 1;
        workType = "1";
        if (NetworkUtil.isNetworkAvailable(parentActivity)) {
          netUnconnectLayout.setVisibility(8);
          requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, waitPage, loadMode);
        } else {
          netUnconnectLayout.setVisibility(0);
          loadWaitWorks(loadMode);
        }
      }break;
    case R.id.fragment_work_tab_all: //全部作业
      // Only moves the pager. The resulting onPageSelected does the loading.
      currentTab = TAB_ALL;
      workType = "0";
      viewPager.setCurrentItem(currentTab, true);
      break;
    case R.id.fragment_work_tab_wait://未批作业
      currentTab = TAB_WAIT;
      workType = "1";
      viewPager.setCurrentItem(currentTab, true);
    }
  }

  public Fragment createFragment(int index)
  {
    // Returns the fragment for pager position 0 or 1 and creates it on first use. The adapter's
    // count of 2 keeps other indexes from being asked for. Reusing the instance keeps its handler
    // and context wiring, and lets the load code reach allFragment and waitFragment directly.
    BaseFragment fragment = null;
    switch (index) {
    default:
      break;
    case 0:
      if (allFragment == null) {
        allFragment = new WorkListFragment();

        allFragment.setHandler(this.handler);
        allFragment.setContext(parentActivity);
      }
      fragment = allFragment;
      break;
    case 1:
      if (waitFragment == null) {
        waitFragment = new WaitWorkFragment();

        waitFragment.setContext(parentActivity);
        waitFragment.setHandler(this.handler);
      }
      fragment = waitFragment;
    }

    return fragment;
  }

  /**
   * 布置作业操作
   */
  private void startAssignWork() {
      //获取作业资源ID
      Map params = new HashMap();
      // Only the service uid is sent to obtain a new work id.
      params.put ("server_uuid", apiClient.getServiceUid());
      
      LoadingDialog.show(parentActivity);
      
      RequestHelper.sendPostRequest(apiClient.getServiceUrl() + "/spr/mob/tec/work/getWorkId",
          params,
          8,
          parentActivity,
          new RequestHelper.RequestCallback() {

              @Override
              public void onFailure() {
            	  LoadingDialog.hide();
                  ToastUtils.showToast(parentActivity, "获取资源失败，请重试");
              }

              @Override
              public void onSuccess(Object result, HeadersResponse headers) {
                  if (result != null && (result instanceof WorkInfoResponse)) {
                      WorkInfoResponse response = (WorkInfoResponse) result;
                      // 1001 is the success code that every callback in this class checks.
                      if (response.getCode() == 1001) {
                    	  LoadingDialog.hide();
                    	  
                          // Before the assignment screen opens, the stored work count is reset to
                          // 0 and all unpublished drafts are deleted, so a new assignment starts
                          // empty.
                          apiClient.setWorkTotalCount(0);
                          
                          //清空作业草稿箱
                          UnpublishedWorkDao.clearAll(parentActivity);
                    	  
                          Intent intent = new Intent(parentActivity, AssignWorkActivity.class);
                          parentActivity.startClearTask(intent);
                      }
                      else
                      {
                    	  LoadingDialog.hide();
                          ToastUtils.showToast(parentActivity, "获取资源失败，请重试");
                      }
                  }
                  else
                  {
                	  LoadingDialog.hide();
                      ToastUtils.showToast(parentActivity, "获取资源失败，请重试");
                  }
              }
          });
    }
  
  /**
   * Two-page adapter that delegates to createFragment. Its instantiate and destroy overrides only
   * call FragmentPagerAdapter.
   */
  private class WorkPagerAdapter extends FragmentPagerAdapter
  {
    public WorkPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }


    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public Fragment getItem(int i) {
      return createFragment(i);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
    }
  }

  private void updateNetworkState()
  {
    // Shows the offline banner (0 is View.VISIBLE) when NetworkUtil reports no connection, and
    // hides it (8 is View.GONE) otherwise.
    if (NetworkUtil.isNetworkAvailable(parentActivity)) {
      netUnconnectLayout.setVisibility(8);
    } else
      netUnconnectLayout.setVisibility(0);
  }

  private ArrayList<WorkListInfo> mergeWorks(ArrayList<WorkListInfo> currentList, ArrayList<WorkListInfo> newList, int loadMode){
	  // Reload mode 1 empties the list before appending, and any other mode only appends. Example:
	  // 20 current rows plus 20 new rows give 40 in mode 12 but 20 in mode 1.
	  if(loadMode == 1){	//重新加载
		  currentList.clear();
	  }
	  
	  currentList.addAll(newList);
	  
	  return currentList;
  }
  
  /**
   * 构建serverParams
   */
  private Map<String,String> buildServerParams (String serverUuid, String schoolId) {	  
	  Map<String,String> serverParams = new HashMap<String,String>();
	  // The same map serves as the class-list request body and as the lookup key for
	  // WorkCacheStore.getDefaultClass.
	  serverParams.put("server_uuid", serverUuid);
	  serverParams.put("school_id", schoolId);
	  
	  return serverParams;
  }
  
  /**
   * 构建workparams
   */
  private Map<String,String> buildWorkParams(String serverUuid, String subjectId, String workType, String releaseStatus, String classId, int pageIndex){	  
	  Map params = new HashMap();
      // The map is both the request body and the WorkCacheStore key, so every field, including
      // page_index, selects a separate cached page. The page number is sent as text, such as "2".
      params.put("server_uuid", serverUuid);
      params.put("subject_id", subjectId);
      params.put("work_type", workType);
      params.put("release_status", releaseStatus);
      params.put("class_id", classId);
      params.put("page_index", pageIndex + "");
      LogUtil.logTagged("params", "server_uuid=" + serverUuid + "&subject_id=" + subjectId + 
							  "&work_type=" + workType + "&release_status=" + releaseStatus + 
							  "&class_id=" + classId + "&page_index=" + pageIndex);      
      return params;
  }
  
  private void scrollToPosition(ListView listView, int index) {
    // smoothScrollToPosition needs API level 8, so older devices jump to the row with
    // setSelection.
    if (Build.VERSION.SDK_INT >= 8)
      listView.smoothScrollToPosition(index);
    else
      listView.setSelection(index);
  }

  private void requestWorkList (String serverUuid, String subjectId, String workType, String releaseStatus, String classId, int pageIndex, int loadMode) {
	  Map<String, String> params = buildWorkParams(serverUuid, subjectId, workType, releaseStatus, classId, pageIndex);
	  
      String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/workList";
      LogUtil.logTagged("url", url);
      
      // The dialog is shown only if it is not already visible, because this call can follow
      // requestDefaultClass, whose dialog is still up.
      if(!LoadingDialog.getDialog().isShowing()){
    	  LoadingDialog.show(parentActivity);
      }
      
      // loadMode and params travel with the callback, so the reply is merged and cached for this
      // request's own mode and key even if the loadMode field changes in the meantime.
      RequestHelper.sendPostRequest(url, params, 4, parentActivity, new WorkListCallback(loadMode, params));
  }
  
  /**
   * 如果请求失败，回滚当前页码
   */
  private void rollbackPage(int loadMode){
	  // Only the load-more modes moved a counter. Mode 1 reloads have already set page 1, so there
	  // is nothing to undo. Example: allPage 3 after a failed mode-12 request goes back to 2.
	  switch(loadMode){
	  case 12: //加载所有的列表的上拉加载模式
		  allPage--;
		  break;
	  case 22:  //加载待批作业的上拉加载模式
		  waitPage--;
		  break;
	  case 32:  //加载待发作业的上拉加载模式
		  unpublishPage--;
		  break;	  
	  }
  }
  
  private void onTabSelected(int tab) {
    // Called from onPageSelected. It sets the page's work type, highlights its radio label, then
    // loads page one online or from the cache, with the banner set to match.
    switch (tab) {
    case 0:
      currentTab = TAB_ALL;
      allPage = 1;
      loadMode = 1;
      workType = "0";
      allTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_0dc5c5));
      waitTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_7b7a7a));
      if (NetworkUtil.isNetworkAvailable(parentActivity)) {
        netUnconnectLayout.setVisibility(8);
        requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, allPage, loadMode);
      } else {
        netUnconnectLayout.setVisibility(0);
        loadAllWorks(loadMode);
      }
      break;
    case TAB_WAIT:
      currentTab = TAB_WAIT;
      waitPage = 1;
      loadMode = 1;
      workType = "1";
      allTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_7b7a7a));
      waitTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_0dc5c5));
      if (NetworkUtil.isNetworkAvailable(parentActivity)) {
        netUnconnectLayout.setVisibility(8);
        requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, waitPage, loadMode);
      } else {
        netUnconnectLayout.setVisibility(0);
        loadWaitWorks(loadMode);
      }
    }
  }

  /**
   * 从缓存中加载全部作业（包括班级信息和作业信息）
   */
  private void loadAllWorks(int loadMode) {
	  // Offline counterpart of the network chain. It reads the cached default class, and the
	  // cached page keyed by the current filters and allPage.
	  Map<String,String> serverParams = buildServerParams(serverUuid, schoolId);
      ClassMessageResponse classResponse = WorkCacheStore.getDefaultClass(parentActivity, serverParams);	  
	  Map workParams = buildWorkParams(serverUuid, subjectId, workType, releaseStatus, classId, allPage);
	  PendingWorkResponse allWorkListResponse = WorkCacheStore.getWorkList(parentActivity, workParams);
	    	    	  
      // The popup adapters are rebuilt from the cache, but classListResult and the class label are
      // left as they were.
      if(classResponse != null){
          classes = classResponse.getClassList();

          if (classes != null) {
	            classAdapter = new ClazzListAdapter(parentActivity, classes);
	            clazzListView.setAdapter(classAdapter);
	            // ClazzListAdapter.findSelectedIndex decides which class's subjects fill the grid.
	            int selectedClassIndex = ClazzListAdapter.findSelectedIndex(classes);
	            subjects = ((ClassInfo)classes.get(selectedClassIndex)).getSubjectResponses();
	            subjectAdapter = new SubjectGradeAdapter(parentActivity, subjects);
	            subjectGrid.setAdapter(subjectAdapter);
	          }
      }
      
      // With no cached page for this key, nothing is merged and the list stays as it is shown.
      if(allWorkListResponse != null){
    	  ArrayList<WorkListInfo> newList = allWorkListResponse.getWorkList();
          if(newList == null){
        	  newList = new ArrayList<WorkListInfo>();
          }
          
          allWorks = mergeWorks(allWorks, newList, loadMode);
          
          // allFragment is created when the pager first asks for page 0.
          allFragment.setWorkData(allWorks, allSubjectsLabel);
      }
  }
  
  /**
   * 从缓存中加载待发作业（包括班级信息和作业信息）
   */
  private void loadUnpublishWorks(int loadMode) {
	  // Same cached-read flow as loadAllWorks, but for the unpublished list and feeding
	  // unpublishFragment.
	  Map<String,String> serverParams = buildServerParams(serverUuid, schoolId);
	  ClassMessageResponse classResponse = WorkCacheStore.getDefaultClass(parentActivity, serverParams);	  
	  // The key is built with unpublishPage, so the cached unpublished page that is found follows
	  // the unpublished-works counter.
	  Map workParams = buildWorkParams(serverUuid, subjectId, workType, releaseStatus, classId, unpublishPage);
	  PendingWorkResponse unpublishWorkListResponse = WorkCacheStore.getWorkList(parentActivity, workParams);
      
	  if(classResponse != null){
          classes = classResponse.getClassList();

          if (classes != null) {
	            classAdapter = new ClazzListAdapter(parentActivity, classes);
	            clazzListView.setAdapter(classAdapter);
	            int selectedClassIndex = ClazzListAdapter.findSelectedIndex(classes);
	            subjects = ((ClassInfo)classes.get(selectedClassIndex)).getSubjectResponses();
	            subjectAdapter = new SubjectGradeAdapter(parentActivity, subjects);
	            subjectGrid.setAdapter(subjectAdapter);
	          }
      } 
      
      if(unpublishWorkListResponse != null){
    	  ArrayList<WorkListInfo> newList = unpublishWorkListResponse.getWorkList();
    	  if(newList == null){
    		  newList = new ArrayList<WorkListInfo>();
    	  }
    	  
    	  unpublishWorks = mergeWorks(unpublishWorks, newList, loadMode);
    	  
    	  // unpublishFragment exists only after the unpublished side has been opened through
    	  // showUnpublishFragment.
    	  unpublishFragment.updateWorkList(unpublishWorks, allSubjectsLabel);
      }
  }

  /**
   * 从缓存中加载未批作业（包括班级信息和作业信息）
   */
  private void loadWaitWorks(int loadMode) {
	  // Same cached-read flow, keyed by waitPage and feeding waitFragment.
	  Map<String,String> serverParams = buildServerParams(serverUuid, schoolId);
      ClassMessageResponse classResponse = WorkCacheStore.getDefaultClass(parentActivity, serverParams);	  
	  Map workParams = buildWorkParams(serverUuid, subjectId, workType, releaseStatus, classId, waitPage);
	  PendingWorkResponse waitWorkResponse = WorkCacheStore.getWorkList(parentActivity, workParams);

      if(classResponse != null){
          classes = classResponse.getClassList();

          if (classes != null) {
	            classAdapter = new ClazzListAdapter(parentActivity, classes);
	            clazzListView.setAdapter(classAdapter);
	            int selectedClassIndex = ClazzListAdapter.findSelectedIndex(classes);
	            subjects = ((ClassInfo)classes.get(selectedClassIndex)).getSubjectResponses();
	            subjectAdapter = new SubjectGradeAdapter(parentActivity, subjects);
	            subjectGrid.setAdapter(subjectAdapter);
	          }
      } 
      
      if(waitWorkResponse != null){
    	  ArrayList<WorkListInfo> newList = waitWorkResponse.getWorkList();
    	  if(newList == null){
    		  newList = new ArrayList<WorkListInfo>();
    	  }
    	  
    	  waitWorks = mergeWorks(waitWorks, newList, loadMode);
    	  
    	  waitFragment.updateWorkList(waitWorks, allSubjectsLabel);
      }
  }
  
  /**
   * Handles the default-class reply. It fills the popup, shows the selected class and subject,
   * passes the raw JSON on with the server params, then requests the first work list with the
   * chosen filters.
   */
  class ClassListCallback implements RequestHelper.RequestCallback
  {
	  /**
	   * Kept so that the JSON is passed along with the same server_uuid and school_id used for the
	   * request.
	   */
	  private Map<String,String> serverParams;

      public ClassListCallback(Map<String, String> params) {
      	serverParams = params;
  	  }
      
    @Override
    public void onFailure() {
      // Failure hides the dialog here, because no work-list request follows.
      ToastUtils.showErrorToast(parentActivity);
      LoadingDialog.hide();
    }

    @Override
    public void onSuccess(Object result, HeadersResponse headers)
    {
      if ((result == null) || (!(result instanceof ClassMessageResponse)))
      {
        ToastUtils.showErrorToast(parentActivity);

        LoadingDialog.hide();
        return;
      }
      // The result is stored only after the code check, so only a successful reply becomes the
      // source the ensure button reads from.
      ClassMessageResponse response = ((ClassMessageResponse)result);
      if (response.getCode() != 1001) {
        ToastUtils.showToast(parentActivity, response.getMessage());

        LoadingDialog.hide();
        return;
      }
      classListResult = response;
      classes = classListResult.getClassList();
      classAdapter = new ClazzListAdapter(parentActivity, classes);
      clazzListView.setAdapter(classAdapter);
      int selectedClassIndex = ClazzListAdapter.findSelectedIndex(classes);
      // ClazzListAdapter.findSelectedIndex picks the class shown in the label, and the subject
      // grid is built from that same class.
      clazzTextView.setText(((ClassInfo)classes.get(selectedClassIndex)).getClassName());
      subjects = ((ClassInfo)classes.get(selectedClassIndex)).getSubjectResponses();
      subjectAdapter = new SubjectGradeAdapter(parentActivity, subjects);
      subjectGrid.setAdapter(subjectAdapter);

      int selectedSubjectIndex = SubjectGradeAdapter.findSelectedIndex(subjects);
      titleView.setText(((SubjectInfo2)subjects.get(selectedSubjectIndex)).getSubjectName());

      String json = classListResult.getJson();
      //缓存班级数据
      ConditionalRouterC.dispatch(parentActivity, serverParams, json);
      
      // classId and subjectId must be set before the requestWorkList call below, which sends them.
      classId = ((ClassInfo)classes.get(selectedClassIndex)).getClassId();
      subjectId = ((SubjectInfo2)subjects.get(selectedSubjectIndex)).getSubjectId();
      apiClient.setSignSubjectId(subjectId);

      // Uses allPage and loadMode as they currently stand. When reached from handler message 13,
      // loadMode is 1. The reply is applied to whichever tab is current when it arrives.
      requestWorkList(serverUuid, subjectId, workType, releaseStatus, classId, allPage, loadMode);
    }
  }

  /**
   * Carries one work-list request's mode and params, so the reply is merged, rolled back or cached
   * against them.
   */
  class WorkListCallback implements RequestHelper.RequestCallback
  {
	  private int loadMode;
	  private Map<String,String> params;
	  
      public WorkListCallback(int loadMode, Map<String,String> params) {
		this.loadMode = loadMode;
		this.params = params;
	  }
      
    @Override
    public void onFailure() {
      // A network failure undoes the load-more page increment.
      rollbackPage(loadMode);

      LoadingDialog.hide();
      ToastUtils.showErrorToast(parentActivity);
    }

    @Override
    public void onSuccess(Object result, HeadersResponse headers) {
      if ((result == null) || (!(result instanceof PendingWorkResponse))) {
    	rollbackPage(loadMode);

        LoadingDialog.hide();
        ToastUtils.showErrorToast(parentActivity);
        return;
      }
      
      PendingWorkResponse workListResult = (PendingWorkResponse)result;
      if (workListResult.getCode() == 1001) {
        // Example: a pendingCount of "5" labels the wait tab "待批(5)", while a blank count leaves
        // plain "待批".
        String pendingCount = workListResult.getPendingCount();
        StringBuffer buffer = new StringBuffer();
        buffer.append("待批");
        if (!(FormatUtil.isBlankText(pendingCount))) {
            buffer.append("(");
            buffer.append(pendingCount);
            buffer.append(")");
        }
        
        waitTab.setText(buffer.toString());
        
        ArrayList<WorkListInfo> mWorkList = workListResult.getWorkList();
        LogUtil.logTagged("mWorkList", String.valueOf(mWorkList));
        if(mWorkList == null){
        	mWorkList = new ArrayList<WorkListInfo>();
        }
        
        // The reply is applied to whatever tab is current when it arrives, not to the tab that
        // sent the request.
        switch (currentTab)
        {
        case TAB_ALL:
            // workCount must be a decimal integer string, because Integer.parseInt throws
            // otherwise.
            allTotal = Integer.parseInt(workListResult.getWorkCount());
            allWorks = mergeWorks(allWorks, mWorkList, loadMode);
            allFragment.setWorkData(allWorks, allSubjectsLabel);
            
            // With zero works, the tab row and indicator are hidden and paging is turned off
            // through setPagingEnabled(false). They return when a later all-works reply reports
            // works.
            if(allTotal == 0){
            	tabGroup.setVisibility(8);
            	pageLineContainer.setVisibility(8);
            	viewPager.setPagingEnabled(false);
            }
            else
            {
            	tabGroup.setVisibility(0);
            	pageLineContainer.setVisibility(0);
            	viewPager.setPagingEnabled(true);
            }
          break;
        case TAB_UNPUBLISH:
        	unpublishTotal = Integer.parseInt(workListResult.getWorkCount());
        	unpublishWorks = mergeWorks(unpublishWorks, mWorkList, loadMode);
        	unpublishFragment.updateWorkList(unpublishWorks, allSubjectsLabel);
          break;
        case TAB_WAIT:
        	waitTotal = Integer.parseInt(workListResult.getWorkCount());
        	waitWorks = mergeWorks(waitWorks, mWorkList, loadMode);
        	waitFragment.updateWorkList(waitWorks, allSubjectsLabel);
          break;
        }
        
        //如果loadMode为1，则代表为重新加载，需要删除所有的相关数据然后再插入
        if(loadMode == 1){
        	WorkCacheStore.deleteWorkList(parentActivity, params);
        }
        
        // Every successful page, whether a reload or a load-more, is saved under its own params,
        // which include page_index, so the offline loaders can read the same pages back.
        String json = workListResult.getJson();
        //缓存数据
        WorkCacheStore.saveWorkList(parentActivity, params, json);
      }
      else
      {
    	// A non-success code also undoes the page increment, and the server's message is shown.
    	rollbackPage(loadMode);
        ToastUtils.showToast(parentActivity, workListResult.getMessage());
      }

      // Hides the dialog after both the success and the error-code paths, ending the chain started
      // by requestDefaultClass or requestWorkList.
      LoadingDialog.hide();
    }
  }
}
