/*
 * Names the tracked be-out event types; each constant's name() becomes a DataEvent type string.
 */
package com.zalririx.sdk.internal.services.beout;

public enum BeOutEventKind {
    beOutPushReceived,
    beOutPollReceived,
    beOutScheduled,
    beOutPerformed,
    beOutAborted,
    beOutDiagnostics
}
