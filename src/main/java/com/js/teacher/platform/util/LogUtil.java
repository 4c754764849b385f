package com.js.teacher.platform.util;

/**
 * 日志工具（空实现，不输出日志）
 */
public class LogUtil {

    /**
     * 日志-报警级别
     *
     * @param msg 日志内容
     */
    public static void logWarning(String msg) {
    }

    /**
     * 日志
     *
     * @param msg 日志内容
     */
    public static void log(String msg) {
    }

    /**
     * 日志 内容带 Tag
     *
     * @param type 内容标签
     * @param msg  日志内容
     */
    public static void logTagged(String type, String msg) {
    }
}
