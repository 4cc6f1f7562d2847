/*
 * Entry points for reporting be-out notifications, scheduling, aborts and diagnostics as tracking
 * events, plus listener registration and closing the be-out.
 */
package com.zalririx.sdk.internal.services.beout;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.beout.BeOutAbortReason;
import com.zalririx.sdk.api.services.beout.BeOutNotificationPayload;

public interface BeOutTrackingPort
{
    void pushReceived(BeOutNotificationPayload payload);

    void pollReceived(BeOutNotificationPayload payload);

    void scheduled(Instant at);

    void aborted(BeOutAbortReason reason);

    void diagnostics(String message);

    void addListener(BeOutStateListener listener);

    void close();
}
