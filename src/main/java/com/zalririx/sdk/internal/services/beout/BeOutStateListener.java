/*
 * Callback receiving each journey state relayed by the be-out port.
 */
package com.zalririx.sdk.internal.services.beout;

import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyState2;

public interface BeOutStateListener
{
    void onStateChanged(JourneyState2 state);
}
