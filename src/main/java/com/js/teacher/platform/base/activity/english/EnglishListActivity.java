/*
 * Shows a teacher's English exercises as a paged, expandable list of groups, filtered by class and
 * check state, with a title menu for batch checking, assigning and class scores. loadExerciseList
 * posts the current pageIndex, selectedCheckState and selectedClassId, and ExerciseListCallback
 * either replaces the shared groups list or merges a further page into it before refreshGroups
 * rebinds the adapter. onComplete reloads from page 1, while onRefresh advances pageIndex only
 * while fewer items are loaded than the server's totalCount. One popup list and one adapter serve
 * both the class filter and the status filter, and choosing an entry resets the list to page 1.
 * Batch checking runs as a chain: loadCheckClasses, then a selection dialog, then
 * batchCheckClasses, then a silent reload.
 */
package com.js.teacher.platform.base.activity.english;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.CountGroup;
import com.js.teacher.platform.model.CountedItem;
import com.js.teacher.platform.model.CourseInfo2;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ItemListInfo2;
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.model.ResourceItem;
import com.js.teacher.platform.model.SectionGroup;
import com.js.teacher.platform.model.SeriesInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.AckResponse;
import com.js.teacher.platform.response.ExerciseListResponse2;
import com.js.teacher.platform.response.SchoolClassSelectionResponse;
import com.js.teacher.platform.response.SchoolGradeClassResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.EnglishStudyResourcesActivity;
import com.js.teacher.platform.base.activity.english.play.EnglishPlayListActivity;
import com.js.teacher.platform.base.activity.english.score.ClassScoreActivity;
import com.js.teacher.platform.base.adapter.ClassCheckAdapter;
import com.js.teacher.platform.base.adapter.EnglishListAdapter;
import com.js.teacher.platform.base.adapter.EnglishListChooseAdapter;
import com.js.teacher.platform.base.adapter.EnglishTitlePopupAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 英语练习列表
 */
public class EnglishListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		XListView.XListViewListener {

	/**标题布局*/
	private TextView titleText;
	/**标题布局: 返回按钮*/
	private ImageView backIcon;
	/**标题布局: 更多按钮区域*/
	private LinearLayout titleButtonBg;
	/**标题布局，更多按钮*/
	private ImageView moreIcon;
	
	/**选择班级*/
	private RelativeLayout chooseClassLayout;
	/**选择状态*/
	private RelativeLayout chooseStatusLayout;
	/**班级*/
	private TextView classText;
	/**状态*/
	private TextView statusText;
	/**播放列*/
	private TextView playText;
	/**英语*/
	private TextView englishText;
	/**无作业布局*/
	private RelativeLayout noDataLayout;
	/**班级or状态Popupwindow*/
	private View classPopupView;
	/**
	 * Backs both the class filter and the status filter; showFilterMenu swaps its items and its
	 * click listener each time it opens.
	 */
	private ListView classPopupList;
	/**
	 * Shared by both filters; setItems gets the option list together with the currently selected
	 * key.
	 */
	private EnglishListChooseAdapter filterAdapter;
	/**
	 * Entry 0 is the "all classes" option with an empty key; server classes are appended after it
	 * when the request returns.
	 */
	private ArrayList<KeyValueInfo> classOptions;
	/**
	 * Fixed entries whose keys are sent as check_state.
	 */
	private ArrayList<KeyValueInfo> statusOptions;
	
	/**列表*/
	private XListView exerciseListView;
	/**
	 * The single list that the adapter, the child click handler and onRefresh all read; callbacks
	 * change it in place, so its reference never changes.
	 */
	private ArrayList<ItemListInfo2> groups;
	/**
	 * Created lazily by refreshGroups on the first successful load.
	 */
	private EnglishListAdapter groupAdapter;
	/**
	 * 1-based page sent as page_index; onRefresh increases it before each later page, and a reload
	 * or filter change sets it back to 1.
	 */
	private int pageIndex = 1;
	/**默认传值为空*/
	private String selectedClassId = "";
	/**默认传０*/
	private String selectedCheckState = "0";
	
