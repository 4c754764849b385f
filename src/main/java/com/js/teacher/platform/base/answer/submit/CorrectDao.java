/*
 * Keeps a local SQLite cache of one marking session in four tables (correctStudent, correctTopic,
 * correctSMTopic, correctFile), each keyed by work id and work type id, and turns it into an
 * upload. The save methods fill the cache from server models. The score methods update one
 * small-topic score, then recompute parent topic and student states (0 unmarked, 1 marked, 2
 * partly marked) from whether each score is non-negative, setting current_correct to 1.
 * buildCorrectJson gathers only rows with current_correct 1, commitCorrect posts them, and the
 * listener clears all four tables on code 1001. Every method that touches the tables opens
 * CacheDbManager and closes it before returning, except the three private helpers, which run
 * between their caller's open and close.
 */
package com.js.teacher.platform.base.answer.submit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.js.teacher.platform.model.ExerciseInfo;
import com.js.teacher.platform.model.ChapterInfo;
import com.js.teacher.platform.model.SubjectInfo;
import com.js.teacher.platform.model.CodeNameInfo;
import com.js.teacher.platform.model.SubjectGroupInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.QuestionInfo3;
import com.js.teacher.platform.model.ResourceDetail;
import com.js.teacher.platform.model.CatalogInfo2;
import com.js.teacher.platform.model.ChapterInfo4;
import com.js.teacher.platform.model.OptionInfo2;
import com.js.teacher.platform.model.WorkStatusInfo;
import com.js.teacher.platform.model.SubjectInfo3;
import com.js.teacher.platform.model.WorkTypeInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ReceiptResponse2;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批改本地DAO
 */
public class CorrectDao {
	/**
	 * Called only after the server answers with code 1001; the flag passed back is the
	 * isCorrectTopic value the caller gave to commitCorrect, unchanged.
	 */
	public static interface CommitCallback {
		void onCommitResult(boolean isSmTopicCommited);
	}

	/**
	 * 获取小题分数后保存并更新父题批改状态
	 * @param student_id 学生ID
	 * @param workId 作业ID
	 * @param workTypeId 作业类型ID
	 * @param topic_id 父题ID
	 * @param small_topic_id 小题ID
	 * @param score 小题分数
	 */
	public static int saveSmTopicScore(Context mContext, String student_id, String workId, String workTypeId, String topic_id, String small_topic_id,
			float score) {
		int correctState = 0;
		// The database stays open across the score update and refreshTopicState, which does not
		// open it itself; it is closed only after the new parent state has been written.
		CacheDbManager.open(mContext);
		// 更新小题分数
		String scoreStr = "" + score;
		ContentValues values = new ContentValues();
		values.put("student_score", scoreStr);
		// current_correct 1 marks this small topic as touched; refreshTopicState then sets the
		// same flag on the parent correctTopic row, which is what buildCorrectJson and
		// hasAnyCorrectedTopic look for.
		values.put("current_correct", "1");
		// If no row matches all five keys, the update changes nothing, yet the parent state is
		// still recomputed from whatever small topics exist.
		String where = "student_id=? and work_id=? and work_type_id=? and topic_id=? and sm_topic_id=?";
		String[] agrs = { student_id, workId, workTypeId, topic_id, small_topic_id };
		String table = "correctSMTopic";
		CacheDbManager.update(table, values, where, agrs);

		// 更新父题批改状态
		correctState = refreshTopicState(workId, student_id, topic_id, workTypeId);
		CacheDbManager.close();
		return correctState;
	}

