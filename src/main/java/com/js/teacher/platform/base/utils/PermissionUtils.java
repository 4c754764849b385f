/*
 * Runs the runtime permission flow for a fixed set of five permissions and reports the outcome
 * through PermissionCallback. checkAndRequestPermissions fills the shared static pending list on
 * first use, narrows it to the permissions not yet granted, and then either requests them or calls
 * onComplete. The activity passes the system's answer to handlePermissionResult, which rebuilds
 * the pending list from the denied entries and calls onRefresh, showTip or onComplete. Because the
 * pending list is static and replaced by each result, a later check asks only for what was denied
 * last time.
 */
package com.js.teacher.platform.base.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.js.teacher.platform.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private static PermissionUtils instance = null;
    private static List<String> pendingPermissions;//检测所有权限时待检测和未完成获得权限的权限列表

    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }

        return instance;
    }

    /**
     * 所需权限
     */
    private void addRequiredPermissions(List<String> permissionsList) {
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        permissionsList.add(Manifest.permission.GET_ACCOUNTS);
        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsList.add(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 获得还未获得权限的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public List<String> getDeniedPermissions(Activity activity, List<String> permissionList) {
        List<String> deniedPermissions = new ArrayList<String>();
        for (String per : permissionList) {
            if (activity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(per);
            }
        }
        return deniedPermissions;
    }

    /**
     * Below API 23 the method returns after filling the list, with no request and no callback. The
     * system delivers its answer to the activity's onRequestPermissionsResult under requestCode;
     * passing that answer to handlePermissionResult continues the flow.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkAndRequestPermissions(Activity activity, int requestCode, PermissionCallback callback) {
        //1.所有权限设置到待检测中
        if (pendingPermissions == null) {
            pendingPermissions = new ArrayList<String>();
            addRequiredPermissions(pendingPermissions);
        }

        if (isMarshmallowOrLater()) {
            //2.检测是否有未获得的权限
            pendingPermissions = getDeniedPermissions(activity, pendingPermissions);

            //3.如果有权限需要获得
            if (pendingPermissions != null && pendingPermissions.size() > 0) {
                activity.requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
            } else {
                //4.如果没有权限需要获得，进行正常进入
                callback.onComplete();
            }
        }
    }

    /**
     * permission and grantResults are matched by index. Each denied permission stays pending. It
     * goes to noticePermission when the system would show a rationale, and to forbidPermission
     * otherwise, which covers a denial with "don't ask again".
     */
    public void handlePermissionResult(Activity activity, String[] permission, int[] grantResults, PermissionCallback callback) {
        //检测是否所有权限均获得，如果没有获得权限，保存权限状态
        pendingPermissions = new ArrayList<String>();
        ArrayList<String> noticePermission = new ArrayList<String>();
        ArrayList<String> forbidPermission = new ArrayList<String>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (isMarshmallowOrLater()) {
                    boolean showRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permission[i]);
                    pendingPermissions.add(permission[i]);
                    if (showRequestPermissionRationale) {
                        noticePermission.add(permission[i]);
                    } else {
                        forbidPermission.add(permission[i]);
                    }
                }
            }
        }

        //5.如果上一次未给权限，通知继续检测权限
        if (noticePermission.size() > 0) {
            // Rationale cases take priority: if any exist, onRefresh fires and no tip is shown,
            // even when other permissions were permanently denied.
            callback.onRefresh();
        }
        //6.如果给权限时，选择的是不再提示，展示提示
        else if (forbidPermission.size() > 0) {
            ArrayList<String> permissionMsgList = new ArrayList<String>();
            for (int i = 0; i < forbidPermission.size(); i++) {
                String per = forbidPermission.get(i);
                // Only the five requested permissions have messages; any other denied permission
                // adds nothing to the tip.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)) {
                    permissionMsgList.add(activity.getString(R.string.permission_storage));
                } else if (Manifest.permission.GET_ACCOUNTS.equals(per)) {
                    permissionMsgList.add(activity.getString(R.string.permission_accounts));
                } else if (Manifest.permission.READ_PHONE_STATE.equals(per)) {
                    permissionMsgList.add(activity.getString(R.string.permission_phone));
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(per)) {
                    permissionMsgList.add(activity.getString(R.string.permission_location));
                } else if (Manifest.permission.RECORD_AUDIO.equals(per)) {
                    permissionMsgList.add(activity.getString(R.string.permission_audio));
                }
            }

            // List.toString gives "[A, B]"; removing the brackets and replacing the commas gives
            // "A、 B", with the space after each comma kept.
            String permissionMsg = permissionMsgList.toString().replace("[", "").replace("]", "").replace(",", "、");
            String appName = activity.getString(R.string.app_name);
            // permission_message is filled with the app name, the joined list and a double-quote
            // character, in that order.
            callback.showTip(String.format(activity.getString(R.string.permission_message), appName, permissionMsg, "\""));
        }
        //7.给全部权限，直接进行相应的处理
        else {
            callback.onComplete();
        }
    }

    public boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public interface PermissionCallback {
        //全部权限已经获得回调
        void onComplete();

        //继续检测权限回调
        void onRefresh();

        //展示提示弹框
        void showTip(String msg);
    }
}
