/*
 * Turns each incoming Umeng push into a system notification, following the user's push, sound and
 * vibration settings. onMessage reloads the settings, parses the raw JSON body into a UMessage
 * and, when pushing is allowed, calls showNotification with both the parsed message and the raw
 * string. The title and text come from the message extras. The raw JSON is attached as an extra to
 * the click and delete intents, so NotificationClickReceiver and NotificationDeleteReceiver can
 * rebuild the UMessage for their tracking calls.
 */
package com.js.teacher.platform.base.service.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.js.teacher.platform.R;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.LogUtil;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService{
    private static final String TAG = MyPushIntentService.class.getName();
    private AppPrefs pushConfig;
    /**
     * Static, so the count carries across messages for the life of the process and starts again
     * from 0 in a new process.
     */
    private static int notificationId = 0;

    private void showNotification(UMessage message, String text){
        notificationId++;
        // This one value serves as the notification id and as the request code of both
        // PendingIntents; a distinct request code keeps FLAG_UPDATE_CURRENT from overwriting the
        // extra of an earlier notification. The first notification gets 1.
        int notificationID = notificationId;
        Intent intent = new Intent(this,NotificationClickReceiver.class);
        //传递一个数据
        intent.putExtra("EXTRA_KEY_MSG",text);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationID,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 删除通知时交给NotificationDeleteReceiver统计
        Intent deleteIntent = new Intent(this,NotificationDeleteReceiver.class);
        deleteIntent.putExtra("EXTRA_KEY_MSG",text);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //通过Builder()设置声音、震动模式等
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)//设置status bar上小图标
                .setContentTitle(message.extra.get("title"))//设置标题
                .setContentText(message.extra.get("text"))//设置内容
                .setWhen(System.currentTimeMillis())//设置时间
                .setTicker(message.extra.get("title"))//ticker 滚动字幕
                .setAutoCancel(true)//设置是否自动取消，点击后取消
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(PendingIntent.getBroadcast(getApplicationContext(), notificationID,
                        deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // 打印配置
        LogUtil.logTagged(TAG,"声音："+pushConfig.canSound()+" 震动："+pushConfig.canShake());
        //检查设置的声音与震动等
        if (pushConfig.canSound() && pushConfig.canShake()){
            // Both settings on sets both defaults, the next two branches set one each, and with
            // both off no defaults are set at all.
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        } else if (pushConfig.canSound() && !pushConfig.canShake()){
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (!pushConfig.canSound() && pushConfig.canShake()){
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        // A new id each time means each push adds its own notification instead of replacing the
        // previous one.
        mNotificationManager.notify(notificationID,builder.build());
    }


    @Override
    public void onMessage(Context context, Intent intent) {
        // 初始化配置
        pushConfig = AppPrefsImpl.getInstance(this);
        LogUtil.logTagged(TAG,"**************" +
                "1" );

        try {
            // pushConfig is set just above, before showNotification reads it. The push arrives as
            // a JSON string in the body extra; if parsing fails, the catch logs it and no
            // notification is shown.
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            LogUtil.logTagged(TAG, "title:" + msg.extra.get("title") + " text:" + msg.extra.get("text"));
            LogUtil.logTagged(TAG,"message:"+message);


            LogUtil.logTagged(TAG,"**************" +
                    pushConfig.canPush() );
            //判断推送开关，决定是否展示
            if (pushConfig.canPush()){
                showNotification(msg, message);
            }
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }
}
