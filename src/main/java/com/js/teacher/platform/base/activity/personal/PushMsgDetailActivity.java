/*
 * Displays one push message passed as a serialized extra, with its replies listed below it.
 * initViews runs three steps in a fixed order. onComplete reads the message and builds the reply
 * adapter. onRefresh finds the views and fills them from that message and adapter. bindListeners
 * then attaches the back button that onRefresh found. Reordering these steps would use fields that
 * are still null.
 */
package com.js.teacher.platform.base.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.ReplyAdapter;
import com.js.teacher.platform.model.PushMsgInfo;
import com.js.teacher.platform.model.ReplyInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 消息详情
 */
public class PushMsgDetailActivity extends BaseActivity {
	
	private ImageView backButton;
	private TextView titleView;
	private TextView replyCountView;
	private TextView contentView;
	private ListView replyListView;
	private ReplyAdapter replyAdapter;
	
	private ArrayList<ReplyInfo> replies;
	private LinearLayout rootLayout;
	
	/**
	 * Set from the msg_content extra, which PushMsgActivity puts when a message that is not a work
	 * report is tapped.
	 */
	private PushMsgInfo msg;
	
	private void onComplete() {
		msg = (PushMsgInfo) getIntent().getSerializableExtra("msg_content");
		replies = msg.getReplyList();
		replyAdapter = new ReplyAdapter(replies, this); 
	}
	
	private void onRefresh() {
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleView = (TextView) findViewById(R.id.include_title_title);
		contentView = (TextView) findViewById(R.id.tv_content);
		replyCountView = (TextView) findViewById(R.id.tv_reply);
		replyListView = (ListView) findViewById(R.id.lv_reply);
		
		ViewUtils.adaptLayout(rootLayout);
		titleView.setText("消息详情");
		contentView.setText(msg.getMessageContent());
		replyListView.setAdapter(replyAdapter);
		// When there are no replies, the reply count view is hidden and the list stays empty.
		if(replies.size() <= 0) {
			replyCountView.setVisibility(View.GONE);
		}
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_push_msg_detail);
	}

	@Override
	protected void initViews() {
		onComplete();
		onRefresh();
		bindListeners();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.include_title_back:
				finish();
				break;
		}
	}
}
