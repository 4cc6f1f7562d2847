/*
 * Caller-facing checkout parameters: the end station Didok, which may be null, and its change
 * state as the enum.
 */
package ch.quaberen.mobile.android.sdk.track.model;

import ch.quaberen.mobile.android.sdk.utils.enumeration.StationChangeState;

public class CheckoutRequest {
    private Integer endStationDidok; // use pointer to allow null
    private StationChangeState endStationChangeState;

    public StationChangeState getEndStationChangeState() {
        return endStationChangeState;
    }

    public Integer getEndStationDidok() {
        return endStationDidok;
    }

    /**
     * Accepts null, which toString then prints as null.
     */
    public void setEndStationChangeState(StationChangeState endStationChangeState) {
        this.endStationChangeState = endStationChangeState;
    }

    /**
     * Passing null clears a station set earlier.
     */
    public void setEndStationDidok(Integer endStationDidok) {
        this.endStationDidok = endStationDidok;
    }

    /**
     * Unlike CheckinRequest, the enum is printed with name(), so any overridden toString on it is
     * not used.
     */
    @Override
    public String toString() {
        // A null endStationChangeState or a null endStationDidok
        // just prints "null".
        return "CheckoutRequest{" +
                "endStationDidok=" + endStationDidok +
                ", endStationChangeState=" + (endStationChangeState == null ? null : endStationChangeState.name()) +
                '}';
    }
}
