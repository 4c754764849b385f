/*
 * Handles the dismissal of a notification built by MyPushIntentService: it rebuilds the UMessage
 * from the raw JSON extra and reports the dismissal to Umeng's tracker. Nothing is opened, and
 * JSON that cannot be parsed only skips the tracking call.
 */
package com.js.teacher.platform.base.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg_txt = intent.getStringExtra("EXTRA_KEY_MSG");

        Log.e("ClickReceiver", msg_txt + "通知被删除");
        //发送删除统计
        try {
            UMessage msg = new UMessage(new JSONObject(msg_txt));
            UTrack.getInstance(context.getApplicationContext()).trackMsgDismissed(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
