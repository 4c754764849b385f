/*
 * Shows one teaching resource's details and lets the teacher collect it, download it, or add it to
 * the unpublished work being assembled for a work id. The entry mode in the launching intent
 * decides where the resource comes from: mode 1 passes it in the intent, and modes 2 and 3 fetch
 * it from the server by id. Either way, showResourceInfo fills the views and refreshCollectState
 * syncs the add checkbox with UnpublishedWorkDao. The shared resource object is changed by
 * collection toggles and add/remove clicks. On close, mode 1 hands the resource back to the
 * caller, while mode 3 returns only the added flag.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.DetailInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.PingResponse;
import com.js.teacher.platform.response.ResourceDetailResponse2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.show.WorkHelpDownloadActivity;
import com.js.teacher.platform.base.adapter.ResourceDetailAdapter;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceDetailActivity extends BaseActivity {

    private DetailInfo resource;
    private String workId;
    /**
     * Index of the resource in the caller's list, read from the intent in mode 1 (default -1) and
     * returned unchanged on close so the caller can match the row.
     */
    private int position;
    private RelativeLayout rootLayout;
    private ImageView backIv;
    private ImageView fileTypeIv;
    private TextView titleTv;
    private TextView resourceTitleTv;
    private TextView resourceSizeTv;
    private TextView collectionTv;
    private TextView downloadTv;
    private CheckBox addCheckBox;
    private ListView attachmentListView;
    private ResourceDetailAdapter adapter;
    private LinearLayout chooseLayout;
    private TextView chooseNumTv;

    /**
     * Indexed by the resource's type code minus one, so code "1" selects R.drawable.word and "7"
     * selects R.drawable.oth; the code must be 1 to 7.
     */
    private int[] fileTypeIcons = {R.drawable.word, R.drawable.ppt, R.drawable.exl, R.drawable.pdf, R.drawable.vid, R.drawable.pic, R.drawable.oth};

    /**
     * Indexed by the collection flag kept in the resource's remark: "0" (not collected) shows the
     * label offering to collect, "1" shows the label offering to cancel.
     */
    private String[] collectionLabels = {"收藏", "取消收藏"};
    /**
     * Number of items in the unpublished work, as last read by refreshChooseCount.
     */
    private int chooseCount;
    private int initialCount;
    private int pageFrom;   //入口页面：1 传入资源信息，2、3 按资源 ID 加载
    private String resourceId;
    /**
     * Whether this resource is stored in UnpublishedWorkDao for the current work. The add click
     * toggles from this field rather than from the checkbox state, and mode 3 returns it to the
     * caller.
     */
    private boolean isAdded;

    /**
     * Reads the entry mode and resource source from the intent. It must run after onRefresh,
     * because mode 2 hides the add checkbox and mode 1 fills the views at once. In modes 2 and 3
     * the fetch is asynchronous, so resource is still null when the final check runs.
     */
    private void onComplete() {
        this.workId = getIntent().getStringExtra("workId");
        pageFrom = getIntent().getIntExtra("pagefrom", 1);
        if (pageFrom == 1) {
            resource = (DetailInfo) getIntent().getSerializableExtra("resourceInfo");
            position = getIntent().getIntExtra("position", -1);
            this.showResourceInfo();
        } else if (pageFrom == 2) {
            this.resourceId = getIntent().getStringExtra("resourceId");
            this.addCheckBox.setVisibility(View.GONE);
            this.loadResourceDetail();
        } else if (pageFrom == 3) {
            this.resourceId = getIntent().getStringExtra("resourceId");
            this.loadResourceDetail();
        }
        // Gives modes 2 and 3 an empty placeholder so the field is not null after this method; the
        // fetch callback later replaces it.
        if (this.resource == null) {
            this.resource = new DetailInfo();
        }
    }

    /**
     * Binds every view and shows the selected-count bar; initViews calls it first so the later
     * steps find the views already set.
     */
    private void onRefresh() {
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.resource_detail_root);
        ViewUtils.adaptLayout(this.rootLayout);
        this.backIv = (ImageView) this.findViewById(R.id.include_title_back);
        this.titleTv = (TextView) this.findViewById(R.id.include_title_title);
        this.fileTypeIv = (ImageView) this.findViewById(R.id.file_type_iv);
        this.resourceTitleTv = (TextView) this.findViewById(R.id.resource_title_tv);
        this.resourceSizeTv = (TextView) this.findViewById(R.id.resource_size_tv);
        this.collectionTv = (TextView) this.findViewById(R.id.is_collection_tv);
        this.downloadTv = (TextView) this.findViewById(R.id.is_download_tv);
        this.addCheckBox = (CheckBox) this.findViewById(R.id.is_add_cb);
        this.attachmentListView = (ListView) this.findViewById(R.id.resource_detail_lv);
        this.chooseLayout = (LinearLayout) this.findViewById(R.id.resource_detail_choose_ll);
        this.chooseNumTv = (TextView) this.findViewById(R.id.choose_num_tv);
        this.initialCount = 0;
        refreshChooseCount();
    }

    /**
     * Fills the header and attachment list from resource. The resource's id is shown as its title,
     * its url carries the type code for the icon, its content the byte size, and its remark the
     * collection flag. So url and remark must parse as integers, and content, when not blank, as a
     * long.
     */
    private void showResourceInfo() {
        this.adapter = new ResourceDetailAdapter(resource.getAttachmentList(), this);
        this.attachmentListView.setAdapter(adapter);
        this.titleTv.setText(resource.getId());
        this.fileTypeIv.setBackgroundResource(fileTypeIcons[Integer.parseInt(resource.getUrl()) - 1]);
        this.resourceTitleTv.setText(resource.getId());
        String fileSize = "";
        // A blank size leaves the size text empty instead of being parsed.
        if (!FormatUtil.isBlankText(resource.getContent())) {
            fileSize = FormatUtil.formatFileSize(Long.valueOf(resource.getContent()));
        }
        this.resourceSizeTv.setText(fileSize);
        this.collectionTv.setText(collectionLabels[Integer.parseInt(resource.getRemark())]);
        // Runs last so the checkbox reflects storage once resource is set.
        refreshCollectState();
    }

    private void bindClickListeners() {
        this.backIv.setOnClickListener(this);
        this.collectionTv.setOnClickListener(this);
        this.downloadTv.setOnClickListener(this);
        this.addCheckBox.setOnClickListener(this);
        this.chooseLayout.setOnClickListener(this);
    }

    /**
     * Asks the server to set the opposite of the current collection flag: remark "0" sends
     * collection_type "1" and any other value sends "0". The resource's title is sent as the topic
     * id. The local flag changes only after the server confirms, in CollectionCallback.
     */
    private void toggleCollection() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("work_id", this.workId);
        params.put("topic_type", "1");
        params.put("topic_id", resource.getTitle());
        String col;
        if (resource.getRemark().equals("0")) {
            col = "1";
        } else {
            col = "0";
        }
        params.put("collection_type", col);
        final String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/collection";
        // Logs the request as a query string for tracing; the actual call is a POST carrying
        // params.
        LogUtil.logTagged("AAA", url + "?server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId + "&topic_type=1&topic_id=" + resource.getTitle() + "&collection_type=" + col);
        // The dialog stays up until a callback hides it, on either outcome.
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 46, this, new CollectionCallback());
    }

    /**
     * Handles the collection reply. Code 1001 flips remark between "0" and "1" and sets the
     * matching label, any other code shows the server's message, and a missing or unexpected
     * response shows the generic error.
     */
    class CollectionCallback implements RequestHelper.RequestCallback {

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(ResourceDetailActivity.this);
        }

        @Override
        public void onSuccess(Object response, HeadersResponse headers) {
            if (response != null && response instanceof PingResponse) {
                PingResponse collectResponse = (PingResponse) response;
                if (collectResponse.getCode() == 1001) {
                    if (resource.getRemark().equals("0")) {
                        resource.setRemark("1");
                        collectionTv.setText(collectionLabels[1]);
                    } else {
                        resource.setRemark("0");
                        collectionTv.setText(collectionLabels[0]);
                    }
                } else {
                    ToastUtils.showToast(ResourceDetailActivity.this, collectResponse.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(ResourceDetailActivity.this);
            }
            LoadingDialog.hide();
        }
    }

    /**
     * Reads the stored count using a delta of 0, and shows the choose bar with the number only
     * when it is nonzero.
     */
    private void refreshChooseCount() {
        this.chooseCount = UnpublishedWorkDao.accumulateCount(this, 0);
        if (chooseCount != 0) {
            this.chooseLayout.setVisibility(View.VISIBLE);
            this.chooseNumTv.setText(chooseCount + "");
        } else {
            this.chooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the resource by resourceId for modes 2 and 3; the answer arrives in
     * resourceDetailCallback, which fills the views.
     */
    private void loadResourceDetail() {
        LoadingDialog.show(this);
        String serverUuid = apiClient.getServiceUid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", serverUuid);
        params.put("resource_id", this.resourceId);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getResourceDetail";
        RequestHelper.sendPostRequest(url, params, 57, this, resourceDetailCallback);

    }

    /**
     * Kept as a field and passed as the request callback. On code 1001 it replaces resource with
     * the server's copy and shows it. A null copy is swapped for an empty DetailInfo so resource
     * stays non-null, though the views then keep their layout defaults.
     */
    private RequestHelper.RequestCallback resourceDetailCallback = new RequestHelper.RequestCallback() {

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(ResourceDetailActivity.this);
        }

        @Override
        public void onSuccess(Object response, HeadersResponse headers) {
            if (response != null && response instanceof ResourceDetailResponse2) {
                ResourceDetailResponse2 resourceDetail = (ResourceDetailResponse2) response;
                if (resourceDetail.getCode() == 1001) {
                    resource = resourceDetail.getResource();
                    if (resource != null) {
                        showResourceInfo();
                    } else {
                        resource = new DetailInfo();
                    }
                } else {
                    ToastUtils.showToast(ResourceDetailActivity.this, resourceDetail.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(ResourceDetailActivity.this);
            }
            LoadingDialog.hide();
        }
    };

    /**
     * Checks storage for an entry keyed by the resource's title and workId. It then mirrors the
     * answer into isAdded, the checkbox and the resource's finished flag, which the caller
     * receives back in mode 1.
     */
    private void refreshCollectState() {
        isAdded = UnpublishedWorkDao.existsWorkType(ResourceDetailActivity.this, resource.getTitle(), workId);
        this.addCheckBox.setChecked(isAdded);
        resource.setFinished(isAdded);
    }

    /**
     * Order matters: views are found before the intent is read, since onComplete touches them, and
     * listeners are bound last.
     */
    @Override
    protected void initViews() {
        this.onRefresh();
        this.onComplete();
        this.bindClickListeners();
    }

    /**
     * Request code 100 matches the launch from the choose bar in mode 1. On result 200, the added
     * state and count are reread so they reflect whatever the opened screen stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            this.refreshCollectState();
            this.refreshChooseCount();
        }
    }

    /**
     * Mode 1 returns the possibly changed resource with its position, mode 3 returns the added
     * flag, and mode 2 returns an empty intent, all as RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (pageFrom == 1) {
            intent.putExtra("resourceInfo", resource);
            intent.putExtra("position", position);
        } else if (pageFrom == 3) {
            intent.putExtra("isAdd", isAdded);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_collection_tv:
                toggleCollection();
                break;
            case R.id.is_download_tv:
                // Passes the resource name, type code and size, with the cover field used as the
                // file path.
                Intent downloadIntent = new Intent(ResourceDetailActivity.this, WorkHelpDownloadActivity.class);
                downloadIntent.putExtra("file_name", resource.getId());
                downloadIntent.putExtra("file_type", resource.getUrl());
                downloadIntent.putExtra("file_size", resource.getContent());
                downloadIntent.putExtra("file_path", resource.getCover());
                startClearTask(downloadIntent);
                break;
            case R.id.is_add_cb:
                // Removal deletes the stored entry and lowers the count by one; adding stores a
                // new entry and raises it by one. Both branches reread the count so the bar shows
                // the result.
                if (isAdded) {
                    isAdded = false;
                    UnpublishedWorkDao.deleteByWorkType(ResourceDetailActivity.this, resource.getTitle(), workId);
                    resource.setFinished(isAdded);
                    UnpublishedWorkDao.accumulateCount(ResourceDetailActivity.this, -1);
                    refreshChooseCount();
                } else {
                    isAdded = true;
                    // The entry reuses generic model fields. The attachment holds workId as id,
                    // the fixed name PREPARATION, the resource title as url and its id as size.
                    // The version record carries the attachments and the resource's cover, url, id
                    // and title.
                    AttachmentInfo topicAttachmentInfo = new AttachmentInfo();
                    topicAttachmentInfo.setId(workId);
                    topicAttachmentInfo.setName("PREPARATION");
                    topicAttachmentInfo.setUrl(resource.getTitle());
                    topicAttachmentInfo.setSize(resource.getId());
                    TextBookVersionInfo bookVersionInfo = new TextBookVersionInfo();
                    bookVersionInfo.setVolumes(resource.getAttachmentList());
                    bookVersionInfo.setSubjectId(resource.getCover());
                    bookVersionInfo.setVersionId(resource.getUrl());
                    bookVersionInfo.setPublisher(resource.getId());
                    bookVersionInfo.setGradeId(resource.getTitle());
                    UnpublishedWorkDao.saveInBackground(ResourceDetailActivity.this, bookVersionInfo, topicAttachmentInfo, null);
                    resource.setFinished(isAdded);
                    UnpublishedWorkDao.accumulateCount(ResourceDetailActivity.this, 1);
                    refreshChooseCount();
                }
                break;
            case R.id.resource_detail_choose_ll:
                Intent intent = new Intent(ResourceDetailActivity.this, UnpublishWorkDetailWebViewActivity.class);
                intent.putExtra("unpublishPageFrom", 2);
                intent.putExtra("unpublishWorkId", workId);
                intent.putExtra("isAdd", isAdded);
                // Mode 1 opens the list for result 100 so onActivityResult can refresh state. Mode
                // 3 hands the intent back to the caller as its result and closes. Mode 2 does
                // nothing here.
                if (pageFrom == 1) {
                    startClearTaskForResult(intent, 100);
                } else if (pageFrom == 3) {
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.include_title_back:
                // Builds the same result as onBackPressed before closing.
                Intent intent1 = new Intent();
                if (pageFrom == 1) {
                    intent1.putExtra("resourceInfo", resource);
                    intent1.putExtra("position", position);
                } else if (pageFrom == 3) {
                    intent1.putExtra("isAdd", isAdded);
                }
                setResult(RESULT_OK, intent1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only sets the layout; views are looked up in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_detail);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
