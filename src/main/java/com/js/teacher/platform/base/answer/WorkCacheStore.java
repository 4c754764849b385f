/*
 * Caches server JSON responses in a local SQLite database and rebuilds typed response objects from
 * the cached text. Rows are keyed by values taken from a String map, and the map key sometimes
 * differs from the column name it fills. Each public method opens the shared static connection
 * through openDatabase, runs one statement against one table, and in most methods then calls
 * closeDatabases, so the connection and helper are normally rebuilt on the next call. Save methods
 * insert a new row on each call, update methods rewrite rows matching the keys, and
 * savePublishWorkDetailList does both. Writers run inside synchronized(lock); readers do not take
 * the lock.
 */
package com.js.teacher.platform.base.answer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.js.teacher.platform.model.SubtitleInfo;
import com.js.teacher.platform.model.VideoDubInfo;
import com.js.teacher.platform.response.PlanAndScoreResult;
import com.js.teacher.platform.response.StudentListResult;
import com.js.teacher.platform.response.TopicOverviewResponse;
import com.js.teacher.platform.response.WorkDetailResponse;
import com.js.teacher.platform.response.WorkTypeListResponse;
import com.js.teacher.platform.response.TeacherInfoResponse;
import com.js.teacher.platform.response.HomeworkStatisticsResponse;
import com.js.teacher.platform.response.MessageListResponse;
import com.js.teacher.platform.response.SignInStatusResponse;
import com.js.teacher.platform.response.SpokenHomeworkResponse;
import com.js.teacher.platform.response.HomeworkReportResponse;
import com.js.teacher.platform.response.StudentListResponse2;
import com.js.teacher.platform.response.WorkStatisticsResponse;
import com.js.teacher.platform.response.SubjectDetailResponse;
import com.js.teacher.platform.response.FileListResponse;
import com.js.teacher.platform.response.ErrorStatisticsResponse;
import com.js.teacher.platform.response.PendingWorkResponse;
import com.js.teacher.platform.response.WorkDetailResponse2;
import com.js.teacher.platform.response.ScoreChartResponse;
import com.js.teacher.platform.response.RatingStatsResponse;
import com.js.teacher.platform.response.ClassMessageResponse;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/** 作业相关数据库存储 */
public class WorkCacheStore {


	/**
	 * Single connection shared by every method. It is null between calls once closeDatabases has
	 * run, and openDatabase reopens it on demand.
	 */
	private static SQLiteDatabase db;
	/**
	 * Created lazily by openDatabase from the Context of whichever call comes first after a close.
	 * closeDatabases discards it, so a later call builds a fresh helper with its own Context.
	 */
	private static TeacherCacheDbHelper dbHelper;
	
	/**
	 * Empty array used only as a monitor. Because it is static and final, every synchronized block
	 * in this class shares it, and writers on different threads run one at a time.
	 */
	private static final byte[] lock = new byte[] {};


	/**
	 * 准备阶段学生答题详情保存
	 * 
	 * @param careateWorktimesHashMap
	 *            服务器UUID(server_uuid) 作业Id(work_id) 准备Id(prepare_id)
	 *            学生id(student_id)
	 * @param response
	 *            学生答题详情Json
	 */
	public static void savePrepareWorkDetail(Context mContext, Map<String, String> careateWorktimesHashMap,
			String response) {
		// 为了多线程
		synchronized (lock) {
			// Opening inside the lock keeps another writer's closeDatabases from nulling db
			// between this open and the insert below.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			// All four key values go into the row so that updatePrepareWorkDetail and
			// getPrepareWorkDetail can later match on the same four columns. A key missing from
			// the map yields null, which ContentValues stores as SQL NULL.
			values.put("server_uuid", careateWorktimesHashMap.get("server_uuid"));
			values.put("work_id", careateWorktimesHashMap.get("work_id"));
			values.put("student_id", careateWorktimesHashMap.get("student_id"));
			// The map key is prepare_id but the column is prepareId. Both the update and the read
			// below translate it the same way.
			values.put("prepareId", careateWorktimesHashMap.get("prepare_id"));
			values.put("content", response);

			// Inserts a new row on every call without looking for an existing one. Rewriting an
			// existing answer goes through updatePrepareWorkDetail.
			db.insert("prepareWorkDetail", null, values);
			// Closing while still holding the lock means the next writer always starts with a
			// fresh connection.
			closeDatabases();
		}
	}

	/**
	 * 准备阶段学生答题详情更新
	 * 
	 * @param careateWorktimesHashMap
	 *            服务器UUID(server_uuid) 作业Id(work_id) 准备Id(prepare_id)
	 *            学生id(student_id)
	 * @param response
	 *            学生答题详情Json
	 */
	public static void updatePrepareWorkDetail(Context mContext, Map<String, String> careateWorktimesHashMap,
			String response) {
		// 为了多线程
		synchronized (lock) {
			// Same lock-open-write-close pattern as savePrepareWorkDetail, but this method
			// rewrites matching rows instead of adding one.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("server_uuid", careateWorktimesHashMap.get("server_uuid"));
			values.put("work_id", careateWorktimesHashMap.get("work_id"));
			values.put("prepareId", careateWorktimesHashMap.get("prepare_id"));
			values.put("student_id", careateWorktimesHashMap.get("student_id"));
			values.put("content", response);
			// The where arguments must stay in the same order as the placeholders: server_uuid,
			// work_id, prepareId, then student_id. If no row matches, nothing changes and no row
			// is created.
			db.update("prepareWorkDetail", values,

			"server_uuid =? and work_id =? and prepareId =? and student_id =?", new String[] {
					careateWorktimesHashMap.get("server_uuid"), careateWorktimesHashMap.get("work_id"),
					careateWorktimesHashMap.get("prepare_id"), careateWorktimesHashMap.get("student_id") });
			closeDatabases();
		}
	}

