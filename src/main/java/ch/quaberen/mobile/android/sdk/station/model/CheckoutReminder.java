/*
 * Plain mutable holder pairing a Station with an active flag; it has no logic, and the flag starts
 * false and the station null.
 */
package ch.quaberen.mobile.android.sdk.station.model;

public class CheckoutReminder {

    Station station;
    private boolean active;

    public Station getStation() {
        return station;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setStation(Station station) {
        this.station = station;
    }
}
