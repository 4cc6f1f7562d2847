/*
 * Static shortcut to the IntentFilter built by EventBroadcaster.filters, listing every published
 * result action.
 */
package com.zalririx.sdk.internal.services.tracking.flushing;

import android.content.IntentFilter;

public final class IntentFiltersKt {

    public static IntentFilter createIntentFilter() {
        return EventBroadcaster.filters.createFilter();
    }

}
