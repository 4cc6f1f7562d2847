package ch.quaberen.mobile.android.sdk.eventbus;

/**
 * Posted when the time-based checkout reminder fires while a local track exists.
 */
public class CheckoutReminderNotification {
}
