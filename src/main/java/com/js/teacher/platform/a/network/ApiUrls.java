/*
 * Builds the full address of each server call and page the teacher app uses, by joining
 * ServerConfig.baseUrl with a fixed path. Each value is computed once, when the class is
 * initialized. If baseUrl changes later, these strings keep whatever it held at that moment. The
 * results are plain absolute addresses, suitable as the url argument of the RequestHelper send
 * methods.
 */
package com.js.teacher.platform.a.network;

import com.js.teacher.platform.base.utils.ServerConfig;

/**
 * 请求接口地址工具类
 *
 */
public class ApiUrls {
    /**
     * Paths under /spr/mob/tec/login cover sign-in, password, security-question and school-switch
     * steps. Paths under /spr/mob/tec/personal cover the profile, avatar, feedback and device
     * details.
     */
    public static final String LOGIN_URL = ServerConfig.baseUrl + "/spr/mob/tec/login/login";// 登录
    public static final String PERSONAL_CENTRE_URL = ServerConfig.baseUrl + "/spr/mob/tec/personal/personalCentre";// 获取用户信息
    public static final String UPLOAD_AVATAR_URL = ServerConfig.baseUrl + "/spr/mob/tec/personal/uploadAvatar";// 上传头像
    public static final String BINDING_AVATAR_URL = ServerConfig.baseUrl + "/spr/mob/tec/personal/bindingAvatar";// 绑定头像
    public static final String UPDATE_PWD_URL = ServerConfig.baseUrl + "/spr/mob/tec/login/updatePwd";// 修改密码
    public static final String FEEDBACK_URL = ServerConfig.baseUrl + "/spr/mob/tec/personal/feedback";// 意见反馈

    public static final String SECURITY_QUESTION_URL = ServerConfig.baseUrl + "/spr/mob/tec/login/securityQuestion";// 获取密保问题组接口
    public static final String VERIFY_SECURITY_URL = ServerConfig.baseUrl + "/spr/mob/tec/login/verSecurity";// 校验密保答案是否正确
    public static final String SET_SECURITY_LIST_URL = ServerConfig.baseUrl + "/spr/mob/tec/login/setSecurityList";// 获取设置密保问题组接口
    public static final String SAVE_SECURITY_URL = ServerConfig.baseUrl + "/spr/mob/tec/login/saveSecurity";// 开始修改密保
    public static final String SCHOOL_LIST_URL = ServerConfig.baseUrl + "/spr/mob/tec/login/getSchoolList";// 获取可切换学校和班级接口
    public static final String CHANGE_SCHOOL_URL = ServerConfig.baseUrl + "/spr/mob/tec/login/changeSchool";// 开始班级切换
    /**
     * These three point at static .html pages under /mobile/teacher/about_app rather than at
     * /spr/mob service endpoints.
     */
    public static final String INTRODUCE_URL = ServerConfig.baseUrl + "/mobile/teacher/about_app/introduce.html";// 使用介绍
    public static final String FUNCTIONS_URL = ServerConfig.baseUrl + "/mobile/teacher/about_app/functions.html";// 功能介绍
    public static final String PRODUCTION_URL = ServerConfig.baseUrl + "/mobile/teacher/about_app/production.html";// 产品介绍

    public static final String UPDATE_PHONE_NAME_URL = ServerConfig.baseUrl + "/spr/mob/tec/personal/updatePhoneName";// 上传老师设备信息
}
