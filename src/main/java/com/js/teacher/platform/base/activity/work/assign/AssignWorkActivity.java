/*
 * Builds a homework assignment for a teacher from a server-assigned work id, a default textbook
 * and warehouses of books and questions. On start it reads an optional work id from the intent and
 * posts it to getWorkId. A successful reply sets the textbook ids and the period list, then chains
 * into getWarehouse for the current work type, which fills the warehouse list and book grid. Tabs
 * and the star popup change the shared workType, unWorkType and starType fields and fetch again,
 * while taps on a warehouse or book open selection screens carrying those fields. Draft counts
 * come from UnpublishedWorkDao and refresh on resume. The exit dialog either serializes the local
 * draft to JSON and posts it, or clears it and posts a delete.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.AnswerInfo;
import com.js.teacher.platform.model.BookListInfo;
import com.js.teacher.platform.model.DefaultTextBookInfo;
import com.js.teacher.platform.model.ExerciseInfo3;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.PeriodListInfo;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.WarehouseListInfo;
import com.js.teacher.platform.model.WorkStatusListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.RemoveResponse;
import com.js.teacher.platform.response.ResultOnlyResponse2;
import com.js.teacher.platform.response.WarehouseListResponse;
import com.js.teacher.platform.response.WorkInfoResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.adapter.BookAdapter;
import com.js.teacher.platform.base.adapter.PopupListAdapter2;
import com.js.teacher.platform.base.adapter.WarehouseAdapter;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 布置作业界面
 */
public class AssignWorkActivity extends BaseActivity {

    /**
     * Title-bar back arrow; its click goes to onClick, which opens the exit dialog instead of
     * closing the screen, the same as the hardware back key.
     */
    private ImageView leftBackIv;
    private TextView titleTv;
    /**
     * Tapping this tab resets the screen to level-one star questions, fetches warehouses again and
     * opens the star-level popup anchored to it.
     */
    private RelativeLayout starTab;
    private TextView starTv;
    private ImageView starIv;
    private TextView spokenTab;
    private TextView prepareTab;
    /**
     * Tapping this row opens subject selection once a work-id reply has filled periodListInfos;
     * periodTv shows the chosen textbook as "period/subject/version/grade".
     */
    private RelativeLayout periodRl;
    private TextView periodTv;
    private ImageView periodIv;
    /**
     * Visible only while the local selected count is above zero, with that count as its label; a
     * click opens the preview of the selected questions.
     */
    private Button selectBtn;
    private ListView warhouseLv;
    private TextView warehouseTitle;
    private GridView bookGv;

    private TextView starLine1;
    private TextView starLine2;
    private TextView starLine3;

    // 作业id
    private String workId;
    // 作业类型
    private String workType;
    /**
     * Holds "LEVEL1" to "LEVEL3" on the star tab and "PREPARATION" on the preparation tab; passed
     * to the next screens as un_work_type, next to workType ("1" star, "2" spoken, "3"
     * preparation, as onClick sets them).
     */
    private String unWorkType;
    /**
     * Work type of the tab the user stays on, "1" or "3". The spoken tab sets only workType, and a
     * successful spoken reply copies this value back into workType so later warehouse requests use
     * the visible tab again.
     */
    private String defaultWorkType;
    // 星级类型
    private String starType;
    // 教材信息
    private String periodId;
    private String subjectId;
    private String subjectName;
    private String versionId;
    private String gradeId;
    // 选项卡view
    private View view;
    // 星级选项卡listview
    private ListView starLv;
    /**
     * Fed the three fixed labels from initStarData; list positions 0, 1 and 2 map to LEVEL1,
     * LEVEL2 and LEVEL3 in the starLv click handler.
     */
    private PopupListAdapter2 starAdapter;
    // 仓库list
    private ArrayList<WarehouseListInfo> warehouseListInfos;
    // 仓库适配器
    private WarehouseAdapter warehouseAdapter;
    // 课本适配器
    private BookAdapter bookAdapter;
    // 课本列表
    private ArrayList<BookListInfo> bookListInfos;
    // 领域
    private ArrayList<PeriodListInfo> periodListInfos;
    // 三个按钮的提示框
    private AlertDialog tripalAlertDialog;
    // 两个按钮的提示框
    private AlertDialog twinae;
    // 保存仓库的位置
    private int mWhereHousePosition = 0;

