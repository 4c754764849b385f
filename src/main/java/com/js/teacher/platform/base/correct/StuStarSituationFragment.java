/*
 * Shows a star-item report: a title with the item count, counts of right, wrong, half-right,
 * pending and undone answers, and subjective and objective grids each with a count and a
 * percentage. The host drives it: setHandler must be called before the view is built, because
 * initViews sends message 1 to that handler, and the host then calls fillStatistics with the data.
 * onResume copies the student, work, type and answer ids from the arguments into fields, keeping a
 * typeId already given through setTypeId. onItemClick sends those ids, the tapped item's detail as
 * topic_id, and the star types to AnswerResultActivity.
 */
package com.js.teacher.platform.base.correct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.work.show.AnswerResultActivity;
import com.js.teacher.platform.base.adapter.WorkReportDetailAdapter;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.ItemGroupInfo;
import com.js.teacher.platform.model.ItemInfo;
import com.js.teacher.platform.response.HomeworkReportResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 
 * 星级题详情首页(作业统计) 1、主观题 2、客观题 3、题量信息 4、正确数量
 * 5、错误数量 6、半对数量 7、待批数量 8、未做数量
 * 
 */
public class StuStarSituationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/** 作业id*/
	private String workId;
	/** 作业类型*/
	private String workType;
	/** 星级题类型*/
	private String typeId;
	/**  答案类型*/
	private String answerType;
	/** 学生id*/
	private String studentId;


	/** handler*/
	private Handler handler;

	/** 标题*/
	private TextView titleText;
	/** 正确数量*/
	private TextView rightNumber;
	/** 错误数量*/
	private TextView wrongNumber;
	/** 半对数量*/
	private TextView halfRightNumber;
	/** 待批数量*/
	private TextView pendingNumber;
	/** 未做数量*/
	private TextView notDoNumber;
	/** 客观题*/
	private RelativeLayout objectiveGroup;
	private TextView objectiveNumber;
	private TextView objectiveScore;
	private NoScrollGridView objectiveGrid;
	/** 主观题*/
	private RelativeLayout subjectiveGroup;
	private TextView subjectiveNumber;
	private TextView subjectiveScore;
	private NoScrollGridView subjectiveGrid;
	/**  统计信息*/
	private HomeworkReportResponse statistics;
	
	
	/**
	 * Reads the ids from the arguments on each resume; getArguments() must be non-null.
	 */
	private void startHeartbeat() {
		Bundle bundle = getArguments();
		studentId = bundle.getString("student_id");
		workId = bundle.getString("work_id");
		workType = bundle.getString("work_type");

		// Only fills typeId when setTypeId has not set it, so a value from the host wins over the
		// argument.
		if (typeId == null) {
			typeId = bundle.getString("type_id");
		}
		answerType = bundle.getString("answer_type");

	}
	
    /**
     * Appends the count in brackets, using 0 when blank: ("正确", "5") gives "正确(5)", and ("正确", "")
     * gives "正确(0)".
     */
    private String buildCountText(String countType,String countNum){
		StringBuffer buffer=new StringBuffer();
		buffer.append(countType);
		if(FormatUtil.isBlankText(countNum)){
			buffer.append("(").append("0").append(")");
		}else{
			buffer.append("(").append(countNum).append(")");
		}
		return buffer.toString();
	}
    
    /**
     * Same as buildCountText but adds the 道 unit: ("客观题", "12") gives "客观题(12道)", and a blank
     * count gives "客观题(0道)".
     */
    private String buildScoreText(String typeName,String countNum){
		StringBuffer buffer=new StringBuffer();
		buffer.append(typeName);
		if(FormatUtil.isBlankText(countNum)){
			buffer.append("(").append("0").append("道)");
		}else{
			buffer.append("(").append(countNum).append("道)");
		}
		return buffer.toString();
	}
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_stu_star_detail_situation, null);
	}


	/**
	 * 设置处理器对象
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void initViews(View v) {
		ViewUtils.adaptLayout((RelativeLayout) v.findViewById(R.id.fr_star_detail_rl_root));
		titleText = (TextView) v.findViewById(R.id.fr_star_detail_tv_file_group);

		objectiveGroup = (RelativeLayout) v.findViewById(R.id.fr_star_detail_rl_object_group);
		objectiveNumber = (TextView) v.findViewById(R.id.fr_star_detail_tv_object_number);
		objectiveScore = (TextView) v.findViewById(R.id.fr_star_detail_tv_object_score);
		objectiveGrid = (NoScrollGridView) v.findViewById(R.id.fr_star_detail_object_gridview);
		objectiveGrid.setOnItemClickListener(this);

		subjectiveGroup = (RelativeLayout) v.findViewById(R.id.fr_star_detail_rl_subjet_group);
		subjectiveNumber = (TextView) v.findViewById(R.id.fr_star_detail_tv_subjet_number);
		subjectiveScore = (TextView) v.findViewById(R.id.fr_star_detail_tv_subjet_score);
		subjectiveGrid = (NoScrollGridView) v.findViewById(R.id.fr_star_detail_subjet_gridview);
		subjectiveGrid.setOnItemClickListener(this);

		// 作业量信息
		rightNumber = (TextView) v.findViewById(R.id.fr_star_detail_real_number);
		wrongNumber = (TextView) v.findViewById(R.id.fr_star_detail_wrong_number);
		halfRightNumber = (TextView) v.findViewById(R.id.fr_star_detail_half_real_number);
		pendingNumber = (TextView) v.findViewById(R.id.fr_star_detail_wait_to_number);
		notDoNumber = (TextView) v.findViewById(R.id.fr_star_detail_not_do_number);

		// Tells the host the views now exist; handler is null here unless setHandler was called
		// before the view was created.
		handler.sendEmptyMessage(1);
	}

	/**
	 * 填充固定页面
	 * 
	 * @param statistics
	 *            统计实体类
	 */
	public void fillStatistics(HomeworkReportResponse statistics,String starType) {
		// Stored even when null; a null statistics draws nothing and leaves every view as it was.
		this.statistics = statistics;

		if (statistics != null) {
			String workCount = statistics.getWorkCount();
			// The title falls back to 星级题 when starType is blank, otherwise starType is used as
			// given.
			String starTitle="星级题";
			if(FormatUtil.isBlankText(starType)){
				starTitle="星级题";
			}else{
				starTitle=starType;
			}
			titleText.setText(buildScoreText(starTitle,workCount));
			
			
			String rightCount = statistics.getRightCount();
			String failCount = statistics.getFailCount();
			String halfRightCount = statistics.getHalfRightCount();
			String unapprovedCount = statistics.getUnapprovedCount();
			String unfinishCount = statistics.getUnfinishCount();

			// 正确次数
			rightNumber.setText(buildCountText("正确",rightCount));
			// 错误次数
			wrongNumber.setText(buildCountText("错误",failCount));
			// 半对次数
			halfRightNumber.setText(buildCountText("半对",halfRightCount));
			// 待审批
			pendingNumber.setText(buildCountText("待批",unapprovedCount));
			// 未做
			notDoNumber.setText(buildCountText("未做",unfinishCount));
			
			
			
			
			

			// A null group or an empty item list hides both the header and its grid; otherwise the
			// grid gets a new adapter on this list.
			ItemGroupInfo subjective = statistics.getSubjectiveInfo();
			if (subjective != null) {
				ArrayList<ItemInfo> list = subjective.getItemList();
				if (list.size() == 0) {
					subjectiveGroup.setVisibility(View.GONE);
					subjectiveGrid.setVisibility(View.GONE);
				} else {
					subjectiveGroup.setVisibility(View.VISIBLE);
					subjectiveGrid.setVisibility(View.VISIBLE);
					WorkReportDetailAdapter adapter = new WorkReportDetailAdapter(
							parentActivity, list);
					subjectiveGrid.setAdapter(adapter);
					// The group's id field is shown as the question count, and its name field as
					// the rate.
					String objectiveId = subjective.getId();
					subjectiveNumber.setText(buildScoreText("主观题", objectiveId));
	
					// A blank rate shows "0%"; any other value goes through
					// FormatUtil.formatPercent.
					String objectiveScoreStr = subjective.getName();
					//正确率
					if (FormatUtil.isBlankText(objectiveScoreStr)) {
						subjectiveScore.setText("0%");
					} else {
						subjectiveScore.setText(FormatUtil
								.formatPercent(objectiveScoreStr));
					}
				}
			} else {
				subjectiveGroup.setVisibility(View.GONE);
				subjectiveGrid.setVisibility(View.GONE);
			}

			// Same rules as the subjective block: null group or empty list hides header and grid.
			ItemGroupInfo object = statistics.getObjectiveInfo();
			if (object != null) {
				ArrayList<ItemInfo> list = object.getItemList();
				if (list.size() == 0) {
					objectiveGroup.setVisibility(View.GONE);
					objectiveGrid.setVisibility(View.GONE);
				} else {
					objectiveGroup.setVisibility(View.VISIBLE);
					objectiveGrid.setVisibility(View.VISIBLE);
					WorkReportDetailAdapter adapter = new WorkReportDetailAdapter(
							parentActivity, list);
					objectiveGrid.setAdapter(adapter);
	
					String objectiveId = object.getId();
					objectiveNumber.setText(buildScoreText("客观题", objectiveId));
	
					String objectiveScoreStr = object.getName();
					if (FormatUtil.isBlankText(objectiveScoreStr)) {
						objectiveScore.setText("0%");
					} else {
						objectiveScore.setText(FormatUtil.formatPercent(objectiveScoreStr));
					}
				}
			} else {
				objectiveGroup.setVisibility(View.GONE);
				objectiveGrid.setVisibility(View.GONE);
			}
		}
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public void onResume() {
		super.onResume();
		startHeartbeat();
	}

	@Override
	public void onClick(View v) {
		
	}

	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every tap sends the five ids read in startHeartbeat, so onResume must have run first.
		Intent intent = new Intent(getActivity(), AnswerResultActivity.class);
		intent.putExtra("student_id", studentId);
		intent.putExtra("work_id", workId);
		intent.putExtra("work_type", workType);
		intent.putExtra("type_id", typeId);
		intent.putExtra("answer_type", answerType);

		// Picks the list by which grid was tapped; position indexes that same list because the
		// grid's adapter was built from it in fillStatistics.
		switch (parent.getId()) {
			case R.id.fr_star_detail_object_gridview:
				// When the list is empty no topic_id extra is added.
				if (statistics.getObjectiveInfo().getItemList().size() > 0) {
					intent.putExtra("topic_id", statistics.getObjectiveInfo().getItemList().get(position).getDetail());
				}
				break;

			case R.id.fr_star_detail_subjet_gridview:
				if (statistics.getSubjectiveInfo().getItemList().size() > 0) {
					intent.putExtra("topic_id", statistics.getSubjectiveInfo().getItemList().get(position).getDetail());
				}
				break;
		}
		
		// statistics must have been set by fillStatistics, since it is read here without a null
		// check.
		intent.putExtra("mMenuInfoList", statistics.getStarTypes());
		startActivity(intent);
	}
	

}
