/*
 * Vibrates the device for the given number of milliseconds through the system Vibrator service;
 * the app needs the VIBRATE permission.
 */
package com.js.teacher.platform.base.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorUtil {

    /**
     * @param activity     actvity的上下文
     * @param milliseconds 震动时间，单位毫秒
     */
    public static void vibrate2(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}