	/**
	 * Total exercise count reported by the server; onRefresh compares it with the number of loaded
	 * items to decide whether another page exists.
	 */
	private int totalCount = 0;
	
	/**popupwindow 布局*/
	private View titlePopupView;
	/**
	 * Title menu whose positions 0 to 2 are handled by onItemClick.
	 */
	private ListView titlePopupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only sets the layout; view lookup and the first requests are in initViews.
		setContentView(R.layout.activity_english_list);
	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout)findViewById(R.id.rl_english_list_background));
		titleText = (TextView)findViewById(R.id.tv_title_english_title);
		
		backIcon = (ImageView)findViewById(R.id.iv_title_english_back);
		titleButtonBg = (LinearLayout)findViewById(R.id.ll_title_english_btn_bg);
		moreIcon = (ImageView)findViewById(R.id.iv_title_english_more);
		moreIcon.setVisibility(View.VISIBLE);
		
		chooseClassLayout = (RelativeLayout)findViewById(R.id.rl_english_list_choose_class);
		chooseStatusLayout = (RelativeLayout)findViewById(R.id.rl_english_list_choose_status);
		classText = (TextView)findViewById(R.id.tv_english_list_class);
		statusText = (TextView)findViewById(R.id.tv_english_list_status);
		playText = (TextView)findViewById(R.id.tv_english_list_play);
		playText.setOnClickListener(this);
		englishText = (TextView)findViewById(R.id.tv_english_list_english);
		englishText.setOnClickListener(this);
		
		noDataLayout = (RelativeLayout)findViewById(R.id.act_english_list_no_data_group);
		
		exerciseListView = (XListView)findViewById(R.id.act_english_list_lv);
		// Load-more and pull-refresh both report through the XListViewListener methods onRefresh
		// and onComplete.
		exerciseListView.setPullLoadEnable(true);
		exerciseListView.setPullRefreshEnable(true);
		// A null indicator hides the expand arrows; groups are kept expanded anyway.
		exerciseListView.setGroupIndicator(null);
		exerciseListView.setXListViewListener(this);
		
		titleText.setText(R.string.english_list_001);
		titleButtonBg.setVisibility(View.VISIBLE);
		
		titleButtonBg.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		
		chooseClassLayout.setOnClickListener(this);
		chooseStatusLayout.setOnClickListener(this);
		
		// Must exist before any request callback fills or reads it.
		groups = new ArrayList<ItemListInfo2>();
		
		// Both option lists are created before loadClassOptions, which adds the all-classes entry
		// at once and server classes later.
		classOptions = new ArrayList<KeyValueInfo>();
		statusOptions = new ArrayList<KeyValueInfo>();
		
		loadClassOptions();
		addStatusOptions();
		
		/**选择班级or状态*/
		classPopupView = LayoutInflater.from(this).inflate(R.layout.pop_english_list_choose_list, null);
		ViewUtils.adaptLayout((LinearLayout)classPopupView.findViewById(R.id.ll_pop_english_list_choose_list_root));
		classPopupList = (ListView)classPopupView.findViewById(R.id.lv_pop_english_list_choose_list);
		
		// Starts with the class options and the empty selected key, so "all classes" is marked.
		filterAdapter = new EnglishListChooseAdapter(this, classOptions, selectedClassId);
		classPopupList.setAdapter(filterAdapter);
		
		// The extras come straight from the tapped child item; its getVideoUrl and getScore values
		// are passed as class_id and check_state.
		exerciseListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent,
					View view, int groupPosition, int childPosition, long id) {
				
				Intent intent = new Intent(EnglishListActivity.this, EnglishStudySituationActivity.class);
				String exerciseId = groups.get(groupPosition).getItems().get(childPosition).getId();
				String classId = groups.get(groupPosition).getItems().get(childPosition).getVideoUrl();
				int checkState = groups.get(groupPosition).getItems().get(childPosition).getScore();
				intent.putExtra("exercise_id", exerciseId);
				intent.putExtra("class_id", classId);
				intent.putExtra("check_state", checkState);
				// Request code 1201 is matched in onActivityResult, where RESULT_OK reloads the
				// list.
				startClearTaskForResult(intent, 1201);
				return false;
			}
		});
		
		exerciseListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View view, int groupPosition, long id) {
				// Returning true consumes the tap, so the ExpandableListView never collapses or
				// expands a group by itself.
				return true;
			}
		});
		
		/**popupwindow 布局*/
		titlePopupView = LayoutInflater.from(this).inflate(R.layout.popup_title_for_english, null);
		ViewUtils.adaptLayout((RelativeLayout)titlePopupView.findViewById(R.id.rl_popup_title_for_english_background));
		titlePopupList = (ListView)titlePopupView.findViewById(R.id.lv_popup_title_for_english_list);
		
		EnglishTitlePopupAdapter titleAdapter = new EnglishTitlePopupAdapter(this);
		titlePopupList.setAdapter(titleAdapter);
		titlePopupList.setOnItemClickListener(this);
		
		// Loads page 1 with the loading dialog and replaces any existing groups.
		loadExerciseList(true, true);
	}
	/**
	 * The first call creates and attaches the adapter; later calls only hand over the same list
	 * and notify.
	 */
	private void refreshGroups(Context ct) {
		if (groupAdapter == null) {
			groupAdapter = new EnglishListAdapter(ct, groups);
			exerciseListView.setAdapter(groupAdapter);
		} else {
			groupAdapter.setGroups(groups);
			groupAdapter.notifyDataSetChanged();
		}
		
		// Every group is expanded after each refresh because the adapter alone leaves them
		// collapsed.
		if (groups != null && groups.size() != 0) {
			for (int i = 0; i < groups.size(); i++) {
				exerciseListView.expandGroup(i);
			}
		}
	}

	/**
	 * Lets the teacher tick classes from the given list; only the positions the adapter reports as
	 * checked are sent on.
	 */
	private void showCheckClassDialog(final ArrayList<KeyValueInfo> classes) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = null;
        View dialogView = null;
        Button cancelButton = null;
        Button checkButton = null;
        ListView classListView = null;

        inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(
                R.layout.dialog_exercise_check_classes_list, null);
        dialog.setContentView(dialogView);
        // Touching outside does not close it; only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // 设置Dialog的宽和高
        WindowManager.LayoutParams m_param = dialog.getWindow().getAttributes();
        WindowManager wm = getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Multiplying before dividing keeps precision, e.g. a 1080 by 1920 screen gives a 864 by
        // 1440 dialog.
        m_param.width = screenWidth * 4 / 5;
        m_param.height = screenHeight * 3 / 4;
        // Applied after show(), once the dialog's window exists.
        dialog.getWindow().setAttributes(m_param);

        ViewUtils.adaptLayout((RelativeLayout) dialogView
                .findViewById(R.id.rl_dialog_check_class_root));

        cancelButton = (Button) dialogView
                .findViewById(R.id.btn_dialog_check_class_cancle);
        checkButton = (Button) dialogView
                .findViewById(R.id.btn_dialog_check_class_check);
        classListView = (ListView) dialogView
                .findViewById(R.id.lv_dialog_check_class_list);
        final ClassCheckAdapter adapter = new ClassCheckAdapter(this, classes);
        classListView.setAdapter(adapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                ArrayList<KeyValueInfo> checkedClasses = new ArrayList<KeyValueInfo>();
                // Keys are list positions, so each maps back to the same index in classes; a false
                // value means a box that was unticked again.
                SparseBooleanArray stateArray = adapter.getCheckedStates();

                for (int i = 0; i < stateArray.size(); i++) {
                    boolean checkState = stateArray.valueAt(i);
                    int classIdx = stateArray.keyAt(i);

                    if (checkState) {
                        checkedClasses.add(classes.get(classIdx));
                    }
                }

                // Nothing is sent when no class is ticked.
                if (checkedClasses.size() > 0) {
                    batchCheckClasses(checkedClasses);
                }
            }
        });
    }
	
	/**
	 * showLoading only controls showing the dialog; every callback path hides it. replaceExisting
	 * tells the callback whether to clear groups or merge into them.
	 */
	private void loadExerciseList(boolean showLoading, boolean replaceExisting) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("page_index", pageIndex + "");
        params.put("check_state", selectedCheckState);
        // An empty class_id is the "all classes" default.
        params.put("class_id", selectedClassId);
        String url = apiClient.getServiceUrl()
                + "/spr/mob/tec/english/getExerciseListNew";

        if (showLoading) {
            LoadingDialog.show(this);
        }

        // 78 is passed through to RequestHelper together with the callback.
        RequestHelper.sendPostRequest(url, params,
                78,
                this, new ExerciseListCallback(replaceExisting));
    }
	
	private class ExerciseListCallback implements RequestHelper.RequestCallback {
        /**
         * True for page-1 loads (startup, reload, filter change); false for load-more pages from
         * onRefresh.
         */
        private boolean replaceExisting = false;

        public ExerciseListCallback(boolean replaceExisting) {
            this.replaceExisting = replaceExisting;
        }

        @Override
        public void onFailure() {
            // Only a load-more failure steps the page back, so the next attempt asks for the same
            // page again; reloads are already at page 1.
            if (!replaceExisting && pageIndex > 1) {
                pageIndex--;
            }
            LoadingDialog.hide();
        }

        @Override
        public void onSuccess(Object object, HeadersResponse headersResponse) {

            ExerciseListResponse2 response = null;

            // Anything other than an ExerciseListResponse2, including null, is shown as a network
            // error.
            if (object != null && object instanceof ExerciseListResponse2) {
                response = (ExerciseListResponse2) object;

                // 正常响应
                if (response.getCode() == 1001) {
                	// Refreshed on every successful page, so the load-more limit follows the
                	// server's latest total.
                	totalCount = response.getTotalCount();
                	
                    ArrayList<ItemListInfo2> exerciseGroups = response
                            .getExercises();

                    // Clearing and refilling the same list keeps the adapter's reference valid.
                    if (this.replaceExisting) {
                        groups.clear();
                        groups.addAll(exerciseGroups);
                    } else {
                        // 加载更多：同一分组的练习合并到已有分组
                        for (int i = 0; i < exerciseGroups.size(); i++) {
                            // Group ids are compared with FormatUtil.isEqual; an incoming group
                            // that matches an existing one adds its items to it and is taken out
                            // of the incoming list, and whatever is left is appended as new
                            // groups.
                            String groupId = exerciseGroups.get(i).getId();
                            for (int j = 0; j < groups.size(); j++) {
                                if (FormatUtil.isEqual(groupId, groups
                                        .get(j).getId())) {
                                    ArrayList<ResourceItem> items = exerciseGroups
                                            .get(i).getItems();
                                    groups.get(j).addItems(items);
                                    exerciseGroups.remove(i);
                                }
                            }
                        }

                        groups.addAll(exerciseGroups);
                    }
                    
                    // An empty result, such as a filter that matches nothing, shows the no-data
                    // layout instead of the list.
                    if (groups != null && groups.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
						exerciseListView.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						exerciseListView.setVisibility(View.GONE);
					}

                    refreshGroups(EnglishListActivity.this);
                } else {
                	// Any code other than 1001 shows the server's message and leaves groups
                	// unchanged.
                	ToastUtils.showToast(EnglishListActivity.this,
							response.getMessage());
                }
            } else {
                // 网络连接错误提示
                ToastUtils.showErrorToast(EnglishListActivity.this);
            }

            // Runs after every onSuccess branch, whether or not showLoading opened the dialog.
            LoadingDialog.hide();
        }
    }

	@Override
	public void onComplete() {
		// Starts over from page 1 with the loading dialog.
		reloadExercises(true);
	}
	
	/**
	 * Resets paging and replaces the whole list; stopRefresh is called right after the request is
	 * issued, not in its callback.
	 */
	private void reloadExercises(boolean showLoading) {
        pageIndex = 1;
        loadExerciseList(showLoading, true);
        exerciseListView.stopRefresh();
    }
	
	/**
	 * First step of batch checking: fetch the classes that can be checked, then open the selection
	 * dialog.
	 */
	private void loadCheckClasses() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        String url = apiClient.getServiceUrl()
                + "/spr/mob/tec/english/getExerciseCheckClasses";

        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params,
                83,
                this, new CheckClassesCallback());
    }
	
	/**
	 * Flattens schools, then grade groups, then classes into one option list for
	 * showCheckClassDialog.
	 */
	class CheckClassesCallback implements RequestHelper.RequestCallback {

        public CheckClassesCallback() {
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
        }

        @Override
        public void onSuccess(Object object, HeadersResponse headersResponse) {
            // Hidden before parsing, so none of the branches below needs to hide it.
            LoadingDialog.hide();

            SchoolGradeClassResponse response = null;

            if (object != null && object instanceof SchoolGradeClassResponse) {

                response = (SchoolGradeClassResponse) object;

                // 正常响应
                if (response.getCode() == 1001) {
                    ArrayList<CourseInfo2> schools = response.getSchools();

                    // A null list is treated as empty and leads to the "nothing to check" toast.
                    if (schools == null) {
                        schools = new ArrayList<CourseInfo2>();
                    }

                    if (schools.size() > 0) {
                        ArrayList<KeyValueInfo> keyValuePairs = new ArrayList<KeyValueInfo>();
						ArrayList<SectionGroup> gradeGroups = null;
						String gradeName = null;
						ArrayList<KeyValueInfo> classesArray = null;
						String className = null;
						String classId = null;

						for (int i = 0; i < schools.size(); i++) {
							gradeGroups = schools.get(i).getGroups();
							// Schools without groups and groups without pairs are skipped without
							// affecting the rest.
							if (gradeGroups == null)
								continue;

							for (int j = 0; j < gradeGroups.size(); j++) {
								SectionGroup sectionGroup = gradeGroups.get(j);
								gradeName = sectionGroup.getTitle();
								classesArray = sectionGroup.getPairs();
								if (classesArray == null)
									continue;

								for (int k = 0; k < classesArray.size(); k++) {
									KeyValueInfo keyValuePair = classesArray.get(k);
									KeyValueInfo option = new KeyValueInfo();
									
									className = keyValuePair.getValue();
									
									classId = keyValuePair.getKey();
									
									// Keeps the text after the last "级" and puts the grade title
									// in front, e.g. grade "一年级" and class "一年级3班" give "一年级3班";
									// with no "级", lastIndexOf returns -1 and the whole name is
									// kept.
									className = gradeName
											+ className.substring(className.lastIndexOf("级") + 1, className.length());
									
									option.setValue(className);
									
									option.setKey(classId);
									
									keyValuePairs.add(option);
								}
							}
						}
                        
						// Opens even if every school had no classes, which gives an empty dialog.
						showCheckClassDialog(keyValuePairs);
                    } else {
                        ToastUtils.showToast(EnglishListActivity.this, "暂无需要检查的作业");
                        
                    }
                } else {
                	ToastUtils.showToast(EnglishListActivity.this,
							response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(EnglishListActivity.this);
            }
        }
    }
	
	/**
	 * Sends the ticked class keys as a JSON array string, e.g. keys 12 and 15 become ["12","15"],
	 * along with check_flag "0".
	 */
	private void batchCheckClasses(ArrayList<KeyValueInfo> classes) {
        JSONArray array = new JSONArray();

        for (int i = 0; i < classes.size(); i++) {
            array.put(classes.get(i).getKey());
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("class_id_list", array.toString());
        params.put("check_flag", "0");
        String url = apiClient.getServiceUrl()
                + "/spr/mob/tec/english/getExerciseCheck";

        LoadingDialog.show(this);
        // 80 is passed through to RequestHelper like the other request codes in this class.
        RequestHelper.sendPostRequest(url, params,
                80, this,
                new RequestHelper.RequestCallback() {

            @Override
            public void onFailure() {
                LoadingDialog.hide();
            }

            @Override
            public void onSuccess(Object object,
                    HeadersResponse headersResponse) {

                LoadingDialog.hide();

                if (object != null && object instanceof AckResponse) {
                    AckResponse ack = (AckResponse) object;

                    if (ack.getCode() == 1001) {
                    	// After a successful check, the list is reloaded from page 1 without
                    	// showing the loading dialog.
                    	ToastUtils.showToast(EnglishListActivity.this, "批量检查成功！");
                        // 批量检查后重新加载
                        reloadExercises(false);
                    } else {
                        ToastUtils.showToast(
                                EnglishListActivity.this,
                                ack.getMessage());
                    }
                } else {
                    ToastUtils.showErrorToast(EnglishListActivity.this);
                }
            }

        });
    }

	/**
	 * Load-more handler: pages are only requested while the loaded item count is below totalCount.
	 */
	@Override
	public void onRefresh() {
		int totalItems = 0;
		// Counts child items, not groups, because totalCount is compared with items; e.g. 20
		// loaded against a total of 35 asks for page 2, while 35 against 35 shows the toast.
		for (int i = 0; i < groups.size(); i++) {
			totalItems += groups.get(i).getItems().size();
		}
		// Stopped at once, whether or not another page is requested.
		exerciseListView.stopLoadMore();

		if (totalItems >= totalCount) {
            ToastUtils.showToast(EnglishListActivity.this, "已经没有更多练习了哟！");
        } else {
			// The page is advanced before the request; a failed load steps it back.
			pageIndex += 1;
			loadExerciseList(true, false);
		}
	}
	
	private void goBack() {
		finish();
	}
	
	/**
	 * Request code 1001 is matched in onActivityResult, and RESULT_OK reloads the list.
	 */
	private void openAssign() {
		startClearTaskForResult(new Intent(this, EnglishAssignActivity.class),
				1001);
	}
	
	private void openClassScore() {
		navigateTo(EnglishListActivity.this, ClassScoreActivity.class);
	}
	
	/**
	 * The keys 0, 1 and 2 are sent as check_state; "0" matches the default selectedCheckState.
	 */
	private void addStatusOptions() {
        // 添加状态筛选项
        KeyValueInfo allStatus = new KeyValueInfo();// 全部
        allStatus.setValue("全部状态");
        allStatus.setKey("0");
        statusOptions.add(allStatus);

        KeyValueInfo checkedStatus = new KeyValueInfo();// 已检查
        checkedStatus.setValue("已检查");
        checkedStatus.setKey("1");
        statusOptions.add(checkedStatus);

        KeyValueInfo uncheckedStatus = new KeyValueInfo();// 未检查
        uncheckedStatus.setValue("未检查");
        uncheckedStatus.setKey("2");
        statusOptions.add(uncheckedStatus);
    }
	
	/**
	 * Adds the "all classes" entry right away, then appends one option per class when the request
	 * succeeds; failures and non-1001 codes add nothing.
	 */
	private void loadClassOptions() {

        KeyValueInfo allClasses = new KeyValueInfo();// 默认全部班级
        // The empty key matches the default selectedClassId, so this entry means no class filter.
        allClasses.setKey("");
        allClasses.setValue("全部班级");
        classOptions.add(allClasses);

        Map<String, String> params = new HashMap<String, String>();
        
        params.put("server_uuid", apiClient.getServiceUid());
		params.put("exercise_id", "");
		
        String url = apiClient.getServiceUrl()
                + "/spr/mob/tec/english/getExerciseClasses";
		
        // No loading dialog is shown for this request; 66 is passed through to RequestHelper.
        RequestHelper.sendPostRequest(url, params,
                66,
                this, new RequestHelper.RequestCallback() {
            @Override
            public void onFailure() {
                LoadingDialog.hide();
            }

            @Override
            public void onSuccess(Object object, HeadersResponse headersResponse) {

                SchoolClassSelectionResponse response = null;

                if (object != null && object instanceof SchoolClassSelectionResponse) {
                    response = (SchoolClassSelectionResponse) object;

                    // 正常响应
                    if (response.getCode() == 1001) {
                        ArrayList<SeriesInfo> seriesInfoGroups = response.getSchools();

                        // Null series, entry or count lists are skipped, so a partial response
                        // still adds whatever classes it holds.
                        if (seriesInfoGroups != null) {
                            for (int i = 0; i < seriesInfoGroups.size(); i++) {
                                ArrayList<CountGroup> countGroupes = seriesInfoGroups.get(i).getEntries();
                                if (countGroupes == null) {
                                    continue;
                                } else {
                                    for (int j = 0; j < countGroupes.size(); j++) {
                                        String gradeName = countGroupes.get(j).getName();
                                        ArrayList<CountedItem> classes = countGroupes.get(j).getCounts();

                                        if (classes == null) {
                                            continue;
                                        } else {
                                            String classId = null;
                                            String className = null;
                                            for (int k = 0; k < classes.size(); k++) {
                                                CountedItem classItem = classes.get(k);
                                                KeyValueInfo classKVP = new KeyValueInfo();

                                                className = classItem.getName();
                                                // Same labelling as in CheckClassesCallback: the
                                                // grade name plus the text after the last "级", or
                                                // the whole name when there is none.
                                                className = className.substring(className.lastIndexOf("级") + 1);
                                                StringBuffer sb = new StringBuffer();
                                                sb.append(gradeName).append(className);
                                                classId = classItem.getId();

                                                classKVP.setKey(classId);
                                                classKVP.setValue(sb.toString());

                                                classOptions.add(classKVP);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                LoadingDialog.hide();
            }
        });
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_english_list_choose_class:/**选择班级*/
			// 10 and 11 are the filter types that showFilterMenu checks.
			showFilterMenu(10);
			break;
		case R.id.rl_english_list_choose_status:/**选择状态*/
			showFilterMenu(11);
			break;
		case R.id.tv_english_list_play:
			navigateTo(EnglishListActivity.this,
					EnglishPlayListActivity.class);
			break;
		case R.id.tv_english_list_english:
			navigateTo(EnglishListActivity.this,
					EnglishStudyResourcesActivity.class);
			break;
		case R.id.iv_title_english_back:
			goBack();
			break;
		case R.id.ll_title_english_btn_bg:
			/** 显示popupwindow */
			PopupUtils.showPopupAtAnchor(EnglishListActivity.this, titlePopupView, moreIcon, false, new PopupWindow.OnDismissListener(){
				@Override
				public void onDismiss() {
					PopupUtils.dismissPopup(EnglishListActivity.this);
				}
			});
			break;
	default:
		break;
		}
	}
	
	
	/**
     * 显示筛选窗口
     * 
     * @param filterType
     *            要显示的筛选项（10：班级，11：状态）
     */
    private void showFilterMenu(int filterType) {
        // Both branches reuse filterAdapter and classPopupList; only the list, the selected key
        // and the click listener differ.
        if (filterType == 10) { // 班级选择

            // A size of 1 means only the all-classes entry is there, so the server classes are
            // requested again.
            if (classOptions.size() <= 1) {
                // 如果尚未加载班级列表，尝试重新加载
                loadClassOptions();
            }

            classText.setTextColor(ContextCompat.getColor(this, R.color.color_39af6f));
            statusText.setTextColor(ContextCompat.getColor(this, R.color.color_3a2301));

            // Set each time the menu opens so it shows classes that arrived after initViews and
            // the current selection.
            filterAdapter.setItems(classOptions, selectedClassId);
            filterAdapter.notifyDataSetChanged();

            // Replaced each time so that position indexes classOptions and not statusOptions.
            classPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                        View view, int position, long id) {

                    String showClassText = classOptions.get(position).getValue();

                    // A blank label is shown as empty text.
                    if (FormatUtil.isBlankText(showClassText)) {
                        showClassText = "";
                    }

                    classText.setText(showClassText);

                    selectedClassId = classOptions.get(position).getKey();
                    filterAdapter.setItems(classOptions,
                            selectedClassId);
                    filterAdapter.notifyDataSetChanged();

                    PopupUtils.dismissPopup(EnglishListActivity.this);
                    // A new filter starts again from page 1 and replaces the list.
                    pageIndex = 1;
                    loadExerciseList(true, true);
                }
            });
        } else if (filterType == 11) { // 状态选择
            statusText.setTextColor(ContextCompat.getColor(this, R.color.color_39af6f));
            classText.setTextColor(ContextCompat.getColor(this, R.color.color_3a2301));
            
            filterAdapter.setItems(statusOptions, selectedCheckState);
            filterAdapter.notifyDataSetChanged();

            // Replaced for the same reason as the class listener: position must index
            // statusOptions.
            classPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                        View view, int position, long id) {

                    String clkStatusText = statusOptions.get(position).getValue();

                    if (FormatUtil.isBlankText(clkStatusText)) {
                        clkStatusText = "";
                    }

                    statusText.setText(clkStatusText);

                    selectedCheckState = statusOptions.get(position).getKey();
                    filterAdapter.setItems(statusOptions,
                            selectedCheckState);
                    filterAdapter.notifyDataSetChanged();

                    PopupUtils.dismissPopup(EnglishListActivity.this);
                    // Same reset as for the class filter: page 1 and a full replace.
                    pageIndex = 1;
                    loadExerciseList(true, true);
                }

            });
        }

        // When PopupUtils reports a popup already showing, it is not reopened; the list content
        // changed above is what changes.
        if (!PopupUtils.isPopupShowing()) {
        	View view = findViewById(R.id.view_below_view);
        	boolean isShowingBelowPrevious = true;
            PopupUtils.showPopupAligned(classPopupView, view, true,
            		isShowingBelowPrevious, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        	// Closing the popup by any route resets both filter labels to the
                        	// normal color.
                        	statusText.setTextColor(ContextCompat.getColor(EnglishListActivity.this, R.color.color_3a2301));
                            classText.setTextColor(ContextCompat.getColor(EnglishListActivity.this, R.color.color_3a2301));
                        }
                    }, false);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the assign screen (1001) and the study situation screen (1201) trigger a full
        // reload when they return RESULT_OK.
        if (requestCode == 1001
                && resultCode == Activity.RESULT_OK) {
            onComplete();
        }
        
        if(requestCode == 1201
                && resultCode == Activity.RESULT_OK){
            onComplete();
        }
    }
	
	/**
	 * Handles the title menu: the popup is closed first, then positions 0 to 2 start batch
	 * checking, assigning or class scores; any other position only closes it.
	 */
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 关闭弹出窗口
        PopupUtils.dismissPopup(this);

        switch (position) {
            case 0:
                // 加载待检查班级并弹出批量检查对话框
                loadCheckClasses();
                break;
            case 1:
                openAssign();
                break;
            case 2:
                openClassScore();
                break;
        }
    }
	
}
