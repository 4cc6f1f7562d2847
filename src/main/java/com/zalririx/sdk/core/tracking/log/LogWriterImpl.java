/*
 * Writes each Log entry to Android logcat at the matching priority, then forwards the tag, level
 * name, message and any exception stack trace to the injected AndroidLogger.
 */
package com.zalririx.sdk.core.tracking.log;

import com.zalririx.sdk.auth.AndroidLogger;
import com.zalririx.sdk.internal.domains.Log;

import javax.inject.Inject;

public class LogWriterImpl implements LogWriter {

    private final AndroidLogger remoteAdapter;

    @Inject
    public LogWriterImpl(final AndroidLogger remoteAdapter) {
        this.remoteAdapter = remoteAdapter;
    }

    @Override
    public void log(final Log log) {

        // A null message is replaced by the text <null>, so logcat and the remote adapter both
        // receive a non-null string.
        String msg = log.message() == null ? "<null>" : log.message();

        // write to logcat first, then forward to the remote adapter
        switch (log.level()) {
            case debug:
                android.util.Log.d(log.tag(), msg);
                break;
            case info:
                android.util.Log.i(log.tag(), msg);
                break;
            case warn:
                android.util.Log.w(log.tag(), msg);
                break;
            case error:
                android.util.Log.e(log.tag(), msg);
                break;
            // A level other than the four listed is not printed to logcat but still reaches the
            // remote adapter below.
            default:
                break;
        }

        remoteAdapter.log(log.tag(), log.level().name(), msg,
                (log.exception() == null || log.exception().getStackTrace() == null)
                        ? "" : stackTraceToString(log.exception().getStackTrace()));
    }

    /**
     * Joins the toString of each frame, each followed by a newline; an empty array gives an empty
     * string.
     */
    private static String stackTraceToString(StackTraceElement[] stack) {
        if (stack == null) return "";
        StringBuilder result = new StringBuilder();
        for (StackTraceElement element : stack) {
            result.append(element.toString()).append("\n");
        }

        return result.toString();
    }
}
