/*
 * Exposes the set of reasons a tracker is idle, as TrackingIdleState does.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import java.util.EnumSet;

public interface TrackingIdleReasonProvider {
    EnumSet<JourneyTracking.TrackingIdleReason> getTrackingIdleReasons();
}
