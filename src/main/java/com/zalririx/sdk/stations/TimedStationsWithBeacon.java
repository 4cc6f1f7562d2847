/*
 * Value pairing the stations found for one beacon with that beacon and the time the result was
 * obtained; the beacon strategy caches it and re-dates it with withDate while the same beacon
 * keeps being seen.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.beacon.scan.Beacon;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TimedStationsWithBeacon {
    private final Instant date;
    private final List<Station> stations;
    private final Beacon beacon;

    /**
     * All three arguments must be non-null, and the stations list is kept by reference.
     */
    public TimedStationsWithBeacon(Instant date, List<? extends Station> stations, Beacon beacon) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(stations, "stations");
        Intrinsics.checkNotNullParameter(beacon, "beacon");
        this.date = date;
        this.stations = (List<Station>) stations;
        this.beacon = beacon;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    public Instant getDate() {
        return date;
    }

    public List<Station> getStations() {
        return stations;
    }

    /**
     * Returns a new instance that shares the same stations list and beacon; only the date changes,
     * which resets the age that callers compare with maxAge.
     */
    public TimedStationsWithBeacon withDate(Instant date) {
        Intrinsics.checkNotNullParameter(date, "date");
        return new TimedStationsWithBeacon(date, stations, beacon);
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        if(other instanceof TimedStationsWithBeacon){
            TimedStationsWithBeacon that = (TimedStationsWithBeacon) other;
            // The date takes part in equality, so a re-dated copy is not equal to the original.
            return Intrinsics.areEqual(this.date, that.date) && Intrinsics.areEqual(this.stations, that.stations) && Intrinsics.areEqual(this.beacon, that.beacon);
        }return false;
    }

    @Override
    public int hashCode() {
        int result = date != null?date.hashCode():0;
        result = result*31+(stations!=null?stations.hashCode():0);
        result = result*31+(beacon!=null?beacon.hashCode():0);
        return result;
    }

    @Override
    public String toString() {
        return "TimedStationsWithBeacon(date=" + this.date + ", stations=" + this.stations + ", beacon=" + this.beacon + ")";
    }
}
