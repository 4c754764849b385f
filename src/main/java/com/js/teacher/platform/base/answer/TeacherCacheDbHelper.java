/*
 * Defines the schema of a local SQLite cache and rebuilds it when the version changes. onCreate
 * builds 28 tables. Most pair an autoincrement _id and lookup columns such as server_uuid,
 * work_id, class_id or student_id with a required content text column. The correction,
 * unpublished-work and dubbing tables spread their data over named columns instead. onUpgrade
 * drops each of those tables and calls onCreate again, so a version bump wipes all cached rows
 * rather than migrating them, and SQLiteOpenHelper decides which of the two runs when the database
 * is first opened.
 */
package com.js.teacher.platform.base.answer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds no fields of its own; the open helper base class tracks the file and its stored version,
 * and the version given to the constructor decides whether onCreate, onUpgrade or neither runs.
 */
public class TeacherCacheDbHelper extends SQLiteOpenHelper {
	/**
	 * Passes every argument straight to SQLiteOpenHelper and opens nothing here; the file is
	 * created or upgraded on the first getWritableDatabase or getReadableDatabase call. A version
	 * lower than the stored one makes that first open fail with a downgrade error, since
	 * onDowngrade is not overridden.
	 */
	public TeacherCacheDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs once, when the database file has no schema yet, inside the transaction the helper opens
	 * for it, so a failing statement leaves no half-built schema. No indexes or unique constraints
	 * are declared, so lookups by server_uuid or work_id scan the table, and inserting the same
	 * ids twice keeps both rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// page_index is text here, so ordering by it compares strings and "10" sorts before "2";
		// pushMsg declares it int, where the same values sort 2 then 10. Each insert into this and
		// the other content tables must supply content, or the not null constraint rejects the
		// row.
		db.execSQL("CREATE TABLE workList (_id integer primary key autoincrement, server_uuid text, subjectid text, worktype text, release_status text, class_id text, page_index text, content text not null)");
		/**默认班级*/
		db.execSQL("CREATE TABLE defaultClass (_id integer primary key autoincrement, server_uuid text, school_id text, content text not null)");
		/**作业开始*/
		db.execSQL("CREATE TABLE workDetail (_id integer primary key autoincrement, server_uuid text, work_id text, content text not null)");
		/**作业结束*/
		db.execSQL("CREATE TABLE personalCentre (_id integer primary key autoincrement, uuid text, content text not null)");
		/**一级二级作业列表开始*/
		db.execSQL("CREATE TABLE workType (_id integer primary key autoincrement, server_uuid text, work_id text, content text not null)");
		/**一级二级作业列表结束*/
		/**作业报告开始*/
		db.execSQL("CREATE TABLE classReport (_id integer primary key autoincrement, server_uuid text, work_id text, class_id text, type_id text, content text not null)");
		/**作业报告结束*/
		/**高错误率开始*/
		db.execSQL("CREATE TABLE highErrorRate (_id integer primary key autoincrement, server_uuid text, work_id text, class_id text, type_id text, content text not null)");
		/**高错误率结束*/
		/**班级数据图开始*/
		db.execSQL("CREATE TABLE classChart (_id integer primary key autoincrement, server_uuid text, work_id text, class_id text, type_id text, content text not null)");
		/**班级数据图结束*/
		/**未发布作业开始*/
		db.execSQL("CREATE TABLE unpublishWork(_id integer primary key autoincrement, work_id text, work_type text, work_type_id text, work_type_name text, topic_id text, topic_title text, topic_content text, question_id text, question_score text, star_index integer, file_type text, file_path text)");
		/**未发布作业结束*/
		/**优先辅导开始*/
		db.execSQL("CREATE TABLE workHelp (_id integer primary key autoincrement, work_id text, content text not null)");
		/**优先辅导结束*/
		/**预习任务学生作答开始*/
		db.execSQL("CREATE TABLE studentsAnalysis (_id integer primary key autoincrement, server_uuid text, work_id text, class_id text, type_id text, commit_type text, commit_sort text, pending_status text, content text not null)");
		/**预习任务学生作答结束*/
		/**作业报告学生列表开始*/
		db.execSQL("CREATE TABLE workReport (_id integer primary key autoincrement, server_uuid text, work_id text, student_id text, content text not null)");
		/**作业报告学生列表结束*/
		/**关于星星班级总数开始*/
		db.execSQL("CREATE TABLE studentsReward (_id integer primary key autoincrement, server_uuid text, work_id text, class_id text, content text not null)");
		/**关于星星班级总数结束*/
		/**关于本周签到开始*/
		db.execSQL("CREATE TABLE signStatus (_id integer primary key autoincrement, server_uuid text, work_id text, class_id text, content text not null)");
		/**关于本周签到结束*/
		/**朗读的作业开始*/
		db.execSQL("CREATE TABLE workSpoken (_id integer primary key autoincrement, server_uuid text, work_id text, spokenid text, student_id text, content text not null)");
		/**朗读的作业结束*/
		db.execSQL("CREATE TABLE workChart (_id integer primary key autoincrement, server_uuid text, star_id text, worktype text, student_id text, content text not null)");
		/**待批的作业开始*/
		db.execSQL("CREATE TABLE prepareWorkDetail (_id integer primary key autoincrement, server_uuid text, work_id text, prepareId text, student_id text, content text not null)");
		/**待批的作业结束*/
		/**获奖的作业开始*/
		db.execSQL("CREATE TABLE starWorkDetail (_id integer primary key autoincrement, server_uuid text, work_id text, starWorkId text, student_id text, content text not null)");
		/**获奖的作业结束*/
		/**获取消息的列表开始*/
		db.execSQL("CREATE TABLE getWorkMsg (_id integer primary key autoincrement, server_uuid text, work_id text, content text not null)");
		/**获取消息的列表结束*/
		/** 星星数量规则开始 */
		db.execSQL("CREATE TABLE starRule (_id integer primary key autoincrement, work_id text, content text not null)");
		/** 星星数量规则结束 */
		/** 已批阅详情列表开始 */
		db.execSQL("CREATE TABLE publishWorkDetailList (_id integer primary key autoincrement, server_uuid text, work_id text, content text not null)");
		/** 已批阅详情列表结束 */
		/**批改学生列表开始*/
		db.execSQL("CREATE TABLE correctStudent (_id integer primary key autoincrement, student_id text, work_id text, avatar_path text, student_name text, commit_state text, work_type_id text, correct_state text)");
		/**批改学生列表结束*/
		/**批改学生的题目列表开始*/
		db.execSQL("CREATE TABLE correctTopic (_id integer primary key autoincrement, student_id text, work_id text, work_type_id text, topic_id text, topic_content text, topic_title text, correct_state text, current_correct text )");
		/**批改学生的题目列表结束*/
		/**批改送审某个土堤送审题型列表开始*/
		db.execSQL("CREATE TABLE correctSMTopic (_id integer primary key autoincrement, student_id text, work_id text, work_type_id text, topic_id text, sm_topic_id text, sm_topic_title text, sm_topic_content text, total_score text, student_score text, answer_content text, question_array text, sm_topic_type text, current_correct text  )");
		/**批改送审某个土堤送审题型列表结束*/
		/**批改作业文件列表开始*/
		db.execSQL("CREATE TABLE correctFile (_id integer primary key autoincrement, student_id text, work_id text, work_type_id text, topic_id text, sm_topic_id text, file_name text, file_type text, file_size text, file_path text )");
		/**批改作业文件列表结束*/
		/** 推送 */
		db.execSQL("CREATE TABLE pushMsg (_id integer primary key autoincrement, server_uuid text, page_index int, content text not null)");
		/**趣配音视频列表*/
		db.execSQL("CREATE TABLE dubInfo (_id integer primary key autoincrement, server_uuid text, book_id text, unit_id text, local_compose_video_url text, finish_video_count text, compose_star_count text)");
		// Unlike the content tables, this table and dubInfo have no required column, so a row may
		// hold only its _id; star_count here and the count columns in dubInfo are text and compare
		// as strings.
		db.execSQL("CREATE TABLE dubVideoInfo (_id integer primary key autoincrement, server_uuid text, book_id text, unit_id text, video_id text, local_video_url text, local_no_sound_video_url text, local_compose_video_url text, sentences_id text, english_subtitle text, chinese_subtitle text, star_count text)");

	}

	/**
	 * Ignores oldVersion and newVersion: any version change, from any stored version, drops the
	 * whole cache and starts empty. A table added to onCreate needs a matching drop here, or
	 * onCreate fails on the still-existing table and the upgrade is rolled back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the drop succeed for tables that an older schema never had.
		db.execSQL("DROP TABLE if EXISTS workList");
		/**默认班级*/
		db.execSQL("DROP TABLE if EXISTS defaultClass");
		/**作业开始*/
		db.execSQL("DROP TABLE if EXISTS workDetail");
		/**作业结束*/
		db.execSQL("DROP TABLE if EXISTS personalCentre");
		/**一级二级作业列表开始*/
		db.execSQL("DROP TABLE if EXISTS workType");
		/**一级二级作业列表结束*/
		/**作业报告开始*/
		db.execSQL("DROP TABLE if EXISTS classReport");
		/**作业报告结束*/
		/**高错误率开始*/
		db.execSQL("DROP TABLE if EXISTS highErrorRate");
		/**高错误率结束*/
		/**班级数据图开始*/
		db.execSQL("DROP TABLE if EXISTS classChart");
		/**班级数据图结束*/
		/**未发布作业开始*/
		db.execSQL("DROP TABLE if EXISTS unpublishWork");
		/**未发布作业结束*/
		/**优先辅导开始*/
		db.execSQL("DROP TABLE if EXISTS workHelp");
		/**优先辅导结束*/
		/**预习任务学生作答开始*/
		db.execSQL("DROP TABLE if EXISTS studentsAnalysis");
		/**预习任务学生作答结束*/
		/**作业报告学生列表开始*/
		db.execSQL("DROP TABLE if EXISTS workReport");
		/**作业报告学生列表结束*/
		/**关于星星班级总数开始*/
		db.execSQL("DROP TABLE if EXISTS studentsReward");
		/**关于星星班级总数结束*/
		/**关于本周签到开始*/
		db.execSQL("DROP TABLE if EXISTS signStatus");
		/**关于本周签到结束*/
		/**朗读的作业开始*/
		db.execSQL("DROP TABLE if EXISTS workSpoken");
		/**朗读的作业结束*/
		db.execSQL("DROP TABLE if EXISTS workChart");
		/**待批的作业开始*/
		db.execSQL("DROP TABLE if EXISTS prepareWorkDetail");
		/**待批的作业结束*/
		/**获奖的作业开始*/
		db.execSQL("DROP TABLE if EXISTS starWorkDetail");
		/**获奖的作业结束*/
		/**获取消息的列表开始*/
		db.execSQL("DROP TABLE if EXISTS getWorkMsg");
		/**获取消息的列表结束*/
		/** 星星数量规则开始 */
		db.execSQL("DROP TABLE if EXISTS starRule");
		/** 星星数量规则结束 */
		/** 已批阅详情列表开始 */
		db.execSQL("DROP TABLE if EXISTS publishWorkDetailList");
		/** 已批阅详情列表结束 */
		/**批改学生列表开始*/
		db.execSQL("DROP TABLE if EXISTS correctStudent");
		/**批改学生列表结束*/
		/**批改学生的题目列表开始*/
		db.execSQL("DROP TABLE if EXISTS correctTopic");
		/**批改学生的题目列表结束*/
		/**批改送审某个土堤送审题型列表开始*/
		db.execSQL("DROP TABLE if EXISTS correctSMTopic");
		/**批改送审某个土堤送审题型列表结束*/
		/**批改作业文件列表开始*/
		db.execSQL("DROP TABLE if EXISTS correctFile");
		/**批改作业文件列表结束*/
		/** 推送 */
		db.execSQL("DROP TABLE if EXISTS pushMsg");
		/** 趣配音 */
		db.execSQL("DROP TABLE if EXISTS dubInfo");
		// Last drop; after it no cached table remains, so onCreate below starts from an empty
		// schema.
		db.execSQL("DROP TABLE if EXISTS dubVideoInfo");

		// Recreates every table with the current definitions; the drops above must run first,
		// since onCreate uses plain CREATE TABLE without IF NOT EXISTS.
		onCreate(db);
	}
}
