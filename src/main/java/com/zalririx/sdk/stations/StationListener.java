/*
 * Receives merged station lists and errors from the station provider.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.core.ZalririxSdkException;

public interface StationListener {

    void onError(ZalririxSdkException error);

    void onStations(TimedStations stations);

}
