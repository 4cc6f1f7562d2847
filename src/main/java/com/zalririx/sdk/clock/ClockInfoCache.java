/*
 * Returns the ID of the device's default time zone, read fresh from Calendar on each call.
 */
package com.zalririx.sdk.clock;

import java.util.Calendar;

public class ClockInfoCache implements TimeZoneProvider {
    @Override
    public String getTimeZoneId() {
        return Calendar.getInstance().getTimeZone().getID();
    }
}
