package com.zalririx.sdk.core.tracking.log;

import com.zalririx.sdk.internal.domains.Log;

public final class LogExtensionsKt {
    /**
     * The receiver is the writer the debug entry is sent to.
     */
    public static final void debug(LogWriter logWriter, String logTag, String message) {
        Log log = Log.create(Log.Level.debug, logTag, message);
        logWriter.log(log);
    }

    /**
     * The receiver is the writer the info entry is sent to.
     */
    public static final void info(LogWriter logWriter, String logTag, String message) {
        logWriter.log(Log.create(Log.Level.info, logTag, message));
    }
}
