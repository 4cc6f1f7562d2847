/*
 * Keeps a log writer after checking that both constructor arguments are non-null; the context is
 * checked but not stored.
 */
package com.zalririx.sdk.internal.services.tracking.flushing.workmanager;

import android.content.Context;

import com.zalririx.sdk.core.tracking.log.LogWriter;

import kotlin.jvm.internal.Intrinsics;

public final class FlushingObservers {

    private final LogWriter logService;

    public FlushingObservers(final Context context, final LogWriter logService) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(logService, "logService");

        this.logService = logService;
    }
}