	/**
	 * 巩固提高阶段学生答题详情保存
	 * 
	 * @param careateWorktimesHashMap
	 *            服务器UUID(server_uuid) 作业Id(work_id) 巩固提高（Id(star_work_id)
	 *            学生id(student_id)
	 * @param response
	 *            学生答题详情Json
	 */
	public static void saveStarWorkDetail(Context mContext, Map<String, String> careateWorktimesHashMap,
			String response) {
		// 为了多线程
		synchronized (lock) {
			// Stores a student's answer detail for the stage identified by star_work_id.
			// getStarWorkDetail reads it back with the same four keys.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("server_uuid", careateWorktimesHashMap.get("server_uuid"));
			values.put("work_id", careateWorktimesHashMap.get("work_id"));
			values.put("student_id", careateWorktimesHashMap.get("student_id"));
			// The map key star_work_id is written to the column starWorkId. The update and
			// getStarWorkDetail use the same mapping.
			values.put("starWorkId", careateWorktimesHashMap.get("star_work_id"));
			values.put("content", response);
			// Adds a row on each call. A repeated save for the same four keys leaves more than one
			// row, and getStarWorkDetail parses only the first one the query returns.
			db.insert("starWorkDetail", null, values);
			closeDatabases();
		}
	}

	/**
	 * 巩固提高阶段学生答题详情更新
	 * 
	 * @param careateWorktimesHashMap
	 *            服务器UUID(server_uuid) 作业Id(work_id) 巩固提高（Id(star_work_id)
	 *            学生id(student_id)
	 * @param response
	 *            学生答题详情Json
	 */
	public static void updateStarWorkDetail(Context mContext, Map<String, String> careateWorktimesHashMap,
			String response) {
		// 为了多线程
		synchronized (lock) {
			// The key values are also written into the row, so a matched row keeps its keys and
			// only its content changes in practice.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("server_uuid", careateWorktimesHashMap.get("server_uuid"));
			values.put("work_id", careateWorktimesHashMap.get("work_id"));
			values.put("starWorkId", careateWorktimesHashMap.get("star_work_id"));
			values.put("student_id", careateWorktimesHashMap.get("student_id"));
			values.put("content", response);

			// Matches on all four key columns, with arguments in placeholder order. If zero rows
			// match, the update has no effect.
			db.update("starWorkDetail", values,
					"server_uuid =? and work_id =? and starWorkId =? and student_id =?", new String[] {
							careateWorktimesHashMap.get("server_uuid"), careateWorktimesHashMap.get("work_id"),
							careateWorktimesHashMap.get("star_work_id"), careateWorktimesHashMap.get("student_id") });
			closeDatabases();
		}
	}

