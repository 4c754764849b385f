package com.js.teacher.platform.base.utils;

/**
 * 服务地址
 */
public class ServerConfig {
    public static String baseUrl = "http://203.0.113.10:9999/le3";

    /** 批阅方式：true逐题批阅，false逐人批阅（由两个批阅页面进入时设置） */
    private static boolean correctByQuestion;

    public static boolean isCorrectByQuestion() {
        return correctByQuestion;
    }

    public static void setCorrectByQuestion(boolean byQuestion) {
        correctByQuestion = byQuestion;
    }
}
