package ch.quaberen.mobile.android.sdk.access;

import android.app.Notification;

/**
 * Supplies the notification the SDK shows while its location service runs in the foreground.
 */
public interface NotificationCallback {

    Notification getTrackingNotification();
}
