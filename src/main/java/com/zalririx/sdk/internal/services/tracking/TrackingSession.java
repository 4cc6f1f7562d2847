/*
 * Declares session operations over one tracker's data: queuing commands and events, starting in
 * one of three modes, and checking out with a reason, optionally in the background.
 */
package com.zalririx.sdk.internal.services.tracking;

import com.zalririx.sdk.auth.Action;
import com.zalririx.sdk.internal.domains.events.CheckoutReason;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;

public interface TrackingSession {
    TrackerData getTrackerData();

    void addCommand(Action command);

    void checkout(CheckoutReason checkoutReason);

    void addEvent(TrackingEvent trackingEvent);

    void start(StartType startType);

    void checkout(boolean inBackground, CheckoutReason checkoutReason);

    enum StartType {
        CHECKED_IN,
        RESUMED,
        CONTINUED
    }
}
