/*
 * Implements the app-settings interface as a process-wide singleton that maps each setting to a
 * fixed key in the "APP_INFO" preferences through AppInfoPrefs. Without a context, setters return
 * false and string getters return null; otherwise each call delegates the write or read, so a
 * setter returns the commit result. Boolean flag getters fall back to true on a null context, and
 * the sound, shake and push flags also default to true when never stored. canPush combines the
 * stored push flag with both stored user identifiers, so it reports false until setUid and
 * setServiceUid have both stored non-blank values.
 */
package com.js.teacher.platform.prefs.impl;

import android.content.Context;

import com.js.teacher.platform.prefs.AppInfoPrefs;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.util.FormatUtil;

/**
 * App配置
 */

public class AppPrefsImpl implements AppPrefs {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AppPrefs instance = null;
    /**
     * Fixed at construction; every getter and setter checks it before touching storage.
     */
    private Context context = null;

    private AppPrefsImpl(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept. If that context is null, every setter returns false
     * and every getter returns its null-context fallback from then on.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefsImpl(context);
        }
        return instance;
    }

    @Override
    public boolean setServiceUrl(String serviceUrl) {
        if (context == null) {
            return false;
        }
        // Passing null removes the stored URL, because AppInfoPrefs.putString deletes the key for
        // null values.
        return AppInfoPrefs.putString(context, "strServiceUrl", serviceUrl);
    }

    @Override
    public String getServiceUrl() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "strServiceUrl");
    }

    @Override
    public boolean setUid(String uuid) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "strUid", uuid);
    }

    @Override
    public String getUid() {
        if (context == null) {
            return null;
        }
        // canPush also reads this; a blank value or the literal text "null" counts as missing
        // there.
        return AppInfoPrefs.getString(context, "strUid");
    }

    @Override
    public boolean setServiceUid(String service_uuid) {
        if (context == null) {
            return false;
        }
        // The service uid decides whether LoginManager.login sends a request, and canPush also
        // reads it.
        return AppInfoPrefs.putString(context, "strServiceUid", service_uuid);
    }

    @Override
    public String getServiceUid() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "strServiceUid");
    }

    @Override
    public boolean setDeviceToken(String deviceToken) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "deviceToken", deviceToken);
    }

    @Override
    public String getDeviceToken() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "deviceToken");
    }

    @Override
    public boolean setUserName(String userName) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "userName", userName);
    }

    @Override
    public String getUserName() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "userName");
    }

    @Override
    public boolean setSchoolId(String schoolId) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "schoolId", schoolId);
    }

    @Override
    public String getSchoolId() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "schoolId");
    }

    @Override
    public boolean setSchoolName(String schoolName) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "schoolName", schoolName);
    }

    @Override
    public String getSchoolName() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "schoolName");
    }

    @Override
    public boolean setPassWord(String passWord) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "passWord", passWord);
    }

    @Override
    public String getPassWord() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "passWord");
    }

    @Override
    public boolean setServerToken(String ServerToken) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "serverToken", ServerToken);
    }

    @Override
    public String getServerToken() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "serverToken");
    }

    @Override
    public boolean setServerKey(String ServerKey) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "serverKey", ServerKey);
    }

    @Override
    public String getServerKey() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "serverKey");
    }

    @Override
    public boolean setHashLogin(Boolean hashLogin) {
        if (context == null) {
            return false;
        }
        // hashLogin is unboxed for putBoolean, so a null argument throws NullPointerException
        // before anything is written.
        return AppInfoPrefs.putBoolean(context, "hashLogin", hashLogin);
    }

    @Override
    public Boolean isHashLogin() {
        // A null context yields true, but an unset key yields false from AppInfoPrefs.getBoolean.
        return context == null ? true : AppInfoPrefs.getBoolean(context, "hashLogin");
    }

    @Override
    public boolean setSignSubjectId(String sign_subject_id) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "signSubjectId", sign_subject_id);
    }

    @Override
    public String getSignSubjectId() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "signSubjectId");
    }

    @Override
    public Boolean canSound() {
        // getBooleanOr with true makes an unset key mean sound is allowed; canShake below works
        // the same way.
        return context == null ? true : AppInfoPrefs.getBooleanOr(context, "can_sound", true);
    }

    @Override
    public Boolean canShake() {
        return context == null ? true : AppInfoPrefs.getBooleanOr(context, "can_shake", true);
    }

    /**
     * Example: can_push is unset (read as true), the uid is "abc" and the service uid is the text
     * "null". hasServiceUuid is then false, so the result is false. The non-short-circuit &
     * evaluates all three reads on every call.
     */
    @Override
    public Boolean canPush() {
        if (context == null) {
            return true;
        }
        // 是否开启Push
        Boolean canPush = AppInfoPrefs.getBooleanOr(context, "can_push", true);
        // 是否有Uuid
        Boolean hasUuid = !FormatUtil.isBlankText(this.getUid());
        // 是否有ServiceUuid
        Boolean hasServiceUuid = !FormatUtil.isBlankText(this.getServiceUid());
        // 同时满足！
        return canPush & hasUuid & hasServiceUuid;
    }

    @Override
    public Boolean isPermissions() {
        // A null context reports permissions as already obtained, while an unset key reads as
        // false.
        return context == null ? true : AppInfoPrefs.getBoolean(context, "isPermissions");
    }

    @Override
    public boolean setPermissions(Boolean isPermissions) {
        if (context == null) {
            return false;
        }
        // isPermissions is unboxed here, so it must not be null.
        return AppInfoPrefs.putBoolean(context, "isPermissions", isPermissions);
    }

    @Override
    public boolean setHomeListOrder(String order) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putString(context, "homeListOrder", order);
    }

    @Override
    public String getHomeListOrder() {
        if (context == null) {
            return null;
        }
        return AppInfoPrefs.getString(context, "homeListOrder");
    }

    @Override
    public boolean setWorkTotalCount(int total_count) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putInt(context, "work_total_count", total_count);
    }

    @Override
    public int getWorkTotalCount() {
        if (context == null) {
            return 0;
        }
        // A null context gives 0 above, but an unset key gives -1 from AppInfoPrefs.getInt, so
        // callers see different values for the two cases.
        return AppInfoPrefs.getInt(context, "work_total_count");
    }

    @Override
    public boolean isShowHomeGuide() {
        // An unset key reads as false, so this stays false until setShowHomeGuide(true) has been
        // stored; isCorrectTopic follows the same rule.
        return context == null ? true : AppInfoPrefs.getBoolean(context, "isShowHomeGuide");
    }

    @Override
    public boolean setShowHomeGuide(boolean isShow) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putBoolean(context, "isShowHomeGuide", isShow);
    }

    @Override
    public boolean isCorrectTopic() {
        return context == null ? true : AppInfoPrefs.getBoolean(context, "isCorrectTopic");
    }

    @Override
    public boolean setCorrectTopic(boolean correctTopic) {
        if (context == null) {
            return false;
        }
        return AppInfoPrefs.putBoolean(context, "isCorrectTopic", correctTopic);
    }

}
