/*
 * Parses one topic and its per-student answers into a SubjectInfo3 tree. The topic holds one
 * WorkTypeInfo per item of student_list, and each of those holds QuestionInfo3 entries that
 * parseAnswers builds from that item's answer_list. Step values are derived during parsing and
 * pass between levels: the constructor may mark a student at step 2 before parseAnswers runs, and
 * parseAnswers reads that mark and may raise the student to step 3. All work happens in the
 * constructor, and only for code 1001; otherwise topic stays null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.AnswerOption;
import com.js.teacher.platform.model.OptionInfo2;
import com.js.teacher.platform.model.QuestionInfo3;
import com.js.teacher.platform.model.SubjectInfo3;
import com.js.teacher.platform.model.WorkTypeInfo;
import com.js.teacher.platform.util.FormatUtil;

public class TopicDetailResponse extends BaseResponse {
	private final String topicContentKey = "topic_content";
	private final String topicTitleKey = "topic_title";
	private final String topicIdKey = "topic_id";
	private final String studentListKey = "student_list";
	private final String studentIdKey = "student_id";
	private final String studentNameKey = "student_name";
	private final String commitStateKey = "commit_state";
	private final String avatarPathKey = "avatar_path";
	private final String answerListKey = "answer_list";
	private final String smallTopicContentKey = "small_topic_content";
	private final String smallTopicTitleKey = "small_topic_title";
	private final String smallTopicIdKey = "small_topic_id";
	private final String totalScoreKey = "total_score";
	private final String studentScoreKey = "student_score";
	private final String answerContentKey = "answer_content";
	private final String smallTopicTypeKey = "small_topic_type";
	private final String questionListKey = "question_list";
	private final String questionIdKey = "question_id";
	private final String questionScoreKey = "question_score";
	private final String fileListKey = "file_list";
	private final String fileTypeKey = "file_type";
	private final String fileNameKey = "file_name";
	private final String fileSizeKey = "file_size";
	private final String filePathKey = "file_path";

	/**
	 * Null unless the reply code was 1001.
	 */
	private SubjectInfo3 topic;

	public TopicDetailResponse(String json, Context context)
			throws JSONException {
		super(json, context);
		if (code == 1001) {
			topic = new SubjectInfo3();

			JSONObject jsonObject = parseJson(json);
			JSONObject resultDataObject = jsonObject
					.getJSONObject("result_data");

			// topic_title is the only optional top-level key; topic_content and topic_id must be
			// present or getString throws.
			topic.setId(resultDataObject.getString(topicContentKey));
			if (resultDataObject.has(topicTitleKey)) {
				topic.setGradeId(resultDataObject.getString(topicTitleKey));
			}
			topic.setName(resultDataObject.getString(topicIdKey));

			JSONArray workTypesArray = resultDataObject
					.getJSONArray(studentListKey);
			ArrayList<WorkTypeInfo> workTypes = new ArrayList<WorkTypeInfo>();
			for (int i = 0; i < workTypesArray.length(); i++) {
				WorkTypeInfo workType = new WorkTypeInfo();
				JSONObject workTypeObject = workTypesArray.getJSONObject(i);

				workType.setId(workTypeObject.getString(studentIdKey));
				workType.setName(workTypeObject.getString(studentNameKey));
				int countValue = FormatUtil.parseIntSafe(workTypeObject
						.getString(commitStateKey));
				workType.setCount(countValue);
				// A commit_state of 0 sets step 2 here, and parseAnswers must run after this so
				// that each answer of such a student gets step 3.
				if (countValue == 0) {
					workType.setStep(2);
				}
				workType.setDescription(workTypeObject
						.getString(avatarPathKey));
				ArrayList<QuestionInfo3> questions = parseAnswers(
						workTypeObject, workType);
				workType.setQuestions(questions);

				workTypes.add(workType);
			}

			topic.setWorkTypes(workTypes);
		}
	}

	/**
	 * Reads answer_list from workTypeObject into questions and may also change the step of
	 * workType, so it depends on the step the constructor set just before. Each answer's step is
	 * decided in order, with later rules overwriting earlier ones: step 3 if the student is at
	 * step 2 or the student score is -1, then step 2 whenever small_topic_type is 1. Example: a
	 * student at step 2 with an answer of type 1 ends with that answer at step 2, not 3.
	 */
	private ArrayList<QuestionInfo3> parseAnswers(JSONObject workTypeObject,
			WorkTypeInfo workType) throws JSONException {
		JSONArray questionsArray = workTypeObject.getJSONArray(answerListKey);
		ArrayList<QuestionInfo3> questions = new ArrayList<QuestionInfo3>();
		for (int i = 0; i < questionsArray.length(); i++) {
			JSONObject answersJsonObject = questionsArray.getJSONObject(i);
			QuestionInfo3 questionInfo = new QuestionInfo3();

			questionInfo.setName(answersJsonObject
					.getString(smallTopicContentKey));
			if (answersJsonObject.has(smallTopicTitleKey)) {
				questionInfo.setId(answersJsonObject
						.getString(smallTopicTitleKey));
			}
			questionInfo.setType(answersJsonObject.getString(smallTopicIdKey));
			questionInfo.setScore(FormatUtil.parseFloatSafe(answersJsonObject
					.getString(totalScoreKey)));
			float studentScore = FormatUtil.parseFloatSafe(answersJsonObject
					.getString(studentScoreKey));
			questionInfo.setAverageScore(studentScore);
			if (workType.getStep() == 2) {
				questionInfo.setStep(3);
			} else {
				// a student score of -1 puts the answer and the student at step 3
				if (studentScore == -1) {
					questionInfo.setStep(3);
					// Once raised to 3 the student stays there, and later answers in this loop see
					// step 3 rather than 2, so they also go through the -1 check.
					workType.setStep(3);
				}
			}
			if (answersJsonObject.has(answerContentKey)) {
				questionInfo.setContent(answersJsonObject
						.getString(answerContentKey));
			}
			int typeValue = FormatUtil.parseIntSafe(answersJsonObject
					.getString(smallTopicTypeKey));
			questionInfo.setCount(typeValue);
			// Runs after the step rules above, so type 1 always yields step 2 whatever the scores
			// were.
			if (typeValue == 1) {
				questionInfo.setStep(2);
			}
			if (answersJsonObject.has(questionListKey)) {
				ArrayList<AnswerOption> options = new ArrayList<AnswerOption>();

				JSONArray optionsArray = answersJsonObject
						.getJSONArray(questionListKey);
				// The raw question_list JSON text is kept alongside the parsed options, so callers
				// can use either form.
				questionInfo.setAnswer(optionsArray.toString());
				for (int j = 0; j < optionsArray.length(); j++) {
					JSONObject optionJsonObject = optionsArray.getJSONObject(j);
					AnswerOption option = new AnswerOption();
					option.setLabel(optionJsonObject.getString(questionIdKey));
					option.setText(optionJsonObject
							.getString(questionScoreKey));
					options.add(option);
				}

				questionInfo.setOptions(options);
			}
			// Each file entry needs all four keys; file_type and file_size go through
			// parseIntSafe, and the name and path are stored as text.
			if (answersJsonObject.has(fileListKey)) {
				ArrayList<OptionInfo2> items = new ArrayList<OptionInfo2>();

				JSONArray filesArray = answersJsonObject
						.getJSONArray(fileListKey);
				for (int j = 0; j < filesArray.length(); j++) {
					JSONObject fileObject = filesArray.getJSONObject(j);
					OptionInfo2 optionInfo = new OptionInfo2();
					optionInfo.setIndex(FormatUtil.parseIntSafe(fileObject
							.getString(fileTypeKey)));
					optionInfo.setContent(fileObject.getString(fileNameKey));
					optionInfo.setLabel(fileObject.getString(filePathKey));
					optionInfo.setScore(FormatUtil.parseIntSafe(fileObject
							.getString(fileSizeKey)));
					items.add(optionInfo);
				}
				questionInfo.setItems(items);
			}

			questions.add(questionInfo);
		}
		return questions;
	}

	public SubjectInfo3 getTopic() {
		return topic;
	}
}
