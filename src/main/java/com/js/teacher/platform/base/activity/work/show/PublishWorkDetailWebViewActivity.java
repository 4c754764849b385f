/*
 * Shows one published assignment's question list in a WebView page loaded from the app's assets,
 * feeding it JSON built from the server's overview. initViews wires up the page, its JavaScript
 * bridge and a main-thread handler, then loadData fetches the overview over the network (caching
 * it on success) or reads it from the cache when offline. renderData turns the overview into JSON
 * with buildQuestionJson, keeps it in workDetailJson and, after a timer delay, has refreshHandler
 * push it into the page's allInitDateClean function. onPageFinished pushes it as well if the data
 * was ready first. Taps that the page reports back through JsMessageCallback open the topic or
 * resource detail screens.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.assign.ResourceDetailActivity;
import com.js.teacher.platform.base.activity.work.assign.TopicDetailActivity;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.InJSLocalObjWebViewUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.WorkStatusListInfo;
import com.js.teacher.platform.response.TopicOverviewResponse;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已经发布的作业详情
 */
public class PublishWorkDetailWebViewActivity extends BaseActivity {
    private ImageView backView;
    private TextView titleView;
    /**
     * Read from the "workId" extra, sent as work_id in the request and passed on to the detail
     * screens opened from the page.
     */
    private String workId;
    /**
     * Overview from the server or cache; null until a load answers, and renderData replaces null
     * with an empty instance.
     */
    private WorkStatusListInfo workStatusList;
    private LinearLayout netProblemView;
    private WebView webView;
    /**
     * Last JSON built for the page; it stays null until data arrives, which tells onPageFinished
     * whether there is anything to send.
     */
    private JSONArray workDetailJson;
    /**
     * Created in initViews on the main thread, so messages sent from the Timer thread are handled
     * there, where the WebView may be touched.
     */
    private Handler refreshHandler;
    /**
     * Set on the first onPageFinished call only, so any later call does not send the data again.
     */
    private boolean pageFinished;


    /**
     * Keeps the request params so the cache entry is written under the same key that loadFromCache
     * later reads.
     */
    class WorkDetailRequestCallback implements RequestHelper.RequestCallback {
        private Map<String, String> params;

