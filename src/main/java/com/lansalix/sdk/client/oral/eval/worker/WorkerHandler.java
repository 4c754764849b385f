/*
 * Handler whose messages run on the given HandlerThread's looper; it keeps a reference to the
 * thread so subclasses can quit or join it.
 */
package com.lansalix.sdk.client.oral.eval.worker;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerHandler extends Handler {
    private HandlerThread thread;

    public WorkerHandler(HandlerThread thread) {
        super(thread.getLooper());
        this.thread  = thread;
    }


    public HandlerThread getThread(){
        return thread;
    }

 }
