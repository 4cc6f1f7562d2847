package ch.quaberen.mobile.android.sdk.checkoutreminder.structure;

/**
 * A checkout reminder that CheckoutReminderHandler switches on at check-in and off at checkout.
 */
public interface Reminder {

    void activate();

    void deactivate();

    boolean isReminderActive();

    ReminderType getType();
}