	/**
	 * 根据小题分数刷新父题批改状态
	 * @param workId 作业ID
	 * @param student_id 学生ID
	 * @param topic_id 父题ID
	 * @param workTypeId 作业类型ID
	 */
	private static int refreshTopicState(String workId, String student_id, String topic_id, String workTypeId) {
		// These are flags, not counts: allCorrect becomes 1 once any small topic of this student's
		// topic has a score >= 0, and noneCorrect becomes 1 once any has a negative score.
		int allCorrect = 0;
		int noneCorrect = 0;
		// Reads only this student's rows for this topic; the caller must already have the database
		// open.
		String sql = "select * from correctSMTopic where work_id=? and student_id=? and work_type_id=? and topic_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { workId, student_id, workTypeId, topic_id });
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String scoreStr = cursor.getString(cursor.getColumnIndex("student_score"));
				float score = FormatUtil.parseFloatSafe(scoreStr);
				// A score of 0 counts as marked; -1, the value the save methods treat as unmarked,
				// and any other negative value count as unmarked.
				if (score >= 0) {
					allCorrect = 1;
				} else {
					noneCorrect = 1;
				}
			}
		}
		cursor.close();
		int correctState = 0;
		// Example: scores 2.0 and -1 set both flags and give 2; only -1 values give 0; only
		// non-negative values give 1. With no small-topic rows neither flag is set, so the state
		// is 0.
		if (allCorrect == 1 && noneCorrect == 1) {
			correctState = 2;
		} else if (allCorrect == 0) {
			correctState = 0;
		} else {
			correctState = 1;
		}

		String correct_state = "" + correctState;
		ContentValues values = new ContentValues();
		values.put("correct_state", correct_state);
		values.put("current_correct", "1");
		// The update is limited to this one student's row for the topic; other students' rows for
		// the same topic keep their states.
		String where = "work_id=? and student_id=? and work_type_id=? and topic_id=?";
		String[] agrs = { workId, student_id, workTypeId, topic_id };
		String table = "correctTopic";
		CacheDbManager.update(table, values, where, agrs);
		return correctState;
	}

	/**
	 * 加载父题列表
	 * @param workId 作业ID
	 * @param flashiId 作业类型ID
	 */
	public static SubjectGroupInfo loadTopicGroups(Context mContext, String workId, String flashiId) {
		// Groups topics across all students of the work. Primary gets topics where every student
		// with a row is fully marked, secondary gets mixed or partly marked ones, and tertiary
		// gets topics where no student has any marking.
		CacheDbManager.open(mContext);
		ArrayList<SubjectInfo> corrected = new ArrayList<SubjectInfo>();
		ArrayList<SubjectInfo> uncorrect = new ArrayList<SubjectInfo>();
		ArrayList<SubjectInfo> uncommit = new ArrayList<SubjectInfo>();
		SubjectGroupInfo info = new SubjectGroupInfo();
		// 获取main_student_ids
		String sqlstudent = "select * from correctStudent where work_id=? and work_type_id=?";
		Cursor cursorStudent = CacheDbManager.query(sqlstudent, new String[] { workId, flashiId });
		// Student order is the cursor order of correctStudent; the first of these students decides
		// which topics are listed below.
		List<String> mainstudentIds = new ArrayList<String>();
		if (cursorStudent.getCount() > 0) {
			while (cursorStudent.moveToNext()) {
				String stu_id = cursorStudent.getString(cursorStudent.getColumnIndex("student_id"));
				mainstudentIds.add(stu_id);
			}
		}
		cursorStudent.close();

		// 获取topicList
		String sql1 = "select * from correctTopic where work_id=? and work_type_id=? and student_id=?";
		List<SubjectInfo> topicList = new ArrayList<SubjectInfo>();
		// Only the first student's rows supply the topic list, so a topic cached only for other
		// students is not listed. With no students the list stays empty and all three groups come
		// back empty.
		if (mainstudentIds.size() > 0) {
			String studentId = mainstudentIds.get(0);
			Cursor cursor1 = CacheDbManager.query(sql1, new String[] { workId, flashiId, studentId });
			if (cursor1.getCount() > 0) {
				while (cursor1.moveToNext()) {
					SubjectInfo info1 = new SubjectInfo();
					String topic_id = cursor1.getString(cursor1.getColumnIndex("topic_id"));
					String topic_title = cursor1.getString(cursor1.getColumnIndex("topic_title"));
					// SubjectInfo here carries the title in id and the topic id in name; the loop
					// below reads the topic id back through getName().
					info1.setId(topic_title);
					info1.setName(topic_id);
					topicList.add(info1);
				}
			}
			cursor1.close();
		}

		// 分步查询每个topic_id
		for (int i = 0; i < topicList.size(); i++) {
			String topic_id = topicList.get(i).getName();
			boolean hasCorrected = false;
			boolean hasUncorrect = false;
			for (int j = 0; j < mainstudentIds.size(); j++) {
				String student_id = mainstudentIds.get(j);
				// 获取学生的父题下的批改状态
				String sql = "select * from correctTopic where work_id=? and work_type_id=? and student_id=? and topic_id=?";
				Cursor cursor = CacheDbManager.query(sql,
						new String[] { workId, flashiId, student_id, topic_id });
				// A student without a row for this topic is skipped and affects neither flag.
				if (cursor.moveToFirst()) {
					String correctStateStr = cursor.getString(cursor.getColumnIndex("correct_state"));
					int correctState = FormatUtil.parseIntSafe(correctStateStr);
					// 0:未批改 1:已批改 2:部分批改
					if (correctState == 2) {
						hasCorrected = true;
						hasUncorrect = true;
						// The cursor is closed here because the break skips the close after the
						// if. A state of 2 already sets both flags, so later students cannot
						// change the outcome.
						cursor.close();
						break;
					} else if (correctState == 1) {
						hasCorrected = true;
					} else {
						hasUncorrect = true;
					}
				}
				cursor.close();
			}

			// Example: student states 1 and 0 set both flags, so the topic goes to secondary with
			// count 2. States 1 and 1 give primary with count 1. All 0, or no rows at all, give
			// tertiary with count 0.
			if (hasCorrected && hasUncorrect) {
				topicList.get(i).setCount(2);
				uncorrect.add(topicList.get(i));
			} else if (!hasCorrected) {
				topicList.get(i).setCount(0);
				uncommit.add(topicList.get(i));
			} else {
				topicList.get(i).setCount(1);
				corrected.add(topicList.get(i));
			}
		}
		info.setPrimarySubjects(corrected);
		info.setSecondarySubjects(uncorrect);
		info.setTertiarySubjects(uncommit);
		CacheDbManager.close();
		return info;

	}

	/**
	 * Empties all four cache tables for every work, not just one. The commit listener calls it
	 * after a 1001 reply, so cached marking for other works is removed as well.
	 */
	public static void clearCorrectTables(Context mContext) {
		CacheDbManager.open(mContext);
		CacheDbManager.delete("correctStudent");
		CacheDbManager.delete("correctTopic");
		CacheDbManager.delete("correctSMTopic");
		CacheDbManager.delete("correctFile");
		CacheDbManager.close();
	}

	/**
	 * Builds the upload body from the cache at call time, shows the loading dialog, and posts it;
	 * the reply is handled by CommitResultListener.
	 */
	public static void commitCorrect(Context context, String workId, String work_type, String flashiId, CommitCallback callback, boolean isCorrectTopic) {
		AppPrefs pref = AppPrefsImpl.getInstance(context);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("server_uuid", pref.getServiceUid());
		paramsMap.put("work_id", workId);
		paramsMap.put("work_type", work_type);
		paramsMap.put("work_type_id", flashiId);
		// The correct_type label comes from the saved preference, not from the isCorrectTopic
		// argument, which only travels on to the listener and callback.
		paramsMap.put("correct_type", pref.isCorrectTopic() ? "逐题批阅" : "逐人批阅");
		// Only topics whose current_correct is 1 end up in data; the rest of the cache is not
		// sent.
		paramsMap.put("data", buildCorrectJson(context, workId, flashiId));
		String url = pref.getServiceUrl() + "/spr/mob/tec/work/commitCorrect";
		LoadingDialog.show(context);
		// The listener holds the context and callback. On code 1001 it clears the local tables
		// before invoking the callback.
		RequestHelper.sendPostRequest(url, paramsMap, 77, context, new CommitResultListener(context, callback, isCorrectTopic));
	}

	/**
	 * 保存批改的本地数据库
	 * @param topicList 每个父题项目
	 * @param subjectInfo 当前父题及学生信息
	 * @param workId 作业ID
	 * @param flashiId 作业类型ID
	 */
	public static void saveTopicsAndStudents(Context mContext, ArrayList<SubjectInfo> topicList, SubjectInfo3 subjectInfo,
			String workId, String flashiId) {
		// Null input returns before the database is opened, so nothing is written.
		if (topicList == null || subjectInfo == null) {
			return;
		}
		CacheDbManager.open(mContext);
		// subjectInfo describes one topic: its id holds the topic content and its name the topic
		// id. Each WorkTypeInfo is one student carrying that topic's small topics.
		ArrayList<WorkTypeInfo> studentList = subjectInfo.getWorkTypes();
		String topic_content = subjectInfo.getId();
		String topic_id = subjectInfo.getName();

		// 插入学生信息列表
		SQLiteStatement stmt_corrctStudent = CacheDbManager.compileStatement(
				"INSERT INTO correctStudent(student_id,work_id,avatar_path,student_name,work_type_id,"
						+ "commit_state,correct_state)  values(?,?,?,?,?,?,?)");
		// infos pairs each student id (code) with the topic state computed below (name); after the
		// loop it drives the correctTopic inserts or updates.
		List<CodeNameInfo> infos = new ArrayList<CodeNameInfo>();
		// A student is inserted into correctStudent only when the work has no row for them yet.
		for (int i = 0; i < studentList.size(); i++) {
			WorkTypeInfo student = studentList.get(i);
			String student_id = student.getId();
			String student_name = student.getName();
			String avatar_path = student.getDescription();
			// commit_state is the student's count stored as text; loadStudentGroups and
			// loadTopicDetail parse it back to an int.
			String commit_state = "" + student.getCount();
			CacheDbManager.bindString(stmt_corrctStudent, 1, student_id);
			CacheDbManager.bindString(stmt_corrctStudent, 2, workId);
			CacheDbManager.bindString(stmt_corrctStudent, 3, avatar_path);
			CacheDbManager.bindString(stmt_corrctStudent, 4, student_name);
			CacheDbManager.bindString(stmt_corrctStudent, 5, flashiId);
			CacheDbManager.bindString(stmt_corrctStudent, 6, commit_state);

			// 获取每个学生下的小题分数
			ArrayList<QuestionInfo3> smTopics = student.getQuestions();
			int uncorrect = 0;
			int correct = 0;
			String correct_state = "";
			// 0:未批改 1:已批改 2:部分批改
			for (int j = 0; j < smTopics.size(); j++) {
				float score = smTopics.get(j).getAverageScore();
				// Only exactly -1 counts as unmarked here, whereas the refresh methods treat every
				// negative score as unmarked.
				if (score == -1) {
					uncorrect = 1;
				} else {
					correct = 1;
				}
			}
			if (correct == 1 && uncorrect == 1) {
				correct_state = "2";
			} else if (correct == 0) {
				correct_state = "0";
			} else {
				correct_state = "1";
			}
			stmt_corrctStudent.bindString(7, correct_state);
			String sqlStudent = "select * from correctStudent where student_id=? and work_id=? and work_type_id=?";
			Cursor cursorStudent = CacheDbManager.query(sqlStudent, new String[] { student_id, workId, flashiId });
			// An existing student row is left as it is, including its stored correct_state. The
			// newly computed state still goes into infos for the correctTopic rows.
			if (cursorStudent.getCount() == 0) {
				stmt_corrctStudent.executeInsert();
			}
			cursorStudent.close();
			CodeNameInfo info = new CodeNameInfo();
			info.setCode(student_id);
			info.setName(correct_state);
			infos.add(info);
			// Small topics and files are inserted for every student in the list, whether or not
			// the student row was new, and saveSmTopics does no existence check of its own.
			saveSmTopics(workId, flashiId, student_id, topic_id, smTopics);
		}

		String sql = "select * from correctTopic where work_id=? and work_type_id=? and topic_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { workId, flashiId, topic_id });
		// hasData tells whether any student already has a row for this topic in this work. It
		// decides between inserting the whole topic grid and updating just this topic.
		boolean hasData = cursor.getCount() > 0;
		cursor.close();

		// 插入父题列表
		if (!hasData) {
			SQLiteStatement stmt_corrctTopic = CacheDbManager.compileStatement(
					"INSERT INTO correctTopic(student_id,work_id,work_type_id,topic_id,topic_content,"
							+ "topic_title,correct_state,current_correct) values(?,?,?,?,?,?,?,?)");
			// On the first call, one correctTopic row is inserted per topic in topicList per
			// student, each with current_correct -1. Example: 3 topics and 20 students insert 60
			// rows.
			for (int i = 0; i < topicList.size(); i++) {
				SubjectInfo topic_pager = topicList.get(i);
				String topic_id_list = topic_pager.getName();
				String topic_title = topic_pager.getId();
				for (int j = 0; j < infos.size(); j++) {
					CacheDbManager.bindString(stmt_corrctTopic, 1, infos.get(j).getCode());
					CacheDbManager.bindString(stmt_corrctTopic, 2, workId);
					CacheDbManager.bindString(stmt_corrctTopic, 3, flashiId);
					CacheDbManager.bindString(stmt_corrctTopic, 4, topic_id_list);
					if (FormatUtil.isEqual(topic_id, topic_id_list)) {
						CacheDbManager.bindString(stmt_corrctTopic, 5, topic_content);
					} else {
						CacheDbManager.bindString(stmt_corrctTopic, 5, "");
					}
					CacheDbManager.bindString(stmt_corrctTopic, 6, topic_title);
					// For the topic being saved, each student's computed state is stored. For
					// every other topic, the list item's count is stored as the state for all
					// students.
					if (FormatUtil.isEqual(topic_id, topic_id_list)) {
						CacheDbManager.bindString(stmt_corrctTopic, 7, infos.get(j).getName());
					} else {
						CacheDbManager.bindString(stmt_corrctTopic, 7, "" + topic_pager.getCount());
					}
					CacheDbManager.bindString(stmt_corrctTopic, 8, "-1");
					stmt_corrctTopic.executeInsert();
				}
			}
		} else {
			// Later calls only rewrite content and state on this topic's rows, and rows for other
			// topics are untouched. If topic_id is not in topicList, nothing is updated, and a
			// student with no correctTopic row gets none from this update.
			for (int i = 0; i < topicList.size(); i++) {
				String topic_id_list = topicList.get(i).getName();
				for (int j = 0; j < infos.size(); j++) {
					String student_id = infos.get(j).getCode();
					String correct_state = infos.get(j).getName();
					if (FormatUtil.isEqual(topic_id, topic_id_list)) {
						ContentValues values = new ContentValues();
						values.put("topic_content", topic_content);
						values.put("correct_state", correct_state);
						String where = "student_id=? and work_id=? and work_type_id=? and topic_id=? ";
						String[] agrs = { student_id, workId, flashiId, topic_id_list };
						String table = "correctTopic";
						CacheDbManager.update(table, values, where, agrs);
					}
				}
			}
		}
		CacheDbManager.close();
	}

	/**
	 * 保存学生数据到本地数据库
	 */
	public static void saveStudents(Context mContext, ArrayList<ExerciseInfo> exerciseList, String workId,
			String flashiId) {
		// Every entry is inserted with no existence check, so calling this twice for the same work
		// stores each student twice.
		if (exerciseList == null) {
			return;
		}
		CacheDbManager.open(mContext);
		SQLiteStatement stmt_corrctStudent = CacheDbManager.compileStatement(
				"INSERT INTO correctStudent(work_type_id,student_id,work_id,avatar_path,student_name,"
						+ "commit_state,correct_state) values(?,?,?,?,?,?,?)");
		for (int i = 0; i < exerciseList.size(); i++) {
			ExerciseInfo student = exerciseList.get(i);
			// ExerciseInfo carries the student id in name and the display name in id, the same
			// layout loadStudentGroups builds when it reads the rows back.
			String student_id = student.getName();
			String student_name = student.getId();
			String avatar_path = student.getContent();
			String commit_state = "" + student.getCount();
			// correct_state is the entry's score stored as text; loadStudentGroups parses it back
			// to an int and compares it with 2 and 0.
			String correct_state = "" + student.getScore();
			CacheDbManager.bindString(stmt_corrctStudent, 1, flashiId);
			CacheDbManager.bindString(stmt_corrctStudent, 2, student_id);
			CacheDbManager.bindString(stmt_corrctStudent, 3, workId);
			CacheDbManager.bindString(stmt_corrctStudent, 4, avatar_path);
			CacheDbManager.bindString(stmt_corrctStudent, 5, student_name);
			CacheDbManager.bindString(stmt_corrctStudent, 6, commit_state);
			CacheDbManager.bindString(stmt_corrctStudent, 7, correct_state);
			stmt_corrctStudent.executeInsert();
		}
		CacheDbManager.close();
	}

	/**
	 * 保存父题到数据库
	 * @param topicList 父题列表
	 * @param workId 作业ID
	 * @param flashiId 作业类型ID
	 * @param studentId 学生ID
	 */
	public static void saveTopics(Context mContext, ArrayList<ChapterInfo> topicList, String workId, String flashiId,
			String studentId) {
		if (topicList == null) {
			return;
		}
		// Writes rows for one student: one correctTopic row per chapter, plus its small topics and
		// files through saveSmTopics, all while the database is open here.
		CacheDbManager.open(mContext);
		SQLiteStatement stmt_corrctTopic = CacheDbManager.compileStatement(
				"INSERT INTO correctTopic(student_id,work_id,work_type_id,topic_id,topic_content,"
						+ "topic_title,correct_state,current_correct) values(?,?,?,?,?,?,?,?)");
		for (int i = 0; i < topicList.size(); i++) {
			ChapterInfo info = topicList.get(i);
			String topic_id = info.getId();
			String topic_summary = info.getSummary();
			String topic_title = info.getTitle();
			ArrayList<QuestionInfo3> smTopics = info.getChildren();

			// 有未批改的小题时为0,否则为1
			String correct_state = "1";
			// This state is only ever 0 or 1. A topic with both marked and unmarked small topics
			// is stored as 0 until a refresh method recomputes it as 2. An empty children list
			// keeps 1.
			for (int j = 0; j < smTopics.size(); j++) {
				float score = smTopics.get(j).getAverageScore();
				if (score == -1) {
					correct_state = "0";
					break;
				}
			}

			CacheDbManager.bindString(stmt_corrctTopic, 1, studentId);
			CacheDbManager.bindString(stmt_corrctTopic, 2, workId);
			CacheDbManager.bindString(stmt_corrctTopic, 3, flashiId);
			CacheDbManager.bindString(stmt_corrctTopic, 4, topic_id);
			CacheDbManager.bindString(stmt_corrctTopic, 5, topic_summary);
			CacheDbManager.bindString(stmt_corrctTopic, 6, topic_title);
			CacheDbManager.bindString(stmt_corrctTopic, 7, correct_state);
			// current_correct starts at -1, so buildCorrectJson skips the topic until a score on
			// it has been saved.
			CacheDbManager.bindString(stmt_corrctTopic, 8, "-1");
			stmt_corrctTopic.executeInsert();
			saveSmTopics(workId, flashiId, studentId, topic_id, smTopics);
		}
		CacheDbManager.close();
	}

	/**
	 * 保存小题数据和附件
	 * @param workId 作业ID
	 * @param flashiId 作业类型ID
	 * @param student_id 学生ID
	 * @param topic_id 父题ID
	 * @param smTopics 小题列表
	 */
	private static void saveSmTopics(String workId, String flashiId, String student_id, String topic_id,
			ArrayList<QuestionInfo3> smTopics) {
		// Requires the database to be opened by the caller. The small-topic insert is compiled
		// once per call and reused for every item, with all thirteen parameters rebound each time.
		SQLiteStatement stmt_sm;

		StringBuffer sql_sm = new StringBuffer();
		sql_sm.append("INSERT INTO ");

		sql_sm.append("correctSMTopic");
		sql_sm.append("(");
		sql_sm.append("student_id,");
		sql_sm.append("work_id,");
		sql_sm.append("work_type_id,");
		sql_sm.append("topic_id,");
		sql_sm.append("sm_topic_id,");
		sql_sm.append("sm_topic_title,");
		sql_sm.append("sm_topic_content,");
		sql_sm.append("total_score,");
		sql_sm.append("student_score,");
		sql_sm.append("sm_topic_type,");
		sql_sm.append("answer_content,");
		sql_sm.append("question_array,");
		sql_sm.append("current_correct");
		sql_sm.append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
		stmt_sm = CacheDbManager.compileStatement(sql_sm.toString());

		SQLiteStatement stmt_file;
		StringBuffer sql_file = new StringBuffer();
		sql_file.append("INSERT INTO ");
		sql_file.append("correctFile");
		sql_file.append("(");
		sql_file.append("student_id,");
		sql_file.append("work_id,");
		sql_file.append("work_type_id,");
		sql_file.append("topic_id,");
		sql_file.append("sm_topic_id,");
		sql_file.append("file_name,");
		sql_file.append("file_type,");
		sql_file.append("file_size,");
		sql_file.append("file_path");
		sql_file.append(") values(?,?,?,?,?,?,?,?,?)");

		for (int i = 0; i < smTopics.size(); i++) {
			QuestionInfo3 smTopic = smTopics.get(i);
			// Field mapping used here and reversed by the loaders: type is the small-topic id, id
			// the title, name the content, count the type, score the full marks, averageScore the
			// student's score, content the answer and answer the question array.
			String sm_topic_id = smTopic.getType();
			String sm_topic_title = smTopic.getId();
			String sm_topic_content = smTopic.getName();
			String sm_topic_type = "" + smTopic.getCount();
			String total_score = "" + smTopic.getScore();
			String student_score = "" + smTopic.getAverageScore();
			String answer_content = smTopic.getContent();
			String question_array = smTopic.getAnswer();
			CacheDbManager.bindString(stmt_sm, 1, student_id);
			CacheDbManager.bindString(stmt_sm, 2, workId);
			CacheDbManager.bindString(stmt_sm, 3, flashiId);
			CacheDbManager.bindString(stmt_sm, 4, topic_id);
			CacheDbManager.bindString(stmt_sm, 5, sm_topic_id);
			CacheDbManager.bindString(stmt_sm, 6, sm_topic_title);
			CacheDbManager.bindString(stmt_sm, 7, sm_topic_content);
			CacheDbManager.bindString(stmt_sm, 8, total_score);
			CacheDbManager.bindString(stmt_sm, 9, student_score);
			CacheDbManager.bindString(stmt_sm, 10, sm_topic_type);
			CacheDbManager.bindString(stmt_sm, 11, answer_content);
			CacheDbManager.bindString(stmt_sm, 12, question_array);
			// current_correct starts at -1 and becomes 1 when a score is saved through
			// saveSmTopicScore or saveStudentScoreAndRefresh.
			CacheDbManager.bindString(stmt_sm, 13, "-1");
			stmt_sm.executeInsert();

			// 保存附件
			ArrayList<OptionInfo2> items = smTopic.getItems();
			// Small topics with no attachments skip the file insert, so the file statement is
			// compiled only for items that have at least one file.
			if (items == null || items.size() <= 0) {
				continue;
			}

			stmt_file = CacheDbManager.compileStatement(sql_file.toString());
			for (int j = 0; j < items.size(); j++) {
				OptionInfo2 item = items.get(j);
				// A file is held in OptionInfo2 as index = type, content = name, score = size and
				// label = path; the loaders read the size back with parseIntSafe.
				String file_type = "" + item.getIndex();
				String file_name = item.getContent();
				String file_size = "" + item.getScore();
				String file_path = item.getLabel();
				CacheDbManager.bindString(stmt_file, 1, student_id);
				CacheDbManager.bindString(stmt_file, 2, workId);
				CacheDbManager.bindString(stmt_file, 3, flashiId);
				CacheDbManager.bindString(stmt_file, 4, topic_id);
				CacheDbManager.bindString(stmt_file, 5, sm_topic_id);
				CacheDbManager.bindString(stmt_file, 6, file_name);
				CacheDbManager.bindString(stmt_file, 7, file_type);
				CacheDbManager.bindString(stmt_file, 8, file_size);
				CacheDbManager.bindString(stmt_file, 9, file_path);
				stmt_file.executeInsert();
			}
		}
	}

	/**
	 * 查看本地是否已保存当前父题的小题
	 */
	public static boolean hasSmTopicCorrected(Context mContext, String work_Id, String flashiId, String topic_id) {
		// Returns true as soon as any student has a small-topic row for this topic, whatever its
		// score. It tells whether the topic was cached, not whether it was marked.
		CacheDbManager.open(mContext);
		String sql = "select * from correctSMTopic where work_id=? and work_type_id=? and topic_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { work_Id, flashiId, topic_id });
		boolean hasData = cursor.getCount() > 0;
		cursor.close();
		CacheDbManager.close();
		return hasData;
	}

	/**
	 * 当前学生的小题批改后,重新计算父题和学生的批改情况
	 * @param workId 作业ID
	 * @param flashiId 作业类型ID
	 * @param student_id 学生ID
	 * @param score 分数
	 */
	public static int saveStudentScoreAndRefresh(Context mContext, String workId, String flashiId, String student_id,
			String topic_id, String small_topic_id, float score) {
		int studentState = 0;
		// Performs the same small-topic update as saveSmTopicScore, but the follow-up recomputes
		// the student's overall state, which is what gets returned; the parent topic row is
		// refreshed along the way.
		CacheDbManager.open(mContext);
		// 更新小题分数
		String scoreStr = "" + score;
		ContentValues values = new ContentValues();
		values.put("student_score", scoreStr);
		values.put("current_correct", "1");
		String where = "student_id=? and work_id=? and work_type_id=? and topic_id=? and sm_topic_id=?";
		String[] agrs = { student_id, workId, flashiId, topic_id, small_topic_id };
		String table = "correctSMTopic";
		// The keys include student_id, so only this student's copy of the small topic changes.
		CacheDbManager.update(table, values, where, agrs);

		// 刷新学生批改状态 0:未批改 1:已批改 2:部分批改
		studentState = refreshStudentState(workId, flashiId, student_id, topic_id);
		CacheDbManager.close();
		return studentState;
	}

	/**
	 * 父题批改后,重新计算学生批改状态
	 * @param workId 作业ID
	 * @param flashiId 作业类型ID
	 * @param student_id 学生ID
	 * @param topic_id 父题ID
	 */
	private static int refreshStudentState(String workId, String flashiId, String student_id, String topic_id) {
		// Walks every topic of this student and recomputes each topic's state from its small-topic
		// scores. Only the row for topic_id is written back; the others only feed the student
		// total.
		String sql1 = "select * from correctTopic where work_id=? and work_type_id=? and student_id=?";
		Cursor cursor1 = CacheDbManager.query(sql1, new String[] { workId, flashiId, student_id });
		List<Integer> childStates = new ArrayList<Integer>();
		if (cursor1.getCount() > 0) {
			while (cursor1.moveToNext()) {
				String ts_id = cursor1.getString(cursor1.getColumnIndex("topic_id"));
				boolean hasNoCorrect = false;
				boolean hasCorrected = false;
				String sql2 = "select * from correctSMTopic where work_id=? and work_type_id=? and student_id=? and topic_id=?";
				Cursor cursor2 = CacheDbManager.query(sql2, new String[] { workId, flashiId, student_id, ts_id });
				if (cursor2.getCount() > 0) {
					while (cursor2.moveToNext()) {
						String scoreStr = cursor2.getString(cursor2.getColumnIndex("student_score"));
						float score = FormatUtil.parseFloatSafe(scoreStr);
						// As in refreshTopicState, a score >= 0 counts as marked and any negative
						// value as unmarked. A topic with no small-topic rows counts as 0.
						if (score >= 0) {
							hasCorrected = true;
						} else {
							hasNoCorrect = true;
						}
					}
				}
				cursor2.close();
				// 父题状态 0:未批改 1:已批改 2:部分批改
				int topic_state = 0;
				if (hasNoCorrect && hasCorrected) {
					topic_state = 2;
				} else if (!hasCorrected) {
					topic_state = 0;
				} else {
					topic_state = 1;
				}
				childStates.add(topic_state);

				if (FormatUtil.isEqual(topic_id, ts_id)) {
					// 更新批改状态
					String correct_state = "" + topic_state;
					ContentValues values = new ContentValues();
					values.put("correct_state", correct_state);
					// Writing current_correct 1 here makes this topic part of the next upload.
					values.put("current_correct", "1");
					String where = "student_id=? and work_id=? and work_type_id=? and topic_id=?";
					String[] agrs = { student_id, workId, flashiId, ts_id };
					String table = "correctTopic";
					CacheDbManager.update(table, values, where, agrs);
				}
			}
		}
		cursor1.close();

		boolean hasCorrected = false;
		boolean hasNoCorrect = false;
		// A topic in state 2 sets both flags, so a single partly marked topic is enough to make
		// the student partly marked.
		for (int i = 0; i < childStates.size(); i++) {
			int state = childStates.get(i);
			if (state == 2) {
				hasCorrected = true;
				hasNoCorrect = true;
			} else if (state == 1) {
				hasCorrected = true;
			} else {
				hasNoCorrect = true;
			}
		}
		int studentState = 0;
		// Example: topic states 1, 1 and 0 give 2; states 1 and 1 give 1; a student with no
		// topics, or with only 0 states, gives 0.
		if (hasCorrected && hasNoCorrect) {
			// 部分批改
			studentState = 2;
		} else if (!hasCorrected) {
			// 全部未批改
			studentState = 0;
		} else {
			studentState = 1;
		}
		String correct_state = "" + studentState;
		ContentValues values = new ContentValues();
		// Only correct_state changes on the student row; commit_state and the other columns keep
		// their values.
		values.put("correct_state", correct_state);
		String where1 = "student_id=? and work_id=? and work_type_id=?";
		String[] agrs1 = { student_id, workId, flashiId };
		String table1 = "correctStudent";
		CacheDbManager.update(table1, values, where1, agrs1);
		return studentState;
	}

	/**
	 * 加载学生列表
	 * @param workId 作业ID
	 * @param flashiId 作业类型ID
	 */
	public static WorkStatusInfo loadStudentGroups(Context mContext, String workId, String flashiId) {
		// Sorts every cached student of the work into four lists, checking commit_state first and
		// correct_state second.
		CacheDbManager.open(mContext);
		WorkStatusInfo info = new WorkStatusInfo();
		ArrayList<ExerciseInfo> correctedList = new ArrayList<ExerciseInfo>();
		ArrayList<ExerciseInfo> givedupList = new ArrayList<ExerciseInfo>();
		ArrayList<ExerciseInfo> partCorrectedList = new ArrayList<ExerciseInfo>();
		ArrayList<ExerciseInfo> submitDataList = new ArrayList<ExerciseInfo>();
		String sql = "select * from correctStudent where work_id=? and work_type_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { workId, flashiId });
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ExerciseInfo student = new ExerciseInfo();
				String student_name = cursor.getString(cursor.getColumnIndex("student_name"));
				String student_id = cursor.getString(cursor.getColumnIndex("student_id"));
				String avatar_path = cursor.getString(cursor.getColumnIndex("avatar_path"));
				String commit_state_str = cursor.getString(cursor.getColumnIndex("commit_state"));
				int commit_state = FormatUtil.parseIntSafe(commit_state_str);
				String correct_state_str = cursor.getString(cursor.getColumnIndex("correct_state"));
				int correct_state = FormatUtil.parseIntSafe(correct_state_str);
				// The name goes into id and the student id into name, matching what saveStudents
				// writes.
				student.setId(student_name);
				student.setName(student_id);
				student.setContent(avatar_path);
				student.setCount(commit_state);
				student.setScore(correct_state);
				// A commit_state of 0 wins over any correct_state; such students go to the list
				// passed to setUncorrected.
				if (commit_state == 0) {
					partCorrectedList.add(student);
				} else if (correct_state == 2) {
					// 部分批改
					correctedList.add(student);
				} else if (correct_state == 0) {
					// 全部未批改
					givedupList.add(student);
				} else {
					submitDataList.add(student);
				}
			}
		}
		cursor.close();
		// List-to-setter mapping: correct_state 2 goes to setUnsubmitted, 0 to setCorrected, and
		// any other value (1 included) to setSubmitted. Callers must read the groups back through
		// the matching getters.
		info.setSubmitted(submitDataList);
		info.setUnsubmitted(correctedList);
		info.setCorrected(givedupList);
		info.setUncorrected(partCorrectedList);
		CacheDbManager.close();
		return info;
	}

	/**
	 * 加载所有学生的小题列表
	 * @param workId 作业ID
	 * @param flashiId 作业类型ID
	 * @param topic_id 父题ID
	 */
	public static SubjectInfo3 loadTopicDetail(Context mContext, String workId, String flashiId, String topic_id) {
		// Builds one topic holding every cached student with that student's small topics and
		// attachments for it. A student without small topics for the topic still appears, with an
		// empty list.
		CacheDbManager.open(mContext);
		// Any student's row serves for the header fields, and only the first row is read. If there
		// is none, the SubjectInfo3 keeps its initial fields but the students are still loaded.
		String sql = "select * from correctTopic where work_id =? and work_type_id=? and topic_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { workId, flashiId, topic_id });
		SubjectInfo3 topic_pager = new SubjectInfo3();
		if (cursor.moveToFirst()) {
			String topic_content = cursor.getString(cursor.getColumnIndex("topic_content"));
			String topic_id_list = cursor.getString(cursor.getColumnIndex("topic_id"));
			String topic_title = cursor.getString(cursor.getColumnIndex("topic_title"));
			// Packed the way saveTopicsAndStudents reads it: id = content and name = topic id;
			// gradeId gets the title.
			topic_pager.setId(topic_content);
			topic_pager.setName(topic_id_list);
			topic_pager.setGradeId(topic_title);
		}
		cursor.close();

		String sql1 = "select * from correctStudent where work_id=? and work_type_id=?";
		Cursor cursor1 = CacheDbManager.query(sql1, new String[] { workId, flashiId });
		ArrayList<WorkTypeInfo> studentList = new ArrayList<WorkTypeInfo>();
		if (cursor1.getCount() > 0) {
			while (cursor1.moveToNext()) {
				WorkTypeInfo student = new WorkTypeInfo();
				String student_id = cursor1.getString(cursor1.getColumnIndex("student_id"));
				String student_name = cursor1.getString(cursor1.getColumnIndex("student_name"));
				String commit_state_str = cursor1.getString(cursor1.getColumnIndex("commit_state"));
				int commit_state = FormatUtil.parseIntSafe(commit_state_str);
				String avatar_path = cursor1.getString(cursor1.getColumnIndex("avatar_path"));
				ArrayList<QuestionInfo3> smTopicList = new ArrayList<QuestionInfo3>();

				String sql2 = "select * from correctSMTopic where student_id=? and work_id=? and work_type_id=? and topic_id=?";
				Cursor cursor2 = CacheDbManager.query(sql2,
						new String[] { student_id, workId, flashiId, topic_id });
				if (cursor2.getCount() > 0) {
					while (cursor2.moveToNext()) {
						QuestionInfo3 item = new QuestionInfo3();
						String sm_topic_content = cursor2.getString(cursor2.getColumnIndex("sm_topic_content"));
						String sm_topic_title = cursor2.getString(cursor2.getColumnIndex("sm_topic_title"));
						String sm_topic_id = cursor2.getString(cursor2.getColumnIndex("sm_topic_id"));
						String total_score = cursor2.getString(cursor2.getColumnIndex("total_score"));
						float total_scoreF = FormatUtil.parseFloatSafe(total_score);
						String student_score = cursor2.getString(cursor2.getColumnIndex("student_score"));
						float student_scoreF = FormatUtil.parseFloatSafe(student_score);
						String answer_content = cursor2.getString(cursor2.getColumnIndex("answer_content"));
						String sm_topic_type_str = cursor2.getString(cursor2.getColumnIndex("sm_topic_type"));
						int sm_topic_type = FormatUtil.parseIntSafe(sm_topic_type_str);

						// 文件
						ArrayList<OptionInfo2> items = new ArrayList<OptionInfo2>();
						String sql3 = "select * from correctFile where student_id=? and work_id=? and work_type_id=? and topic_id=? and sm_topic_id=?";
						Cursor cursor3 = CacheDbManager.query(sql3,
								new String[] { student_id, workId, flashiId, topic_id, sm_topic_id });
						if (cursor3.getCount() > 0) {
							while (cursor3.moveToNext()) {
								String file_type_str = cursor3.getString(cursor3.getColumnIndex("file_type"));
								int file_type = FormatUtil.parseIntSafe(file_type_str);
								String file_name = cursor3.getString(cursor3.getColumnIndex("file_name"));
								String file_size_str = cursor3.getString(cursor3.getColumnIndex("file_size"));
								int file_size = FormatUtil.parseIntSafe(file_size_str);
								String file_path = cursor3.getString(cursor3.getColumnIndex("file_path"));
								OptionInfo2 info = new OptionInfo2();
								info.setIndex(file_type);
								info.setContent(file_name);
								info.setScore(file_size);
								info.setLabel(file_path);
								items.add(info);
							}
						}
						cursor3.close();

						item.setName(sm_topic_content);
						item.setId(sm_topic_title);
						item.setType(sm_topic_id);
						item.setScore(total_scoreF);
						item.setAverageScore(student_scoreF);

						// The student's step is read while this loop runs. It is still the value a
						// new WorkTypeInfo starts with, or 3 after an earlier unmarked item,
						// because the step 2 for commit_state 0 is assigned only after the loop.
						if (student.getStep() == 2) {
							item.setStep(3);
						} else if (student_scoreF == -1) {
							item.setStep(3);
							student.setStep(3);
						}
						item.setContent(answer_content);
						item.setCount(sm_topic_type);
						// Type 1 overrides the step chosen above, so such an item ends with step 2
						// even when it is unmarked.
						if (sm_topic_type == 1) {
							item.setStep(2);
						}
						item.setItems(items);
						smTopicList.add(item);
					}
				}
				cursor2.close();
				student.setName(student_name);
				student.setCount(commit_state);
				// This runs after all small topics are read, so commit_state 0 overwrites any step
				// 3 set by an unmarked item.
				if (commit_state == 0) {
					student.setStep(2);
				}
				student.setDescription(avatar_path);
				student.setId(student_id);
				student.setQuestions(smTopicList);
				studentList.add(student);
			}
		}
		cursor1.close();
		topic_pager.setWorkTypes(studentList);
		CacheDbManager.close();
		return topic_pager;
	}

	/**
	 * 生成本地批改数据的提交JSON
	 * @param workId 作业ID
	 * @param workTypeId 作业类型ID
	 */
	public static String buildCorrectJson(Context context, String workId, String workTypeId) {
		// Works in two passes. It first reads the cache into CatalogInfo2 (student), ChapterInfo4
		// (topic) and ResourceDetail (small topic) holders, then writes them out as JSON; the
		// database is closed only after both passes.
		CacheDbManager.open(context);
		// 获取学生列表
		List<CatalogInfo2> student_lists = new ArrayList<CatalogInfo2>();
		String sql = "select * from correctStudent where work_id=? and work_type_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { workId, workTypeId });
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String student_id = cursor.getString(cursor.getColumnIndex("student_id"));
				ArrayList<ChapterInfo4> topic_lists = new ArrayList<ChapterInfo4>();
				// 每个学生的父题信息
				String sql1 = "select * from correctTopic where work_id=? and work_type_id=? and student_id=?";
				Cursor cursor1 = CacheDbManager.query(sql1,
						new String[] { workId, workTypeId, student_id });
				if (cursor1.getCount() > 0) {
					while (cursor1.moveToNext()) {
						String topic_id = cursor1.getString(
								cursor1.getColumnIndex("topic_id"));
						String current_correct = cursor1.getString(
								cursor1.getColumnIndex("current_correct"));
						float topic_score = 0;
						// Only topics flagged current_correct 1 are sent. Rows left at -1 by the
						// save methods are skipped together with all their small topics.
						if (FormatUtil.parseIntSafe(current_correct) == 1) {
							// 获取每个父题下的所有批改过的小题
							ArrayList<ResourceDetail> resources = new ArrayList<ResourceDetail>();
							String sql2 = "select * from correctSMTopic where work_id=? and work_type_id=? and student_id=? and topic_id=?";
							Cursor cursor2 = CacheDbManager.query(sql2,
									new String[] { workId, workTypeId, student_id, topic_id });
							if (cursor2.getCount() > 0) {
								while (cursor2.moveToNext()) {
									String student_score = cursor2.getString(
											cursor2.getColumnIndex("student_score"));
									// topic_score is the sum of the marked student_score values.
									// For example, 3.0 and 2.5 give "5.5". An unmarked -1 adds
									// nothing.
									topic_score += Math.max(0, FormatUtil.parseFloatSafe(student_score));
									String small_topic_id = cursor2.getString(
											cursor2.getColumnIndex("sm_topic_id"));
									String question_array = cursor2.getString(
											cursor2.getColumnIndex("question_array"));
									ResourceDetail resource = new ResourceDetail();
									// Within a sent topic every small topic is included, marked or
									// not. Its score goes out as the stored text, and the question
									// array text travels in coverUrl.
									resource.setName(student_score);
									resource.setId(small_topic_id);
									resource.setTags(new ArrayList<String>());
									resource.setImageUrls(new ArrayList<String>());
									resource.setDescription("");
									resource.setCoverUrl(question_array);
									resources.add(resource);
								}
							}
							cursor2.close();
							ChapterInfo4 lists = new ChapterInfo4();
							lists.setResources(resources);
							lists.setTitle(topic_id);
							lists.setId("" + topic_score);
							topic_lists.add(lists);
						}
					}
				}
				cursor1.close();
				CatalogInfo2 catalog = new CatalogInfo2();
				catalog.setTitle(student_id);
				catalog.setChapters(topic_lists);

				// A student with no touched topics is left out of student_list altogether; an
				// empty cache yields {"student_list":[]}.
				if (topic_lists.size() != 0) {
					student_lists.add(catalog);
				}
			}
		}
		cursor.close();
		// Output shape: student_list holds {student_id, topic_list}; each topic holds {topic_id,
		// topic_score, small_topic_list}; each small topic holds its id, score and question_list,
		// plus an empty paint_file_id, an empty comment_file_id and an empty comment_content.
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray student_list = new JSONArray();
			for (int i = 0; i < student_lists.size(); i++) {
				JSONObject student = new JSONObject();
				String student_id2 = student_lists.get(i).getTitle();
				ArrayList<ChapterInfo4> topic_list = student_lists.get(i).getChapters();
				JSONArray stdent_topic_list = new JSONArray();
				for (int j = 0; j < topic_list.size(); j++) {
					ChapterInfo4 topic = topic_list.get(j);
					JSONObject topic_object = new JSONObject();
					String topic_id = topic.getTitle();
					String topic_score = topic.getId();
					ArrayList<ResourceDetail> small_topic_list = topic.getResources();
					JSONArray array = new JSONArray();
					for (int k = 0; k < small_topic_list.size(); k++) {
						ResourceDetail small_topic = small_topic_list.get(k);
						JSONObject object = new JSONObject();
						String small_topic_id = small_topic.getId();
						String score = small_topic.getName();
						String array_str = small_topic.getCoverUrl();
						// question_array should be text in JSON array form. Otherwise an empty
						// question_list is sent for that small topic.
						JSONArray result;
						try {
							result = new JSONArray(array_str);
						} catch (JSONException e) {
							e.printStackTrace();
							result = new JSONArray();
						}
						object.put("small_topic_id", small_topic_id);
						object.put("small_topic_score", score);
						object.put("question_list", result);
						object.put("paint_file_id", new JSONArray());
						object.put("comment_file_id", new JSONArray());
						object.put("comment_content", "");
						array.put(object);
					}
					topic_object.put("topic_id", topic_id);
					topic_object.put("topic_score", topic_score);
					topic_object.put("small_topic_list", array);
					stdent_topic_list.put(topic_object);
				}
				student.put("student_id", student_id2);
				student.put("topic_list", stdent_topic_list);
				student_list.put(student);
			}
			jsonObject.put("student_list", student_list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CacheDbManager.close();
		return jsonObject.toString();
	}

	/**
	 * 每个学生,获取全部父题信息
	 * @param workId 作业ID
	 * @param flashiId 作业类型ID
	 * @param studentId 学生ID
	 */
	public static ArrayList<ChapterInfo> loadTopicsForStudent(Context mContext, String workId, String flashiId, String studentId) {
		// Rebuilds, for one student, every cached topic with its small topics and attachments, in
		// the layout saveTopics stores: summary = content, plus the title, and id = topic id.
		CacheDbManager.open(mContext);
		ArrayList<ChapterInfo> infos = new ArrayList<ChapterInfo>();
		String sql = "select * from correctTopic where work_id=? and work_type_id=? and student_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { workId, flashiId, studentId });
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ChapterInfo info = new ChapterInfo();
				String topic_summary = cursor.getString(cursor.getColumnIndex("topic_content"));
				String topic_title = cursor.getString(cursor.getColumnIndex("topic_title"));
				String topic_id = cursor.getString(cursor.getColumnIndex("topic_id"));
				info.setSummary(topic_summary);
				info.setTitle(topic_title);
				info.setId(topic_id);

				ArrayList<QuestionInfo3> smTopicList = new ArrayList<QuestionInfo3>();
				String sql1 = "select * from correctSMTopic where work_id=? and work_type_id=? and student_id=? and topic_id=?";
				Cursor cursor1 = CacheDbManager.query(sql1,
						new String[] { workId, flashiId, studentId, topic_id });
				if (cursor1.getCount() > 0) {
					while (cursor1.moveToNext()) {
						QuestionInfo3 item = new QuestionInfo3();
						String sm_topic_content = cursor1.getString(cursor1.getColumnIndex("sm_topic_content"));
						String sm_topic_title = cursor1.getString(cursor1.getColumnIndex("sm_topic_title"));
						String sm_topic_id = cursor1.getString(cursor1.getColumnIndex("sm_topic_id"));
						String total_score = cursor1.getString(cursor1.getColumnIndex("total_score"));
						float total_scoreF = FormatUtil.parseFloatSafe(total_score);
						String student_score = cursor1.getString(cursor1.getColumnIndex("student_score"));
						float student_scoreF = FormatUtil.parseFloatSafe(student_score);
						String answer_content = cursor1.getString(cursor1.getColumnIndex("answer_content"));
						String sm_topic_type_str = cursor1.getString(cursor1
								.getColumnIndex("sm_topic_type"));
						int sm_topic_type = FormatUtil.parseIntSafe(sm_topic_type_str);

						// 文件
						ArrayList<OptionInfo2> items = new ArrayList<OptionInfo2>();
						String sql3 = "select * from correctFile where student_id=? and work_id=? and work_type_id=? and topic_id=? and sm_topic_id=?";
						Cursor cursor3 = CacheDbManager.query(sql3,
								new String[] { studentId, workId, flashiId, topic_id, sm_topic_id });
						if (cursor3.getCount() > 0) {
							while (cursor3.moveToNext()) {
								String file_type_str = cursor3.getString(cursor3.getColumnIndex("file_type"));
								int file_type = FormatUtil.parseIntSafe(file_type_str);
								String file_name = cursor3.getString(cursor3.getColumnIndex("file_name"));
								String file_size_str = cursor3.getString(cursor3.getColumnIndex("file_size"));
								int file_size = FormatUtil.parseIntSafe(file_size_str);
								String file_path = cursor3.getString(cursor3.getColumnIndex("file_path"));
								OptionInfo2 info1 = new OptionInfo2();
								info1.setIndex(file_type);
								info1.setContent(file_name);
								info1.setScore(file_size);
								info1.setLabel(file_path);
								items.add(info1);
							}
						}
						cursor3.close();

						item.setName(sm_topic_content);
						item.setId(sm_topic_title);
						item.setType(sm_topic_id);
						item.setScore(total_scoreF);
						item.setAverageScore(student_scoreF);
						// An unmarked small topic sets level 0 on its topic. When all small topics
						// are marked, the level stays at whatever the new ChapterInfo starts with.
						if (student_scoreF == -1) {
							item.setStep(3);
							info.setLevel(0);
						}
						item.setContent(answer_content);
						item.setCount(sm_topic_type);
						// As in loadTopicDetail, type 1 overrides the step and gives 2 even for an
						// unmarked item.
						if (sm_topic_type == 1) {
							item.setStep(2);
						}
						item.setItems(items);
						smTopicList.add(item);
					}
				}
				cursor1.close();
				info.setChildren(smTopicList);
				infos.add(info);
			}
		}
		cursor.close();
		CacheDbManager.close();
		return infos;
	}

	/**
	 * 当前是否有父题被批改
	 */
	public static boolean hasAnyCorrectedTopic(Context mContext, String work_Id, String flashiId) {
		// Looks across all students of the work and stops at the first topic row with
		// current_correct 1. Only the refresh methods write that value; freshly saved rows carry
		// -1.
		CacheDbManager.open(mContext);
		String sql = "select * from correctTopic where work_id=? and work_type_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { work_Id, flashiId });
		boolean hasCorrectedTopic = false;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String current_correct = cursor.getString(cursor.getColumnIndex("current_correct"));
				if (FormatUtil.parseIntSafe(current_correct) == 1) {
					hasCorrectedTopic = true;
					break;
				}

			}
		}
		cursor.close();
		CacheDbManager.close();
		return hasCorrectedTopic;
	}

	/**
	 * 本地是否已保存该学生的父题
	 */
	public static boolean hasStudentTopics(Context mContext, String work_Id, String flashiId, String studentId) {
		// Checks row existence only, so a student whose topics are cached but unmarked still
		// returns true.
		CacheDbManager.open(mContext);
		String sql = "select * from correctTopic where work_id=? and work_type_id=? and student_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { work_Id, flashiId, studentId });
		boolean hasData = cursor.getCount() > 0;
		cursor.close();
		CacheDbManager.close();
		return hasData;
	}

	/**
	 * 汇总所有学生在该父题上的批改状态 0:未批改 1:已批改 2:部分批改
	 */
	public static int getTopicCorrectState(Context mContext, String workId, String flashiId, String topic_id) {
		// Combines every student's row for the topic. Example: states 1 and 2 give 2; 1 and 1 give
		// 1; only 0 or no rows give 0. Any value other than 1 or 2 counts as unmarked.
		int topicState = 0;
		CacheDbManager.open(mContext);
		String sql = "select * from correctTopic where work_id=? and work_type_id=? and topic_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { workId, flashiId, topic_id });
		boolean hasNoCorrect = false;
		boolean hasCorrected = false;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String correctStateStr = cursor.getString(cursor.getColumnIndex("correct_state"));
				int correctState = FormatUtil.parseIntSafe(correctStateStr);
				if (correctState == 1) {
					hasCorrected = true;
				} else if (correctState == 2) {
					hasNoCorrect = true;
					hasCorrected = true;
				} else {
					hasNoCorrect = true;
				}
			}
		}
		cursor.close();
		if (hasCorrected && hasNoCorrect) {
			topicState = 2;
		} else if (hasCorrected) {
			topicState = 1;
		}
		CacheDbManager.close();
		return topicState;
	}

	/**
	 * 获取该学生每个父题的批改状态(父题ID -> 批改状态)
	 */
	public static HashMap<String, Integer> loadTopicStates(Context mContext, String workId, String flashiId, String studentId) {
		CacheDbManager.open(mContext);
		// Keyed by topic_id; if the student has two rows for one topic, the one read last wins.
		HashMap<String, Integer> states = new HashMap<String, Integer>();
		String sql = "select * from correctTopic where work_id=? and work_type_id=? and student_id=?";
		Cursor cursor = CacheDbManager.query(sql, new String[] { workId, flashiId, studentId });
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				states.put(cursor.getString(cursor.getColumnIndex("topic_id")),
						FormatUtil.parseIntSafe(cursor.getString(cursor.getColumnIndex("correct_state"))));
			}
		}
		cursor.close();
		CacheDbManager.close();
		return states;
	}

	/**
	 * Bridges the POST reply to CommitCallback. isSmTopicCommited is just the flag handed in by
	 * commitCorrect, and it also decides whether the loading dialog is closed on success.
	 */
	static class CommitResultListener implements RequestHelper.RequestCallback {
		private Context context;
		private CommitCallback callback;
		private boolean isSmTopicCommited;

		public CommitResultListener(Context context, CommitCallback callBack, boolean isSmTopicCommited) {
			this.context = context;
			this.callback = callBack;
			this.isSmTopicCommited = isSmTopicCommited;
		}

		@Override
		public void onSuccess(Object response, HeadersResponse headerResponse) {
			// Anything other than a ReceiptResponse2, null included, is treated as an error.
			if (response != null && response instanceof ReceiptResponse2) {
				ReceiptResponse2 object = (ReceiptResponse2) response;
				int code = object.getCode();
				// 1001: 提交成功
				if (code == 1001) {
					ToastUtils.showToast(context, "提交成功");
					CorrectDao.clearCorrectTables(context);
					callback.onCommitResult(isSmTopicCommited);
				} else {
					ToastUtils.showToast(context, object.getMessage());
					LoadingDialog.hide();
				}
			} else {
				ToastUtils.showErrorToast(context);
				LoadingDialog.hide();
			}
			// After a 1001 reply the dialog is hidden here only when isSmTopicCommited is true;
			// otherwise it is still showing when onSuccess returns. On the error branches it has
			// already been hidden, so this may hide it a second time.
			if (isSmTopicCommited)
				LoadingDialog.hide();
		}

		@Override
		public void onFailure() {
			// On failure the dialog is closed and nothing is cleared, so the cached marking can be
			// committed again.
			LoadingDialog.hide();
			ToastUtils.showErrorToast(context);
		}

	}

}
