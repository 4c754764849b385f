/*
 * Posts message 2000 to a Handler three seconds after schedule is called, using the thread of a
 * java.util.Timer.
 */
package com.js.teacher.platform.base.timer;

import android.os.Handler;

import com.js.teacher.platform.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedMessageSender {

    private Handler handler;
    private Timer timer;
    private TimerTask task;

    public DelayedMessageSender(Handler handler){
        this.handler = handler;
        // One Timer per sender; once cancel has run, Timer rejects any later schedule call with
        // IllegalStateException, so a new sender is needed.
        timer = new Timer();
    }

    public void schedule(){

        // Each call creates a new task and overwrites the field; earlier tasks still fire unless
        // the whole timer is cancelled.
        task= new TimerTask() {
            @Override
            public void run() {
                LogUtil.log("**************" +
                        "send1111" );
                if (handler != null){
                    LogUtil.log("**************" +
                            "send");
                    // Runs on the timer thread; the Handler delivers the message on its own
                    // looper's thread.
                    handler.sendEmptyMessage(2000);
                }
            }
        };
        timer.schedule(task, 3000);
    }

    /**
     * Timer.cancel drops every pending task; task.cancel covers only the most recent one.
     */
    public void cancel(){
        if (timer != null){
            timer.cancel();
        }
        if (task != null){
            task.cancel();
        }
    }



}
