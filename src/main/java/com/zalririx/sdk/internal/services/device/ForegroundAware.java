package com.zalririx.sdk.internal.services.device;

/**
 * Extended by LifeCycleMonitor, so callers can query only the foreground state.
 */
public interface ForegroundAware {
    /**
     * True if observed state is foreground, false if background
     *
     * @return true if foreground, else false
     */
    boolean isInForeground();
}
