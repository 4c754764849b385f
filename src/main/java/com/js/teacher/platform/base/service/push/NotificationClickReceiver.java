/*
 * Handles a tap on a notification built by MyPushIntentService. It rebuilds the UMessage from the
 * raw JSON extra, reports the click to Umeng's tracker and opens PushMsgActivity;
 * FLAG_ACTIVITY_NEW_TASK is needed there because a receiver's context is not an activity.
 */
package com.js.teacher.platform.base.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.js.teacher.platform.base.activity.personal.PushMsgActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg_txt = intent.getStringExtra("EXTRA_KEY_MSG");
        Log.e("ClickReceiver", msg_txt + "通知被点击");
        // 发送点击统计
        try {
            UMessage msg = new UMessage(new JSONObject(msg_txt));
            UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 打开消息列表
        context.startActivity(new Intent(context, PushMsgActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
