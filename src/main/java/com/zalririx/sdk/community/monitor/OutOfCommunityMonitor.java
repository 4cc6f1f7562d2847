/*
 * Contract for starting out-of-community detection with a listener and stopping it.
 */
package com.zalririx.sdk.community.monitor;

import com.zalririx.sdk.api.services.OutOfCommunityListener;

public interface OutOfCommunityMonitor {
    void start(OutOfCommunityListener listener);

    void stop();
}
