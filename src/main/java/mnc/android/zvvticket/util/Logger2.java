package mnc.android.zvvticket.util;

import android.util.Log;

/**
 * The app's log: every message goes to the Android log under one tag. The short names (d, e,
 * log, logDebug, logError) are the same levels as the long ones, as the callers use both.
 */
public class Logger2 {
	private static final String TAG = "zvvticket";

	public static void debug(Object message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void d(Object message) {
		debug(message);
	}

	public static void logDebug(Object message) {
		debug(message);
	}

	public static void info(Object message) {
		Log.i(TAG, String.valueOf(message));
	}

	/** Plain messages without a level are informational. */
	public static void log(Object message) {
		info(message);
	}

	public static void warn(Object message) {
		Log.w(TAG, String.valueOf(message));
	}

	public static void error(Object message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void e(Object message) {
		error(message);
	}

	public static void logError(Object message) {
		error(message);
	}

	/** Failures the app cannot go on from; logged as errors, the caller decides what follows. */
	public static void fatal(Object message) {
		Log.e(TAG, "FATAL: " + message);
	}
}
