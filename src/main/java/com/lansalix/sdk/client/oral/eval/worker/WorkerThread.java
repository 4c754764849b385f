package com.lansalix.sdk.client.oral.eval.worker;

import android.os.HandlerThread;

/**
 * A worker's own thread, started at once so its looper is ready for the WorkerHandler.
 */
class WorkerThread extends HandlerThread {
	WorkerThread(String name) {
		super(name);
		// Started in the constructor so getLooper is ready when the WorkerHandler is built right
		// after.
		start();
	}
}
