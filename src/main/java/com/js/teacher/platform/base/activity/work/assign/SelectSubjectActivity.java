/*
 * Shows school periods next to the subjects of the selected period, both read from a list passed
 * in the launching intent. Tapping a period swaps in that period's subjects. Tapping a subject
 * starts SelectTextBookActivity with that subject's versions, the period id and the subject id.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.TextBookAdapter;
import com.js.teacher.platform.base.adapter.WareHouseAdapter;
import com.js.teacher.platform.model.PeriodListInfo;
import com.js.teacher.platform.model.TextBookListInfo;
import com.js.teacher.platform.model.TextBookVersionListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class SelectSubjectActivity extends BaseActivity {
	private ImageView backButton;
	private TextView titleText;
	private ListView periodListView;
	private ListView subjectListView;
	
	private ArrayList<PeriodListInfo> periodList;
	private WareHouseAdapter periodAdapter;
	private ArrayList<TextBookListInfo> subjectList;
	private TextBookAdapter subjectAdapter;
	
	/**
	 * Index of the period whose subjects are shown. The subject click reads from this period, so
	 * it must change together with the subject adapter.
	 */
	private int selectedPeriodIndex = 0;
	private String periodId;
	private String subjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_subject);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.select_subject_root));
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		periodListView = (ListView) findViewById(R.id.select_subject_period_list);
		subjectListView = (ListView) findViewById(R.id.select_subject_textbook_list);
		Intent intent = getIntent();
		// The period list must be present and non-empty, because fillData reads its first entry.
		periodList = (ArrayList<PeriodListInfo>) intent.getSerializableExtra("mperiodlistinfos");
		bindListeners();
		fillData();
	}

	private void fillData() {
		titleText.setText("选择科目");
		
		// Until a period is tapped, the first one is current, matching selectedPeriodIndex 0.
		periodId = periodList.get(0).getPeriodId();
		periodAdapter = new WareHouseAdapter(this, periodList);
		periodListView.setAdapter(periodAdapter);
		
		subjectList = periodList.get(0).getTextBookListInfos();
		subjectAdapter = new TextBookAdapter(this, subjectList);
		subjectListView.setAdapter(subjectAdapter);
		
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		periodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPeriodIndex = position;
				periodId = periodList.get(position).getPeriodId();
				// selectOne marks the tapped row in the period adapter, and notifyDataSetChanged
				// redraws the list to show it.
				periodAdapter.selectOne(position);
				periodAdapter.notifyDataSetChanged();
				
				subjectList = periodList.get(position).getTextBookListInfos();
				// A new adapter is built because subjectList now refers to another period's list.
				subjectAdapter = new TextBookAdapter(SelectSubjectActivity.this, subjectList);
				subjectListView.setAdapter(subjectAdapter);
			}
		});
		subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks the subject up again through selectedPeriodIndex; this is the same entry
				// that subjectList holds at this position.
				subjectId = periodList.get(selectedPeriodIndex).getTextBookListInfos().get(position).getSubjectId();
				ArrayList<TextBookVersionListInfo> textList = periodList.get(selectedPeriodIndex).getTextBookListInfos().get(position).getVersionListInfos();
				Intent intent = new Intent(SelectSubjectActivity.this, SelectTextBookActivity.class);
				// The version list is sent under the key that SelectTextBookActivity reads.
				intent.putExtra("mtextbookversionlistinfos", textList);
				intent.putExtra("period_id", periodId);
				intent.putExtra("subject_id", subjectId);
				startClearTask(intent);
			}
		});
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