	/**
	 * 写入getWorkMsg:作业信息
	 * 
	 * @param careateWorktimesHashMap
	 *            服务器UUID(server_uuid) 作业Id(work_id)
	 * @param response
	 *            作业信息Json
	 */
	public static void saveWorkMsg(Context mContext, Map<String, String> careateWorktimesHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Caches the work message JSON under server_uuid and work_id. getWorkMsgRecord parses
			// it into a WorkDetailResponse.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("server_uuid", careateWorktimesHashMap.get("server_uuid"));
			// updateWorkMsg, deleteWorkMsg and getWorkMsgRecord all match on the "work_id" key.
			values.put("work_id", careateWorktimesHashMap.get("work_id"));
			values.put("content", response);
			// Insert only. updateWorkMsg changes the content of an existing row, and deleteWorkMsg
			// removes it.
			db.insert("getWorkMsg", null, values);
			closeDatabases();
		}
	}

	/**
	 * 更新getWorkMsg:作业信息
	 * 
	 * @param careateWorktimesHashMap
	 *            服务器UUID(server_uuid) 作业Id(work_id)
	 * @param response
	 *            作业信息Json
	 */
	public static void updateWorkMsg(Context mContext, Map<String, String> careateWorktimesHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Rewrites the content of getWorkMsg rows for one server and work id.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("server_uuid", careateWorktimesHashMap.get("server_uuid"));
			values.put("work_id", careateWorktimesHashMap.get("work_id"));
			values.put("content", response);
			// Both server_uuid and work_id must match. A row saved for the same work id under
			// another server is left unchanged.
			db.update("getWorkMsg", values, "server_uuid =? and work_id =?",

			new String[] { careateWorktimesHashMap.get("server_uuid"), careateWorktimesHashMap.get("work_id") });
			closeDatabases();
		}
	}

	// 保存打卡规则
	public static void saveStarRule(Context mContext, Map<String, String> careateWorktimesHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// The rule is keyed by work_id alone. No server_uuid column is written, and
			// getStarRule looks it up by work_id only.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("work_id", careateWorktimesHashMap.get("work_id"));
			values.put("content", response);
			// No update counterpart exists for starRule, so each save adds another row.
			// getStarRule parses only the first row its query returns.
			db.insert("starRule", null, values);

			closeDatabases();
		}
	}

	// 写入推送消息
	public static void savePushMsg(Context mContext, Map<String, String> careateWorktimesHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Push messages are cached page by page. page_index, together with server_uuid, is
			// what getPushMsg matches on.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();

			values.put("server_uuid", careateWorktimesHashMap.get("server_uuid"));
			values.put("page_index", careateWorktimesHashMap.get("page_index"));
			values.put("content", response);
			// deletePushMsg clears every page for the server in one call, since its where clause
			// ignores page_index.
			db.insert("pushMsg", null, values);

			closeDatabases();
		}
	}

	/**
	 * Releases the connection first and then the helper, and nulls both fields. The nulling is
	 * what makes openDatabase create a new helper on the next call instead of reusing a closed
	 * one.
	 */
	private static void closeDatabases() {
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		db = null;
		dbHelper = null;
	}

	/**
	 * Callers must call this before touching db, because db is null after any closeDatabases.
	 */
	private static void openDatabase(Context mContext) {
		if (dbHelper == null) {
			// The file name and the other constructor arguments are passed straight to
			// TeacherCacheDbHelper, which decides how the tables are created.
			dbHelper = new TeacherCacheDbHelper(mContext, "teacherCacheData.db", null, 5);
		}
		// An open connection left from an earlier call is reused as is; only a missing or closed
		// one is replaced.
		if (db == null || !db.isOpen()) {
			// 无法写入时以只读方式打开
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {

				// Falls back to a read-only connection when the writable open throws
				// SQLiteException. Queries work on it, but SQLite rejects inserts, updates and
				// deletes. If this open also throws, the exception reaches the caller.
				db = dbHelper.getReadableDatabase();
			}

		}
	}

	// 删除相应的作业列表
	public static void deleteWorkList(Context mContext, Map<String, String> careateWorktimesHashMap) {
		// 为了多线程
		synchronized (lock) {
			// Clears cached work lists without filtering on page_index, so every cached page for
			// the selection goes at once.
			openDatabase(mContext);
			String clazId = careateWorktimesHashMap.get("subject_id");
			// clazId holds the subject_id value. When FormatUtil.isBlankText accepts it, the
			// subject filter is dropped and rows of every subject for that server and work type
			// are deleted.
			if (FormatUtil.isBlankText(clazId)) {
				db.delete("workList", "server_uuid=? and worktype=?",
						new String[] { careateWorktimesHashMap.get("server_uuid"),
								careateWorktimesHashMap.get("work_type") });
			} else {
				// With a subject id present, only that subject's rows go. Argument order follows
				// the placeholders: server_uuid, subjectid, worktype.
				db.delete("workList", "server_uuid=? and subjectid =? and worktype=?",
						new String[] { careateWorktimesHashMap.get("server_uuid"), clazId,
								careateWorktimesHashMap.get("work_type") });

			}
			closeDatabases();
		}
	}

	// 删除推送消息
	public static void deletePushMsg(Context mContext, Map<String, String> careateWorktimesHashMap) {
		// 为了多线程
		synchronized (lock) {
			openDatabase(mContext);

			// Removes every cached push message page for the server, which is what savePushMsg and
			// getPushMsg store under page_index.
			db.delete("pushMsg", "server_uuid=?", new String[] { careateWorktimesHashMap.get("server_uuid") });
			closeDatabases();
		}
	}

	// 删除相应的作业消息
	public static void deleteWorkMsg(Context mContext, Map<String, String> usersMsgHashMap) {
		// 为了多线程
		synchronized (lock) {
			// The delete also requires server_uuid to match, so rows for the same work id under
			// another server survive.
			openDatabase(mContext);

			// Deletes the rows whose work_id column equals the "work_id" key.
			db.delete("getWorkMsg", "server_uuid =? and work_id =?", new String[] { usersMsgHashMap.get("server_uuid"),
					usersMsgHashMap.get("work_id") });
			closeDatabases();
		}
	}

	// 保存配音信息
	public static void saveDubInfo(Context mContext, Map<String, String> usersMsgHashMap) {
		// Uses the same lock as the other writers even though it has no comment saying so.
		synchronized (lock) {
			openDatabase(mContext);
			ContentValues values = new ContentValues();
			// No content column is written. The row carries only the keys and two counts, and
			// getDubInfoCount counts these rows per server, book and unit.
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("book_id", usersMsgHashMap.get("book_id"));
			values.put("unit_id", usersMsgHashMap.get("unit_id"));
			values.put("local_compose_video_url", usersMsgHashMap.get("local_compose_video_url"));
			// Counts are taken from the map as strings and stored as given; nothing here converts
			// or checks them.
			values.put("finish_video_count", usersMsgHashMap.get("finish_video_count"));
			values.put("compose_star_count", usersMsgHashMap.get("compose_star_count"));
			db.insert("dubInfo", null, values);

			closeDatabases();
		}
	}

	// 保存配音视频信息
	public static void saveDubVideoInfo(Context mContext, Map<String, String> usersMsgHashMap, VideoDubInfo dubVideo) {
		synchronized (lock) {
			// Stores one row per video, combining the book and unit keys from the map with fields
			// read from dubVideo.
			openDatabase(mContext);
			// 要向VideoInfo表中添加的数据
			ContentValues videoInfoValues = new ContentValues();
			videoInfoValues.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			videoInfoValues.put("book_id", usersMsgHashMap.get("book_id"));
			videoInfoValues.put("unit_id", usersMsgHashMap.get("unit_id"));

			// video_id is stored so that getDubVideoInfoList can restore it on each rebuilt
			// VideoDubInfo.
			videoInfoValues.put("video_id", dubVideo.getVideoId());

			videoInfoValues.put("local_video_url", dubVideo.getVideoUrl());
			videoInfoValues.put("local_no_sound_video_url", dubVideo.getVideoNoSoundUrl());
			videoInfoValues.put("local_compose_video_url", dubVideo.getVideoComposeUrl());
			// 添加字幕信息，只取第一组
			videoInfoValues.put("sentences_id", dubVideo.getSubtitleList().get(0).getSentencesId());
			videoInfoValues.put("chinese_subtitle", dubVideo.getSubtitleList().get(0).getChineseSubtitle());
			videoInfoValues.put("english_subtitle", dubVideo.getSubtitleList().get(0).getEnglishSubtitle());
			videoInfoValues.put("star_count", dubVideo.getStarCount());

			// 向dubVideoInfo表中加入数据
			db.insert("dubVideoInfo", null, videoInfoValues);

			closeDatabases();
		}
	}

	// 保存作业列表
	public static void saveWorkList(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Caches one page of a work list under server, subject, work type and page index.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("subjectid", usersMsgHashMap.get("subject_id"));
			values.put("worktype", usersMsgHashMap.get("work_type"));
			// release_status and class_id are stored but getWorkList does not filter on them. Two
			// saves that differ only in these values are matched by the same query.
			values.put("release_status", usersMsgHashMap.get("release_status"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("page_index", usersMsgHashMap.get("page_index"));
			values.put("content", response);
			// Insert only, with no update counterpart; deleteWorkList is the way to clear old
			// pages before saving new ones.
			db.insert("workList", null, values);
			closeDatabases();
		}
	}

	// 作业列表
	public static PendingWorkResponse getWorkList(Context mContext, Map<String, String> usersMsgHashMap) {

		// Reads without taking the lock, so it can run while a writer on another thread holds the
		// shared connection.
		openDatabase(mContext);
		PendingWorkResponse workResponse = null;
		String[] selectArgs;
		String sql;
		String clazId = usersMsgHashMap.get("subject_id");
		// TextUtils.isEmpty is true for both null and an empty string. Example: subject_id ""
		// gives the three-argument query over server_uuid, worktype and page_index, which matches
		// rows of any subject.
		if (TextUtils.isEmpty(clazId)) {
			selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_type"),
					usersMsgHashMap.get("page_index") };
			sql = "select * from workList where server_uuid =? and worktype =? and page_index =?";
		} else {
			// The subject id is appended last so the arguments line up with the fourth
			// placeholder, subjectid, in the query below.
			selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_type"),
					usersMsgHashMap.get("page_index"), clazId };
			sql = "select * from workList where server_uuid =? and worktype =? and page_index =? and subjectid =?";

		}
		Cursor cursor = db.rawQuery(sql, selectArgs);

		// With zero rows, workResponse stays null and the method returns null.
		if (cursor.getCount() > 0) {

			// Only the first row is used. Duplicate rows left by repeated saves are never read.
			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				// PendingWorkResponse parses the cached text and may throw JSONException. The
				// exception is printed and the method returns null, just as it would for a missing
				// row.
				workResponse = new PendingWorkResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return workResponse;
	}

	// 保存我的班级
	public static void saveDefaultClass(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Cached per server_uuid and school_id, which are exactly the two keys getDefaultClass
			// and updateDefaultClass match on.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("school_id", usersMsgHashMap.get("school_id"));
			values.put("content", response);
			db.insert("defaultClass", null, values);
			closeDatabases();
		}
	}

	// 我的班级
	public static ClassMessageResponse getDefaultClass(Context mContext, Map<String, String> usersMsgHashMap) {

		// Looks up the row saved by saveDefaultClass and parses it into a ClassMessageResponse;
		// null means no row or unparsable content.
		openDatabase(mContext);
		ClassMessageResponse workResponse = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("school_id") };

		Cursor cursor = db.rawQuery("select * from defaultClass where " + "server_uuid =? and school_id =?",
				selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				workResponse = new ClassMessageResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return workResponse;
	}

	// 更新默认班级
	public static void updateDefaultClass(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {

			// Rewrites the content of defaultClass rows matching the server and school keys.
			openDatabase(mContext);
			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("school_id", usersMsgHashMap.get("school_id"));
			values.put("content", response);
			// Argument order matches the placeholders: server_uuid, then school_id.
			db.update("defaultClass", values, "server_uuid =? and school_id =?",

			new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("school_id") });

		}

	}

	// 获取本地保存的作业详情
	public static SubjectDetailResponse getWorkDetail(Context mContext, Map<String, String> usersMsgHashMap) {

		// Reads the content cached by saveWorkDetail and parses it into a SubjectDetailResponse.
		openDatabase(mContext);
		SubjectDetailResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_id") };

		Cursor cursor = db.rawQuery(
				"select * from workDetail where " + "server_uuid = ? and work_id = ?",
				selectArgs);

		// No matching row, or a JSONException while parsing, returns null.
		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				itemBean = new SubjectDetailResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 个人中心
	public static TeacherInfoResponse getPersonalCentre(Context mContext, Map<String, String> usersMsgHashMap) {
		// personalCentre rows are keyed by the map key uuid, not server_uuid, matching
		// savePersonalCentre and updatePersonalCentre.
		openDatabase(mContext);
		TeacherInfoResponse infoResponse = null;
		String UUID = usersMsgHashMap.get("uuid");
		// A missing uuid skips the query entirely and returns null.
		if (UUID != null) {
			String[] selectArgs = new String[] { UUID };

			Cursor cursor = db.rawQuery("select * from personalCentre where " + "uuid = ? ",
					selectArgs);

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				String string = null;

				try {
					string = cursor.getString(cursor.getColumnIndex("content"));
					// TeacherInfoResponse parsing failures are printed and yield null.
					infoResponse = new TeacherInfoResponse(string, mContext);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			closeDatabases();
		}
		return infoResponse;
	}

	// 保存作业详情
	public static void saveWorkDetail(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Adds a workDetail row for the server and work id; updateWorkDetail rewrites it
			// afterwards.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("content", response);
			db.insert("workDetail", null, values);

			closeDatabases();
		}
	}

	// 更新作业详情
	public static void updateWorkDetail(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("content", response);

			// The placeholder order here is work_id then server_uuid, the reverse of the insert's
			// column order, and the argument array follows the placeholders.
			db.update("workDetail", values, "work_id =? and server_uuid =?",
					new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("server_uuid") });
			closeDatabases();

		}

	}

	// 作业类型
	public static WorkTypeListResponse getWorkType(Context mContext, Map<String, String> usersMsgHashMap) {

		// Reads the work type list cached for a server and work id and parses it into a
		// WorkTypeListResponse.
		openDatabase(mContext);
		WorkTypeListResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_id") };

		Cursor cursor = db.rawQuery(
				"select * from workType where " + "server_uuid = ? and work_id = ?",
				selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				itemBean = new WorkTypeListResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存作业类型
	public static void saveWorkType(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Adds a workType row; a repeated call adds another, and getWorkType parses only the
			// first returned.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("content", response);
			db.insert("workType", null, values);

			closeDatabases();
		}
	}

	// 更新作业类型
	public static void updateWorkType(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("content", response);

			// Updates by work_id and server_uuid, with arguments in that order.
			db.update("workType", values, "work_id =? and server_uuid =?",
					new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("server_uuid") });
			closeDatabases();
		}
	}

	// 拿推送消息
	public static MessageListResponse getPushMsg(Context mContext, Map<String, String> usersMsgHashMap) {

		// Argument order is page_index first, then server_uuid, to follow the placeholders in the
		// query below.
		openDatabase(mContext);
		MessageListResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("page_index"), usersMsgHashMap.get("server_uuid") };

		Cursor cursor = db.rawQuery("select * from pushMsg where " + "page_index =? and server_uuid =?", selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				// Returns the cached page as a MessageListResponse, or null if no row exists for
				// the page or its text fails to parse.
				itemBean = new MessageListResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 获取打卡规则
	public static PlanAndScoreResult getStarRule(Context mContext, Map<String, String> usersMsgHashMap) {

		// Matches by work_id alone, since saveStarRule writes no server_uuid.
		openDatabase(mContext);
		PlanAndScoreResult itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("work_id") };

		Cursor cursor = db.rawQuery("select * from starRule where " + "work_id =?", selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				// The cached rule text becomes a PlanAndScoreResult; a JSONException gives null.
				itemBean = new PlanAndScoreResult(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 获取存储的作业答题详情
	public static WorkDetailResponse2 getWorkReport(Context mContext, Map<String, String> careateWorktimesHashMap) {

		// Reads a student's cached report written by saveWorkReport or updateWorkReport, keyed by
		// work, server and student.
		openDatabase(mContext);
		WorkDetailResponse2 itemBean = null;
		String[] selectArgs = new String[] { careateWorktimesHashMap.get("work_id"),
				careateWorktimesHashMap.get("server_uuid"), careateWorktimesHashMap.get("student_id") };
		Cursor cursor = db.rawQuery(
				"select * from workReport where " + "work_id =? and server_uuid =? and student_id =? ", selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				// WorkDetailResponse2 parses the cached text; a failure is printed and null
				// returned.
				itemBean = new WorkDetailResponse2(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 获取存储的巩固提高阶段学生答题详情
	public static HomeworkReportResponse getStarWorkDetail(Context mContext,
			Map<String, String> careateWorktimesHashMap) {

		// Counterpart of saveStarWorkDetail; star_work_id is matched against the starWorkId
		// column.
		openDatabase(mContext);
		HomeworkReportResponse reportResponse = null;

		String[] selectArgs = new String[] { careateWorktimesHashMap.get("work_id"),
				careateWorktimesHashMap.get("server_uuid"), careateWorktimesHashMap.get("star_work_id"),
				careateWorktimesHashMap.get("student_id") };
		Cursor cursor = db.rawQuery(
				"select * from starWorkDetail where " + "work_id =? and server_uuid =? and starWorkId =? and student_id =?",
				selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				// The cached detail is parsed into a HomeworkReportResponse, or null on
				// JSONException.
				reportResponse = new HomeworkReportResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return reportResponse;
	}

	// 获取之前保存的作业信息
	public static WorkDetailResponse getWorkMsgRecord(Context mContext, Map<String, String> usersMsgHashMap) {

		// Reads what saveWorkMsg stored, with work_id first in both the query and the argument
		// array.
		openDatabase(mContext);
		WorkDetailResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("server_uuid") };
		Cursor cursor = db.rawQuery("select * from getWorkMsg where " + "work_id =? and server_uuid =?", selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				// Reads the row by work_id and server_uuid.
				itemBean = new WorkDetailResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 得到存储的准备阶段学生答题详情
	public static HomeworkStatisticsResponse getPrepareWorkDetail(Context mContext,
			Map<String, String> careateWorktimesHashMap) {

		// Counterpart of savePrepareWorkDetail; prepare_id is matched against the prepareId
		// column.
		openDatabase(mContext);
		HomeworkStatisticsResponse reportResponse = null;

		String[] selectArgs = new String[] { careateWorktimesHashMap.get("work_id"),
				careateWorktimesHashMap.get("server_uuid"), careateWorktimesHashMap.get("prepare_id"),
				careateWorktimesHashMap.get("student_id") };
		Cursor cursor = db.rawQuery(
				"select * from prepareWorkDetail where " + "work_id =? and server_uuid =? and prepareId =? and student_id =?",
				selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				// The cached detail is parsed into a HomeworkStatisticsResponse, or null on
				// JSONException.
				reportResponse = new HomeworkStatisticsResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return reportResponse;
	}

	// 图表
	public static ScoreChartResponse getWorkChart(Context mContext, Map<String, String> usersMsgHashMap) {

		// Reads a student's chart cached by saveWorkChart. Whether star_id takes part in the
		// filter depends on the map.
		openDatabase(mContext);
		ScoreChartResponse chartResponse = null;

		String[] selectArgs;
		String sql;
		// Example: star_id null or "" gives the three-argument query, which matches any star_id
		// for that student, server and work type. A non-empty star_id adds it as the fourth
		// argument.
		if (TextUtils.isEmpty(usersMsgHashMap.get("star_id"))) {
			selectArgs = new String[] { usersMsgHashMap.get("student_id"), usersMsgHashMap.get("server_uuid"),
					usersMsgHashMap.get("work_type") };
			sql = "select * from workChart where student_id =? and server_uuid =? and worktype =?";
		} else {
			selectArgs = new String[] { usersMsgHashMap.get("student_id"), usersMsgHashMap.get("server_uuid"),
					usersMsgHashMap.get("work_type"), usersMsgHashMap.get("star_id") };
			sql = "select * from workChart where student_id =? and server_uuid =? and worktype =? and star_id =?";

		}
		Cursor cursor = db.rawQuery(sql, selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();

			try {

				// Only the first matching row is parsed into a ScoreChartResponse; a parsing
				// failure yields null.
				chartResponse = new ScoreChartResponse(cursor.getString(cursor.getColumnIndex("content")), mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return chartResponse;
	}

	// 口语作业答题详情
	public static SpokenHomeworkResponse getWorkSpoken(Context mContext, Map<String, String> usersMsgHashMap) {

		// spoken_id from the map is matched against the column spokenid, together with work,
		// server and student.
		openDatabase(mContext);
		SpokenHomeworkResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("server_uuid"),
				usersMsgHashMap.get("spoken_id"), usersMsgHashMap.get("student_id") };
		Cursor cursor = db.rawQuery(
				"select * from workSpoken where " + "work_id =? and server_uuid =? and spokenid =? and student_id =?",
				selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();

			try {

				itemBean = new SpokenHomeworkResponse(cursor.getString(cursor.getColumnIndex("content")), mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存口语作业答题详情
	public static void saveWorkSpoken(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Adds a workSpoken row; the map key spoken_id is written to the column spokenid.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("spokenid", usersMsgHashMap.get("spoken_id"));
			values.put("student_id", usersMsgHashMap.get("student_id"));
			values.put("content", response);

			db.insert("workSpoken", null, values);

			closeDatabases();
		}
	}

	// 更新口语作业答题详情
	public static void updateWorkSpoken(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("spokenid", usersMsgHashMap.get("spoken_id"));
			values.put("student_id", usersMsgHashMap.get("student_id"));
			values.put("content", response);

			// Rewrites the matching rows; the arguments follow placeholder order: server_uuid,
			// work_id, spokenid, student_id.
			db.update("workSpoken", values, "server_uuid =? and work_id =? and spokenid =? and student_id =?",

			new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_id"),
					usersMsgHashMap.get("spoken_id"), usersMsgHashMap.get("student_id") });
			closeDatabases();

		}

	}

	// 班级报告
	public static WorkStatisticsResponse getClassReport(Context mContext, Map<String, String> usersMsgHashMap) {

		// Class report rows are keyed by four values: server, work, class and type_id.
		openDatabase(mContext);
		WorkStatisticsResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_id"),
				usersMsgHashMap.get("class_id"), usersMsgHashMap.get("type_id") };

		Cursor cursor = db.rawQuery(
				"select * from classReport where server_uuid = ? and work_id = ? and class_id = ?and type_id = ?",
				selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				// Parsed into a WorkStatisticsResponse; null for no row or a JSONException.
				itemBean = new WorkStatisticsResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存班级报告
	public static void saveClassReport(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Inserts a classReport row; the four key columns match those read by getClassReport.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("type_id", usersMsgHashMap.get("type_id"));
			values.put("content", response);
			db.insert("classReport", null, values);

			closeDatabases();
		}
	}

	// 更新班级报告
	public static void updateClassReport(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("type_id", usersMsgHashMap.get("type_id"));
			values.put("content", response);

			// The placeholder order here is work_id, class_id, type_id, then server_uuid, and the
			// argument array follows it.
			db.update("classReport", values, "work_id =? and class_id =? and type_id =? and server_uuid =?",
					new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("class_id"),
							usersMsgHashMap.get("type_id"), usersMsgHashMap.get("server_uuid") });
			closeDatabases();
		}
	}

	// 高错误率题目
	public static ErrorStatisticsResponse getHighErrorRate(Context mContext, Map<String, String> usersMsgHashMap) {

		// Same four keys as the class report, read from the highErrorRate table into an
		// ErrorStatisticsResponse.
		openDatabase(mContext);
		ErrorStatisticsResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_id"),
				usersMsgHashMap.get("class_id"), usersMsgHashMap.get("type_id") };

		Cursor cursor = db.rawQuery(
				"select * from highErrorRate where server_uuid = ? and work_id = ? and class_id = ?and type_id = ?",
				selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				itemBean = new ErrorStatisticsResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存高错误率题目
	public static void saveHighErrorRate(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Adds a highErrorRate row; updateHighErrorRate rewrites existing rows with the same
			// four keys.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("type_id", usersMsgHashMap.get("type_id"));
			values.put("content", response);
			db.insert("highErrorRate", null, values);

			closeDatabases();
		}
	}

	// 更新高错误率题目
	public static void updateHighErrorRate(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("type_id", usersMsgHashMap.get("type_id"));
			values.put("content", response);

			// The arguments follow the placeholder order: work_id, class_id, type_id, server_uuid.
			db.update("highErrorRate", values, "work_id =? and class_id =? and type_id =? and server_uuid =?",
					new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("class_id"),
							usersMsgHashMap.get("type_id"), usersMsgHashMap.get("server_uuid") });
			closeDatabases();
		}
	}

	// 班级图表
	public static RatingStatsResponse getClassChart(Context mContext, Map<String, String> usersMsgHashMap) {

		// Reads the classChart row for the four keys into a RatingStatsResponse, or returns null.
		openDatabase(mContext);
		RatingStatsResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_id"),
				usersMsgHashMap.get("class_id"), usersMsgHashMap.get("type_id") };

		Cursor cursor = db.rawQuery(
				"select * from classChart where server_uuid = ? and work_id = ? and class_id = ?and type_id = ?",
				selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				itemBean = new RatingStatsResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存班级图表
	public static void saveClassChart(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Adds a classChart row under server, work, class and type_id.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("type_id", usersMsgHashMap.get("type_id"));
			values.put("content", response);
			db.insert("classChart", null, values);

			closeDatabases();
		}
	}

	// 更新班级图表
	public static void updateClassChart(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("type_id", usersMsgHashMap.get("type_id"));
			values.put("content", response);

			// Rewrites classChart rows for the four keys, with arguments in placeholder order.
			db.update("classChart", values, "work_id =? and class_id =? and type_id =? and server_uuid =?",
					new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("class_id"),
							usersMsgHashMap.get("type_id"), usersMsgHashMap.get("server_uuid") });
			closeDatabases();
		}
	}

	// 作业帮助
	public static FileListResponse getWorkHelp(Context mContext, Map<String, String> usersMsgHashMap) {

		// workHelp rows are keyed by work_id alone, with no server column, so one cached help
		// entry serves any server.
		openDatabase(mContext);
		FileListResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("work_id") };

		Cursor cursor = db.rawQuery("select * from workHelp where work_id = ?", selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				itemBean = new FileListResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存作业帮助
	public static void saveWorkHelp(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Inserts the help file list text for a work id; updateWorkHelp rewrites it later.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("content", response);
			db.insert("workHelp", null, values);

			closeDatabases();
		}
	}

	// 更新作业帮助
	public static void updateWorkHelp(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("content", response);

			// Every workHelp row with this work_id gets the new content.
			db.update("workHelp", values, "work_id =?", new String[] { usersMsgHashMap.get("work_id") });
			closeDatabases();
		}
	}

	// 学生作业分析
	public static StudentListResponse2 getStudentsAnalysis(Context mContext, Map<String, String> usersMsgHashMap) {

		openDatabase(mContext);
		StudentListResponse2 itemBean = null;
		// 按提交类型、提交排序和批改状态追加查询条件，每个条件都用 and 连接并绑定
		String sql = "select * from studentsAnalysis where server_uuid = ? and work_id = ? and class_id = ? and type_id = ?";
		// The argument list must grow in the same order the conditions are appended, or values
		// would bind to the wrong columns. Example: commit_type "1", commit_sort absent,
		// pending_status "0" gives a query ending in commit_type = ? and pending_status = ?, with
		// six arguments.
		ArrayList<String> selectArgs = new ArrayList<String>();
		selectArgs.add(usersMsgHashMap.get("server_uuid"));
		selectArgs.add(usersMsgHashMap.get("work_id"));
		selectArgs.add(usersMsgHashMap.get("class_id"));
		selectArgs.add(usersMsgHashMap.get("type_id"));
		// The test is != null rather than isEmpty, so an empty string still adds a condition,
		// while a missing key drops the filter and rows with any value in that column match.
		if (usersMsgHashMap.get("commit_type") != null) {
			sql = sql + " and commit_type = ?";
			selectArgs.add(usersMsgHashMap.get("commit_type"));
		}
		if (usersMsgHashMap.get("commit_sort") != null) {
			sql = sql + " and commit_sort = ?";
			selectArgs.add(usersMsgHashMap.get("commit_sort"));
		}
		if (usersMsgHashMap.get("pending_status") != null) {
			sql = sql + " and pending_status = ?";
			selectArgs.add(usersMsgHashMap.get("pending_status"));
		}

		// toArray with a presized array turns the list into the String[] that rawQuery takes,
		// preserving order.
		Cursor cursor = db.rawQuery(sql, selectArgs.toArray(new String[selectArgs.size()]));

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				// The first matching row is parsed into a StudentListResponse2; null on no row or
				// a JSONException.
				itemBean = new StudentListResponse2(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存学生作业分析
	public static void saveStudentsAnalysis(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("type_id", usersMsgHashMap.get("type_id"));
			// The optional columns are written under the same null checks that getStudentsAnalysis
			// uses to add filters, so a save and a read built from the same map select the same
			// columns.
			if (usersMsgHashMap.get("commit_type") != null) {
				values.put("commit_type", usersMsgHashMap.get("commit_type"));
			}
			if (usersMsgHashMap.get("commit_sort") != null) {
				values.put("commit_sort", usersMsgHashMap.get("commit_sort"));
			}
			if (usersMsgHashMap.get("pending_status") != null) {
				values.put("pending_status", usersMsgHashMap.get("pending_status"));
			}
			values.put("content", response);
			// Insert only; this table has no update method, so each save adds a row.
			db.insert("studentsAnalysis", null, values);

			closeDatabases();
		}
	}

	// 学生奖励
	public static StudentListResult getStudentsReward(Context mContext, Map<String, String> usersMsgHashMap) {

		// Reads the reward list cached for a server, work and class into a StudentListResult.
		openDatabase(mContext);
		StudentListResult itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_id"),
				usersMsgHashMap.get("class_id") };

		Cursor cursor = db.rawQuery(
				"select * from studentsReward where server_uuid = ? and work_id = ? and class_id = ?", selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				itemBean = new StudentListResult(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存学生奖励
	public static void saveStudentsReward(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Inserts a studentsReward row under the same three keys that getStudentsReward
			// matches.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("content", response);
			db.insert("studentsReward", null, values);

			closeDatabases();
		}
	}

	// 签到状态
	public static SignInStatusResponse getSignStatus(Context mContext, Map<String, String> usersMsgHashMap) {

		// Reads the sign-in status cached for a server, work and class into a
		// SignInStatusResponse.
		openDatabase(mContext);
		SignInStatusResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("work_id"),
				usersMsgHashMap.get("class_id") };

		Cursor cursor = db.rawQuery(
				"select * from signStatus where server_uuid = ? and work_id = ? and class_id = ?", selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			String string = null;

			try {
				string = cursor.getString(cursor.getColumnIndex("content"));

				itemBean = new SignInStatusResponse(string, mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存签到状态
	public static void saveSignStatus(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Insert only; repeated saves add rows, and getSignStatus parses only the first
			// returned.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("class_id", usersMsgHashMap.get("class_id"));
			values.put("content", response);
			db.insert("signStatus", null, values);

			closeDatabases();
		}
	}

	// 已发布作业详情列表
	public static TopicOverviewResponse getPublishWorkDetailList(Context mContext,
			Map<String, String> usersMsgHashMap) {

		// Reads the row kept by savePublishWorkDetailList and parses it into a
		// TopicOverviewResponse.
		openDatabase(mContext);
		TopicOverviewResponse itemBean = null;
		String[] selectArgs = new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("server_uuid") };

		Cursor cursor = db.rawQuery("select * from publishWorkDetailList where work_id =? and server_uuid =?",
				selectArgs);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();

			try {

				itemBean = new TopicOverviewResponse(cursor.getString(cursor.getColumnIndex("content")), mContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		closeDatabases();

		return itemBean;
	}

	// 保存已发布作业详情列表
	public static void savePublishWorkDetailList(Context mContext, Map<String, String> usersMsgHashMap,
			String response) {
		// 为了多线程
		synchronized (lock) {
			// Acts as an upsert, unlike the other save methods.
			openDatabase(mContext);

			ContentValues values = new ContentValues();
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("content", response);
			// The row for this work_id and server_uuid is rewritten; the first answer inserts it.
			if (db.update("publishWorkDetailList", values, "work_id =? and server_uuid =?",
					new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("server_uuid") }) == 0) {
				// update returns the number of rows changed. Example: the first save for a work id
				// changes 0 rows and inserts one; a later save changes 1 row and skips the insert.
				db.insert("publishWorkDetailList", null, values);
			}

			closeDatabases();
		}
	}

	// 更新学生作业报告
	public static void updateWorkReport(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {

			// Rewrites the cached report for one student, keyed as getWorkReport reads it.
			openDatabase(mContext);

			ContentValues values = new ContentValues();

			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("student_id", usersMsgHashMap.get("student_id"));
			values.put("content", response);
			// The arguments follow placeholder order: work_id, server_uuid, student_id. A report
			// never saved is not created here.
			db.update("workReport", values, 
					"work_id =? and server_uuid =? and student_id =?",
					new String[] { usersMsgHashMap.get("work_id"), usersMsgHashMap.get("server_uuid"),
							usersMsgHashMap.get("student_id") });
			closeDatabases();

		}

	}
	// 保存学生作业答案
	public static void saveWorkReport(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Adds a workReport row; updateWorkReport changes its content later.
			openDatabase(mContext);

			ContentValues values = new ContentValues();

			values.put("server_uuid", usersMsgHashMap.get("server_uuid"));
			values.put("work_id", usersMsgHashMap.get("work_id"));
			values.put("student_id", usersMsgHashMap.get("student_id"));
			values.put("content", response);

			db.insert("workReport", null, values);

			closeDatabases();
		}
	}
	// 更新个人信息
	public static void updatePersonalCentre(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {

			// Rewrites personalCentre rows whose uuid matches the map's uuid value.
			openDatabase(mContext);

			ContentValues values = new ContentValues();

			values.put("uuid", usersMsgHashMap.get("uuid"));
			values.put("content", response);
			String[] temp = new String[] { usersMsgHashMap.get("uuid") };
			db.update("personalCentre", values, "uuid =? ",
					temp);

			closeDatabases();

		}

	}

	// 保存个人信息
	public static void savePersonalCentre(Context mContext, Map<String, String> usersMsgHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Inserts the teacher info under the map key uuid, which getPersonalCentre uses for
			// its lookup.
			openDatabase(mContext);

			ContentValues values = new ContentValues();

			values.put("uuid", usersMsgHashMap.get("uuid"));
			values.put("content", response);

			db.insert("personalCentre", null, values);

			closeDatabases();
		}
	}

	// 查询配音信息条数，无记录时返回-1
	public static int getDubInfoCount(Context mContext, Map<String, String> usersMsgHashMap) {
		// Counts the dubInfo rows saved by saveDubInfo for one server, book and unit.
		openDatabase(mContext);
		// The result is the row count when at least one row matches and -1 otherwise, so 0 is
		// never returned. Example: three saves for the same book and unit give 3.
		int sum = -1;
		String sql = "select * from dubInfo where " + "server_uuid = ? and book_id = ? and unit_id = ?";

		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("book_id"),
				usersMsgHashMap.get("unit_id") };
		Cursor cursor = db.rawQuery(sql, selectArgs);
		if (cursor.getCount() > 0) {
			sum = cursor.getCount();
		} else {
			closeDatabases();
		}
		return sum;
	}

	/**
	 * 保存学生答题图表信息
	 * 
	 * @param careateWorktimesHashMap
	 *            服务器UUID(server_uuid) 作业类型(work_type) 学生id(student_id)
	 *            星级Id(star_id)
	 * @param response
	 *            学生答题图表Json
	 */
	public static void saveWorkChart(Context mContext, Map<String, String> careateWorktimesHashMap, String response) {
		// 为了多线程
		synchronized (lock) {
			// Writes a chart row; star_id may be absent, in which case ContentValues stores NULL
			// for it.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("server_uuid", careateWorktimesHashMap.get("server_uuid"));
			// The map key work_type fills the column worktype, as the read and update of this
			// table expect.
			values.put("worktype", careateWorktimesHashMap.get("work_type"));
			values.put("student_id", careateWorktimesHashMap.get("student_id"));
			values.put("star_id", careateWorktimesHashMap.get("star_id"));
			values.put("content", response);
			db.insert("workChart", null, values);
			closeDatabases();
		}
	}

	/***
	 * 更新学生答题图表信息
	 * 
	 * @param careateWorktimesHashMap
	 *            服务器UUID(server_uuid) 作业类型(work_type) 学生id(student_id)
	 *            星级Id(star_id)
	 * @param response
	 *            学生答题图表Json
	 */
	public static void updateWorkChart(Context mContext, Map<String, String> careateWorktimesHashMap,
			String response) {
		// 为了多线程
		synchronized (lock) {
			// Rewrites chart rows for a student; the star_id value picks how narrow the match is.
			openDatabase(mContext);
			// 添加数据到表中
			ContentValues values = new ContentValues();
			values.put("server_uuid", careateWorktimesHashMap.get("server_uuid"));
			values.put("student_id", careateWorktimesHashMap.get("student_id"));
			values.put("worktype", careateWorktimesHashMap.get("work_type"));
			values.put("star_id", careateWorktimesHashMap.get("star_id"));
			// star_id is also written into the matched rows. Example: with star_id empty, every
			// row for that student, server and work type gets the new content and an empty or NULL
			// star_id.
			values.put("content", response);
			if (TextUtils.isEmpty(careateWorktimesHashMap.get("star_id"))) {
				db.update("workChart", values, "server_uuid =? and student_id =? and worktype =?",
						new String[] { careateWorktimesHashMap.get("server_uuid"),
								careateWorktimesHashMap.get("student_id"), careateWorktimesHashMap.get("work_type") });
			} else {
				// A non-empty star_id limits the update to that one star's rows; the arguments
				// follow placeholder order.
				db.update("workChart", values, "server_uuid =? and student_id =? and worktype =? and star_id =?",
						new String[] { careateWorktimesHashMap.get("server_uuid"),
								careateWorktimesHashMap.get("student_id"), careateWorktimesHashMap.get("work_type"),
								careateWorktimesHashMap.get("star_id") });
			}
			closeDatabases();
		}
	}

	/**
	 * 获取保存的配音视频信息
	 */
	public static ArrayList<VideoDubInfo> getDubVideoInfoList(Context mContext, Map<String, String> usersMsgHashMap) {
		// Returns an empty list, never null, when no video rows match.
		ArrayList<VideoDubInfo> videos = new ArrayList<VideoDubInfo>();
		openDatabase(mContext);
		String sql = "select * from dubVideoInfo where " + "server_uuid = ? and book_id = ? and unit_id = ?";

		String[] selectArgs = new String[] { usersMsgHashMap.get("server_uuid"), usersMsgHashMap.get("book_id"),
				usersMsgHashMap.get("unit_id") };
		Cursor cursor = db.rawQuery(sql, selectArgs);
		// moveToNext starts before the first row, so the loop visits every matching row once, in
		// the order the query returns them.
		while (cursor.moveToNext()) {
			VideoDubInfo video = new VideoDubInfo();
			video.setVideoNoSoundUrl(cursor.getString(cursor.getColumnIndex("local_no_sound_video_url")));
			video.setVideoUrl(cursor.getString(cursor.getColumnIndex("local_video_url")));
			video.setStarCount(cursor.getString(cursor.getColumnIndex("star_count")));
			video.setVideoComposeUrl(cursor.getString(cursor.getColumnIndex("local_compose_video_url")));

			// Each row holds only one subtitle, so every rebuilt video gets a one-element subtitle
			// list.
			ArrayList<SubtitleInfo> subtleList = new ArrayList<SubtitleInfo>();
			SubtitleInfo subtleInfo = new SubtitleInfo();
			subtleInfo.setSentencesId(cursor.getString(cursor.getColumnIndex("sentences_id")));
			subtleInfo.setEnglishSubtitle(cursor.getString(cursor.getColumnIndex("english_subtitle")));
			subtleInfo.setChineseSubtitle(cursor.getString(cursor.getColumnIndex("chinese_subtitle")));

			subtleList.add(subtleInfo);

			video.setSubtitleList(subtleList);

			// video_id is restored last; the order of setters does not affect the result.
			video.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
			videos.add(video);
		}

		closeDatabases();

		return videos;
	}

}
