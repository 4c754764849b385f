/*
 * Holds the base URL that request paths, such as the update check, are appended to; it is a
 * mutable static field.
 */
package com.js.teacher.platform.base.utils;

/**
 * 服务地址
 */
public class ServerConfig {
    public static String baseUrl = "http://203.0.113.10:9999/le3";
}
