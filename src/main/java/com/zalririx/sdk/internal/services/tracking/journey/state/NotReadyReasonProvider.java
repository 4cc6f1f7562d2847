package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import java.util.EnumSet;

/**
 * Classes implementing this interface provide a way to get reasons
 * why the SDK can not track the user journey.
 */
public interface NotReadyReasonProvider {
    /**
     * NotReadyState returns the very set it was built with, not a copy.
     */
    EnumSet<JourneyTracking.NotReadyReason> getNotReadyReasons();
}
