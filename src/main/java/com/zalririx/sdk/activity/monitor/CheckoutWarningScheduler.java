/*
 * Contract for starting and stopping checkout warnings: a ten-minute default gap between warnings
 * and a two-minute span of recent activity.
 */
package com.zalririx.sdk.activity.monitor;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.CheckoutWarningListener;

public interface CheckoutWarningScheduler {
    public static final Duration DEFAULT_WARNING_INTERVAL = Duration.ofMillis(10 * 60 * 1000L);
    public static final Duration WARNING_DELAY = Duration.ofMillis(2 * 60 * 1000L);
    public void start(Duration interval, CheckoutWarningListener listener);

    public void stop();
}
