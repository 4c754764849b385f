/*
 * Shows a paged list of questions fetched from the server inside a local HTML page and lets the
 * teacher add or remove each one from the work being prepared. initViews reads the intent extras,
 * wires the listeners, builds the tabs and WebView, then calls loadTopics; each response is merged
 * into topics, turned into JSON with a per-question selected state, and handed to page JavaScript
 * through handler on the main thread. loadType and pageIndex are shared by every request path and
 * decide whether a response replaces or extends the list. The page calls back through the
 * "android" interface, and a toggle writes to UnpublishedWorkDao before the page and the selected
 * counter are updated.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.PopupListAdapter2;
import com.js.teacher.platform.base.adapter.TopicCategoryAdapter;
import com.js.teacher.platform.base.adapter.TopicTypeAdapter;
import com.js.teacher.platform.base.callback.ClickListener;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.InJSLocalObjWebViewUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.PullToRefreshLayout;
import com.js.teacher.platform.base.view.PullableWebView;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TopicTypeInfo;
import com.js.teacher.platform.model.TopicTypeInfo2;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.response.TopicListResult;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshing and paging arrive through the pull-to-refresh callbacks, and onItemClick3 from
 * ClickListener re-reads the selected count.
 */
public class SelectTopicWebViewActivity extends BaseActivity implements
        ClickListener,PullToRefreshLayout.OnRefreshListener{


    private ImageView backIcon;
    private TextView titleText;
    private TextView categoryText;
    /**
     * Request parameter, detail-screen extra and the key that UnpublishedWorkDao uses to group
     * stored questions for this work.
     */
    private String workId;
    private String workType;
    /**
     * Passed to existsWork when marking rows, and matched against LEVEL1 to LEVEL3 to pick the
     * star label saved with a question.
     */
    private String unWorkType;
    private String subjectId;
    private String warehouseId;
    private String resrangeId;
    private String chapterId;
    /**
     * Only the value "1" shows the category selector and adds the topicType parameter to requests.
     */
    private String isMyWarehouse;
    private String title;
    /**
     * Null until the first successful response sets it to the id of the inserted "all" entry;
     * buildRequestParams sends null as an empty string.
     */
    private String topicTypeId;
    private String difficultyId;
    private String bankCategory = "1";//题库类别 1-全部，2-我收藏的，3-我录入的
    private int pageIndex = 1;// 页码
    private RelativeLayout questionTab;
    private RelativeLayout difficultyTab;
    private ImageView questionTabIcon;
    private ImageView difficultyTabIcon;
    private TextView questionTabText;
    private TextView difficultyTabText;
    private PullToRefreshLayout refreshLayout;
    private PullableWebView webView;
    private Button selectedButton;
    private View categoryPopView;
    private ListView categoryList;
    private View patternPopView;
    private ListView patternList;
    private View difficultyPopView;
    private ListView difficultyList;
    /**
     * Assigned only inside the firstLoad block, so responses after a filter change do not update
     * it; onLoadMore compares it with topics.size().
     */
    private int totalCount;//总的记录数
    /**
     * Filled from the first response whose list is empty here, with an "all" entry inserted at
     * index 0, so a popup row position indexes this list directly.
     */
    private ArrayList<TopicTypeInfo2> topicTypes;
    private ArrayList<TopicTypeInfo> difficulties;
    /**
     * Rows from every page loaded since the last refresh; the page's 1-based order value maps to
     * topics.get(order - 1).
     */
    private ArrayList<UnitInfo2> topics;
    /**
     * Makes the adapters, tab labels and initial filter ids get set once, on the first successful
     * response.
     */
    private Boolean firstLoad=true;
    /**
     * JSON for the most recent batch only; handler reads it when the delayed message is handled,
     * not when it was sent.
     */
    private JSONArray topicsJson;
    /**
     * Keeps onPageFinished from resending data if the page reports finishing more than once.
     */
    private boolean pageFinished;
    /**
     * These three values are both loadType values and Message.what codes for handler; typeToggle
     * is only used as a message code.
     */
    private final int typeRefresh = 1;
    private final int typeLoadMore = 2;
    private final int typeToggle=3;
    private int loadType;
    /**
     * Created in setupWebView; must exist before showTopics schedules its timer or a page toggle
     * arrives.
     */
    private Handler handler;

    /**
     * 根据刷新类型进行刷新，并刷新数据的位置（防止重复）
     */
    private ArrayList<UnitInfo2> mergeTopics(ArrayList<UnitInfo2> ys,
                                             ArrayList<UnitInfo2> js, int ad1) {
        // A refresh empties the existing list before adding, a load-more appends: with 20 rows
        // held and 20 returned, refresh leaves 20 and load-more leaves 40. The list passed in is
        // changed in place and returned.
        if (ad1 == typeRefresh) {
            ys.clear();
        }
        ys.addAll(js);
        return ys;
    }

    /**
     * 填充webview的数据
     */
    private void showTopics(ArrayList<UnitInfo2> ys) {
        // Only the batch passed in is converted, so on load-more the page receives just the new
        // rows and appends them via insertDate.
        topicsJson = topicsToJson(ys);
        // Ends the matching pull gesture with 0, where finishLoading ends it with 1 on failure.
        if (loadType == typeLoadMore) {
            refreshLayout.finishLoadMore(0);
        } else {
            refreshLayout.finishRefresh(0);
        }
        // The 500 ms delay posts to the main-thread handler because the timer runs on its own
        // thread and the WebView may only be touched from the main thread; loadType is captured
        // when the timer is scheduled, so a new request started within that half second does not
        // change which JavaScript function receives the data.
        final int type = loadType;
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(type);
            }
        }, 500);
    }


    /**
     * Builds one object per question with the keys the page reads; questatus is "1" when the store
     * already holds the question for this work and type, otherwise "0".
     */
    private JSONArray topicsToJson(ArrayList<UnitInfo2> js) {
        JSONArray array = new JSONArray();
        // A null batch yields an empty array, so the page still receives a valid argument.
        if (js == null) {
            js = new ArrayList<>();
        }
        for (int i = 0; i < js.size(); i++) {
            UnitInfo2 topic = js.get(i);
            JSONObject item = new JSONObject();
            try {
                item.put("quetype", topic.getUnitName());
                item.put("queid", topic.getUnitId());
                item.put("quecontent", topic.getUnitCover());
                //添加试题状态questatus，题库状态（0--未选入试卷，1--已经选入试卷）
                if (UnpublishedWorkDao.existsWork(SelectTopicWebViewActivity.this,topic.getUnitId(),unWorkType,workId)){
                    item.put("questatus","1");
                }else{
                    item.put("questatus","0");
                }
                array.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }


    /**
     * 网络请求试题列表数据
     */
    private void loadTopics(final int ad1) {
        // The map captures the filters and pageIndex as they are at call time, so callers must set
        // pageIndex before calling.
        final Map<String, String> params = buildRequestParams();
        String url = apiClient.getServiceUrl()
                + "/spr/mob/tec/work/getTopicList";
        LogUtil.logTagged("url", url);
        // Every branch of the callback below hides this dialog again.
        LoadingDialog.show(SelectTopicWebViewActivity.this);

        RequestHelper.sendPostRequest(url, params, 11,
                this, new RequestHelper.RequestCallback() {

                    @Override
                    public void onFailure() {
                        // Failure goes through finishLoading, which also rolls back a load-more
                        // page increment.
                        finishLoading(ad1);
                        LoadingDialog.hide();
                        ToastUtils
                                .showErrorToast(SelectTopicWebViewActivity.this);
                    }


                    @Override
                    public void onSuccess(Object response, HeadersResponse headers) {
                        if (null != response && response instanceof TopicListResult) {
                            TopicListResult r = (TopicListResult) response;
                            // Only result code 1001 is handled as success; any other code shows
                            // the server message.
                            if (r.getCode() == 1001) {
                                // Filter lists are taken only while empty, so later pages and
                                // filtered requests do not replace the popup contents or the
                                // inserted "all" entries.
                                if (topicTypes == null || topicTypes.size() == 0) {
                                    topicTypes = r.getTopicTypes();
                                    topicTypes.add(0, new TopicTypeInfo2("", "全部题型"));
                                }
                                if (difficulties == null || difficulties.size() == 0) {
                                    difficulties = r.getDifficultyTypes();
                                    difficulties.add(0, new TopicTypeInfo("", "全部难度"));
                                }
                                ArrayList<UnitInfo2> js = r.getTopics();
                                // topics must be updated before the page is told about the rows,
                                // since page callbacks index into it by order.
                                topics = mergeTopics(topics, js, ad1);
                                if (topicTypes != null && topicTypes.size() > 0) {
                                    // On the first success the popups get their adapters and both
                                    // tabs show and select the "all" entry, whose id is an empty
                                    // string.
                                    if (firstLoad) {
                                        firstLoad = false;
                                        totalCount = Integer.parseInt(r.getTotalCount());
                                        LogUtil.logTagged("mTotalCount", "mTotalCount:" + totalCount);
                                        TopicCategoryAdapter sbc = new TopicCategoryAdapter(
                                                SelectTopicWebViewActivity.this, topicTypes);
                                        patternList.setAdapter(sbc);
                                        TopicTypeAdapter sbc2 = new TopicTypeAdapter(
                                                SelectTopicWebViewActivity.this, difficulties);
                                        difficultyList.setAdapter(sbc2);
                                        questionTabText.setText(topicTypes.get(0).getTypeName());
                                        difficultyTabText.setText(difficulties.get(0).getTypeName());
                                        topicTypeId = topicTypes.get(0).getTypeId();
                                        difficultyId = difficulties.get(0).getTypeId();
                                    }
                                    // Passes this page's rows, not the merged list; the whole list
                                    // is only resent from onActivityResult.
                                    showTopics(js);
                                }
                            } else {
                                // A non-success code still ends the pull gesture and undoes a
                                // load-more increment.
                                finishLoading(ad1);
                                ToastUtils
                                        .showToast(
                                                SelectTopicWebViewActivity.this,
                                                r.getMessage());
                            }
                            LoadingDialog.hide();

                        } else {    // 数据为空
                            finishLoading(ad1);
                            LoadingDialog.hide();
                            ToastUtils.showErrorToast(SelectTopicWebViewActivity.this);
                        }

                    }
                });
    }


    /**
     * Undoes the increment made in onLoadMore so the next load-more asks for the same page again:
     * pageIndex 3 after a failed request goes back to 2.
     */
    private void finishLoading(final int adnum) {
        if (adnum == typeLoadMore) {
            pageIndex--;
            refreshLayout.finishLoadMore(1);
        } else {
            refreshLayout.finishRefresh(1);
        }
    }


    /**
     * Must run before the first loadTopics call in initViews, because setupWebView creates handler
     * and the page listener.
     */
    private void onComplete() {
        titleText.setText(title);
        updateSelectedCount();
        setupTabs();
        setupWebView();
    }

    private void setupWebView() {

        // Created from initViews, so messages are handled on the main thread where the WebView may
        // be used.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case typeRefresh:
                        // initDate replaces the page's list; it gets the refresh code both from
                        // showTopics and from onPageFinished.
                        webView.loadUrl("javascript:initDate(" + topicsJson + ")");
                        break;

                    case typeLoadMore:
                        // insertDate appends the new batch under the rows already shown.
                        webView.loadUrl("javascript:insertDate(" + topicsJson + ")");
                        break;
                    case typeToggle:
                        Bundle b = msg.getData();
                        // type and queID are quoted as strings and order is sent as a number,
                        // mirroring what the page sent in its toggle callback.
                        webView.loadUrl("javascript:addOrRemove(\""
                                + b.getString("type")
                                + "\",\"" + b.getString("queID") + "\","
                                + b.getInt("order") + ")");
                        break;
                }
                // Runs after every message so the counter follows both list loads and toggles.
                updateSelectedCount();

            }
        };

        // Needed both for the javascript: URLs sent by handler and for the page's calls into the
        // "android" object.
        webView.getSettings().setJavaScriptEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        InJSLocalObjWebViewUtils ijlow = new InJSLocalObjWebViewUtils(
                new JsCallbackHandler());
        // Page calls arrive in JsCallbackHandler.onResult with a numeric code string.
        webView.addJavascriptInterface(ijlow, "android");
        // The first topics may be ready before the page's functions exist; they are sent again
        // once the page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If data arrived before the page was ready, the stored JSON is sent as a refresh;
                // if not, the later showTopics call delivers it.
                if (!pageFinished) {
                    pageFinished = true;
                    if (topicsJson != null) {
                        handler.sendEmptyMessage(typeRefresh);
                    }
                }
            }
        });
        webView.loadUrl("file:///android_asset/english/chooseque.html");//学科库添加题库
    }

    /**
     * Code 5 toggles a question's selection and code 6 opens its details; other codes do nothing.
     */
    public class JsCallbackHandler implements InJSLocalObjWebViewUtils.JsCallback {

        @Override
        public void onResult(String jsonResult, String c) {
            switch (Integer.parseInt(c)) {
                case 5:
                    try {
                        JSONObject obj = new JSONObject(jsonResult);
                        String type = obj.getString("type");
                        String queID = obj.getString("queID");
                        int order = obj.getInt("order");
                        // State 0 means the question is not selected yet and is saved; any other
                        // state removes it from the store.
                        if (obj.getInt("state") == 0) {
                            // A question already stored for this work under a type name blocks the
                            // add with a toast, and the early return means the page is not told to
                            // toggle.
                            String name = UnpublishedWorkDao.getWorkTypeName(SelectTopicWebViewActivity.this, topics.get(order - 1).getUnitId(), workId);
                            if (name != null) {
                                ToastUtils.showToast(SelectTopicWebViewActivity.this, "该题已经在" + name + "添加过");
                                return;
                            }
                            //一条数据保存在未完成数据库
                            AttachmentInfo attachmentInfo=new AttachmentInfo();
                            attachmentInfo.setId(workId);
                            attachmentInfo.setName(unWorkType);
                            attachmentInfo.setUrl(unWorkType);
                            int levelIndex = -1;
                            String level = "";
                            // Maps the level string to an index and then to a label: "LEVEL2"
                            // gives index 1 and the second-star label; any other value leaves the
                            // label empty.
                            switch (unWorkType) {
                                case "LEVEL1":
                                    levelIndex = 0;
                                    break;
                                case "LEVEL2":
                                    levelIndex = 1;
                                    break;
                                case "LEVEL3":
                                    levelIndex = 2;
                                    break;
                            }
                            switch (levelIndex){
                                case 0:
                                    level="一星";
                                    break;
                                case 1:
                                    level="二星";
                                    break;
                                case 2:
                                    level="三星";
                                    break;
                            }
                            attachmentInfo.setSize(level);
                            //保存未完成
                            UnpublishedWorkDao.saveInBackground(SelectTopicWebViewActivity.this, topics.get(order - 1),attachmentInfo,null);
                            // accumulateCount takes a delta: +1 here, -1 on removal, and 0 in
                            // updateSelectedCount to only read the total.
                            UnpublishedWorkDao.accumulateCount(SelectTopicWebViewActivity.this, 1);
                        } else {
                            //从一条数据删除
                            UnpublishedWorkDao.deleteByTopic(SelectTopicWebViewActivity.this, topics.get(order - 1).getUnitId(), workId);
                            UnpublishedWorkDao.accumulateCount(SelectTopicWebViewActivity.this, -1);
                        }
                        // The store is changed first so the updateSelectedCount call in handler
                        // shows the new count after addOrRemove runs.
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putString("type", type);
                        b.putString("queID", queID);
                        b.putInt("order", order);
                        msg.setData(b);
                        msg.what = typeToggle;
                        handler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        JSONObject obj = new JSONObject(jsonResult);
                        obj.getString("queID");
                        // Opens the detail screen for the row at order - 1, passing the question
                        // both by id and as a serialized object.
                        int order = obj.getInt("order");
                        Intent i = new Intent(SelectTopicWebViewActivity.this,
                                TopicDetailActivity.class);
                        i.putExtra("topic_id", topics.get(order - 1).getUnitId());
                        i.putExtra("work_id", workId);
                        i.putExtra("un_work_type", unWorkType);
                        i.putExtra("topicListInfo", (Serializable) topics.get(order - 1));
                        i.putExtra("pagefrom", 2);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Request code 100; a result code of 200 makes onActivityResult redraw the
                        // list with fresh selection states.
                        startActivityForResult(i, 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    }


    private void setupTabs() {
        // Category filtering is only offered for the teacher's own warehouse, matching the
        // topicType parameter check in buildRequestParams.
        if (isMyWarehouse.equals("1")) {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText("全部");
        } else {
            categoryText.setVisibility(View.GONE);
        }
        // Row order must match the position switch in bindListeners, which maps rows 0, 1, 2 to
        // bankCategory "1", "2", "3".
        ArrayList<String> list = new ArrayList<>();
        list.add("全部");
        list.add("我收藏的");
        list.add("我录入的");

        PopupListAdapter2 sb = new PopupListAdapter2(SelectTopicWebViewActivity.this, list);
        categoryList.setAdapter(sb);
    }

    /**
     * Resets the paging state as well, and gives topics an empty list so mergeTopics has a target
     * on the first response.
     */
    private void readIntentArgs() {
        Intent i = getIntent();
        workId = i.getStringExtra("work_id");
        subjectId = i.getStringExtra("subject_id");
        warehouseId = i.getStringExtra("warehouse_id");
        resrangeId = i.getStringExtra("resrange_id");
        chapterId = i.getStringExtra("chapter_id");
        workType = i.getStringExtra("work_type");
        unWorkType = i.getStringExtra("un_work_type");
        isMyWarehouse = i.getStringExtra("is_mywarehouse");
        title = i.getStringExtra("title");
        bankCategory = "1";// 题库类别 1-全部，2-我收藏的，3-我录入的
        pageIndex = 1;// 页码
        topics = new ArrayList<>();
        // Starting as a refresh makes the first response go through initDate.
        loadType = typeRefresh;

    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        selectedButton.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        difficultyTab.setOnClickListener(this);

        // Each filter popup follows the same steps: dismiss, record the choice, reset to page 1,
        // then request a refresh.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                PopupUtils.dismissPopup(SelectTopicWebViewActivity.this);
                switch (position) {
                    case 0:
                        bankCategory = "1";
                        categoryText.setText("全部");
                        break;
                    case 1:
                        bankCategory = "2";
                        categoryText.setText("我收藏的");
                        break;
                    case 2:
                        bankCategory = "3";
                        categoryText.setText("我录入的");
                        break;
                }

                loadType = typeRefresh;
                pageIndex = 1;
                loadTopics(loadType);
            }
        });
        patternList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                PopupUtils.dismissPopup(SelectTopicWebViewActivity.this);
                // Position indexes topicTypes directly because the adapter was built from this
                // same list, "all" entry included.
                questionTabText.setText(topicTypes.get(position).getTypeName());
                topicTypeId = topicTypes.get(position).getTypeId();
                loadType = typeRefresh;
                pageIndex = 1;
                loadTopics(loadType);

            }
        });
        difficultyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                PopupUtils.dismissPopup(SelectTopicWebViewActivity.this);
                difficultyTabText.setText(difficulties.get(position).getTypeName());
                difficultyId = difficulties.get(position).getTypeId();
                loadType = typeRefresh;
                pageIndex = 1;
                loadTopics(loadType);

            }
        });
    }

    /**
     * A delta of 0 reads the stored total; the button is hidden when nothing is selected.
     */
    private void updateSelectedCount() {
        int hasSelectCount = UnpublishedWorkDao.accumulateCount(SelectTopicWebViewActivity.this, 0);
        LogUtil.logTagged("hasSelectCount", "****" + hasSelectCount);
        if (hasSelectCount > 0) {
            selectedButton.setVisibility(View.VISIBLE);
            selectedButton.setText("已选（" + hasSelectCount + "）");
        } else {
            selectedButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down always restarts from page 1 with the current filters.
        loadType = typeRefresh;
        pageIndex = 1;
        loadTopics(loadType);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With totalCount 45 and 40 rows held, the next page is requested; at 45 both gestures are
        // ended and a "no more" toast shows instead.
        if (topics.size() < totalCount) {
            loadType = typeLoadMore;
            pageIndex++;
            loadTopics(loadType);
        } else {
            pullToRefreshLayout.finishLoadMore(0);
            pullToRefreshLayout.finishRefresh(0);
            ToastUtils.showToast(SelectTopicWebViewActivity.this, "没有更多内容");
        }
    }


    /**
     * Null filter ids are sent as empty strings; warehouse_id, work_id and subject_id are put as
     * they are.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> map = new HashMap<>();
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
        // topicType carries bankCategory only for the teacher's own warehouse.
        if (isMyWarehouse.equals("1")) {
            map.put("topicType", bankCategory);
        }
        // Page numbers start at 1 and are sent as decimal text.
        map.put("page_index", pageIndex + "");
        LogUtil.logTagged("map", map.toString());
        LogUtil.logTagged("params", "server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId
                + "&subject_id=" + subjectId + "&topic_type_id=" + topicTypeId
                + "&difficulty_id=" + difficultyId + "&warehouse_id=" + warehouseId
                + "&resrange_id=" + resrangeId + "&chapter_id=" + chapterId
                + "&topicType=" + bankCategory + "&page_index=" + pageIndex);
        return map;

    }

    @Override
    protected void initViews() {
        // ViewUtils.adaptLayout is applied to the main root and each popup root before their
        // children are looked up.
        ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.select_topic_root));
        backIcon = (ImageView) findViewById(R.id.include_title_back);
        titleText = (TextView) findViewById(R.id.include_title_title);
        categoryText = (TextView) findViewById(R.id.include_title_des);
        questionTab = (RelativeLayout) findViewById(R.id.select_topic_rl_question_tab);
        difficultyTab = (RelativeLayout) findViewById(R.id.select_topic_rl_difficulty_tab);
        questionTabIcon = (ImageView) findViewById(R.id.select_topic_tab_question_iv);
        difficultyTabIcon = (ImageView) findViewById(R.id.select_topic_tab_difficulty_iv);
        questionTabText = (TextView) findViewById(R.id.select_topic_tab_question);
        difficultyTabText = (TextView) findViewById(R.id.select_topic_tab_difficulty);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.select_topic_bank_rl);
        webView = (PullableWebView) findViewById(R.id.select_topic_bank_wv);
        selectedButton = (Button) findViewById(R.id.select_topic_has_select);

        LayoutInflater lif = LayoutInflater.from(this);
        // The three popup views are inflated once and reused every time their tab is tapped; the
        // type and difficulty lists get adapters only after the first response.
        categoryPopView = lif.inflate(R.layout.pop_topic_type_list, null);
        ViewUtils.adaptLayout((ViewGroup) categoryPopView.findViewById(R.id.pop_topic_type_ll_root));
        categoryList = (ListView) categoryPopView.findViewById(R.id.pop_topic_type_lv);

        patternPopView = lif.inflate(R.layout.pop_pattern_list, null);
        ViewUtils.adaptLayout((ViewGroup) patternPopView.findViewById(R.id.pop_pattern_ll_root));
        patternList = (ListView) patternPopView.findViewById(R.id.pop_pattern_lv);

        difficultyPopView = lif.inflate(R.layout.pop_difficulty_list, null);
        ViewUtils.adaptLayout((ViewGroup) difficultyPopView.findViewById(R.id.pop_difficulty_ll_root));
        difficultyList = (ListView) difficultyPopView.findViewById(R.id.pop_difficulty_lv);

        // Order matters: extras and paging state first, then listeners, then tabs and the WebView,
        // and only then the network request.
        readIntentArgs();
        bindListeners();
        onComplete();
        //网络请求数据
        loadTopics(loadType);
    }

    @Override
    public void onItemClick3() {
        updateSelectedCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds JSON for every loaded row without a network call, so the questatus values
        // reflect selections changed on the detail screen.
        if (requestCode == 100 && resultCode == 200) {
            loadType = typeRefresh;
            showTopics(topics);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.include_title_des:
                // The category popup has no tab icon to reset; the other two mark their icon
                // selected while the popup is open and clear it in onDismiss.
                PopupUtils.showScaledPopup(SelectTopicWebViewActivity.this, categoryPopView, 0, 0,
                        false, true, categoryText, new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                PopupUtils.dismissPopup(SelectTopicWebViewActivity.this);
                            }
                        },true);
                break;
            case R.id.select_topic_rl_question_tab:
                questionTabIcon.setSelected(true);
                PopupUtils.showScaledPopup(SelectTopicWebViewActivity.this, patternPopView, 360, 0,
                        false, true, questionTab,new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                PopupUtils.dismissPopup(SelectTopicWebViewActivity.this);
                                questionTabIcon.setSelected(false);
                            }
                        },true);
                break;
            case R.id.select_topic_rl_difficulty_tab:
                difficultyTabIcon.setSelected(true);
                PopupUtils.showScaledPopup(SelectTopicWebViewActivity.this, difficultyPopView, 360, 0,
                        false, true, difficultyTab, new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                PopupUtils.dismissPopup(SelectTopicWebViewActivity.this);
                                difficultyTabIcon.setSelected(false);
                            }
                        },true);
                break;
            case R.id.select_topic_has_select:
                //底部已选点击,跳转未完成作业列表
                Intent i = new Intent(this, UnpublishWorkDetailWebViewActivity.class);
                i.putExtra("unpublishWorkId", workId);
                i.putExtra("unpublishPageFrom", 2);
                startClearTaskForResult(i, 100);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; the views are bound in initViews.
        setContentView(R.layout.activity_select_topic_webview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the counter whenever the screen returns to the foreground, since other screens
        // may have changed the stored selection.
        updateSelectedCount();
    }
}
