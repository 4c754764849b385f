package com.js.teacher.platform.prefs.api;

/**
 * App配置
 */

public interface AppPrefs {

    /**
     * Setter & Getter APP服务端地址
     */
    boolean setServiceUrl(String serviceUrl);

    /**
     * Null until set. LoginManager treats a blank or "null" value as having no server and reports
     * state 0.
     */
    String getServiceUrl();

    /**
     * 设置本机用户的唯一标识
     *
     * @param uuid 用户的唯一标识
     * @return 结果返回
     */
    boolean setUid(String uuid);

    String getUid();

    /**
     * 设置服务端用户的唯一标识
     *
     * @param service_uuid 服务端用户的唯一标识
     * @return 结果返回
     */
    boolean setServiceUid(String service_uuid);

    /**
     * A non-blank value makes LoginManager skip the server login, and canPush also requires it.
     */
    String getServiceUid();

    /**
     * 设置设备的唯一标识
     *
     * @param device_token 设备的唯一标识
     * @return 结果返回
     */
    boolean setDeviceToken(String device_token);

    /**
     * When this is blank, LoginManager falls back to the push registration id, which may be the
     * text "null".
     */
    String getDeviceToken();

    /**
     * 设置用户姓名
     *
     * @param userName 用户姓名
     * @return 结果返回
     */
    boolean setUserName(String userName);

    String getUserName();

    /**
     * 设置用户学校id
     *
     * @param schoolId 学校id
     * @return 结果返回
     */
    boolean setSchoolId(String schoolId);

    String getSchoolId();

    /**
     * 设置用户学校名称
     *
     * @param schoolName 学校名称
     * @return 结果返回
     */
    boolean setSchoolName(String schoolName);

    String getSchoolName();

    /**
     * 设置密码
     *
     * @param passWord 密码
     * @return 结果返回
     */
    boolean setPassWord(String passWord);

    String getPassWord();

    /**
     * 设置服务器token
     *
     * @param serverToken 服务器token
     * @return 结果返回
     */
    boolean setServerToken(String serverToken);

    String getServerToken();

    /**
     * 设置服务器key
     *
     * @param ServerKey 服务器key
     * @return 结果返回
     */
    boolean setServerKey(String ServerKey);

    String getServerKey();

    /**
     * 设置是否免登陆
     *
     * @param hashLogin 是否免登陆
     * @return 结果返回
     */
    boolean setHashLogin(Boolean hashLogin);

    /**
     * Stored as a primitive boolean, so it reads false when never set.
     */
    Boolean isHashLogin();

    /**
     * 设置subjectId
     *
     * @param sub_id subjectId
     * @return 结果返回
     */
    boolean setSignSubjectId(String sub_id);

    String getSignSubjectId();

    /**
     * 获取prefsTable标记：是否可以声音
     *
     * @return 声音开关
     */
    Boolean canSound();

    /**
     * 获取prefsTable标记：是否可以震动
     *
     * @return 震动开关
     */
    Boolean canShake();

    /**
     * 获取prefsTable标记：是否可以推送
     *
     * @return 推送开关
     */
    Boolean canPush();

    /**
     * 获取是否获取过权限常量
     *
     * @return 是否获取过权限常量
     */
    Boolean isPermissions();

    /**
     * 赋值是否获取过权限常量
     *
     * @param isPermissions 是否获取过权限常量
     * @return 结果返回
     */
    boolean setPermissions(Boolean isPermissions);

    /**
     * 赋值
     *
     * @param order 首页列表的排列顺序
     * @return 结果返回
     */
    boolean setHomeListOrder(String order);

    /**
     * Null when never set; passing null to the setter clears the stored value.
     */
    String getHomeListOrder();

    /**
     * 赋值
     *
     * @param total_count 教师代办的总个数
     * @return 结果返回
     */
    boolean setWorkTotalCount(int total_count);

    /**
     * -1 when never stored, so it differs from a stored 0; an implementation without a context
     * returns 0.
     */
    int getWorkTotalCount();

    /**
     * 是否显示首页导览图
     *
     * @return 是否显示首页导览图
     */
    boolean isShowHomeGuide();

    /**
     * 赋值
     *
     * @param isShow 是否显示首页导览图
     * @return 结果返回
     */
    boolean setShowHomeGuide(boolean isShow);

    /**
     * 是否弹出已批阅提示
     *
     * @return 是否弹出已批阅提示
     */
    boolean isCorrectTopic();

    /**
     * 赋值
     *
     * @param correctTopic 是否弹出已批阅提示
     * @return 结果返回
     */
    boolean setCorrectTopic(boolean correctTopic);

}
