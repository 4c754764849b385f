/*
 * Lets the teacher pick a question bank book or a resource chapter to add to an unpublished work.
 * The qr_type extra picks the source: "1" turns the book list passed in the intent into list rows,
 * and "2" fetches the teacher's resources for book_id from the server. Tapping a row opens the
 * matching selection screen with the work context forwarded. A button showing the count stored in
 * UnpublishedWorkDao opens the list of chosen items. initViews must read the intent before
 * onComplete, since both the listeners and the list building depend on qrType.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.BookListInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.MyResourceInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.MyResourceListResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.QuestionAndResAdapter;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectQuestAndResActivity extends BaseActivity {

    private ImageView backIv;
    private TextView mainTitleTv;
    private TextView assistTitleTv;
    private ListView listView;
    private Button hasSelectBtn;
    /**
     * "1" for the question bank, "2" for resources; it is read without a null check, so the extra
     * is required.
     */
    private String qrType;
    private String bookId;
    private String workId;
    private String workType;
    private String unWorkType;
    private String subjectId;
    private String warehouseId;
    private String resrangeId;
    private String isMyWarehouse;
    /**
     * Set only when qrType is "1"; row positions index into it on click.
     */
    private ArrayList<BookListInfo> bookList;
    /**
     * Starts empty in readIntentExtras; mode 1 appends to it and mode 2 replaces it with the
     * server's list.
     */
    private ArrayList<MyResourceInfo> resourceList;
    private QuestionAndResAdapter adapter;

    /**
     * Finds views, reads the extras, binds listeners and then builds the list, in that order.
     */
    @Override
    protected void initViews() {
        ViewUtils.adaptLayout((ViewGroup) this.findViewById(R.id.select_quest_bank_root));
        this.backIv = (ImageView) findViewById(R.id.select_quest_bank_back);
        this.mainTitleTv = (TextView) findViewById(R.id.select_quest_bank_main_title);
        this.assistTitleTv = (TextView) findViewById(R.id.select_quest_bank_assist_title);
        this.listView = (ListView) findViewById(R.id.select_quest_bank_list);
        this.hasSelectBtn = (Button) findViewById(R.id.select_quest_bank_has_select);
        readIntentExtras();
        bindListeners();
        onComplete();

    }


    /**
     * Shows the selected count before building the list for the chosen source; any other qrType
     * leaves the list empty.
     */
    private void onComplete() {
        refreshSelectedCount();
        if (qrType.equals("1")) {
            this.onRefresh();
        } else if (qrType.equals("2")) {
            showResourceBank();
        }
    }

    /**
     * Converts each book into a MyResourceInfo holding its book id and title, so the same adapter
     * serves both sources. Because resourceList starts empty, row i matches bookList index i,
     * which the item click relies on.
     */
    private void onRefresh() {

        this.mainTitleTv.setText("我的题库");
        this.assistTitleTv.setText("(" + apiClient.getWorkTotalCount() + ")");
        for (int i = 0; i < bookList.size(); i++) {
            MyResourceInfo mri = new MyResourceInfo();
            mri.setResourceId(bookList.get(i).getBookId());
            mri.setResourceName(bookList.get(i).getBookTitle());
            resourceList.add(mri);
        }
        this.adapter = new QuestionAndResAdapter(SelectQuestAndResActivity.this, resourceList);
        this.listView.setAdapter(adapter);
    }

    /**
     * Sets the titles at once and leaves the rows to loadMyResources, which fills them when the
     * server answers.
     */
    private void showResourceBank() {
        this.mainTitleTv.setText("我的资源");
        this.assistTitleTv.setText("(" + apiClient.getWorkTotalCount() + ")");
        loadMyResources();
    }

    /**
     * Posts the book id. On code 1001 the server's list replaces resourceList and a new adapter is
     * set. Any other code shows the server's message, and a missing or unexpected response shows
     * the generic error. The loading dialog is hidden on every outcome.
     */
    private void loadMyResources() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("book_id", bookId);
        final String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/myResource";
        LogUtil.logTagged("url", url + "?server_uuid=" + apiClient.getServiceUid() + "&book_id=" + bookId);
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 47, SelectQuestAndResActivity.this, new RequestHelper.RequestCallback() {

            @Override
            public void onFailure() {
                ToastUtils.showErrorToast(SelectQuestAndResActivity.this);
                LoadingDialog.hide();
            }

            @Override
            public void onSuccess(Object response, HeadersResponse headers) {
                if (response != null && response instanceof MyResourceListResponse) {
                    MyResourceListResponse mrs = (MyResourceListResponse) response;
                    if (mrs.getCode() == 1001) {
                        resourceList = mrs.getResources();
                        adapter = new QuestionAndResAdapter(SelectQuestAndResActivity.this, resourceList);
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtils.showToast(SelectQuestAndResActivity.this, mrs.getMessage());
                    }
                } else {
                    ToastUtils.showErrorToast(SelectQuestAndResActivity.this);
                }
                LoadingDialog.hide();
            }

        });

    }

    /**
     * Creates resourceList before any branch so both sources can use it. Only the source-specific
     * extra is read per qr_type; the rest of the work context is stored to be forwarded on row
     * clicks.
     */
    private void readIntentExtras() {
        resourceList = new ArrayList<MyResourceInfo>();
        Intent intent = getIntent();
        qrType = intent.getStringExtra("qr_type");
        if (qrType.equals("1")) {
            bookList = (ArrayList<BookListInfo>) intent.getSerializableExtra("booklist");
        } else if (qrType.equals("2")) {
            bookId = intent.getStringExtra("book_id");
        }
        workId = intent.getStringExtra("work_id");
        workType = intent.getStringExtra("work_type");
        unWorkType = intent.getStringExtra("un_work_type");
        subjectId = intent.getStringExtra("subject_id");
        warehouseId = intent.getStringExtra("warehouse_id");
        resrangeId = intent.getStringExtra("resrange_id");
        isMyWarehouse = intent.getStringExtra("is_mywarehouse");
    }

    private void bindListeners() {
        backIv.setOnClickListener(this);
        hasSelectBtn.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (qrType.equals("1")) {
                    // Overwrites resrangeId with the tapped book's range, so the field keeps the
                    // last tapped book's value; mode 2 forwards the value from the intent instead.
                    resrangeId = bookList.get(position).getResrangeId();
                    intent = new Intent(SelectQuestAndResActivity.this, SelectTopicWebViewActivity.class);
                    intent.putExtra("work_id", workId);
                    intent.putExtra("work_type", workType);
                    intent.putExtra("un_work_type", unWorkType);
                    intent.putExtra("subject_id", subjectId);
                    intent.putExtra("warehouse_id", warehouseId);
                    intent.putExtra("resrange_id", resrangeId);
                    intent.putExtra("is_mywarehouse", isMyWarehouse);
                    intent.putExtra("title", bookList.get(position).getBookTitle());

                    startClearTask(intent);
                } else if (qrType.equals("2")) {
                    intent = new Intent(SelectQuestAndResActivity.this, SelectResourceActivity.class);
                    intent.putExtra("work_id", workId);
                    intent.putExtra("work_type", workType);
                    intent.putExtra("un_work_type", unWorkType);
                    intent.putExtra("subject_id", subjectId);
                    intent.putExtra("warehouse_id", warehouseId);
                    intent.putExtra("resrange_id", resrangeId);
                    intent.putExtra("is_mywarehouse", isMyWarehouse);
                    // The tapped resource's id is forwarded as the chapter id.
                    intent.putExtra("chapter_id", resourceList.get(position).getResourceId());
                    intent.putExtra("title", resourceList.get(position).getResourceName());
                    startClearTask(intent);
                }
            }
        });
    }

    /**
     * Shows the button with the count only when the stored count, read with a delta of 0, is above
     * zero.
     */
    private void refreshSelectedCount() {
        int hasSelectCount = UnpublishedWorkDao.accumulateCount(SelectQuestAndResActivity.this, 0);
        LogUtil.logTagged("hasSelectCount", "****" + hasSelectCount);
        if (hasSelectCount > 0) {
            hasSelectBtn.setVisibility(View.VISIBLE);
            hasSelectBtn.setText("已选（" + hasSelectCount + "）");
        } else {
            hasSelectBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Rereads the count on return, so the button reflects changes made while another screen was in
     * front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSelectedCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_quest_and_res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_quest_bank_back:
                finish();
                break;
            case R.id.select_quest_bank_has_select:
                // Opens the chosen-items list with page source 2, the same value
                // ResourceDetailActivity sends for it.
                Intent intent = new Intent(this, UnpublishWorkDetailWebViewActivity.class);
                intent.putExtra("unpublishWorkId", workId);
                intent.putExtra("unpublishPageFrom", 2);
                startClearTask(intent);
                break;
            default:
                break;
        }
    }
}
