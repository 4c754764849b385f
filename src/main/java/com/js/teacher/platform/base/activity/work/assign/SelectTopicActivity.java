/*
 * Shows a paged, filterable list of questions for one assignment, and a button with the count of
 * questions already chosen. initViews finds the views, reads the Intent extras, wires the
 * listeners and sends the first request. Every later request goes through loadTopics, which builds
 * its parameters from the current filter fields and page number. The first successful response
 * fills the type and difficulty popups and creates the list adapter over the shared topics list;
 * later responses only merge rows into that list and notify the adapter.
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
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.XListView;
import com.js.teacher.platform.base.callback.ClickListener;
import com.js.teacher.platform.base.adapter.TopicTypeAdapter;
import com.js.teacher.platform.base.adapter.TopicCategoryAdapter;
import com.js.teacher.platform.base.adapter.PopupListAdapter2;
import com.js.teacher.platform.base.adapter.SelectTopicAdapter;
import com.js.teacher.platform.model.TopicTypeInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.TopicTypeInfo2;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.TopicListResult;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectTopicActivity extends com.js.teacher.platform.base.BaseActivity implements ClickListener, XListView.XListViewListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView filterView;

    private RelativeLayout questionTabLayout;
    private RelativeLayout difficultyTabLayout;

    private ImageView questionTabIcon;
    private ImageView difficultyTabIcon;

    private TextView questionTabText;
    private TextView difficultyTabText;

    private XListView topicListView;
    private Button selectedButton;

    private View typePopupView;
    private ListView typeListView;

    private View patternPopupView;
    private ListView patternListView;

    private View difficultyPopupView;
    private ListView difficultyListView;

    /**
     * Both filter lists are filled once, from the first successful response that finds them null
     * or empty, with an "all" entry put at index 0; popup positions index straight into them.
     */
    private ArrayList<TopicTypeInfo2> topicTypes; // 题型
    private ArrayList<TopicTypeInfo> difficulties; // 难度

    /**
     * Rows currently shown; created empty in readIntentArgs and handed to the list adapter, so it
     * is cleared and refilled in place rather than replaced.
     */
    private ArrayList<UnitInfo2> topics;

    private SelectTopicAdapter topicAdapter;

    private String workId;
    private String subjectId;
    private String warehouseId;
    private String resrangeId;
    private String chapterId;
    private String workType;
    private String unWorkType;
    private String isMyWarehouse;
    private String title;

    /**
     * Ids sent as topic_type_id and difficulty_id; null until the first response sets them from
     * the index 0 entries, and sent as an empty string while null.
     */
    private String topicTypeId;
    private String difficultyId;
    /**
     * Source filter sent only when is_mywarehouse is "1"; source list positions 0, 1 and 2 map to
     * "1", "2" and "3".
     */
    private String topicType = "1";

    /**
     * Server total for the current filters; onLoadMore compares the loaded row count against it.
     */
    private int totalCount;
    /**
     * One-based page number sent as page_index; refresh and filter changes reset it to 1, and
     * load-more advances it before the request.
     */
    private int pageIndex = 1;

    /**
     * True until the first successful response, which builds the popup and list adapters; after
     * that, responses only notify the existing topic adapter.
     */
    private Boolean firstLoad = true;

    private int loadMode;
    private final int modeRefresh = 1;// 刷新
    private final int modeLoadMore = 2;// 加载更多

    /**
     * Modifies list1 in place and returns it: a refresh clears it first, a load-more keeps it and
     * appends list2, e.g. 20 rows plus a page of 5 gives 25.
     */
    private ArrayList<UnitInfo2> mergeTopics(ArrayList<UnitInfo2> list1, ArrayList<UnitInfo2> list2, int mode) {
        if (mode == modeRefresh) {
            list1.clear();
        }

        list1.addAll(list2);

        return list1;
    }

    /**
     * Sends one topic-list request for the current filters and page; mode decides whether the
     * result replaces or extends the rows, and whether a failure rolls the page number back.
     */
    private void loadTopics(int mode) {
        Map<String, String> map = buildRequestParams(); // 参数
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getTopicList";

        LogUtil.logTagged("url", url);
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, map, 11, this, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(Object result, HeadersResponse headerResPonse) {
                // Any other result type is handled like a network failure.
                if (result != null && result instanceof TopicListResult) {
                    TopicListResult topicListResult = (TopicListResult) result;

                    // Only code 1001 is read as data; any other code shows the server's message
                    // instead.
                    if (topicListResult.getCode() == 1001) {
                        if (topicTypes == null || topicTypes.size() == 0) {
                            topicTypes = topicListResult.getTopicTypes();
                            topicTypes.add(0, new TopicTypeInfo2("", "全部题型")); // 添加全部项
                        }

                        if (difficulties == null || difficulties.size() == 0) {
                            difficulties = topicListResult.getDifficultyTypes();
                            difficulties.add(0, new TopicTypeInfo("", "全部难度")); // 添加全部项
                        }

                        // Runs before the adapter exists on the first load, so the adapter created
                        // below starts with these rows.
                        topics = mergeTopics(topics, topicListResult.getTopics(), mode);

                        if (topicTypes != null && topicTypes.size() > 0) {
                            // Also sets the default filter ids from the index 0 entries, so the
                            // first request goes out with empty ids and later ones carry those
                            // entries' ids.
                            if (firstLoad) {
                                firstLoad = false;

                                totalCount = Integer.parseInt(topicListResult.getTotalCount());
                                LogUtil.logTagged("mTotalCount", "mTotalCount:" + totalCount);
                                TopicCategoryAdapter topicCategoryAdapter = new TopicCategoryAdapter(SelectTopicActivity.this, topicTypes);
                                patternListView.setAdapter(topicCategoryAdapter);

                                TopicTypeAdapter topicTypeAdapter = new TopicTypeAdapter(SelectTopicActivity.this, difficulties);
                                difficultyListView.setAdapter(topicTypeAdapter);

                                // The activity is also passed as the second argument; it
                                // implements ClickListener, whose onItemClick3 refreshes the
                                // selected count.
                                topicAdapter = new SelectTopicAdapter(SelectTopicActivity.this, SelectTopicActivity.this, workId, unWorkType, topics);
                                topicListView.setAdapter(topicAdapter);

                                questionTabText.setText(topicTypes.get(0).getTypeName());
                                difficultyTabText.setText(difficulties.get(0).getTypeName());

                                topicTypeId = topicTypes.get(0).getTypeId();
                                difficultyId = difficulties.get(0).getTypeId();
                            } else {
                                // 更新题目列表
                                totalCount = Integer.parseInt(topicListResult.getTotalCount());
                                LogUtil.logTagged("mTotalCount", "mTotalCount:" + totalCount);
                                // Ends the pull-to-refresh or load-more animation that triggered
                                // this request.
                                topicListView.stopRefresh();
                                topicListView.stopLoadMore();
                                topicAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Stops the list animations and, on load-more, returns the page number to
                        // the last page loaded.
                        finishLoading(mode);
                        ToastUtils.showToast(SelectTopicActivity.this, topicListResult.getMessage());
                    }
                    LoadingDialog.hide();
                } else {
                    finishLoading(mode);
                    LoadingDialog.hide();
                    ToastUtils.showErrorToast(SelectTopicActivity.this);
                }
            }

            @Override
            public void onFailure() {
                finishLoading(mode);
                LoadingDialog.hide();
                ToastUtils.showErrorToast(SelectTopicActivity.this);
            }
        });
    }

    /**
     * Used on every failure path. Decrementing only for load-more keeps pageIndex equal to the
     * last page that really loaded, e.g. a failed request for page 3 leaves it at 2.
     */
    private void finishLoading(int mode) {
        topicListView.stopRefresh();
        topicListView.stopLoadMore();

        // 加载更多失败时回退页码
        if (mode == modeLoadMore) {
            pageIndex--;
        }
    }

    /**
     * Needs readIntentArgs to run first, since it reads title and isMyWarehouse.
     */
    private void setupViews() {
        titleView.setText(title);
        updateSelectedCount();
        setupTypeFilter();
        configureListView();
    }

    /**
     * Both pull directions report to this activity through onRefresh and onLoadMore.
     */
    private void configureListView() {
        topicListView.setPullLoadEnable(true);
        topicListView.setPullRefreshEnable(true);
        topicListView.setGroupIndicator(null);
        topicListView.setDivider(null);
        topicListView.setChildDivider(null);
        topicListView.setXListViewListener(this);
    }

    private void setupTypeFilter() {
        // Needs the is_mywarehouse extra to be present. The source filter, like the topicType
        // parameter, is only offered when that extra is "1".
        if (isMyWarehouse.equals("1")) {
            filterView.setVisibility(View.VISIBLE);
            filterView.setText("全部");
        } else {
            filterView.setVisibility(View.GONE);
        }

        // Order matters: positions 0 to 2 here ("all", "my favourites", "entered by me") map to
        // topicType "1" to "3" in bindClickListeners.
        ArrayList<String> titles = new ArrayList<String>();
        titles.add("全部");
        titles.add("我收藏的");
        titles.add("我录入的");

        PopupListAdapter2 simpleAdapter = new PopupListAdapter2(SelectTopicActivity.this, titles);
        typeListView.setAdapter(simpleAdapter);
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        workId = intent.getStringExtra("work_id");
        subjectId = intent.getStringExtra("subject_id");
        warehouseId = intent.getStringExtra("warehouse_id");
        resrangeId = intent.getStringExtra("resrange_id");
        chapterId = intent.getStringExtra("chapter_id");
        workType = intent.getStringExtra("work_type");
        unWorkType = intent.getStringExtra("un_work_type");
        isMyWarehouse = intent.getStringExtra("is_mywarehouse");
        title = intent.getStringExtra("title");

        // Resets paging and filter state and creates the empty shared row list before the first
        // load.
        topicType = "1";
        pageIndex = 1;
        topics = new ArrayList<UnitInfo2>();
        loadMode = modeRefresh;
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        filterView.setOnClickListener(this);
        selectedButton.setOnClickListener(this);
        questionTabLayout.setOnClickListener(this);
        difficultyTabLayout.setOnClickListener(this);

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PopupUtils.dismissPopup(SelectTopicActivity.this);
                // Positions outside 0 to 2 keep the previous topicType, but the list still
                // reloads.
                switch (position) {
                    case 0:
                        topicType = "1";
                        break;
                    case 1:
                        topicType = "2";
                        break;
                    case 2:
                        topicType = "3";
                        break;
                }

                // Every filter change reloads from page 1 and replaces the rows.
                loadMode = modeRefresh;
                pageIndex = 1;
                loadTopics(loadMode);
            }
        });

        patternListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupUtils.dismissPopup(SelectTopicActivity.this);

                // The position indexes topicTypes directly, so the popup adapter must be built
                // over that same list, as the first load does.
                questionTabText.setText(topicTypes.get(position).getTypeName());
                topicTypeId = topicTypes.get(position).getTypeId();

                loadMode = modeRefresh;
                pageIndex = 1;
                loadTopics(loadMode);
            }
        });

        difficultyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupUtils.dismissPopup(SelectTopicActivity.this);

                difficultyTabText.setText(difficulties.get(position).getTypeName());
                difficultyId = difficulties.get(position).getTypeId();

                loadMode = modeRefresh;
                pageIndex = 1;
                loadTopics(loadMode);
            }
        });
    }

    /**
     * Builds the POST body from the Intent extras, the current filter ids and the page. Nullable
     * ids are sent as empty strings, while work_id, subject_id and warehouse_id go in as they are.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> map = new HashMap<String, String>();

        map.put("server_uuid", apiClient.getServiceUid());
        map.put("work_id", workId);
        map.put("subject_id", subjectId);

        if (topicTypeId == null) {
            map.put("topic_type_id", "");
        } else {
            map.put("topic_type_id", topicTypeId);
        }

        if (difficultyId == null) {
            map.put("difficulty_id", "");
        } else {
            map.put("difficulty_id", difficultyId);
        }

        map.put("warehouse_id", warehouseId);

        if (resrangeId == null) {
            map.put("resrange_id", "");
        } else {
            map.put("resrange_id", resrangeId);
        }

        if (chapterId == null) {
            map.put("chapter_id", "");
        } else {
            map.put("chapter_id", chapterId);
        }

        // topicType is only sent for the user's own warehouse, matching the case where the source
        // filter is visible.
        if (isMyWarehouse.equals("1")) {
            map.put("topicType", topicType);
        }
        map.put("page_index", pageIndex + "");

        LogUtil.logTagged("map", map.toString());

        LogUtil.logTagged("params",
                "server_uuid=" + apiClient.getServiceUid()
                        + "&work_id=" + workId
                        + "&subject_id=" + subjectId
                        + "&topic_type_id=" + topicTypeId
                        + "&difficulty_id=" + difficultyId
                        + "&warehouse_id=" + warehouseId
                        + "&resrange_id=" + resrangeId
                        + "&chapter_id=" + chapterId
                        + "&topicType=" + topicType
                        + "&page_index=" + pageIndex);

        return map;
    }

    /**
     * Reads the stored selection count; the button shows it when above 0 and is hidden at 0.
     */
    private void updateSelectedCount() {
        int count = UnpublishedWorkDao.accumulateCount(this, 0);
        LogUtil.logTagged("hasSelectCount", "****" + count);
        if (count > 0) {
            selectedButton.setVisibility(View.VISIBLE);
            selectedButton.setText("已选（" + count + "）");
        } else {
            selectedButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.select_topic_root));
        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        filterView = (TextView) findViewById(R.id.include_title_des);

        questionTabLayout = (RelativeLayout) findViewById(R.id.select_topic_rl_question_tab);
        difficultyTabLayout = (RelativeLayout) findViewById(R.id.select_topic_rl_difficulty_tab);

        questionTabIcon = (ImageView) findViewById(R.id.select_topic_tab_question_iv);
        difficultyTabIcon = (ImageView) findViewById(R.id.select_topic_tab_difficulty_iv);

        questionTabText = (TextView) findViewById(R.id.select_topic_tab_question);
        difficultyTabText = (TextView) findViewById(R.id.select_topic_tab_difficulty);

        topicListView = (XListView) findViewById(R.id.select_topic_bank_list);
        selectedButton = (Button) findViewById(R.id.select_topic_has_select);

        LayoutInflater inflater = LayoutInflater.from(this);
        typePopupView = inflater.inflate(R.layout.pop_topic_type_list, null);
        ViewUtils.adaptLayout((ViewGroup) typePopupView.findViewById(R.id.pop_topic_type_ll_root));
        typeListView = (ListView) typePopupView.findViewById(R.id.pop_topic_type_lv);

        patternPopupView = inflater.inflate(R.layout.pop_pattern_list, null);
        ViewUtils.adaptLayout((ViewGroup) patternPopupView.findViewById(R.id.pop_pattern_ll_root));
        patternListView = (ListView) patternPopupView.findViewById(R.id.pop_pattern_lv);

        difficultyPopupView = inflater.inflate(R.layout.pop_difficulty_list, null);
        ViewUtils.adaptLayout((ViewGroup) difficultyPopupView.findViewById(R.id.pop_difficulty_ll_root));
        difficultyListView = (ListView) difficultyPopupView.findViewById(R.id.pop_difficulty_lv);

        // Order matters. The extras and the empty row list must exist before the views are set up
        // and before the first request reads them. The listeners need the popup lists found above.
        readIntentArgs();
        bindClickListeners();
        setupViews();

        // The first load runs in refresh mode on page 1.
        loadTopics(loadMode);
    }

    @Override
    public void onRefresh() {
        loadMode = modeRefresh;
        pageIndex = 1;
        loadTopics(loadMode);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while fewer rows are loaded than the total. For example, 20
        // of 25 moves pageIndex from 1 to 2; 25 of 25 stops and shows "no more content".
        if (topics.size() < totalCount) {
            // 加载更多
            loadMode = modeLoadMore;
            pageIndex = pageIndex + 1;

            loadTopics(loadMode);
        } else {
            topicListView.stopRefresh();
            topicListView.stopLoadMore();
            ToastUtils.showToast(SelectTopicActivity.this, "没有更多内容");
        }
    }

    @Override
    public void onItemClick3() {
        updateSelectedCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On the matching request and result codes, redraws the rows and rewrites the count text;
        // the button's visibility is left as it was.
        if (requestCode == 100 && resultCode == 200) {
            topicAdapter.notifyDataSetChanged();
            selectedButton.setText("已选（" + UnpublishedWorkDao.accumulateCount(this, 0) + "）");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_topic_rl_question_tab:
                // The tab icon stays selected while its popup is open; the dismiss listener clears
                // it.
                questionTabIcon.setSelected(true);

                PopupUtils.showScaledPopup(this, patternPopupView, 360, 0, false, true, questionTabLayout, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PopupUtils.dismissPopup(SelectTopicActivity.this);
                        questionTabIcon.setSelected(false);
                    }
                }, true);

                break;
            case R.id.select_topic_rl_difficulty_tab:
                difficultyTabIcon.setSelected(true);

                PopupUtils.showScaledPopup(this, difficultyPopupView, 360, 0, false, true, difficultyTabLayout, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PopupUtils.dismissPopup(SelectTopicActivity.this);
                        difficultyTabIcon.setSelected(false);
                    }
                }, true);

                break;
            case R.id.select_topic_has_select:
                // Opens the unpublished work detail screen for this work id.
                Intent intent = new Intent(this, UnpublishWorkDetailWebViewActivity.class);
                intent.putExtra("unpublishWorkId", workId);
                intent.putExtra("unpublishPageFrom", 2);
                startClearTask(intent);
                break;
            case R.id.include_title_back:
                finish();
                break;
            case R.id.include_title_des:
                // Source filter popup, anchored to the title bar text.
                PopupUtils.showScaledPopup(this, typePopupView, 0, 0, false, true, filterView, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PopupUtils.dismissPopup(SelectTopicActivity.this);
                    }
                }, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic);
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateSelectedCount();
    }
}
