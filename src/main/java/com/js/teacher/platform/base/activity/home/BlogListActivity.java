/*
 * Shows the teacher's blogs as a paged pull list. requestBlogList posts the current pageIndex to
 * the getBlogList endpoint, and the callback appends the returned page to one shared blogs list
 * that the adapter shows. onComplete resets to page 1 and clears the list before reloading,
 * onRefresh moves to the next page, and a failed request steps the page back. Tapping a blog opens
 * BlogDetailActivity for a result. When it comes back OK, the entry at the returned position gets
 * its count set to 1 and the list redraws.
 */
package com.js.teacher.platform.base.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.BlogListAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.PullListView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.StudyRecord;
import com.js.teacher.platform.response.BlogListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlogListActivity extends BaseActivity implements PullListView.PullListListener {
    private ImageView backButton;
    private TextView titleView;
    private PullListView listView;
    private RelativeLayout noDataLayout;
    private RelativeLayout rootLayout;

    private BlogListAdapter adapter;
    /**
     * 1-based page number sent with each request. It starts at 1 and only changes in onComplete,
     * onRefresh and onFailure.
     */
    private int pageIndex = 1;
    /**
     * Gathers every page loaded since the last reset; the adapter is handed this same list.
     */
    private ArrayList<StudyRecord> blogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_list);
    }

    @Override
    protected void initViews() {
        blogs = new ArrayList<StudyRecord>();
        rootLayout = (RelativeLayout) findViewById(R.id.activity_blog_list_rl_root);
        ViewUtils.adaptLayout(rootLayout);

        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        noDataLayout = (RelativeLayout) findViewById(R.id.act_blog_list_no_data_group);
        listView = (PullListView) findViewById(R.id.act_blog_list_lv_bloglist);
        // Refresh and load-more pulls are both on, with this activity receiving onComplete and
        // onRefresh.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions are shifted by one because of the list header
                String blogId = blogs.get(position - 1).getStatus();
                // Each StudyRecord carries the blog id in its status field and the read flag in
                // its count, which is sent on as text, e.g. 0 becomes "0".
                int is_read = blogs.get(position - 1).getCount();
                Intent intent = new Intent(BlogListActivity.this, BlogDetailActivity.class);
                intent.putExtra("blog_id", blogId);
                intent.putExtra("is_read", "" + is_read);
                // The list index, not the adapter position, is sent so the returned value can
                // index blogs directly.
                intent.putExtra("position", position - 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 2222 is what onActivityResult matches to pick out this result.
                startActivityForResult(intent, 2222);
            }
        });

        titleView.setText("博客列表");
        requestBlogList();
    }

    private void requestBlogList() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("server_uuid", apiClient.getServiceUid());
        param.put("page_index", "" + pageIndex);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/personal/getBlogList";
        LoadingDialog.show(BlogListActivity.this);
        RequestHelper.sendPostRequest(url, param, 60,
                this, new BlogListCallback());
    }

    @Override
    public void onComplete() {
        // Clears the list before the reload so page 1 is not appended after old rows. The adapter
        // is told at once so stale rows are not shown meanwhile.
        pageIndex = 1;
        blogs.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestBlogList();
        // The refresh indicator stops right after sending, not when the response arrives.
        listView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Moves to the next page; e.g. after the first load pageIndex goes from 1 to 2 and the new
        // rows are appended. If that request fails, onFailure sets it back to 1, so the next load
        // asks for page 2 again.
        pageIndex += 1;
        requestBlogList();
        listView.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2222 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            // Sets count to 1 at the returned position, the value passed as "is_read" when that
            // blog is opened again; this needs blogs to still hold the entry at that index.
            blogs.get(position).setCount(1);
            adapter.setItems(blogs);
            adapter.notifyDataSetChanged();
        }
    }

    class BlogListCallback implements RequestHelper.RequestCallback {

        @Override
        public void onSuccess(Object result, HeadersResponse headersResponse) {
            if (result != null && result instanceof BlogListResponse) {
                BlogListResponse response = (BlogListResponse) result;
                int status = response.getCode();
                // Only code 1001 adds rows; other codes and other result types show the error
                // toast and add nothing.
                if (status == 1001) {
                    ArrayList<StudyRecord> list = response.getBlogs();
                    blogs.addAll(list);
                    if (blogs != null && blogs.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The adapter is created on the first non-empty response; after that it is
                        // only refreshed with the same list.
                        if (adapter == null) {
                            adapter = new BlogListAdapter(BlogListActivity.this, blogs);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setItems(blogs);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // With nothing loaded at all, the empty-state view replaces the list.
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showErrorToast(BlogListActivity.this);
                }
            } else {
                ToastUtils.showErrorToast(BlogListActivity.this);
            }

            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            // The page only steps back above 1, so a failed load-more is retried with the same
            // page number, while page 1 stays 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            LoadingDialog.hide();
        }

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
}
