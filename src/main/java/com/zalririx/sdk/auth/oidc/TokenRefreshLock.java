/*
 * Implements the lock with a single-permit semaphore, so at most one holder exists at a time. A
 * flag records whether this lock currently holds the permit, which makes release idempotent.
 */
package com.zalririx.sdk.auth.oidc;

import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TokenRefreshLock implements RefreshLock {
    /**
     * One permit means a second acquire fails or waits until release.
     */
    private final Semaphore semaphore = new Semaphore(1);
    // True while this lock does not hold the permit
    private final AtomicBoolean released = new AtomicBoolean(true);

    @Override
    public boolean acquire(long timeout, TimeUnit timeUnit) {
        try {
            if (semaphore.tryAcquire(timeout, timeUnit)) {
                released.set(false);
                return true;
            }
        } catch (InterruptedException e) {
            // An interrupted wait is logged and reported as a failed acquisition.
            Log.e("TokenRefreshLock", e.getMessage(), e);
        }
        return false;
    }

    @Override
    public boolean tryAcquire() {
        if (semaphore.tryAcquire()) {
            Log.d("TokenRefreshLock", "tryAcquireLock ok has " + semaphore.availablePermits() + " permits remaining");
            released.set(false);
            return true;
        }
        Log.d("TokenRefreshLock", "tryAcquireLock not ok has " + semaphore.availablePermits() + " permits remaining");
        return false;

    }

    @Override
    public void release() {
        // compareAndSet lets only one caller flip the flag back. Two release calls after one
        // acquire therefore free the permit once, and release without a held permit does nothing.
        // Any thread may release, not only the one that acquired.
        if (released.compareAndSet(false, true)) {
            Log.d("TokenRefreshLock", "releaseLockIfRequired ok has " + semaphore.availablePermits() + " permits remaining");
            semaphore.release();
        }
    }
}
