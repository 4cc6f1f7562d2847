/*
 * Plain holder for three checkout reminder switches: an overall flag that starts on, and geofence
 * and timeout flags that start off. Callers read it, flip one flag through its setter and save the
 * whole object back, and each setter touches only its own field.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.model;

public class CheckoutReminderStateDetails {

    // by default, the checkout reminder is active
    private boolean activeReminder = true;

    // By default the geofence reminder is disabled
    private boolean geofenceReminder;

    // By default the timeout reminder is disabled
    private boolean timeoutReminder;

    public CheckoutReminderStateDetails() {
    }

    /**
     * Sets only the overall flag; the geofence and timeout flags keep their off defaults.
     */
    public CheckoutReminderStateDetails(boolean activeReminder) {
        this.activeReminder = activeReminder;
    }

    public boolean isActiveReminder() {
        return activeReminder;
    }

    public void setActiveReminder(boolean activeReminder) {
        this.activeReminder = activeReminder;
    }

    public boolean isGeofenceReminderActive() {
        return geofenceReminder;
    }

    public void setGeofenceAndMotionReminder(boolean geofenceReminder) {
        this.geofenceReminder = geofenceReminder;
    }

    public boolean isTimeoutReminderActive() {
        return timeoutReminder;
    }

    public void setTimeoutReminder(boolean timeoutReminder) {
        this.timeoutReminder = timeoutReminder;
    }
}
