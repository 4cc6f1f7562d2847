/*
 * Contract for emitting heartbeat events at a given interval to a callback until stopped.
 */
package com.zalririx.sdk.heartbeat;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.auth.Callback2;
import com.zalririx.sdk.internal.domains.events.HeartbeatEvent;

public interface HeartbeatManager {

    void start(Duration duration, Callback2<HeartbeatEvent> onHeartbeatEvent);

    void stop();
}
