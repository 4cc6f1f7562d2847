/*
 * Not-ready state with code 2: it carries the reasons tracking cannot run, pushes them to the
 * state handler on entry, and reports them to the listener.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;

import java.util.EnumSet;

/**
 * State in which the journey tracking is not ready; the reasons are reported to the listener.
 */
class NotReadyState extends JourneyState implements NotReadyReasonProvider {

    /**
     * Package-private and not final, so code in the same package can replace the set;
     * getNotReadyReasons returns this same reference, not a copy.
     */
    EnumSet<JourneyTracking.NotReadyReason> notReadyReasons;

    NotReadyState(EnumSet<JourneyTracking.NotReadyReason> reasons) {
        this.notReadyReasons = reasons;
    }

    @Override
    public EnumSet<JourneyTracking.NotReadyReason> getNotReadyReasons() {
        return notReadyReasons;
    }


    @Override
    protected void onEnter() {
        super.onEnter();

        // Skipped once the client has expired.
        if (!notReadyReasons.contains(JourneyTracking.NotReadyReason.EXPIRED_CLIENT)) {
            stateHandler.setNotReadyReasons(notReadyReasons);
            stateHandler.ensureBackgroundUpdates();
            stateHandler.ensureServicesRunning();
        }
    }


    /**
     * Does nothing without a listener; the listener receives the same set object that is held in
     * the field.
     */
    @Override
    public void notifyListener(JourneyContext journeyContext) {
        JourneyTracking.Listener listener = journeyContext.getListener();
        if (listener != null) {
            listener.onNotReady(notReadyReasons);
        }
    }

    @Override
    public String getName() {
        return "NOT_READY";
    }

    @Override
    public int getValue() {
        return 2;
    }
}
