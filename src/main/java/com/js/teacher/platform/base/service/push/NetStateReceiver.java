/*
 * Relays connectivity-change broadcasts to at most two listeners held in static fields, one slot
 * for an activity and one for a fragment. Each slot holds a single listener, so assigning it
 * replaces the one before, and a null slot is skipped.
 */
package com.js.teacher.platform.base.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.js.teacher.platform.util.LogUtil;

public class NetStateReceiver extends BroadcastReceiver {

    public static NetChangeListener activityListener;
    public static NetChangeListener fragmentListener;

    public NetStateReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.logTagged("NetChanged","**********************"+"NetChanged");
        // Broadcasts with other actions are ignored. The two checks are independent, so when both
        // slots are set, the activity listener is called before the fragment listener.
        if ( (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))&& activityListener != null){
            LogUtil.logTagged("ActivityNetChanged","**********************"+"ActivityNetChanged");
            activityListener.onNetChanged();
        }
        if ( (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))&& fragmentListener != null){
            LogUtil.logTagged("FragmentNetChanged","**********************"+"FragmentNetChanged");
            fragmentListener.onNetChanged();
        }
    }

    public interface NetChangeListener{
        void onNetChanged();
    }
}
