/*
 * Sink for Log entries; LogWriterImpl prints them and forwards them remotely.
 */
package com.zalririx.sdk.core.tracking.log;

import com.zalririx.sdk.internal.domains.Log;

public interface LogWriter {
    void log(Log log);
}
