/*
 * Supplies the current Instant through a single method, now().
 */
package com.zalririx.sdk.clock;

import com.zalririx.sdk.api.domains.Instant;

public interface Clock {
    public Instant now();
}
