/*
 * Shows one sub-question with the student's answer and attached files, and lets the teacher mark
 * it wrong, fully right, or give a partial score picked from a popup list. initViews reads the
 * arguments, binds the views, loads the question HTML and calls updateScoreView, which picks among
 * the uncommitted, objective and subjective layouts and builds the list of partial scores. Each
 * scoring action updates the QuestionInfo3 in memory and saves it through CorrectDao. Only when
 * that save returns 1 does it mark the student info and notify the AnswerChangedListener. The
 * model answer is fetched from the server on the first request, cached in fields and shown in a
 * popup; tapping a file opens either a picture dialog or a download screen.
 */
package com.js.teacher.platform.base.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.work.show.WorkHelpDownloadActivity;
import com.js.teacher.platform.base.adapter.FileAdapter;
import com.js.teacher.platform.base.adapter.SmallTopicNumAdapter;
import com.js.teacher.platform.base.answer.submit.CorrectDao;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ItemListInfo;
import com.js.teacher.platform.model.OptionInfo2;
import com.js.teacher.platform.model.QuestionInfo3;
import com.js.teacher.platform.model.WorkTypeInfo;
import com.js.teacher.platform.response.TopicAnalysisResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmallTopicFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	private RelativeLayout rootLayout, bottomLayout;
	private WebView contentWebView, successWebView;
	private TextView stuAnswerText;
	private ImageView noButton, yesButton;
	private TextView bandButton, unCommitText, successAnswerView;
	private ListView classListView;
	private LinearLayout waitCorrectLayout, objectiveLayout, classPopLayout, successPopLayout;
	private TextView objectiveNumText, objectiveStateText;
	private NoScrollGridView fileGrid, successFileGrid;
	private TextView successAnsButton, successAnalysisText;

	private FileAdapter successFileAdapter;
	private SmallTopicNumAdapter scoreAdapter;
	private ArrayList<String> scoreOptions;
	private ArrayList<OptionInfo2> successFiles;

	private ItemListInfo successAnswer;

	private WorkTypeInfo stuInfo;
	private QuestionInfo3 smallTopic;
	private FileAdapter fileAdapter;

	private View classPopView, successPopView;
	private int scorePopHeight;

	/**
	 * Holds the last response from the model-answer request; successAnswer becomes non-null once a
	 * successful response has been handled.
	 */
	private TopicAnalysisResponse apiResponse;
	private String successAnswerText, successAnalysisHtml;
	private String serverUuid, workId, workTypeId, topicId, classIds;
	/**
	 * Copied from the student info's count; a value of 0 selects the uncommitted layout in
	 * updateScoreView.
	 */
	private int commitState;

	private AnswerChangedListener answerListener;
	/**
	 * A shared loader instance, used by the enlarged picture dialog.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Handles the model-answer request; the loading dialog opened in requestSuccessAnswer is
	 * hidden on failure and on every success path.
	 */
	private class SuccessAnswerCallback implements RequestHelper.RequestCallback {
		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(getActivity());
		}

		@Override
		public void onSuccess(Object response, HeadersResponse headers) {
			// Only a TopicAnalysisResponse with code 1001 fills the cached answer fields; any
			// other code shows the server's message, and any other response type shows the generic
			// error toast.
			if (response != null && response instanceof TopicAnalysisResponse) {
				apiResponse = (TopicAnalysisResponse) response;
				if (apiResponse.getCode() == 1001) {
					successAnswer = apiResponse.getSuccessAnswer();
					successAnalysisHtml = apiResponse.getTopicAnalysis();
					successAnswerText = successAnswer.getTitle();
					successFiles = successAnswer.getItems();
					// The adapter is rebuilt from the fresh file list before showSuccessAnswer
					// binds it to the popup grid.
					successFileAdapter = new FileAdapter(getActivity(), successFiles);
					showSuccessAnswer();
				} else {
					ToastUtils.showToast(getActivity(), apiResponse.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(getActivity());
			}
			LoadingDialog.hide();
		}
	}

	private void readArguments() {
		// serverUuid comes from apiClient, not from the arguments.
		serverUuid = apiClient.getServiceUid();
		Bundle arguments = getArguments();
		smallTopic = (QuestionInfo3) arguments.getSerializable("smallTopic");
		stuInfo = (WorkTypeInfo) arguments.getSerializable("mStuInfo");
		workId = arguments.getString("mStrWorkId");
		workTypeId = arguments.getString("mStrWorkTypeId");
		topicId = arguments.getString("mStrTopicId");
		// commitState and classIds come from the student info, not the sub-question; classIds is
		// the first id passed to every CorrectDao save.
		commitState = stuInfo.getCount();
		classIds = stuInfo.getId();
	}

	private void setListeners() {
		// Clicks on the three scoring controls and on the model-answer button go to onClick; the
		// three lists and grids go to onItemClick, which tells them apart by parent id.
		noButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		bandButton.setOnClickListener(this);
		classListView.setOnItemClickListener(this);
		successAnsButton.setOnClickListener(this);
		fileGrid.setOnItemClickListener(this);
		successFileGrid.setOnItemClickListener(this);
	}

	/**
	 * Picks one of three layouts. An average score of -1 leaves the indicators untouched;
	 * otherwise 0 shows wrong, a value equal to the full score shows right, and anything else
	 * shows partial.
	 */
	private void updateScoreView() {
		if (commitState == 0) {
			waitCorrectLayout.setVisibility(View.GONE);
			unCommitText.setVisibility(View.VISIBLE);
			objectiveLayout.setVisibility(View.GONE);
		} else if (smallTopic.getCount() == 1) { // 客观题
			waitCorrectLayout.setVisibility(View.GONE);
			unCommitText.setVisibility(View.GONE);
			objectiveLayout.setVisibility(View.VISIBLE);
			objectiveNumText.setText(smallTopic.getAverageScore() + "");
			if (smallTopic.getAverageScore() != -1) {
				if (smallTopic.getAverageScore() == 0) {
					objectiveStateText.setText("错误");
					objectiveStateText.setBackgroundResource(R.drawable.con_icon__no);
				} else if (smallTopic.getAverageScore() == smallTopic.getScore()) {
					objectiveStateText.setText("正确");
					objectiveStateText.setBackgroundResource(R.drawable.con_icon__yes);
				} else {
					objectiveStateText.setText("半对");
					objectiveStateText.setBackgroundResource(R.drawable.con_icon__ban);
				}
			}
		} else { // 主观题
			waitCorrectLayout.setVisibility(View.VISIBLE);
			unCommitText.setVisibility(View.GONE);
			objectiveLayout.setVisibility(View.GONE);
			// Subjective: restores the earlier choice by selecting the no or yes button, or by
			// writing the partial score onto the band button.
			if (smallTopic.getAverageScore() != -1) {
				if (smallTopic.getAverageScore() == 0) {
					noButton.setSelected(true);
				} else if (smallTopic.getAverageScore() == smallTopic.getScore()) {
					yesButton.setSelected(true);
				} else {
					bandButton.setText(smallTopic.getAverageScore() + "");
					bandButton.setBackgroundResource(R.drawable.con_btn_bandui_chengji);
				}
			}
		}
		// Partial options count down from the full score in steps of 0.5 (score up to 2), 1 (up to
		// 10) or 2 (above 10); they never include the full score or zero, which the yes and no
		// buttons cover.
		scoreOptions = new ArrayList<>();
		float option = smallTopic.getScore();
		if (option <= 2) {
			// Example: a full score of 2 gives 1.5, 1.0, 0.5; the loop stops once the value is no
			// longer above the step, so the last entry stays above zero.
			while (option > 0.5F) {
				option -= 0.5F;
				scoreOptions.add(String.valueOf(option));
			}
		} else if (option <= 10) {
			// Example: a full score of 5 gives "4.0", "3.0", "2.0", "1.0", as
			// String.valueOf(float) formats them.
			while (option > 1.0F) {
				option -= 1.0F;
				scoreOptions.add(String.valueOf(option));
			}
		} else {
			// Example: a full score of 20 gives 18.0 down to 2.0; an odd score such as 11 gives
			// 9.0 down to 1.0.
			while (option > 2.0F) {
				option -= 2.0F;
				scoreOptions.add(String.valueOf(option));
			}
		}
		// Each option gets one scaled 88-unit row: at scale 1 with three options, 88.5 * 3 =
		// 265.5, truncated to 265; a full score of 0.5 or less gives no options and a height of 0.
		scorePopHeight = (int) (((ViewUtils.getScale() * 88 + 0.5) * scoreOptions.size()));
		scoreAdapter = new SmallTopicNumAdapter(getActivity(), scoreOptions);
		classListView.setAdapter(scoreAdapter);
	}

	private void requestSuccessAnswer() {
		LoadingDialog.show(getActivity());
		Map<String, String> params = new HashMap<>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		params.put("work_type_id", workTypeId);
		params.put("topic_id", topicId);
		// The sub-question id comes from getType() and is sent only when it is non-empty.
		if (!smallTopic.getType().isEmpty()) {
			params.put("small_topic_id", smallTopic.getType());
		}
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getCorrectSuccessAnswer";
		LogUtil.logTagged("AAA", url + "?server_uuid=" + serverUuid +
				"&work_id=" + workId + "&work_type_id=" + workTypeId + "&topic_id=" + topicId + "&small_topic_id=" + smallTopic.getType());
		// The result arrives in SuccessAnswerCallback, which also hides the loading dialog.
		RequestHelper.sendPostRequest(url, params, 76, getActivity(), new SuccessAnswerCallback());
	}

	/**
	 * Fills the model-answer popup from the cached fields; the callback calls it after a fetch,
	 * and onClick calls it directly once the answer is cached.
	 */
	private void showSuccessAnswer() {
		successAnswerView.setText(successAnswerText);
		// When the analysis is empty, the WebView stays unloaded and the placeholder text stays
		// visible.
		if(!successAnalysisHtml.equals("")){
			String strHtml = "<html lang=\"zh-cn\">\n" +
					"<head>\n" +
					"    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
					"    <title></title>\n" +
					"    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
					"    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
					"    <script src=\"js/jquery.min.js\"></script>\n" +
					"    <script src=\"js/stuque.js\"></script>\n" +
					"    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
					"</head>\n" +
					"<body>" + successAnalysisHtml + "</body>\n" +
					"</html>";
			successWebView.loadDataWithBaseURL("file:///android_asset/english/", strHtml, "text/html", "utf-8", null);
			// The placeholder text is hidden only after real analysis HTML has been loaded.
			successAnalysisText.setVisibility(View.GONE);
		}
		successFileGrid.setAdapter(successFileAdapter);
	}

	/**
	 * The keys here must match readArguments; MainTopicFragment calls this once per sub-question.
	 */
	public static SmallTopicFragment newInstance(QuestionInfo3 smallTopic, WorkTypeInfo stuInfo,
	                                             String workId, String workTypeId, String topicId) {
		SmallTopicFragment fragment = new SmallTopicFragment();
		Bundle args = new Bundle();
		args.putSerializable("smallTopic", smallTopic);
		args.putSerializable("mStuInfo", stuInfo);
		args.putString("mStrWorkId", workId);
		args.putString("mStrWorkTypeId", workTypeId);
		args.putString("mStrTopicId", topicId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The option's index is the file type, its label is the path, and its content is the file
	 * name.
	 */
	private void handleFileClick(OptionInfo2 option) {
		int fileType = option.getIndex();
		if (fileType == 6) { // 图片直接弹窗查看
			String picPath = option.getLabel();
			showAnswerPicture(picPath);
		} else {
			String filePath = option.getLabel();
			String fileName = option.getContent();
			// Other types go to the download screen with type, name and path extras; the flags
			// bring an existing instance of that screen forward, clearing activities above it,
			// instead of stacking a new one.
			Intent intent = new Intent(getActivity(), WorkHelpDownloadActivity.class);
			intent.putExtra("file_type", fileType);
			intent.putExtra("file_name", fileName);
			intent.putExtra("file_path", filePath);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void bindViews(View layout) {
		rootLayout = (RelativeLayout) layout.findViewById(R.id.rl_root_small_topic);
		bottomLayout = (RelativeLayout) layout.findViewById(R.id.rl_bottom);
		contentWebView = (WebView) layout.findViewById(R.id.wv_small_topic_content);
		stuAnswerText = (TextView) layout.findViewById(R.id.tv_stu_ans);
		noButton = (ImageView) layout.findViewById(R.id.iv_no);
		yesButton = (ImageView) layout.findViewById(R.id.iv_yes);
		bandButton = (TextView) layout.findViewById(R.id.tv_bandui);
		unCommitText = (TextView) layout.findViewById(R.id.tv_un_commit);
		waitCorrectLayout = (LinearLayout) layout.findViewById(R.id.ll_wait_correct);
		objectiveLayout = (LinearLayout) layout.findViewById(R.id.ll_objective);
		objectiveNumText = (TextView) layout.findViewById(R.id.tv_objective_num);
		objectiveStateText = (TextView) layout.findViewById(R.id.tv_objective_state);
		successAnsButton = (TextView) layout.findViewById(R.id.tv_success_ans);
		fileGrid = (NoScrollGridView) layout.findViewById(R.id.gv_stu_file);

		// Both popup layouts are inflated without a parent and kept in fields, so PopupUtils can
		// show them later; their inner views are bound here once.
		classPopView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_correct_class, null);
		successPopView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_correct_success_answer, null);
		classPopLayout = (LinearLayout) classPopView.findViewById(R.id.ll_root_class_pop);
		successPopLayout = (LinearLayout) successPopView.findViewById(R.id.ll_root_success_ans_pop);
		classListView = (ListView) classPopView.findViewById(R.id.lv_class_pop);
		successAnswerView = (TextView) successPopView.findViewById(R.id.tv_success_ans_pop);
		successFileGrid = (NoScrollGridView) successPopView.findViewById(R.id.gv_success_file_pop);
		successWebView = (WebView) successPopView.findViewById(R.id.wv_success_analysis_pop);
		// JavaScript is enabled before any analysis HTML is loaded, so the bundled scripts run.
		successWebView.getSettings().setJavaScriptEnabled(true);
		successAnalysisText = (TextView) successPopView.findViewById(R.id.tv_success_analysis_pop);

		ViewUtils.adaptLayout(rootLayout);
		ViewUtils.adaptLayout(classPopLayout);
		ViewUtils.adaptLayout(successPopLayout);
	}

	/**
	 * Shows the picture in a dialog whose view has zero padding; tapping the root layout dismisses
	 * it.
	 */
	private void showAnswerPicture(String picPath) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		View answerResult = View.inflate(getActivity(), R.layout.dialog_answer_result_picture, null);
		final android.support.v7.app.AlertDialog dialog = builder.create();
		dialog.setView(answerResult, 0, 0, 0, 0);
		LinearLayout rootLayout = (LinearLayout) answerResult.findViewById(R.id.dialog_answer_ll_root);
		ViewUtils.adaptLayout(rootLayout);
		ImageView imageView = (ImageView) answerResult.findViewById(R.id.dialog_answer_iv_picture);
		FormatUtil.displayImage(picPath, imageView, imageLoader, R.drawable.pic_answer_result_unpic_big);
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_work_correct_question_small_topic, container, false);
	}

	@Override
	protected void initViews(View layout) {
		// Arguments are read before views are bound, since setListeners and the code below need
		// both the views and smallTopic.
		readArguments();
		bindViews(layout);
		setListeners();

		contentWebView.getSettings().setJavaScriptEnabled(true);
		String strHtml = "<html lang=\"zh-cn\">\n" +
				"<head>\n" +
				"    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
				"    <title></title>\n" +
				"    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
				"    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
				"    <script src=\"js/jquery.min.js\"></script>\n" +
				"    <script src=\"js/stuque.js\"></script>\n" +
				"    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
				"</head>\n" +
				"<body>" + smallTopic.getName() + "</body>\n" +
				"</html>";
		// Uses the same page template and asset base URL as the main question, with the
		// sub-question's name as the body.
		contentWebView.loadDataWithBaseURL("file:///android_asset/english/", strHtml, "text/html", "utf-8", null);
		stuAnswerText.setText(smallTopic.getContent());

		// Without attached items, the student file grid gets no adapter and stays empty.
		if (smallTopic.getItems() != null) {
			fileAdapter = new FileAdapter(getActivity(), smallTopic.getItems());
			fileGrid.setAdapter(fileAdapter);
		}

		// Runs last, so every view it toggles is already bound.
		updateScoreView();
	}

	public void setAnswerListener(AnswerChangedListener answerListener) {
		this.answerListener = answerListener;
	}

	public interface AnswerChangedListener {
		void onAnswerChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_success_ans:
				// The model answer is fetched only on the first tap; later taps reuse the cached
				// fields.
				if (successAnswer == null) {
					requestSuccessAnswer();
				} else {
					showSuccessAnswer();
				}
				// The popup opens right away; on the first tap its contents are filled in when the
				// request returns.
				PopupUtils.showPopupAboveAnchor(getActivity(), successPopView, 0,
						ViewUtils.scaleDp(562), false, false, bottomLayout, this, true);
				break;
			case R.id.iv_no:
				v.setSelected(true);
				yesButton.setSelected(false);
				bandButton.setBackgroundResource(R.drawable.con_btn_bandui_selector);
				bandButton.setText("");

				// Score 0 and step 1 are set in memory before saving, so they stay in the model
				// even when the save does not return 1.
				smallTopic.setAverageScore(0);
				smallTopic.setStep(1);
				int result1 = CorrectDao.saveSmTopicScore(getActivity(), classIds, workId, workTypeId, topicId, smallTopic.getType(), 0);
				// Only a save result of 1 marks the student info and notifies the host.
				if (result1 == 1) {
					stuInfo.setStep(1);
					if (answerListener != null) {
						answerListener.onAnswerChanged();
					}
				}
				break;
			case R.id.iv_yes:
				v.setSelected(true);
				noButton.setSelected(false);
				bandButton.setBackgroundResource(R.drawable.con_btn_bandui_selector);
				bandButton.setText("");

				// Right: the full score is recorded and saved the same way as a wrong mark.
				smallTopic.setAverageScore(smallTopic.getScore());
				smallTopic.setStep(1);
				int result2 = CorrectDao.saveSmTopicScore(getActivity(), classIds, workId, workTypeId, topicId, smallTopic.getType(), smallTopic.getScore());
				if (result2 == 1) {
					stuInfo.setStep(1);
					if (answerListener != null) {
						answerListener.onAnswerChanged();
					}
				}
				break;
			// Opens the partial-score list above the bottom bar, using the height computed in
			// updateScoreView.
			case R.id.tv_bandui:
				PopupUtils.showPopupAboveAnchor(getActivity(), classPopView, 0,
						scorePopHeight, false, false, bottomLayout, this, true);
				break;
		}
	}

	/**
	 * Any popup dismissal is passed on to PopupUtils.dismissPopup.
	 */
	@Override
	public void onDismiss() {
		PopupUtils.dismissPopup(getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			// Partial: both other buttons are cleared, and the tapped option is shown on the band
			// button, parsed back to a float and saved the same way as yes or no.
			case R.id.lv_class_pop:
				yesButton.setSelected(false);
				noButton.setSelected(false);
				PopupUtils.dismissPopup(getActivity());
				bandButton.setBackgroundResource(R.drawable.con_btn_bandui_chengji);
				bandButton.setText(scoreOptions.get(position));

				smallTopic.setAverageScore(Float.valueOf(scoreOptions.get(position)));
				smallTopic.setStep(1);
				int result = CorrectDao.saveSmTopicScore(getActivity(), classIds, workId, workTypeId, topicId, smallTopic.getType(),
						Float.valueOf(scoreOptions.get(position)));
				if (result == 1) {
					stuInfo.setStep(1);
					if (answerListener != null) {
						answerListener.onAnswerChanged();
					}
				}
				break;
			// The positions index smallTopic's items for the student grid and successFiles for the
			// popup grid, the same lists given to each FileAdapter.
			case R.id.gv_stu_file:
				handleFileClick((OptionInfo2) smallTopic.getItems().get(position));
				break;
			case R.id.gv_success_file_pop:
				handleFileClick(successFiles.get(position));
				break;
		}
	}
}
