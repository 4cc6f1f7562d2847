/*
 * Entry point for consumers: listeners register to get merged station lists, and a station from
 * those lists can be mapped back to the beacon or position lookup that found it.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.internal.domains.AbstractCheckInStationSource;

public interface StationProvider {
    PositionStationStrategy getPositionStrategy();

    void register(StationListener listener);

    BeaconStationStrategy getBeaconStrategy();

    void unregister(StationListener listener);

    <S extends AbstractCheckInStationSource> S getCheckInStationSource(Station station);

}
