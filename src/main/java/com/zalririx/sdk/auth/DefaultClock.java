/*
 * Single-instance Clock that returns the domain Instant.now() on every call.
 */
package com.zalririx.sdk.auth;

import com.zalririx.sdk.api.domains.Instant;

/**
 * Wrapper of {@link Instant#now()}
 */
public enum DefaultClock implements Clock {
    INSTANCE;

    public static Clock instance() {
        return INSTANCE;
    }

    @Override
    public Instant now() {
        return Instant.now();
    }
}
