package com.js.teacher.platform.base.utils;

/**
 * 页面间传值的键。同一含义的键取同一个值（如各页面的书目编号都是 "book_id"），
 * 发送方与接收方用的常量名不同时也能对上。
 */
public class ParamKeys {

	/** 书目编号 */
	public static final String BOOK_ID = "book_id";
	/**
	 * Every alias below is the same string. Renaming BOOK_ID changes them all, and two aliases in
	 * one Intent overwrite each other.
	 */
	public static final String BOOK_ID_2 = BOOK_ID;
	public static final String BOOK_ID_3 = BOOK_ID;
	public static final String BOOK_ID_4 = BOOK_ID;
	public static final String BOOK_ID_5 = BOOK_ID;
	public static final String BOOK_ID_6 = BOOK_ID;
	public static final String MODE_BOOK_ID = BOOK_ID;
	public static final String SPEECH_BOOK_ID = BOOK_ID;
	public static final String LISTEN_BOOK_ID = BOOK_ID;
	public static final String READ_BOOK_ID = BOOK_ID;
	public static final String SELECT_READ_BOOK_ID = BOOK_ID;
	public static final String WORD_CHOOSE_BOOK_ID = BOOK_ID;
	public static final String WORD_SPEECH_BOOK_ID = BOOK_ID;
	public static final String PARAM_BOOK_ID = BOOK_ID;

	/** 书名 */
	public static final String BOOK_NAME = "book_name";
	/** 册别（上册、下册） */
	public static final String BOOK_VOLUME = "book_volume";
	/**
	 * BOOK_NAME_2 is "book_volume", not "book_name". Sender and receiver must use the same one of
	 * the two.
	 */
	public static final String BOOK_NAME_2 = BOOK_VOLUME;
	public static final String MODE_BOOK_VOLUME = BOOK_VOLUME;
	/** 书目类型 */
	public static final String BOOK_TYPE = "book_type";

	/** 单元编号、名称 */
	public static final String UNIT_ID = "unit_id";
	/**
	 * All UNIT_ID aliases are "unit_id", so sender and receiver match whichever name each uses.
	 */
	public static final String UNIT_ID_2 = UNIT_ID;
	public static final String UNIT_ID_3 = UNIT_ID;
	public static final String UNIT_ID_4 = UNIT_ID;
	public static final String UNIT_ID_5 = UNIT_ID;
	public static final String SPEECH_UNIT_ID = UNIT_ID;
	public static final String LISTEN_UNIT_ID = UNIT_ID;
	public static final String READ_UNIT_ID = UNIT_ID;
	public static final String SELECT_READ_UNIT_ID = UNIT_ID;
	public static final String WORD_CHOOSE_UNIT_ID = UNIT_ID;
	public static final String WORD_SPEECH_UNIT_ID = UNIT_ID;
	public static final String PARAM_UNIT_ID = UNIT_ID;
	public static final String UNIT_NAME = "unit_name";

	/** 学习类型 */
	public static final String LEARN_TYPE = "learn_type";
	/**
	 * All LEARN_TYPE aliases, including RETURN_LEARN_TYPE, are "learn_type". A result Intent
	 * reuses the same key.
	 */
	public static final String LEARN_TYPE_2 = LEARN_TYPE;
	public static final String LEARN_TYPE_3 = LEARN_TYPE;
	public static final String LEARN_TYPE_4 = LEARN_TYPE;
	public static final String SPEECH_LEARN_TYPE = LEARN_TYPE;
	public static final String LISTEN_LEARN_TYPE = LEARN_TYPE;
	public static final String READ_LEARN_TYPE = LEARN_TYPE;
	public static final String SELECT_READ_LEARN_TYPE = LEARN_TYPE;
	public static final String WORD_CHOOSE_LEARN_TYPE = LEARN_TYPE;
	public static final String WORD_SPEECH_LEARN_TYPE = LEARN_TYPE;
	public static final String PARAM_LEARN_TYPE = LEARN_TYPE;
	public static final String RETURN_LEARN_TYPE = LEARN_TYPE;

	/** 学习内容编号 */
	public static final String LEARN_ID = "learn_id";
	/**
	 * All LEARN_ID aliases are "learn_id".
	 */
	public static final String LEARN_ID_2 = LEARN_ID;
	public static final String LEARN_ID_3 = LEARN_ID;
	public static final String LEARN_ID_4 = LEARN_ID;
	public static final String MODE_LEARN_ID = LEARN_ID;
	public static final String SPEECH_LEARN_ID = LEARN_ID;
	public static final String LISTEN_LEARN_ID = LEARN_ID;
	public static final String READ_LEARN_ID = LEARN_ID;
	public static final String SELECT_READ_LEARN_ID = LEARN_ID;
	public static final String WORD_CHOOSE_LEARN_ID = LEARN_ID;
	public static final String WORD_SPEECH_LEARN_ID = LEARN_ID;
	public static final String PARAM_LEARN_ID = LEARN_ID;
	public static final String RETURN_LEARN_ID = LEARN_ID;

	/** 星级（目标分） */
	public static final String STAR_COUNT = "star_count";
	public static final String STAR_COUNT_2 = STAR_COUNT;
	public static final String STAR_COUNT_3 = STAR_COUNT;
	public static final String STAR_COUNT_4 = STAR_COUNT;
	public static final String STAR_COUNT_5 = STAR_COUNT;
	public static final String LISTEN_STAR_COUNT = STAR_COUNT;
	public static final String READ_STAR_COUNT = STAR_COUNT;
	public static final String SELECT_READ_STAR_COUNT = STAR_COUNT;
	public static final String WORD_CHOOSE_STAR_COUNT = STAR_COUNT;
	public static final String WORD_SPEECH_STAR_COUNT = STAR_COUNT;
	/**
	 * PARAM_TARGET_SCORE shares "star_count" with the star aliases, so a target score and a star
	 * count cannot both travel in one Intent.
	 */
	public static final String PARAM_TARGET_SCORE = STAR_COUNT;
	public static final String RETURN_STAR_COUNT = STAR_COUNT;

	/** 口语作业详情 */
	public static final String SCORE = "score";
	public static final String WORK_ID = "work_id";
	public static final String SUBJECT_ID = "subject_id";
	public static final String SUBJECT_NAME = "subject_name";
	public static final String STUDENT_ID = "student_id";
}
