/*
 * Picks a textbook version and then a grade for the subject chosen in SelectSubjectActivity, using
 * the versions passed in the intent. Tapping a version swaps in its grades. Tapping a grade starts
 * AssignWorkActivity with the period, subject, version and grade ids.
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
import com.js.teacher.platform.base.adapter.TextBookSimpleAdapter;
import com.js.teacher.platform.base.adapter.WareHouseListAdapter;
import com.js.teacher.platform.model.GradeListInfo;
import com.js.teacher.platform.model.TextBookVersionListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class SelectTextBookActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleText;
	private ListView versionListView;
	private ListView gradeListView;
	private ArrayList<TextBookVersionListInfo> versionList;
	private WareHouseListAdapter versionAdapter;
	private ArrayList<GradeListInfo> gradeList;
	private TextBookSimpleAdapter gradeAdapter;

	/**
	 * periodId and subjectId come from SelectSubjectActivity unchanged and are forwarded to
	 * AssignWorkActivity together with the two ids picked here.
	 */
	private String periodId;
	private String subjectId;
	private String versionId;
	private String gradeId;

	private int selectedVersionIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_text_book);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.select_text_book_root));
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		versionListView = (ListView) findViewById(R.id.select_text_book_version_list);
		gradeListView = (ListView) findViewById(R.id.select_text_book_grade_list);
		Intent intent = getIntent();
		// The key matches the one SelectSubjectActivity writes. The list must be non-empty because
		// fillData reads entry 0.
		versionList = (ArrayList<TextBookVersionListInfo>) intent.getSerializableExtra("mtextbookversionlistinfos");
		periodId = intent.getStringExtra("period_id");
		subjectId = intent.getStringExtra("subject_id");
		bindListeners();
		fillData();
	}

	private void fillData() {
		titleText.setText("选择教材");

		// The first version is current until another is tapped, so its grades are shown first.
		versionId = versionList.get(0).getVersionId();
		versionAdapter = new WareHouseListAdapter(this, versionList);
		versionListView.setAdapter(versionAdapter);

		gradeList = versionList.get(0).getGradeListInfos();
		gradeAdapter = new TextBookSimpleAdapter(this, gradeList);
		gradeListView.setAdapter(gradeAdapter);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		versionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedVersionIndex = position;
				versionId = versionList.get(position).getVersionId();
				// selectOne marks the tapped version row, and notifyDataSetChanged redraws the
				// list.
				versionAdapter.selectOne(position);
				versionAdapter.notifyDataSetChanged();

				// gradeList is updated before the adapter is rebuilt, so a grade click reads from
				// the list on screen.
				gradeList = versionList.get(position).getGradeListInfos();
				gradeAdapter = new TextBookSimpleAdapter(SelectTextBookActivity.this, gradeList);
				gradeListView.setAdapter(gradeAdapter);
			}
		});
		gradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// versionId is the version tapped last, or the first version if none was tapped.
				gradeId = gradeList.get(position).getGradeId();
				Intent intent = new Intent(SelectTextBookActivity.this, AssignWorkActivity.class);
				intent.putExtra("period_id", periodId);
				intent.putExtra("subject_id", subjectId);
				intent.putExtra("version_id", versionId);
				intent.putExtra("grade_id", gradeId);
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
