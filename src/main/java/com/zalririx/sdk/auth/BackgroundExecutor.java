/*
 * Thin wrapper over a fixed-size ThreadPoolExecutor that runs work, such as log inserts, off the
 * caller's thread.
 */
package com.zalririx.sdk.auth;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    /**
     * Processor count read once at class load; the no-argument constructor uses it as the pool
     * size.
     */
    private static int defaultPoolSize = Runtime.getRuntime().availableProcessors();
    private final ThreadPoolExecutor executor;
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    public BackgroundExecutor() {
        this(defaultPoolSize);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public BackgroundExecutor(int poolSize) {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // poolSize and extra tasks wait rather than being rejected; the one-second keep-alive does
        // not apply to core threads by default.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 1, KEEP_ALIVE_UNIT, workQueue);
    }

    /**
     * Queued tasks still run, but later execute calls are rejected with
     * RejectedExecutionException.
     */
    public void shutdown() {
        executor.shutdown();
    }
}
