/*
 * Contract for a lock that can be taken with a timeout or at once, and later released.
 */
package com.zalririx.sdk.auth.oidc;

import java.util.concurrent.TimeUnit;

public interface RefreshLock {
    boolean acquire(long timeout, TimeUnit timeUnit);
    boolean tryAcquire();
    void release();
}
