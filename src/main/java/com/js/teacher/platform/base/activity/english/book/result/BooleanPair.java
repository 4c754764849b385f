package com.js.teacher.platform.base.activity.english.book.result;

/**
 * 封装两个布尔值.
 *
 */
public class BooleanPair {
	/**
	 * 第一个布尔值
	 */
	public Boolean first;
	/**
	 * 第二个布尔值
	 */
	public Boolean second;
	
	/**
	 * 构造一个具有两个布尔值的布尔值对.
	 * @param first 指定的第一个值
	 * @param second 指定的第二个值
	 */
	public BooleanPair(Boolean first, Boolean second) {
		// Either value may be null, since boxed Booleans are stored as given.
		this.first = first;
		this.second = second;
	}
}
