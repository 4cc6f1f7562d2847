package ch.quaberen.mobile.android.sdk.station;

import ch.quaberen.mobile.android.sdk.station.model.Station;

import java.util.Comparator;

/**
 * Orders stations nearest first by their distance from the latest position.
 */
public class DistanceComperator implements Comparator<Station> {

    @Override
    public int compare(Station first, Station second) {
        return Integer.compare(first.getDistanceFromHere(), second.getDistanceFromHere());
    }
}
