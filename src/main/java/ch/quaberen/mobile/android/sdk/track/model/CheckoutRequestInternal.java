/*
 * Checkout body in its sent form: the enum change state becomes an int, and a timestamp is added.
 */
package ch.quaberen.mobile.android.sdk.track.model;

import java.util.Date;

public class CheckoutRequestInternal {
    private Integer endStationDidok; // use pointer to allow null
    /**
     * Primitive, so it reads as 0 when never set.
     */
    private int endStationChangeState;
    private Date timestamp;

    public int getEndStationChangeState() {
        return endStationChangeState;
    }

    public Integer getEndStationDidok() {
        return endStationDidok;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setEndStationChangeState(int endStationChangeState) {
        this.endStationChangeState = endStationChangeState;
    }

    public void setEndStationDidok(Integer endStationDidok) {
        this.endStationDidok = endStationDidok;
    }

    /**
     * Keeps the given Date object itself, not a copy.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
