/*
 * Ready state with code 3: on entry it gives the handler an empty reason set, then ensures
 * background updates and running services as NotReadyState does, and it reports cached stations to
 * the listener.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.stations.TimedStations;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * State in which the journey tracking is ready.
 */
class ReadyState extends JourneyState {

    @Override
    protected void onEnter() {
        super.onEnter();

        getStateHandler().setNotReadyReasons(EnumSet.noneOf(JourneyTracking.NotReadyReason.class));

        getStateHandler().ensureBackgroundUpdates();

        getStateHandler().ensureServicesRunning();
    }

    /**
     * Only delegates, so binding is the same as in the base state.
     */
    @Override
    protected void bindContext(JourneyContext journeyContext) {
        super.bindContext(journeyContext);
    }

    @Override
    public void notifyListener(JourneyContext journeyContext) {
        JourneyTracking.Listener listener = journeyContext.getListener();
        if (listener != null) {
            // Gives the listener a new list on every call: a copy of the cached stations, or an
            // empty list when there is no cached info.
            TimedStations cachedInfo = journeyContext.getCachedInfo();
            listener.onReady(
                    cachedInfo == null ? new ArrayList<>() : new ArrayList<>(cachedInfo.getStations())
            );
        }
    }

    @Override
    public String getName() {
        return "READY";
    }

    @Override
    public int getValue() {
        return 3;
    }
}