        private WorkDetailRequestCallback(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public void onFailure() {
            renderData();
            LoadingDialog.hide();
            ToastUtils.showErrorToast(PublishWorkDetailWebViewActivity.this);
        }

        @Override
        public void onSuccess(Object o, HeadersResponse headersResponse) {
            LoadingDialog.hide();
            // Only a TopicOverviewResponse with code 1001 counts as data; another code shows the
            // server's message, and any other object shows the generic error toast.
            if (o != null && o instanceof TopicOverviewResponse) {
                TopicOverviewResponse response = (TopicOverviewResponse) o;
                if (response.getCode() == 1001) {
                    workStatusList = response.getOverview();
                    renderData();
                    // 写缓存，离线时 loadFromCache 用同样的参数读取
                    WorkCacheStore.savePublishWorkDetailList(PublishWorkDetailWebViewActivity.this, params,
                            response.getJson());
                } else {
                    ToastUtils.showToast(PublishWorkDetailWebViewActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(PublishWorkDetailWebViewActivity.this);
            }
            LoadingDialog.hide();

        }
    }

    /**
     * Shows the loading dialog, which every callback path hides, and posts params to
     * getWorkDetailList; the query-style URL is only written to the log, while the values travel
     * in the POST body.
     */
    private void loadFromNetwork(Map<String, String> params) {
        LoadingDialog.show(this);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getWorkDetailList";
        LogUtil.logTagged("getNetData", url + "?server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId);
        RequestHelper.sendPostRequest(url, params, 15, this, new WorkDetailRequestCallback(params));
    }

    /**
     * On a cache hit the page renders as if the data came from the network; on a miss the page
     * stays empty with no toast, and loadData has already shown the network-problem view.
     */
    private void loadFromCache(Map<String, String> params) {
        TopicOverviewResponse response = WorkCacheStore.getPublishWorkDetailList(this, params);
        if (response != null) {
            workStatusList = response.getOverview();
            renderData();
        }

    }

    /**
     * Must run before loadData, which puts workId into the params.
     */
    private void readIntentExtras() {
        workId = getIntent().getStringExtra("workId");
    }


    /**
     * Picks the source by connectivity and shows or hides the network-problem view to match; both
     * paths build the same params map, which is also the cache key.
     */
    private void loadData() {

        String serverUuid = apiClient.getServiceUid();
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", serverUuid);
        params.put("work_id", workId);
        if (NetworkUtil.isNetworkAvailable(this)) {
            netProblemView.setVisibility(View.GONE);
            loadFromNetwork(params);
        } else {
            netProblemView.setVisibility(View.VISIBLE);
            loadFromCache(params);
        }
    }


    /**
     * Flattens the overview into one JSON array in a fixed order: unpublished entries as type "1",
     * then published as type "2", then drafts as type "3". Each entry carries quetype (the
     * publisher), quecount (the number of volumes) and data, which holds one object per volume
     * with its name, cover and id under quetype, quecontent and queid. A null list counts as
     * empty, and a JSONException stops the build and returns what was added so far.
     */
    private JSONArray buildQuestionJson(WorkStatusListInfo cb) {
        JSONArray workDetailJsb = new JSONArray();

        try {
            // 列表为空的时候赋一个空数组
            ArrayList<TextBookVersionInfo> cb_unpb = cb.getUnpublishedList();
            if (cb_unpb == null) {
                cb_unpb = new ArrayList<TextBookVersionInfo>();
            }
            for (int i = 0; i < cb_unpb.size(); i++) {
                String grade;
                TextBookVersionInfo cb_unitBookVersionInfo = cb_unpb.get(i);
                // Entries without a grade id are left out; startype is the grade id's last
                // character, so a grade id of "g3" gives "3".
                if (cb_unitBookVersionInfo.getGradeId() == null) {
                    continue;
                } else {
                    grade = cb_unitBookVersionInfo.getGradeId()
                            .substring(cb_unitBookVersionInfo.getGradeId()
                                            .length() - 1
                            );
                }
                ArrayList<UnitInfo2> unitBookInfoArray = cb_unitBookVersionInfo.getVolumes();
                JSONArray workDetailList_dataJsb = new JSONArray();
                for (int j = 0; j < unitBookInfoArray.size(); j++) {
                    UnitInfo2 unitInfojk = unitBookInfoArray.get(j);
                    JSONObject workDetail_data = new JSONObject();
                    workDetail_data.put("quetype", unitInfojk.getUnitName());
                    workDetail_data.put("quecontent", unitInfojk.getUnitCover());
                    workDetail_data.put("queid", unitInfojk.getUnitId());
                    workDetailList_dataJsb.put(workDetail_data);
                }
                JSONObject workDetail_info = new JSONObject();
                workDetail_info.put("type", "1");
                workDetail_info.put("startype", grade);
                workDetail_info.put("quetype", cb_unitBookVersionInfo.getPublisher());
                workDetail_info.put("quecount", unitBookInfoArray.size());
                workDetail_info.put("data", workDetailList_dataJsb);
                workDetailJsb.put(workDetail_info);
            }

            ArrayList<TextBookVersionInfo> cb_pb = cb.getPublishedList();
            if (cb_pb == null) {
                cb_pb = new ArrayList<TextBookVersionInfo>();
            }
            for (int i = 0; i < cb_pb.size(); i++) {
                TextBookVersionInfo cb_unitBookVersionInfo = cb_pb.get(i);
                ArrayList<UnitInfo2> unitBookInfoArray = cb_unitBookVersionInfo.getVolumes();
                String spoken;
                JSONArray workDetailList_dataJsb = new JSONArray();
                for (int j = 0; j < unitBookInfoArray.size(); j++) {
                    UnitInfo2 unitInfojk = unitBookInfoArray.get(j);
                    JSONObject workDetail_data = new JSONObject();
                    workDetail_data.put("quetype", unitInfojk.getUnitName());
                    workDetail_data.put("quecontent", unitInfojk.getUnitCover());
                    workDetail_data.put("queid", unitInfojk.getUnitId());
                    workDetailList_dataJsb.put(workDetail_data);
                }
                // spokentype is "1" only when the version name matches ORAL_WORD according to
                // FormatUtil.isEqual, otherwise "0".
                String oral_word = "ORAL_WORD";
                if (FormatUtil.isEqual(cb_unitBookVersionInfo.getVersionName(), oral_word)) {
                    spoken = "1";
                } else {
                    spoken = "0";
                }
                JSONObject workDetail_info = new JSONObject();
                workDetail_info.put("type", "2");
                workDetail_info.put("spokentype", spoken);
                workDetail_info.put("quetype", cb_unitBookVersionInfo.getPublisher());
                workDetail_info.put("quecount", unitBookInfoArray.size());
                workDetail_info.put("data", workDetailList_dataJsb);
                workDetailJsb.put(workDetail_info);
            }

            ArrayList<TextBookVersionInfo> cb_unpb_draft = cb.getDraftList();
            if (cb_unpb_draft == null) {
                cb_unpb_draft = new ArrayList<TextBookVersionInfo>();
            }
            for (int i = 0; i < cb_unpb_draft.size(); i++) {
                TextBookVersionInfo cb_unitBookVersionInfo = cb_unpb_draft.get(i);
                ArrayList<UnitInfo2> unitBookInfoArray = cb_unitBookVersionInfo.getVolumes();
                JSONArray workDetailList_dataJsb = new JSONArray();
                for (int j = 0; j < unitBookInfoArray.size(); j++) {
                    UnitInfo2 unitInfojk = unitBookInfoArray.get(j);
                    JSONObject workDetail_data = new JSONObject();
                    workDetail_data.put("quetype", unitInfojk.getUnitName());
                    workDetail_data.put("quecontent", unitInfojk.getUnitCover());
                    workDetail_data.put("queid", unitInfojk.getUnitId());
                    workDetailList_dataJsb.put(workDetail_data);
                }
                JSONObject workDetail_info = new JSONObject();
                workDetail_info.put("type", "3");
                // Draft entries reuse the version id as filetype and the grade id as resid, and
                // carry neither startype nor spokentype.
                workDetail_info.put("filetype", cb_unitBookVersionInfo.getVersionId());
                workDetail_info.put("quetype", cb_unitBookVersionInfo.getPublisher());
                workDetail_info.put("resid", cb_unitBookVersionInfo.getGradeId());
                workDetail_info.put("quecount", unitBookInfoArray.size());
                workDetail_info.put("data", workDetailList_dataJsb);
                workDetailJsb.put(workDetail_info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return workDetailJsb;
    }

    /**
     * With no data, an empty WorkStatusListInfo is stored and nothing is sent to the page. With
     * data, the JSON is built and handed over after 500 ms, and again when the page finishes
     * loading if the data was there before it.
     */
    private void renderData() {
        if (workStatusList == null) {
            workStatusList = new WorkStatusListInfo();
        } else {
            workDetailJson = buildQuestionJson(workStatusList);
            LogUtil.logTagged("aa",workDetailJson.toString());
            // 延迟后把数据交给页面的js
            Timer timer = new Timer();
            // Each call starts a new Timer whose thread only posts message 0x123; the WebView call
            // itself happens in refreshHandler on the main thread.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    refreshHandler.sendEmptyMessage(0x123);
                }

            }, 500);
        }
    }

    @Override
    public void onRefreshMessage() {
        super.onRefreshMessage();
        netProblemView.setVisibility(View.GONE);
    }


    /**
     * Receives what the page sends through the "android" bridge object. methodtype must be an
     * integer string or Integer.parseInt throws; only 4 is handled, and its JSON must carry type
     * and queID.
     */
    public class JsMessageCallback implements InJSLocalObjWebViewUtils.JsCallback {
        @Override
        public void onResult(String jsonData, String methodtype) {
            LogUtil.logTagged("aa","jsonData:" + jsonData + "  |  methodtype:" + methodtype);
            switch (Integer.parseInt(methodtype)) {
                case 4:
                    try {
                        JSONObject jj = new JSONObject(jsonData);
                        String type = jj.getString("type");
                        String queId = jj.getString("queID");
                        // Type "1" opens TopicDetailActivity for the question with CLEAR_TOP and
                        // SINGLE_TOP, so an existing instance on the stack is reused; type "3"
                        // opens ResourceDetailActivity for a result under request code 1; any
                        // other type does nothing.
                        if ("1".equals(type)) {
                            Intent intent = new Intent(PublishWorkDetailWebViewActivity.this, TopicDetailActivity.class);
                            intent.putExtra("topic_id", queId);
                            intent.putExtra("work_id", workId);
                            intent.putExtra("pagefrom", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            PublishWorkDetailWebViewActivity.this.startActivity(intent);
                        } else if ("3".equals(type)) {
                            Intent intent1 = new Intent(PublishWorkDetailWebViewActivity.this, ResourceDetailActivity.class);
                            intent1.putExtra("pagefrom", 2);
                            intent1.putExtra("workId", workId);
                            intent1.putExtra("resourceId", queId);
                            PublishWorkDetailWebViewActivity.this.startActivityForResult(intent1, 1);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON from the page, or JSON missing type or queID, is only
                        // logged.
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    @Override
    protected void initViews() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.act_publish_detail_ll_root);
        ViewUtils.adaptLayout(relativeLayout);
        backView = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        netProblemView = (LinearLayout) findViewById(R.id.act_publish_detail_net_problem);

        titleView.setText(R.string.work_detail_list_title);

        webView = (WebView) PublishWorkDetailWebViewActivity.this
                .findViewById(R.id.act_publish_detail_work_wv);


        // JavaScript must be on both for the allInitDateClean calls and for the page to reach the
        // "android" bridge object.
        webView.getSettings().setJavaScriptEnabled(true);

        JsMessageCallback jsCallback = new JsMessageCallback();
        final InJSLocalObjWebViewUtils inJsWvUtils = new InJSLocalObjWebViewUtils(jsCallback);
        webView.addJavascriptInterface(inJsWvUtils, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Covers data that arrived before the page had loaded: the data is sent again once
                // the page first reports finished.
                if (!pageFinished) {
                    pageFinished = true;
                    if (workDetailJson != null) {
                        refreshHandler.sendEmptyMessage(0x123);
                    }
                }
            }
        });
        webView.loadUrl("file:///android_asset/english/quelist.html");
        // Created after loadUrl but before loadData, and onPageFinished runs only after initViews
        // returns, so it exists before anything posts to it.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message code is not checked; each message sends the current workDetailJson,
                // whose toString becomes a JSON literal argument in the javascript: URL.
                webView.loadUrl("javascript:allInitDateClean(" + workDetailJson + ")");
            }
        };
        backView.setOnClickListener(this);
        // Extras are read and loading starts only after the handler and the page are set up.
        readIntentExtras();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout whose views initViews looks up by id.
        setContentView(R.layout.activity_publish_work_detail_webview);
    }

}
