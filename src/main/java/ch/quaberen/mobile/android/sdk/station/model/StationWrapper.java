/*
 * Pairs a database station with a distance value so lists can be sorted by distance and then
 * mapped to Station models.
 */
package ch.quaberen.mobile.android.sdk.station.model;

import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;

import java.util.Comparator;

public class StationWrapper {

    private final StationDAO station;
    private int distance;

    public StationWrapper(StationDAO station, int distance) {
        this.station = station;
        this.distance = distance;
    }

    public static Comparator<StationWrapper> getComparatorByDistance() {
        // Sorts ascending by distance, so 5 comes before 12; Integer.compare avoids the overflow a
        // subtraction could give for far-apart values.
        return (leftStation, rightStation) -> Integer.compare(leftStation.getDistance(), rightStation.getDistance());
    }

    public int getDistance() {
        return distance;
    }

    public StationDAO getStation() {
        return station;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
