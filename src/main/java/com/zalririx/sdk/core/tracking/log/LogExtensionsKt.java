package com.zalririx.sdk.core.tracking.log;

import com.zalririx.sdk.internal.domains.Log;

public final class LogExtensionsKt {
    /**
     * The receiver is the writer the debug entry is sent to.
     */
    public static final void debug(LogWriter $this$d, String logTag, String message) {
        Log log = Log.create(Log.Level.debug, logTag, message);
        $this$d.log(log);
    }

    /**
     * The receiver is the writer the info entry is sent to.
     */
    public static final void info(LogWriter $this$i, String logTag, String message) {
        $this$i.log(Log.create(Log.Level.info, logTag, message));
    }
}
