package ch.quaberen.mobile.android.sdk.travelday.model;

import java.util.Date;

/**
 * Reply of travelDays/current: the server's current travel day.
 */
public class CurrentDayResponse {

    private Date day;

    public Date getDay() {
        return day;
    }
}
