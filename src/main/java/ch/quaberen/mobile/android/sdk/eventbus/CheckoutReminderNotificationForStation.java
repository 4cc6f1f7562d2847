package ch.quaberen.mobile.android.sdk.eventbus;

import ch.quaberen.mobile.android.sdk.station.model.Station;

/**
 * Posted when the user moves on after entering the geofence of an active checkout station; a
 * checkout reminder like the time-based one, so the reminder's subscribers receive it too.
 */
public class CheckoutReminderNotificationForStation extends CheckoutReminderNotification {

  private final Station station;

  public CheckoutReminderNotificationForStation(Station station) {
    this.station = station;
  }

  public Station getStation() {
    return station;
  }
}
