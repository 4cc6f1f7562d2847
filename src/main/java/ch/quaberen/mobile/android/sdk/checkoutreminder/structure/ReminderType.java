package ch.quaberen.mobile.android.sdk.checkoutreminder.structure;

/**
 * Kinds of checkout reminders; each has its own on/off flag in CheckoutReminderStateDetails.
 */
public enum ReminderType {
    GeofenceAndMotionReminder,
    TimeoutReminder
}