    /**
     * The findViewById calls need the layout that onCreate sets, so this must run after
     * setContentView. The calls at the end run in a fixed order: the intent's work id is read
     * before loadData sends it, and initData sets starType before the work-id reply calls
     * updateNumberByStarType, which switches on that string.
     */
    @Override
    protected void initViews() {
        // 标题
        ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.assign_work_root));
        leftBackIv = (ImageView) findViewById(R.id.include_title_back);
        titleTv = (TextView) findViewById(R.id.include_title_title);
        // 星级选项卡
        starTab = (RelativeLayout) findViewById(R.id.assign_work_rl_star_tab);
        starTv = (TextView) findViewById(R.id.assign_work_tab_star);
        starIv = (ImageView) findViewById(R.id.assign_work_tab_star_iv);
        // 口语
        spokenTab = (TextView) findViewById(R.id.assign_work_spoken_tab);
        // 预习作业
        prepareTab = (TextView) findViewById(R.id.assign_work_prepare_tab);
        // 领域
        periodRl = (RelativeLayout) findViewById(R.id.assign_work_change_period_rl);
        periodTv = (TextView) findViewById(R.id.assign_work_change_period_tv);
        periodIv = (ImageView) findViewById(R.id.assign_work_change_period_iv);
        // 仓库列表
        selectBtn = (Button) findViewById(R.id.assign_work_has_select);
        warhouseLv = (ListView) findViewById(R.id.assign_work_wherehouse_list);
        warehouseTitle = (TextView) findViewById(R.id.assign_work_warehouse_title_tv);
        bookGv = (GridView) findViewById(R.id.assign_work_book_grid);
        starLine1 = (TextView) findViewById(R.id.assign_work_tab_line1);
        starLine2 = (TextView) findViewById(R.id.assign_work_tab_line2);
        starLine3 = (TextView) findViewById(R.id.assign_work_tab_line3);
        // 星级弹出框
        view = LayoutInflater.from(AssignWorkActivity.this).inflate(R.layout.pop_star_list, null);
        starLv = (ListView) view.findViewById(R.id.view_star_list_lv);
        getIntentData();
        onRefresh();
        initData();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // networkAvailable comes from the base class. The online path starts the request chain:
        // first the work id, then the warehouses.
        if (networkAvailable) {
            // 请求workid
            req_getWorkId();
        } else {
            // 离线功能
            offlineCode();
        }
    }

    /**
     * 获取Inent带过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // May be null or blank when the screen starts without one; req_getWorkId then leaves
        // work_id out and takes the id from the server's reply.
        workId = intent.getStringExtra("workId");
    }

    /**
     * 初始化星级弹出页面的listview
     */
    private List<String> initStarData() {
        // The order matters because the star list's click handler treats the position as the
        // level: index 0 is LEVEL1, 1 is LEVEL2, 2 is LEVEL3.
        List<String> mList = new ArrayList<String>();
        mList.add("一星基础题");
        mList.add("二星提高题");
        mList.add("三星探索题");
        return mList;
    }

    /**
     * 离线操作
     */
    private void offlineCode() {
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleTv.setText("布置作业");
        // The screen starts on the star tab at level one, with work type "1" as both the current
        // and the default type.
        starType = "LEVEL1";
        unWorkType = "LEVEL1";
        workType = "1";
        defaultWorkType = "1";
        // 初始化星级弹出页面
        starAdapter = new PopupListAdapter2(AssignWorkActivity.this, initStarData());
        starLv.setAdapter(starAdapter);
        // 有选择题就显示选择框
        setSelectedBtnNumer();
    }

    /**
     * 获取网络数据
     */
    private void req_getWorkId() {
        // 请求workid,已有workid时带上
        Map<String, String> map = new HashMap<String, String>();
        // work_id is sent only when FormatUtil reports it as not blank, so a fresh assignment
        // sends only server_uuid.
        map.put("server_uuid", apiClient.getServiceUid());
        if (!FormatUtil.isBlankText(workId)) {
            map.put("work_id", workId);
        }
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getWorkId";
        LogUtil.logTagged("getNetData", url + "?" + "server_uuid=" + apiClient.getServiceUid());
        LoadingDialog.show(this);
        // The callback hides the loading dialog on every branch and shows a toast on any error;
        // only code 1001 with a WorkInfoResponse continues.
        RequestHelper.sendPostRequest(url, map, 8, this, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(Object dataResponse, HeadersResponse headersResponse) {
                if (dataResponse != null && dataResponse instanceof WorkInfoResponse) {
                    WorkInfoResponse workInfoResponse = (WorkInfoResponse) dataResponse;
                    // On success the server's work id replaces the local one before the counts are
                    // read, because every UnpublishedWorkDao count here is keyed by workId.
                    if (workInfoResponse.getCode() == 1001) {
                        LoadingDialog.hide();
                        workId = workInfoResponse.getWorkId();
                        // 工具类更改数字
                        updateNumberByStarType();
                        // The default textbook ids stored here are the period, subject, version
                        // and grade values that req_getWareHouse sends next.
                        DefaultTextBookInfo defaultTextBookInfo = workInfoResponse.getDefaultTextbook();
                        // 教材
                        periodId = defaultTextBookInfo.getPeriodId();
                        subjectId = defaultTextBookInfo.getSubjectId();
                        subjectName = defaultTextBookInfo.getSubjectName();
                        versionId = defaultTextBookInfo.getVersionId();
                        gradeId = defaultTextBookInfo.getGradeId();
                        // 领域
                        periodListInfos = workInfoResponse.getPeriods();
                        // 教材
                        periodTv.setText(defaultTextBookInfo.getPeriodName() + "/" + defaultTextBookInfo.getSubjectName() + "/" + defaultTextBookInfo.getVersionName() + "/" + defaultTextBookInfo.getGradeName());
                        // 获得后查询仓库数据
                        req_getWareHouse();
                        // Shows the spoken tab only when the default textbook's subject name is
                        // exactly 英语.
                        isEnglish(subjectName);
                    } else {
                        LoadingDialog.hide();
                        ToastUtils.showToast(AssignWorkActivity.this, workInfoResponse.getMessage());
                    }
                } else {
                    LoadingDialog.hide();
                    ToastUtils.showErrorToast(AssignWorkActivity.this);
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(AssignWorkActivity.this);
                LoadingDialog.hide();
            }
        });
    }

    /**
     * 根据workid更改数字
     */
    private void updateNumberByStarType() {
        // Only the current level's label is refreshed, each with its local count. For example,
        // starType "LEVEL2" with 4 stored items gives "二星提高题(4）". Any value other than the three
        // levels leaves starTv unchanged.
        switch (starType) {
            case "LEVEL1":
                // 查询个数
                LogUtil.logTagged("KEY_UPWORK_TYPE_LEVEL1", "mStrStarType:" + starType + " mStrWorkId:" + workId);
                starTv.setText("一星基础题(" + UnpublishedWorkDao.countByTopic(this, starType, workId) + "）");
                break;
            case "LEVEL2":
                // 查询个数
                starTv.setText("二星提高题(" + UnpublishedWorkDao.countByTopic(this, starType, workId) + "）");
                break;
            case "LEVEL3":
                starTv.setText("三星探索题(" + UnpublishedWorkDao.countByTopic(this, starType, workId) + "）");
                // 查询个数
                break;
            default:
        }
        // The spoken and preparation tab labels are refreshed on every call, whatever the star
        // level.
        spokenTab.setText("口语作业(" + UnpublishedWorkDao.countOralWorks(this, workId) + "）");
        prepareTab.setText("预习作业(" + UnpublishedWorkDao.countPreparationWorks(this, workId) + "）");
        UnpublishedWorkDao.countPreparationWorks(this,
                workId);
    }

    /**
     * 请求数据查询仓库
     */
    private void req_getWareHouse() {
        // The request reflects the current workType and the textbook ids, which come from the
        // work-id reply or from onNewIntent after a subject change.
        Map<String, String> map = new HashMap<String, String>();
        map.put("server_uuid", apiClient.getServiceUid());
        map.put("work_type", workType);
        map.put("period_id", periodId);
        map.put("subject_id", subjectId);
        map.put("textbook_version_id", versionId);
        map.put("grade_id", gradeId);

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getWarehouse";

        LogUtil.logTagged("httpGetWarehouse", url + "?server_uuid=" + apiClient.getServiceUid() + "&work_type=" + workType + "&period_id"
                + periodId + "&subject_id=" + subjectId + "&textbook_version_id=" + versionId + "&grade_id=" + gradeId);

        LoadingDialog.show(this);
        // The branch below reads workType when the reply arrives, not the value it had when the
        // request was sent.
        RequestHelper.sendPostRequest(url, map, 9, this, new RequestHelper.RequestCallback() {

            @Override
            public void onSuccess(Object dataResponse, HeadersResponse headersResponse) {
                if (dataResponse != null && dataResponse instanceof WarehouseListResponse) {
                    WarehouseListResponse warehouseListResponse = (WarehouseListResponse) dataResponse;
                    if (warehouseListResponse.getCode() == 1001) {
                        switch (workType) {
                            case "1":
                                warehouseListInfos = warehouseListResponse.getWarehouses();
                                showWarehouseList();
                                break;
                            case "2":
                                ArrayList<WarehouseListInfo> warehouseInfos = warehouseListResponse.getWarehouses();
                                // Opens the spoken selection screen only when the first warehouse
                                // has at least one book; that first book supplies both resrange_id
                                // and chapter_id.
                                if (warehouseInfos != null && warehouseInfos.size() > 0 && warehouseInfos.get(0).getBookListInfos() != null
                                        && warehouseInfos.get(0).getBookListInfos().size() > 0) {
                                    Intent intent_spoken = new Intent(AssignWorkActivity.this, SelectUnitSecitonActivity.class);
                                    intent_spoken.putExtra("resrange_id", warehouseInfos.get(0).getBookListInfos().get(0).getResrangeId());
                                    intent_spoken.putExtra("warehouse_id", warehouseInfos.get(0).getWarehouseId());
                                    intent_spoken.putExtra("chapter_id", warehouseInfos.get(0).getBookListInfos().get(0).getBookId());
                                    intent_spoken.putExtra("work_type", workType);
                                    intent_spoken.putExtra("un_work_type", unWorkType);
                                    intent_spoken.putExtra("unit_title", "口语作业");
                                    intent_spoken.putExtra("work_id", workId);
                                    intent_spoken.putExtra("subject_id", subjectId);
                                    intent_spoken.putExtra("is_mywarehouse", warehouseInfos.get(0).getIsMyWarehouse());
                                    intent_spoken.putExtra("resource_type", "0");
                                    startClearTask(intent_spoken);
                                }
                                // Runs whether or not the screen was opened, so later requests use
                                // the star or preparation type again.
                                workType = defaultWorkType;
                                break;
                            case "3":
                                // Preparation replies are shown the same way as star-question
                                // replies.
                                warehouseListInfos = warehouseListResponse.getWarehouses();
                                showWarehouseList();
                            default:
                        }
                    } else {
                        ToastUtils.showToast(AssignWorkActivity.this, warehouseListResponse.getMessage());
                    }
                } else {
                    ToastUtils.showErrorToast(AssignWorkActivity.this);
                }
                // Hidden after every branch of a delivered reply, including error codes.
                LoadingDialog.hide();
            }

            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(AssignWorkActivity.this);
                LoadingDialog.hide();
            }
        });
    }

    /**
     * 显示仓库列表
     */
    private void showWarehouseList() {
        // A missing or empty list shows no title and no books; otherwise warehouse 0's name and
        // books are shown at once.
        if (warehouseListInfos == null) {
            // Keeps warehouseListInfos non-null, because the warehouse and book click handlers
            // index into it directly.
            warehouseListInfos = new ArrayList<WarehouseListInfo>();
        }
        LogUtil.logTagged("mWareHouseListInfos", warehouseListInfos.toString());
        // 仓库title
        warehouseTitle.setText(warehouseListInfos.isEmpty() ? "" : warehouseListInfos.get(0).getWarehouseTitle());
        // 仓库
        warehouseAdapter = new WarehouseAdapter(AssignWorkActivity.this, warehouseListInfos);
        // New adapters are built on every reply instead of updating the old ones, so the list and
        // grid always show the latest reply.
        warhouseLv.setAdapter(warehouseAdapter);
        // 课本信息
        bookListInfos = warehouseListInfos.isEmpty() ? new ArrayList<BookListInfo>() : warehouseListInfos.get(0).getBookListInfos();
        // 书本列表
        bookAdapter = new BookAdapter(AssignWorkActivity.this, bookListInfos);
        bookGv.setAdapter(bookAdapter);
    }

    /**
     * 选择fragment
     */
    private void selectFragment1() {
        // Switches only underlines 1 and 3 and the tab colours; the spoken tab's underline is left
        // to isEnglish.
        starLine1.setVisibility(View.VISIBLE);
        starLine3.setVisibility(View.INVISIBLE);
        starTv.setTextColor(getResources().getColor(R.color.color_0dc5c5));
        spokenTab.setTextColor(getResources().getColor(R.color.color_7b7a7a));
        prepareTab.setTextColor(getResources().getColor(R.color.color_7b7a7a));
    }

    /**
     * 选择预习作业tab
     */
    private void selectFragment4() {
        starLine1.setVisibility(View.INVISIBLE);
        starLine3.setVisibility(View.VISIBLE);
        starTv.setTextColor(getResources().getColor(R.color.color_7b7a7a));
        spokenTab.setTextColor(getResources().getColor(R.color.color_7b7a7a));
        prepareTab.setTextColor(getResources().getColor(R.color.color_0dc5c5));
    }

    /**
     * 设置监听事件
     */
    private void onRefresh() {
        // Each of these views is sent to onClick, which dispatches on view id; the dialog buttons
        // built later register with the same handler.
        leftBackIv.setOnClickListener(this);
        starTab.setOnClickListener(this);
        spokenTab.setOnClickListener(this);
        prepareTab.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
        periodRl.setOnClickListener(this);
        starLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the checks, so a refused level still closes it and
                // leaves starType, the label and the warehouse list as they were.
                PopupUtils.dismissPopup(AssignWorkActivity.this);
                // Level one is always allowed. Higher levels depend on the local counts for this
                // workId: with LEVEL1 at 3 and LEVEL2 at 0, choosing level two succeeds but
                // choosing level three only shows a toast.
                if (position == 0) {
                    starType = "LEVEL1";
                    unWorkType = "LEVEL1";
                    // 设置数字
                    int a = UnpublishedWorkDao.countByTopic(AssignWorkActivity.this, starType, workId);
                    starTv.setText("一星基础题(" + a + "）");
                    req_getWareHouse();
                } else if (position == 1) {
                    // 布置了一星题才能布置二星题
                    int b = UnpublishedWorkDao.countByTopic(AssignWorkActivity.this, "LEVEL1", workId);
                    // Level two needs at least one stored level-one item for this work id.
                    if (b > 0) {
                        starType = "LEVEL2";
                        unWorkType = "LEVEL2";
                        // 设置数字
                        int a = UnpublishedWorkDao.countByTopic(AssignWorkActivity.this, "LEVEL2", workId);
                        starTv.setText("二星提高题(" + a + "）");
                        req_getWareHouse();
                    } else {
                        ToastUtils.showToast(AssignWorkActivity.this, "布置了一星基础题才能布置二星题");
                    }
                } else if (position == 2) {
                    // 布置了一星题和二星题才能布置三星题
                    int b = UnpublishedWorkDao.countByTopic(AssignWorkActivity.this, "LEVEL1", workId);
                    // Level three needs stored items at both level one and level two.
                    int c = UnpublishedWorkDao.countByTopic(AssignWorkActivity.this, "LEVEL2", workId);
                    if (b > 0 && c > 0) {
                        starType = "LEVEL3";
                        unWorkType = "LEVEL3";
                        // 设置数字
                        int a = UnpublishedWorkDao.countByTopic(AssignWorkActivity.this, "LEVEL3", workId);
                        starTv.setText("三星探索题(" + a + "）");
                        req_getWareHouse();
                    } else {
                        ToastUtils.showToast(AssignWorkActivity.this, "布置了一星基础题和二星提高题才能布置三星题");
                    }
                }
            }
        });
        warhouseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A warehouse flagged "1" opens question selection (qr_type "1") with its whole
                // book list. It does not change the highlighted warehouse or mWhereHousePosition.
                if (warehouseListInfos.get(position).getIsMyWarehouse().equals("1")) {
                    // 如果我的资源是1,就跳转到我的出题界面
                    Intent intent = new Intent(AssignWorkActivity.this, SelectQuestAndResActivity.class);
                    intent.putExtra("qr_type", "1");
                    intent.putExtra("booklist", warehouseListInfos.get(position).getBookListInfos());
                    intent.putExtra("work_id", workId);
                    intent.putExtra("work_type", workType);
                    intent.putExtra("un_work_type", unWorkType);
                    intent.putExtra("subject_id", subjectId);
                    intent.putExtra("warehouse_id", warehouseListInfos.get(position).getWarehouseId());
                    intent.putExtra("is_mywarehouse", warehouseListInfos.get(position).getIsMyWarehouse());
                    startClearTask(intent);
                } else {
                    // Remembered so that book-grid clicks index the books of this warehouse and
                    // not warehouse 0.
                    mWhereHousePosition = position;
                    // 书本资源
                    // 仓库title
                    warehouseTitle.setText(warehouseListInfos.get(position).getWarehouseTitle());
                    // 仓库
                    warehouseAdapter.setSelectedPosition(position);
                    // The adapter highlights the tapped row; the grid then gets a new adapter for
                    // that warehouse's books.
                    warehouseAdapter.notifyDataSetChanged();
                    // 课本信息
                    bookListInfos = warehouseListInfos.get(position).getBookListInfos();
                    // 书本列表
                    bookAdapter = new BookAdapter(AssignWorkActivity.this, bookListInfos);
                    bookGv.setAdapter(bookAdapter);
                }
            }
        });
        bookGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked book is looked up as warehouse mWhereHousePosition, book position.
                // That position is reset to 0 wherever a fresh list starts by showing warehouse 0.
                LogUtil.logTagged("mWhereHousePosition", mWhereHousePosition + "");
                LogUtil.logTagged("mWareHouseListInfos", warehouseListInfos.toString());
                // 如果是2,跳转到我的题目列表界面
                if (warehouseListInfos.get(mWhereHousePosition).getBookListInfos().get(position).getResourceType().equals("2")) {
                    Intent intent = new Intent(AssignWorkActivity.this, SelectQuestAndResActivity.class);
                    intent.putExtra("qr_type", "2");
                    intent.putExtra("book_id", warehouseListInfos.get(mWhereHousePosition).getBookListInfos().get(position).getBookId());
                    intent.putExtra("work_id", workId);
                    intent.putExtra("work_type", workType);
                    intent.putExtra("un_work_type", unWorkType);
                    intent.putExtra("subject_id", subjectId);
                    intent.putExtra("warehouse_id", warehouseListInfos.get(mWhereHousePosition).getWarehouseId());
                    intent.putExtra("resrange_id", warehouseListInfos.get(mWhereHousePosition).getBookListInfos().get(position).getResrangeId());
                    intent.putExtra("is_mywarehouse", warehouseListInfos.get(mWhereHousePosition).getIsMyWarehouse());
                    startClearTask(intent);
                } else {
                    // Any type other than "2" is passed on unchanged as resource_type.
                    String resource_type = warehouseListInfos.get(mWhereHousePosition).getBookListInfos().get(position).getResourceType();
                    // 否则跳转到书本选择界面
                    Intent intent = new Intent(AssignWorkActivity.this, SelectUnitSecitonActivity.class);
                    intent.putExtra("resrange_id", warehouseListInfos.get(mWhereHousePosition).getBookListInfos().get(position).getResrangeId());
                    intent.putExtra("warehouse_id", warehouseListInfos.get(mWhereHousePosition).getWarehouseId());
                    intent.putExtra("chapter_id", warehouseListInfos.get(mWhereHousePosition).getBookListInfos().get(position).getBookId());
                    intent.putExtra("work_type", workType);
                    intent.putExtra("un_work_type", unWorkType);
                    // The book title becomes the next screen's title after replaceSepacial removes
                    // the surrounding 《》.
                    intent.putExtra("unit_title", replaceSepacial(warehouseListInfos.get(mWhereHousePosition).getBookListInfos().get(position).getBookTitle()));
                    intent.putExtra("work_id", workId);
                    intent.putExtra("subject_id", subjectId);
                    intent.putExtra("is_mywarehouse", warehouseListInfos.get(mWhereHousePosition).getIsMyWarehouse());
                    intent.putExtra("resource_type", resource_type);
                    startClearTask(intent);
                }
            }
        });
    }

    /**
     * 去掉书名号
     *
     * @param str
     * @return
     */
    private String replaceSepacial(String str) {
        // Removes the outer pair only when the title both starts with 《 and ends with 》. For
        // example "《语文》" becomes "语文", while "《语文" and "语文》" are returned unchanged.
        String temp = str;
        String check1 = "《";
        String check2 = "》";
        if (temp.startsWith(check1) && temp.endsWith(check2)) {
            // substring(1, length - 1) drops exactly one character at each end, so "《》" becomes an
            // empty string.
            temp = temp.substring(1, temp.length() - 1);
        }
        return temp;
    }

    /**
     * 判断是否有英语
     *
     * @param subjectName
     */
    private void isEnglish(String subjectName) {
        // Compared through FormatUtil.isEqual against the literal 英语; any other subject hides the
        // spoken tab.
        if (FormatUtil.isEqual(subjectName, "英语")) {
            spokenTab.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the underline's space in the tab row, while GONE in the other branch
            // removes both the tab and the underline from the layout.
            starLine2.setVisibility(View.INVISIBLE);
        } else {
            spokenTab.setVisibility(View.GONE);
            starLine2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Runs again each time the user returns from a selection screen, so the selected-count
        // button and the tab counts match the stored draft.
        super.onResume();
        setSelectedBtnNumer();
        // 设置数字
        updateNumberByStarType();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key opens the exit dialog, and returning true stops the
        // default back handling. Held-key repeats fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 显示退出dialog
     */
    private void showExitDialog() {
        // 要展示的dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(AssignWorkActivity.this);
        // A new dialog is built on every call; the field keeps the latest one so the button cases
        // in onClick can dismiss it.
        View outerView = View.inflate(AssignWorkActivity.this, R.layout.dialog_self_triple_btn, null);
        tripalAlertDialog = dialog.create();
        ViewUtils.adaptLayout((FrameLayout) outerView.findViewById(R.id.dialog_self_triple_fr_root));
        tripalAlertDialog.setView(outerView, 0, 0, 0, 0);
        // 设置内容部分
        TextView titleTv = (TextView) outerView.findViewById(R.id.dialog_self_triple_title);
        TextView msgTv = (TextView) outerView.findViewById(R.id.dialog_self_triple_msg);
        titleTv.setText("提示");
        msgTv.setText("老师，您确定放弃布置这次作业吗？");
        Button saveBtn = (Button) outerView.findViewById(R.id.dialog_self_triple_save);
        Button giveupBtn = (Button) outerView.findViewById(R.id.dialog_self_triple_giveup);
        ImageView closeIv = (ImageView) outerView.findViewById(R.id.dialog_self_triple_close);
        // All three buttons are handled in onClick by their ids: save, give up and close.
        saveBtn.setOnClickListener(this);
        giveupBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        tripalAlertDialog.show();
    }

    /**
     * 保存按钮重新设置个数
     */
    private void setSelectedBtnNumer() {
        // The button shows the accumulated count. For example, a count of 5 gives "已选（5）", and 0
        // hides the button entirely.
        int a = UnpublishedWorkDao.accumulateCount(this, 0);
        LogUtil.logTagged("hasSelectCount", "****" + a);
        if (a > 0) {
            selectBtn.setVisibility(View.VISIBLE);
            selectBtn.setText("已选（" + a + "）");
        } else {
            selectBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the screen's views and both dialogs' buttons, told apart only by view
        // id.
        switch (v.getId()) {
            case R.id.assign_work_rl_star_tab:
                /***
                 * 星级选择
                 */
                selectFragment1();
                // Choosing the star tab always restarts at level one with type "1" and warehouse
                // 0, whatever level was chosen before.
                workType = "1";
                defaultWorkType = "1";
                mWhereHousePosition = 0;
                starType = "LEVEL1";
                unWorkType = "LEVEL1";
                starIv.setSelected(true);
                // 设置数字
                starTv.setText("一星基础题(" + UnpublishedWorkDao.countByTopic(this, starType, workId) + "）");
                req_getWareHouse();
                // The popup's dismiss listener clears the arrow's selected state that was set just
                // above.
                PopupUtils.showAnchoredPopup(AssignWorkActivity.this, view, starTab, false, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PopupUtils.dismissPopup(AssignWorkActivity.this);
                        starIv.setSelected(false);
                    }
                }, true);
                break;
            case R.id.assign_work_spoken_tab:
                /***
                 * 口语作业
                 */
                workType = "2";
                // Only workType changes here, so the reply handler can restore the star or
                // preparation type from defaultWorkType.
                req_getWareHouse();
                break;
            case R.id.assign_work_prepare_tab:
                /**
                 * 预习作业
                 */
                selectFragment4();
                // The preparation tab becomes the default type, so a later spoken request returns
                // to "3".
                workType = "3";
                defaultWorkType = "3";
                unWorkType = "PREPARATION";
                mWhereHousePosition = 0;
                req_getWareHouse();
                break;
            case R.id.assign_work_change_period_rl:
                /***
                 * 切换学科
                 */
                if (periodListInfos != null) {
                    // When there are selected items, a confirmation dialog appears first, because
                    // switching the subject clears them in the dialog_self_yes case.
                    int a = UnpublishedWorkDao.accumulateCount(this, 0);
                    if (a > 0) {
                        switchScienceDialog();
                    } else {
                        Intent intent = new Intent(AssignWorkActivity.this, SelectSubjectActivity.class);
                        // The loaded period tree goes to the subject picker. onNewIntent accepts
                        // its period, subject, version and grade ids when they come back.
                        intent.putExtra("mperiodlistinfos", periodListInfos);
                        startClearTask(intent);
                    }
                }
                break;
            case R.id.assign_work_has_select:
                /***
                 * 查看已选题目
                 */
                Intent intentToPreviewQuestion = new Intent(AssignWorkActivity.this, UnpublishWorkDetailWebViewActivity.class);
                LogUtil.logTagged("mStrWorkId", "mStrWorkId:" + workId);
                // Passes this assignment's work id with page-origin value 2 to the preview screen.
                intentToPreviewQuestion.putExtra("unpublishWorkId", workId);
                intentToPreviewQuestion.putExtra("unpublishPageFrom", 2);
                startClearTask(intentToPreviewQuestion);
                break;
            case R.id.include_title_back:
                /***
                 * 返回
                 */
                showExitDialog();
                break;
            case R.id.dialog_self_yes:
                /**
                 * 切换学科,清空所有的草稿内容
                 */
                UnpublishedWorkDao.deleteByWorkId(this, workId);
                // Clears the draft for this work id and all stored drafts, then resets the server
                // client's total count so saving is blocked until items are added again.
                UnpublishedWorkDao.clearAll(this);
                apiClient.setWorkTotalCount(0);
                twinae.dismiss();
                Intent intent = new Intent(AssignWorkActivity.this, SelectSubjectActivity.class);
                intent.putExtra("mperiodlistinfos", periodListInfos);
                startClearTask(intent);
                break;
            case R.id.dialog_self_cancel:
                twinae.dismiss();
                break;
            // The exit dialog closes first; saveUnWork then either shows a toast or starts the
            // save request.
            case R.id.dialog_self_triple_save:
                /**
                 * 保存草稿
                 */
                tripalAlertDialog.dismiss();
                // 提交网络保存
                saveUnWork();
                break;
            case R.id.dialog_self_triple_giveup:
                /***
                 * 放弃布置
                 */
                tripalAlertDialog.dismiss();
                // The local draft and the total count are cleared before the delete request, and
                // the home screen opens right away without waiting for that request's reply.
                apiClient.setWorkTotalCount(0);
                UnpublishedWorkDao.deleteByWorkId(this, workId);
                UnpublishedWorkDao.clearAll(this);
                // 调用网络接口
                req_DeleteWrok();
                // 返回首页
                openHome();
                break;
            case R.id.dialog_self_triple_close:
                tripalAlertDialog.dismiss();
                break;
            default:
        }
    }

    /**
     * 保存草稿
     */
    private void saveUnWork() {
        // Saving needs the client's total count to be non-zero; the count is set back to 0
        // wherever the local draft is cleared in this class.
        if (apiClient.getWorkTotalCount() == 0) {
            ToastUtils.showToast(AssignWorkActivity.this, "需要布置至少一种作业才可以保存哟！");
        } else {
            LoadingDialog.show(AssignWorkActivity.this);
            String strJson = questionToJson();
            String stuud = apiClient.getServiceUid();
            Map<String, String> map = new HashMap<String, String>();
            map.put("server_uuid", stuud);
            map.put("work_id", workId);
            // is_release "0" sends the assignment as a draft; work_data is the JSON that
            // questionToJson builds.
            map.put("is_release", "0");
            map.put("work_data", strJson);
            String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/saveReleaseWork";
            LogUtil.logTagged("getNetData", url + "?" + "server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId + "&is_release=" + 0
                    + "&work_data=" + questionToJson());
            // SaveWorkCallback decides whether to clear the local draft and leave the screen.
            RequestHelper.sendPostRequest(url, map, 23, this, new SaveWorkCallback());
        }
    }

    private String questionToJson() {
        // Builds work_data from the stored summary of three lists. The first and second lists give
        // one entry per unit, and the third gives one entry per textbook. Each entry becomes a
        // question_data item with work_type, type_name, topic_id, an optional spoken_id and
        // question_list.
        WorkStatusListInfo workStatusList = UnpublishedWorkDao.loadWorkSummary(AssignWorkActivity.this, workId);
        // 学科
        String mStrSubjectid = apiClient.getSignSubjectId();
        // A blank sign-in subject id is sent as an empty string instead of as a missing value.
        if (FormatUtil.isBlankText(mStrSubjectid)) {
            mStrSubjectid = "";
        }
        // 数据结构
        ArrayList<ExerciseInfo3> arrayList = new ArrayList<ExerciseInfo3>();
        ArrayList<TextBookVersionInfo> arrayTextBookInfos = workStatusList.getUnpublishedList();
        // A missing list is handled as an empty one, so that section adds no entries.
        if (arrayTextBookInfos == null) {
            arrayTextBookInfos = new ArrayList<TextBookVersionInfo>();
        }
        for (int i = 0; i < arrayTextBookInfos.size(); i++) {
            TextBookVersionInfo textBookInfo = arrayTextBookInfos.get(i);
            ArrayList<UnitInfo2> arrUnitInfo = textBookInfo.getVolumes();
            String strGradeid = textBookInfo.getGradeId();
            String strPublisher = textBookInfo.getPublisher();
            // One entry per unit: its lessons become the questions, the unit id becomes topic_id,
            // the textbook's getGradeId value becomes work_type and its publisher becomes
            // type_name.
            for (int j = 0; j < arrUnitInfo.size(); j++) {
                UnitInfo2 unitInfo = arrUnitInfo.get(j);
                ExerciseInfo3 exerciseInfo = new ExerciseInfo3();
                exerciseInfo.setAnswerList(unitInfo.getLessonList());
                exerciseInfo.setType(unitInfo.getUnitId());
                exerciseInfo.setId(strGradeid);
                exerciseInfo.setTitle(strPublisher);
                arrayList.add(exerciseInfo);
            }
        }
        // 口语作业
        ArrayList<TextBookVersionInfo> arrayTextBookInfos2 = workStatusList.getPublishedList();
        // The spoken list is handled as empty when it is missing, the same way as the first list.
        if (arrayTextBookInfos2 == null) {
            arrayTextBookInfos2 = new ArrayList<TextBookVersionInfo>();
        }
        for (int i = 0; i < arrayTextBookInfos2.size(); i++) {
            TextBookVersionInfo textBookInfo = arrayTextBookInfos2.get(i);
            ArrayList<UnitInfo2> arrUnitInfo = textBookInfo.getVolumes();
            String strVersionid = textBookInfo.getVersionName();
            String strPublisher = textBookInfo.getPublisher();
            String strGradeid = textBookInfo.getGradeId();
            // Spoken entries get no answer list, so each one produces an empty question_list.
            for (int j = 0; j < arrUnitInfo.size(); j++) {
                UnitInfo2 unitInfo = arrUnitInfo.get(j);
                ExerciseInfo3 exerciseInfo = new ExerciseInfo3();
                exerciseInfo.setType(unitInfo.getUnitId());
                exerciseInfo.setId(strVersionid);
                exerciseInfo.setTitle(strPublisher);
                // The textbook's getGradeId value is carried in the time field and written out as
                // spoken_id. getVersionName supplies work_type for these entries.
                exerciseInfo.setTime(strGradeid);
                arrayList.add(exerciseInfo);
            }
        }
        // 预习作业
        ArrayList<TextBookVersionInfo> arrayTextBookInfos3 = workStatusList.getDraftList();
        // The preparation list is also handled as empty when missing.
        if (arrayTextBookInfos3 == null) {
            arrayTextBookInfos3 = new ArrayList<TextBookVersionInfo>();
        }
        for (int i = 0; i < arrayTextBookInfos3.size(); i++) {
            TextBookVersionInfo textBookInfo = arrayTextBookInfos3.get(i);
            ArrayList<UnitInfo2> arrUnitInfo = textBookInfo.getVolumes();
            ExerciseInfo3 exerciseInfo = new ExerciseInfo3();
            // 添加新的list
            ArrayList<AnswerInfo> answerInfos = new ArrayList<AnswerInfo>();
            // All units' lessons are merged into one entry per textbook. For example, 2 units of 3
            // lessons give one entry with 6 questions, where the first list would give 2 entries
            // of 3.
            for (int j = 0; j < arrUnitInfo.size(); j++) {
                UnitInfo2 unitInfo = arrUnitInfo.get(j);
                // 添加以前的list
                answerInfos.addAll(unitInfo.getLessonList());
            }
            exerciseInfo.setAnswerList(answerInfos);
            exerciseInfo.setType(textBookInfo.getGradeId());
            // Preparation entries use the fixed work_type "PREPARATION" and take topic_id from the
            // textbook's getGradeId value.
            exerciseInfo.setId("PREPARATION");
            exerciseInfo.setTitle(textBookInfo.getPublisher());
            arrayList.add(exerciseInfo);
        }
        // The top-level time, title, content and answer fields are always sent as empty strings;
        // only subject_id and question_data carry data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("remind_time", "");
            jsonObject.put("creat_time", "");
            jsonObject.put("end_time", "");
            jsonObject.put("work_title", "");
            jsonObject.put("work_content", "");
            jsonObject.put("answer_type", "");
            jsonObject.put("subject_id", mStrSubjectid);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < arrayList.size(); i++) {
                // 存入一个对象里
                JSONObject jsonObject2 = new JSONObject();
                ExerciseInfo3 exerciseInfo3 = arrayList.get(i);
                jsonObject2.put("work_type", exerciseInfo3.getId());
                jsonObject2.put("type_name", exerciseInfo3.getTitle());
                // 所属单元id
                jsonObject2.put("topic_id", exerciseInfo3.getType());
                String strSpokenId = exerciseInfo3.getTime();
                // spoken_id is added only when the entry's time field is not blank; in this method
                // only the spoken list sets that field.
                if (!FormatUtil.isBlankText(strSpokenId)) {
                    jsonObject2.put("spoken_id", strSpokenId);
                }
                // 到最后才设置list
                JSONArray jsonArray2 = new JSONArray();
                ArrayList<AnswerInfo> answerList = exerciseInfo3.getAnswerList();
                // A null answer list is written as an empty question_list array, not left out.
                if (answerList == null) {
                    answerList = new ArrayList<AnswerInfo>();
                }
                for (int j = 0; j < answerList.size(); j++) {
                    AnswerInfo answerInfo = answerList.get(j);
                    // 存入对象
                    JSONObject jsonObject3 = new JSONObject();
                    // Each question is written as its id from getName and its score from
                    // getContent.
                    jsonObject3.put("question_id", answerInfo.getName());
                    jsonObject3.put("question_score", answerInfo.getContent());
                    jsonArray2.put(jsonObject3);
                }
                // 存入一个对象内
                jsonObject2.put("question_list", jsonArray2);
                // 加入array
                jsonArray.put(jsonObject2);
            }
            // 存入数据
            jsonObject.put("question_data", jsonArray);
        } catch (JSONException e) {
            // On a JSONException the object built so far is still returned and sent.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 保存草稿回调
     */
    class SaveWorkCallback implements RequestHelper.RequestCallback {
        @Override
        public void onSuccess(Object dataResponse, HeadersResponse headersResponse) {
            // A successful save clears the local draft, resets the total count and goes home. Any
            // other reply leaves the draft in place so the user can try again.
            if (dataResponse != null && dataResponse instanceof ResultOnlyResponse2) {
                ResultOnlyResponse2 resultOnlyResponse = (ResultOnlyResponse2) dataResponse;
                if (resultOnlyResponse.getCode() == 1001) {
                    ToastUtils.showToast(AssignWorkActivity.this, "作业保存成功");
                    UnpublishedWorkDao.deleteByWorkId(AssignWorkActivity.this, workId);
                    UnpublishedWorkDao.clearAll(AssignWorkActivity.this);
                    apiClient.setWorkTotalCount(0);
                    openHome();
                } else {
                    ToastUtils.showToast(AssignWorkActivity.this, resultOnlyResponse.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(AssignWorkActivity.this);
            }
            // Hidden after every branch, including error codes and unexpected reply types.
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(AssignWorkActivity.this);
        }
    }

    /**
     * 放弃的时候调用网络接口删除
     */
    private void req_DeleteWrok() {
        // Asks the server to delete this work id; the caller has already cleared the local draft.
        Map<String, String> map = new HashMap<String, String>();
        map.put("server_uuid", apiClient.getServiceUid());
        map.put("work_id", workId);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/workDelete";
        // The reply arrives after openHome has started the home screen, so its toasts are the only
        // feedback the user gets.
        RequestHelper.sendPostRequest(url, map, 16, this, new DeleteWorkCallback());
    }

    /**
     * 删除回调
     */
    class DeleteWorkCallback implements RequestHelper.RequestCallback {
        @Override
        public void onSuccess(Object dataResponse, HeadersResponse headersResponse) {
            LoadingDialog.hide();
            if (dataResponse != null && dataResponse instanceof RemoveResponse) {
                RemoveResponse removeResponse = (RemoveResponse) dataResponse;
                // Success needs no action here; only error codes and unexpected replies show a
                // toast.
                if (removeResponse.getCode() == 1001) {

                } else {
                    ToastUtils.showToast(AssignWorkActivity.this, removeResponse.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(AssignWorkActivity.this);
            }
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(AssignWorkActivity.this);
        }
    }

    /**
     * 切换学科的时候弹出dialog警告
     */
    private void switchScienceDialog() {
        // 要展示的dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // A new two-button dialog is built on each call; twinae keeps it for the dismissal done in
        // onClick's dialog_self_yes and dialog_self_cancel cases.
        View outerView = View.inflate(this, R.layout.dialog_self_define, null);
        twinae = dialog.create();
        twinae.setView(outerView, 0, 0, 0, 0);
        // 设置内容部分
        TextView titleTextView = (TextView) outerView.findViewById(R.id.dialog_self_title);
        TextView msgTextView = (TextView) outerView.findViewById(R.id.dialog_self_msg);
        titleTextView.setText("提示");
        msgTextView.setText("切换学科将清除所选题目，是否继续?");
        Button no = (Button) outerView.findViewById(R.id.dialog_self_cancel);
        Button yes = (Button) outerView.findViewById(R.id.dialog_self_yes);
        yes.setText("继续");
        // 设置监听事件
        no.setOnClickListener(this);
        yes.setOnClickListener(this);
        twinae.show();
    }

    /**
     * 返回首页
     */
    private void openHome() {
        Intent intent2;
        intent2 = new Intent(AssignWorkActivity.this, HomeActivity.class);
        // Opens the home screen with the extra "tag" set to 200.
        intent2.putExtra("tag", 200);
        startClearTask(intent2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout whose views initViews looks up.
        setContentView(R.layout.activity_assign_work);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 接受新的请求，取出数据
        if (intent.getStringExtra("period_id") != null && intent.getStringExtra("subject_id") != null
                && intent.getStringExtra("version_id") != null && intent.getStringExtra("grade_id") != null) {
            // All four ids must be present; an intent missing any of them is ignored and the
            // current textbook stays.
            periodId = intent.getStringExtra("period_id");
            subjectId = intent.getStringExtra("subject_id");
            versionId = intent.getStringExtra("version_id");
            gradeId = intent.getStringExtra("grade_id");
            // The names are resolved before the warehouse request, and this step needs
            // periodListInfos from an earlier work-id reply.
            onComplete();
            // The new warehouse list starts out showing warehouse 0's books.
            mWhereHousePosition = 0;
            // 查询仓库
            req_getWareHouse();
        }
    }

    /**
     * 返回数据之后
     */
    private void onComplete() {
        // Every name starts empty, so a level that doesn't match leaves its part of the path
        // blank. For example, a matched period and subject with an unknown version shows
        // "period/subject//".
        String mStrPeriodName = "";
        String mStrSubjectName = "";
        String mStrVersionName = "";
        String mStrGradeName = "";
        LogUtil.logTagged("Intent", "mStrPeriodId:" + periodId + " mStrSubjectId:" + subjectId + " mStrVersionId:" + versionId + " mStrGradeId:"
                + gradeId);
        // Walks period, textbook, version and grade, matching each id by equals. The loops don't
        // stop early, so when ids repeat the last match wins.
        for (int i = 0; i < periodListInfos.size(); i++) {
            if (periodListInfos.get(i).getPeriodId().equals(periodId)) {
                // 领域名字
                mStrPeriodName = periodListInfos.get(i).getPeriodName();
                for (int j = 0; j < periodListInfos.get(i).getTextBookListInfos().size(); j++) {
                    // 寻找学科的名字
                    if (periodListInfos.get(i).getTextBookListInfos().get(j).getSubjectId().equals(subjectId)) {
                        // 学科名字
                        subjectName = periodListInfos.get(i).getTextBookListInfos().get(j).getSubjectName();
                        // Updates the subjectName field too, so it follows the newly chosen
                        // subject, not the default textbook.
                        mStrSubjectName = subjectName;
                        for (int k = 0; k < periodListInfos.get(i).getTextBookListInfos().get(j).getVersionListInfos().size(); k++) {
                            if (periodListInfos.get(i).getTextBookListInfos().get(j).getVersionListInfos().get(k).getVersionId().equals(versionId)) {
                                // 版本名字
                                mStrVersionName = periodListInfos.get(i).getTextBookListInfos().get(j).getVersionListInfos().get(k).getVersionName();
                                for (int m = 0; m < periodListInfos.get(i).getTextBookListInfos().get(j).getVersionListInfos().get(k).getGradeListInfos().size(); m++) {
                                    if (periodListInfos.get(i).getTextBookListInfos().get(j).getVersionListInfos().get(k).getGradeListInfos().get(m).getGradeId().equals(gradeId)) {
                                        mStrGradeName = periodListInfos.get(i).getTextBookListInfos().get(j).getVersionListInfos().get(k).getGradeListInfos().get(m).getGradeName();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shows the resolved path and sets the spoken tab's visibility from the new subject name.
        periodTv.setText(mStrPeriodName + "/" + mStrSubjectName + "/" + mStrVersionName + "/" + mStrGradeName);
        isEnglish(mStrSubjectName);
    }
}
