/*
 * Writes messages to the Android log under the ImageLoader tag. Each public method picks a
 * priority and calls printLog, which does nothing while enabled is false, and verbose() also needs
 * verboseEnabled. Both flags are volatile, so a setter called on one thread affects loggers on
 * others.
 */
package com.d.a.log;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class LogHelper {
    private static volatile boolean enabled = true;
    private static volatile boolean verboseEnabled = false;


	private static void printLog(int priority, Throwable ex, String message, Object... args) {
		if (enabled) {
			// Formatting runs only when arguments are passed, so a bare message containing % is
			// printed verbatim.
			if (args.length > 0) message = String.format(message, args);

			if (ex != null) {
				if (message == null) message = ex.getMessage();
				message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(ex));
			}

			Log.println(priority, ImageLoader.TAG, message);
		}
	}

	public static void verbose(String message, Object... args) {
		if (verboseEnabled) printLog(Log.DEBUG, null, message, args);
	}

	public static void logException(Throwable ex){
		printLog(Log.ERROR, ex, null);
	}

	public static void setVerboseEnabled(boolean verboseEnabled) {
		LogHelper.verboseEnabled = verboseEnabled;
	}


	public static void error(String message, Object... args) {
		printLog(Log.ERROR, null, message, args);
	}

	public static void setEnabled(boolean enabled) {
		LogHelper.enabled = enabled;
	}

	public static void info(String message, Object... args) {
		printLog(Log.INFO, null, message, args);
	}

	public static void warn(String message, Object... args) {
		printLog(Log.WARN, null, message, args);
	}

}
