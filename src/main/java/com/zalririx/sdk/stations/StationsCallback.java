/*
 * Channel from the two strategies back to the provider: one method per result type plus a shared
 * error path.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.core.ZalririxSdkException;

public interface StationsCallback {
    void onError(ZalririxSdkException error);

    void onBeaconStations(TimedStationsWithBeacon stations);

    void onPositionStations(TimedStationsWithPosition res);
}
