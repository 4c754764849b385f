/*
 * Shows one of four breakdowns of a class as labelled grids of names, picked by the integer "type"
 * extra of the launching intent: score bands, submission status, star progress or sign-in status.
 * onRefresh reads the matching serializable payload from the intent. A bucket method sorts the
 * records into per-category name lists plus a parallel list of counts. A show method then binds
 * each non-empty name list to one of five fixed label/grid pairs through ChartDetailAdapter and
 * hides the pairs that are empty or unused.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.ChartDetailAdapter;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.response.SignInStatusResponse;
import com.js.teacher.platform.model.SignInfo;
import com.js.teacher.platform.model.ChartCommitInfo;
import com.js.teacher.platform.model.ChartProgressInfo;
import com.js.teacher.platform.model.ChartScoreInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartDetailActivity extends BaseActivity {
	private ImageView backButton;
	private TextView titleView;
	/**
	 * Each records field is filled only for its own chart type; the other two stay null.
	 */
	private ArrayList<ChartScoreInfo> scoreRecords;
	private ArrayList<ChartCommitInfo> commitRecords;
	private ArrayList<ChartProgressInfo> progressRecords;
	private TextView firstLabel, secondLabel, thirdLabel, fourthLabel, fifthLabel;
	private NoScrollGridView firstGrid, secondGrid, thirdGrid, fourthGrid,
			fifthGrid;
	/**
	 * Per-category name lists are reassigned on every bucket call. A show method treats an empty
	 * list as the cue to hide its label and grid.
	 */
	private List<String> signedNames;
	private List<String> unsignedNames;
	private List<String> score90To100Names;
	private List<String> score80To90Names;
	private List<String> score60To80Names;
	private List<String> score30To60Names;
	private List<String> scoreBelow30Names;
	private List<String> lateNames;
	private List<String> notSubmittedNames;
	private List<String> onTimeNames;
	private List<String> progressNotSubmittedNames;
	private List<String> oneStarNames;
	private List<String> twoStarNames;
	private List<String> threeStarNames;
	private SignInStatusResponse signStatus;
	/**
	 * Score band counts in ascending order (<30, 30–60, 60–80, 80–90, 90–100). Entry i always
	 * equals the size of the matching name list, because both are filled in the same branch.
	 */
	private ArrayList<Integer> scoreBucketCounts;
	/**
	 * Indexed by commit status value: 0 not submitted, 1 late, 2 on time.
	 */
	private ArrayList<Integer> commitCounts;
	/**
	 * Indexed by progress status value 0 to 3, the same way commitCounts is indexed.
	 */
	private ArrayList<Integer> progressCounts;
	/**
	 * Value of the "type" extra, or -1 when the intent lacks it.
	 */
	private int chartType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_detail);
	}

	/**
	 * Bands are lower-inclusive and upper-exclusive, except the top band, which also takes 100.
	 * For example, 80 and 89.9 go to 80–90, while 90 and 100 go to 90–100. Negative grades land in
	 * <30, and a grade above 100 matches no branch, so it is neither named nor counted. An empty
	 * list yields five zero counts and five empty name lists.
	 */
	private void bucketScores(ArrayList<ChartScoreInfo> list) {
		scoreBucketCounts = new ArrayList<Integer>();
		scoreBelow30Names = new ArrayList<String>();
		score30To60Names = new ArrayList<String>();
		score60To80Names = new ArrayList<String>();
		score80To90Names = new ArrayList<String>();
		score90To100Names = new ArrayList<String>();
		int count90To100 = 0;
		int count80To90 = 0;
		int count60To80 = 0;
		int count30To60 = 0;
		int countBelow30 = 0;
		for (int index = 0; index < list.size(); index++) {
			float grade = list.get(index).getGradeSelf();
			if (grade < 30) {
				countBelow30++;
				scoreBelow30Names.add(list.get(index).getNameSelf());
			} else if (grade >= 30 && grade < 60) {
				count30To60++;
				score30To60Names.add(list.get(index).getNameSelf());
			} else if (grade >= 60 && grade < 80) {
				count60To80++;
				score60To80Names.add(list.get(index).getNameSelf());
			} else if (grade >= 80 && grade < 90) {
				count80To90++;
				score80To90Names.add(list.get(index).getNameSelf());
			} else if (grade >= 90 && grade <= 100) {
				count90To100++;
				score90To100Names.add(list.get(index).getNameSelf());
			}
		}
		// Counts are appended in ascending band order, which is the index order
		// showScoreDistribution reads them back in.
		scoreBucketCounts.add(countBelow30);
		scoreBucketCounts.add(count30To60);
		scoreBucketCounts.add(count60To80);
		scoreBucketCounts.add(count80To90);
		scoreBucketCounts.add(count90To100);
	}

	/**
	 * Copies parent names in input order, keeping duplicates. Both lists must be non-null, since
	 * size() is called on each.
	 */
	private void splitSignUsers(List<SignInfo> signedList,
			List<SignInfo> unsignedList) {
		signedNames = new ArrayList<String>();
		unsignedNames = new ArrayList<String>();
		for (int signedIndex = 0; signedIndex < signedList.size(); signedIndex++) {
			signedNames.add(signedList.get(signedIndex).getParentName());
		}
		for (int unsignedIndex = 0; unsignedIndex < unsignedList.size(); unsignedIndex++) {
			unsignedNames
					.add(unsignedList.get(unsignedIndex).getParentName());
		}
	}

	/**
	 * Any status other than 0, 1 or 2 is skipped, so the three counts can sum to less than the
	 * list size.
	 */
	private void bucketCommits(ArrayList<ChartCommitInfo> list) {
		commitCounts = new ArrayList<Integer>();
		onTimeNames = new ArrayList<String>();
		lateNames = new ArrayList<String>();
		notSubmittedNames = new ArrayList<String>();
		int onTimeCount = 0;
		int lateCount = 0;
		int notSubmittedCount = 0;
		for (int index = 0; index < list.size(); index++) {
			if (list.get(index).getCommitStatus() == 0) {
				notSubmittedCount++;
				notSubmittedNames.add(list.get(index).getCommitName());
			} else if (list.get(index).getCommitStatus() == 1) {
				lateCount++;
				lateNames.add(list.get(index).getCommitName());
			} else if (list.get(index).getCommitStatus() == 2) {
				onTimeCount++;
				onTimeNames.add(list.get(index).getCommitName());
			}
		}
		// Appended so that each index equals its status code, which is how showCommitStatus reads
		// them.
		commitCounts.add(notSubmittedCount);
		commitCounts.add(lateCount);
		commitCounts.add(onTimeCount);
	}

	/**
	 * Status 0 means not submitted and 1 to 3 are the star levels; other values are dropped from
	 * both names and counts.
	 */
	private void bucketProgress(ArrayList<ChartProgressInfo> list) {
		progressCounts = new ArrayList<Integer>();
		progressNotSubmittedNames = new ArrayList<String>();
		oneStarNames = new ArrayList<String>();
		twoStarNames = new ArrayList<String>();
		threeStarNames = new ArrayList<String>();
		int threeStarCount = 0;
		int twoStarCount = 0;
		int oneStarCount = 0;
		int notSubmittedCount = 0;
		for (int index = 0; index < list.size(); index++) {
			if (list.get(index).getProgressStatus() == 0) {
				notSubmittedCount++;
				progressNotSubmittedNames.add(list.get(index)
						.getProgressName());
			} else if (list.get(index).getProgressStatus() == 1) {
				oneStarCount++;
				oneStarNames.add(list.get(index).getProgressName());
			} else if (list.get(index).getProgressStatus() == 2) {
				twoStarCount++;
				twoStarNames.add(list.get(index).getProgressName());
			} else if (list.get(index).getProgressStatus() == 3) {
				threeStarCount++;
				threeStarNames.add(list.get(index).getProgressName());
			}
		}
		progressCounts.add(notSubmittedCount);
		progressCounts.add(oneStarCount);
		progressCounts.add(twoStarCount);
		progressCounts.add(threeStarCount);
	}

	@Override
	protected void initViews() {
		// The views must be looked up before onRefresh, because every show method writes into
		// them. The back button is wired last.
		ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.chart_detail_root));
		backButton = ((ImageView) findViewById(R.id.include_title_back));
		titleView = ((TextView) findViewById(R.id.include_title_title));
		firstLabel = ((TextView) findViewById(R.id.chart_detail_tv_grd1));
		secondLabel = ((TextView) findViewById(R.id.chart_detail_tv_grd2));
		thirdLabel = ((TextView) findViewById(R.id.chart_detail_tv_grd3));
		fourthLabel = ((TextView) findViewById(R.id.chart_detail_tv_grd4));
		fifthLabel = ((TextView) findViewById(R.id.chart_detail_tv_grd5));
		firstGrid = ((NoScrollGridView) findViewById(R.id.chart_detail_grd1));
		secondGrid = ((NoScrollGridView) findViewById(R.id.chart_detail_grd2));
		thirdGrid = ((NoScrollGridView) findViewById(R.id.chart_detail_grd3));
		fourthGrid = ((NoScrollGridView) findViewById(R.id.chart_detail_grd4));
		fifthGrid = ((NoScrollGridView) findViewById(R.id.chart_detail_grd5));
		onRefresh();
		onComplete();
	}

	/**
	 * A missing or unknown type matches no case, so every view keeps its layout state and the
	 * title stays unset. For a matching type the payload extra must be present, because the bucket
	 * method calls size() on it. The casts assume the extras hold lists of the named element
	 * types.
	 */
	private void onRefresh() {
		Intent intent = getIntent();
		chartType = intent.getIntExtra("type", -1);
		switch (chartType) {
		case 0:
			scoreRecords = ((ArrayList<ChartScoreInfo>) intent.getSerializableExtra("score_infos"));
			showScoreDistribution();
			break;
		case 1:
			commitRecords = ((ArrayList<ChartCommitInfo>) intent.getSerializableExtra("commit_infos"));
			showCommitStatus();
			break;
		case 2:
			progressRecords = ((ArrayList<ChartProgressInfo>) intent.getSerializableExtra("progress_infos"));
			showProgressStats();
			break;
		case 3:
			signStatus = (SignInStatusResponse) intent.getSerializableExtra("sign_status");
			showSignStatus();
			break;
		}
	}

	private void onComplete() {
		// Makes this activity the back button's listener; onClick then closes the screen.
		backButton.setOnClickListener(this);
	}

	/**
	 * The header numbers come from the response's count strings, not from the list sizes, so they
	 * can differ from the number of names shown. Only the first two pairs are used and the last
	 * three are always hidden.
	 */
	private void showSignStatus() {
		List<SignInfo> signedList = signStatus.getSignedList();
		List<SignInfo> unsignedList = signStatus.getUnsignedList();
		String signedCount = signStatus.getSignedCount();
		String unsignedCount = signStatus.getUnsignedCount();
		splitSignUsers(signedList, unsignedList);
		titleView.setText("签字情况统计");
		if (signedNames.size() != 0) {
			firstLabel.setText("已签字(" + signedCount + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					signedNames);
			firstGrid.setAdapter(adapter);
		} else {
			firstLabel.setVisibility(View.GONE);
			firstGrid.setVisibility(View.GONE);
		}
		if (unsignedNames.size() != 0) {
			secondLabel.setText("未签字(" + unsignedCount + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					unsignedNames);
			secondGrid.setAdapter(adapter);
		} else {
			secondLabel.setVisibility(View.GONE);
			secondGrid.setVisibility(View.GONE);
		}
		thirdLabel.setVisibility(View.GONE);
		fourthLabel.setVisibility(View.GONE);
		fifthLabel.setVisibility(View.GONE);
		thirdGrid.setVisibility(View.GONE);
		fourthGrid.setVisibility(View.GONE);
		fifthGrid.setVisibility(View.GONE);
	}

	/**
	 * Bands are laid out from highest to lowest: 90–100 in the first pair down to <30 in the
	 * fifth. Because all five pairs are in play, only empty bands get hidden.
	 */
	private void showScoreDistribution() {
		bucketScores(scoreRecords);
		titleView.setText("分数段人数统计");
		if (scoreBelow30Names.size() != 0) {
			// The label is the band followed by its count. For example, three students below 30
			// produce "<30(3人)".
			fifthLabel.setText("<30"
					+ "(" + String.valueOf(scoreBucketCounts.get(0)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					scoreBelow30Names);
			fifthGrid.setAdapter(adapter);
		} else {
			fifthLabel.setVisibility(View.GONE);
			fifthGrid.setVisibility(View.GONE);
		}
		if (score30To60Names.size() != 0) {
			fourthLabel.setText("30~60"
					+ "(" + String.valueOf(scoreBucketCounts.get(1)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					score30To60Names);
			fourthGrid.setAdapter(adapter);
		} else {
			fourthLabel.setVisibility(View.GONE);
			fourthGrid.setVisibility(View.GONE);
		}
		if (score60To80Names.size() != 0) {
			thirdLabel.setText("60~80"
					+ "(" + String.valueOf(scoreBucketCounts.get(2)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					score60To80Names);
			thirdGrid.setAdapter(adapter);
		} else {
			thirdLabel.setVisibility(View.GONE);
			thirdGrid.setVisibility(View.GONE);
		}
		if (score80To90Names.size() != 0) {
			secondLabel.setText("80~90"
					+ "(" + String.valueOf(scoreBucketCounts.get(3)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					score80To90Names);
			secondGrid.setAdapter(adapter);
		} else {
			secondLabel.setVisibility(View.GONE);
			secondGrid.setVisibility(View.GONE);
		}
		if (score90To100Names.size() != 0) {
			firstLabel.setText("90~100"
					+ "(" + String.valueOf(scoreBucketCounts.get(4)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					score90To100Names);
			firstGrid.setAdapter(adapter);
		} else {
			firstLabel.setVisibility(View.GONE);
			firstGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * On-time, late and not-submitted fill the first three pairs, reading commitCounts at indices
	 * 2, 1 and 0. The last two pairs are always hidden.
	 */
	private void showCommitStatus() {
		bucketCommits(commitRecords);
		titleView.setText("班级提交情况");
		if (onTimeNames.size() != 0) {
			firstLabel.setText("按时提交"
					+ "(" + String.valueOf(commitCounts.get(2)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					onTimeNames);
			firstGrid.setAdapter(adapter);
		} else {
			firstLabel.setVisibility(View.GONE);
			firstGrid.setVisibility(View.GONE);
		}
		if (lateNames.size() != 0) {
			secondLabel.setText("补交"
					+ "(" + String.valueOf(commitCounts.get(1)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this, lateNames);
			secondGrid.setAdapter(adapter);
		} else {
			secondLabel.setVisibility(View.GONE);
			secondGrid.setVisibility(View.GONE);
		}
		if (notSubmittedNames.size() != 0) {
			thirdLabel.setText("未交"
					+ "(" + String.valueOf(commitCounts.get(0)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					notSubmittedNames);
			thirdGrid.setAdapter(adapter);
		} else {
			thirdLabel.setVisibility(View.GONE);
			thirdGrid.setVisibility(View.GONE);
		}
		fourthLabel.setVisibility(View.GONE);
		fourthGrid.setVisibility(View.GONE);
		fifthLabel.setVisibility(View.GONE);
		fifthGrid.setVisibility(View.GONE);
	}

	/**
	 * Star levels fill pairs one to three and not-submitted fills the fourth. Counts are read by
	 * status index, so pair one uses index 1 and pair four uses index 0. The fifth pair is always
	 * hidden.
	 */
	private void showProgressStats() {
		bucketProgress(progressRecords);
		titleView.setText("进阶完成情况统计");
		if (oneStarNames.size() != 0) {
			firstLabel.setText("完成1星题"
					+ "(" + String.valueOf(progressCounts.get(1)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					oneStarNames);
			firstGrid.setAdapter(adapter);
		} else {
			firstLabel.setVisibility(View.GONE);
			firstGrid.setVisibility(View.GONE);
		}
		if (twoStarNames.size() != 0) {
			secondLabel.setText("完成1、2星题"
					+ "(" + String.valueOf(progressCounts.get(2)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					twoStarNames);
			secondGrid.setAdapter(adapter);
		} else {
			secondLabel.setVisibility(View.GONE);
			secondGrid.setVisibility(View.GONE);
		}
		if (threeStarNames.size() != 0) {
			thirdLabel.setText("完成1、2、3星题"
					+ "(" + String.valueOf(progressCounts.get(3)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					threeStarNames);
			thirdGrid.setAdapter(adapter);
		} else {
			thirdLabel.setVisibility(View.GONE);
			thirdGrid.setVisibility(View.GONE);
		}
		if (progressNotSubmittedNames.size() != 0) {
			fourthLabel.setText("未交"
					+ "(" + String.valueOf(progressCounts.get(0)) + "人)");
			ChartDetailAdapter adapter = new ChartDetailAdapter(this,
					progressNotSubmittedNames);
			fourthGrid.setAdapter(adapter);
		} else {
			fourthLabel.setVisibility(View.GONE);
			fourthGrid.setVisibility(View.GONE);
		}
		fifthLabel.setVisibility(View.GONE);
		fifthGrid.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
		}
	}
}
