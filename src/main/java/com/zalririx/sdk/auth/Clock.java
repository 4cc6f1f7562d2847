/*
 * Source of the current Instant, so callers can supply another time source.
 */
package com.zalririx.sdk.auth;

import com.zalririx.sdk.api.domains.Instant;

public interface Clock {
    Instant now();
}
