/*
 * Gives read access to a state's checkout reasons; JourneyStateManager casts value-13 states to
 * this type to log their reasons.
 */
package com.zalririx.sdk.internal.services.tracking.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import java.util.EnumSet;

/**
 * Reason provider for CheckingOutState capability.
 */
public interface CheckingOutReasonsProvider {
    EnumSet<JourneyTracking.CheckingOutReason> getReasons();
}
