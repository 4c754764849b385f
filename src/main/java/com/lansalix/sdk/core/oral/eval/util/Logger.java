package com.lansalix.sdk.core.oral.eval.util;

import android.util.Log;

/**
 * The SDK's log, on android.util.Log. Trace, verbose and debug lines show only in verbose mode.
 * The files name the one instance log, logger or INSTANCE.
 */
public class Logger {
	/**
	 * The three names are the same object.
	 */
	public static final Logger log = new Logger(), logger = log, INSTANCE = log;
	private static boolean verbose;

	public static void setVerbose(boolean v) {
		verbose = v;
	}

	public String getVersion() {
		return "3.6.18";
	}

	/**
	 * Trace, verbose and debug go to Log only after setVerbose(true). Info, warn and error are
	 * always written.
	 */
	public void trace(String tag, String msg) {
		if (verbose)
			Log.v(tag, msg);
	}

	public void verbose(String tag, String msg) {
		trace(tag, msg);
	}

	public void debug(String tag, String msg) {
		if (verbose)
			Log.d(tag, msg);
	}

	public void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	public void exception(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
