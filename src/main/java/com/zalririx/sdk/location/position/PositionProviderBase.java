/*
 * Common base for the status providers. It holds the listener given at construction and forwards
 * each status to it through notifyStatus, while subclasses decide how start and stop attach to the
 * location manager.
 */
package com.zalririx.sdk.location.position;

import android.location.LocationManager;

import com.zalririx.sdk.internal.domains.PositionProviderStatus;

abstract class PositionProviderBase {
    private final StatusListener owner;

    PositionProviderBase(StatusListener listener) {
        owner = listener;
    }

    final void notifyStatus(PositionProviderStatus status) {
        owner.onStatus(status);
    }

    abstract void stop(LocationManager manager);

    interface StatusListener {
        void onStatus(PositionProviderStatus status);
    }

    abstract void start(LocationManager manager);

}
