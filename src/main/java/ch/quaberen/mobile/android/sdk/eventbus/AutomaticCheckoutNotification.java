package ch.quaberen.mobile.android.sdk.eventbus;

/**
 * Posted when the server has checked the user out by itself; the local track is gone.
 */
public class AutomaticCheckoutNotification {
}
