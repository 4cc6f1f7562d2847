package ch.quaberen.mobile.android.sdk.eventbus;

/**
 * Posted when the security provider could not be updated through Google Play services.
 */
public class GooglePlayServicesErrorNotification {
}
