/*
 * Sensor-module contract for connectivity: handlers register and unregister for events, and the
 * current connection type and airplane-mode state can be read on demand.
 */
package com.zalririx.sdk.connectivity;

import com.zalririx.sdk.core.tracking.sensor.SensorModule;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;

public interface ConnectivityListener extends SensorModule<ConnectivityEventHandler> {

    void register(ConnectivityEventHandler connectivityEventListener);

    void unregister(ConnectivityEventHandler connectivityEventListener);


    ConnectivityEvent.Connection getConnection();

    boolean isAirplaneModeOn();
}
