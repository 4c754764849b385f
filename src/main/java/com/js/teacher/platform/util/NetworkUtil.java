/*
 * Checks connectivity through ConnectivityManager and shows or hides an offline notice view to
 * match.
 */
package com.js.teacher.platform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

public class NetworkUtil {

    /**
     * 显示离线状态提示
     * <p>
     * 如果当时的状态是离线状态则显示
     * </p>
     */
    public static void setVisibleIfOnline(Context context,ViewGroup ll_offline) {
        // The view is shown only when offline and hidden otherwise; ll_offline must not be null.
        boolean isNetwork = isNetworkAvailable(context);
        if (isNetwork) {
            ll_offline.setVisibility(View.GONE);
        } else {
            ll_offline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检测当的网络是否可用
     *
     * @return 结果返回
     */
    public static boolean isNetworkAvailable(Context mContext) {
        if (mContext == null) {
            // A null context is treated as connected.
            return true;
        }
        // 获得网络连接服务
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // A network that is still connecting also counts as available.
                return activeNetworkInfo.isConnectedOrConnecting();
            }
        }
        return false;
    }

}
