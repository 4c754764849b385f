/*
 * Holds one word's evaluation from a speech-scoring reply: its time span, score, text, type and
 * volume. SectionResult creates one for each element of the first line's "words" array.
 */
package com.js.teacher.platform.base.activity.english.book.result;

/**
 * 词语评测结果.
 *
 */
public class WordResult {
	/**
	 * 词语id
	 */
	private int wordId;
	/**
	 * 起点
	 */
	private double begin;
	/**
	 * 终点
	 */
	private double end;
	/**
	 * 评测分数
	 */
	private double score;
	/**
	 * 文本
	 */
	private String text;
	/**
	 * 类型
	 */
	private int type;
	/**
	 * 音量
	 */
	private double volume;

	public WordResult() {

	}

	/**
	 * The id is not among the arguments, so it stays 0 for objects built here.
	 */
	public WordResult(double begin, double end, double score, String text,
					  int type, double volume) {
		this.begin = begin;
		this.end = end;
		this.score = score;
		this.text = text;
		this.type = type;
		this.volume = volume;
	}

	@Override
	public String toString() {
		return "YzsWordResult{" +
				"id=" + wordId +
				", begin=" + begin +
				", end=" + end +
				", score=" + score +
				", text='" + text + '\'' +
				", type=" + type +
				", volume=" + volume +
				'}';
	}
}
