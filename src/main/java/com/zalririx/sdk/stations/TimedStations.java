/*
 * Value holding a merged station list and the time it was built; equality and hashing cover both
 * fields.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Station;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TimedStations {
    private final Instant date;
    private final List<Station> stations;

    public TimedStations(Instant date, List<? extends Station> stations) {
        // The Kotlin null checks reject a null date or list; the list is stored as given, not
        // copied, so later changes to it show through.
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(stations, "stations");
        this.date = date;
        // Unchecked cast from List<? extends Station>; it changes only the static type.
        this.stations = (List<Station>) stations;
    }

    public Instant getDate() {
        return date;
    }

    public List<Station> getStations() {
        return stations;
    }

    public boolean isEmpty() {
        return stations.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        if(this==other) return true;
        if(other instanceof TimedStations){
            TimedStations that = (TimedStations) other;
            return Intrinsics.areEqual(this.date, that.date) && Intrinsics.areEqual(this.stations, that.stations);
        }
        return false;
    }

    @Override
    public String toString() {
        return "TimedStations(date=" + date + ", stations=" + this.stations + ")";
    }

    @Override
    public int hashCode() {
        // 31-based combination over the same fields as equals; the null branches are never taken,
        // because the constructor rejects null.
        int result = date != null?date.hashCode():0;
        result = result*31+(stations!=null?stations.hashCode():0);
        return result;
    }
}
