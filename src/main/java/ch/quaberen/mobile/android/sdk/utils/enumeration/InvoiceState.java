package ch.quaberen.mobile.android.sdk.utils.enumeration;

/**
 * Billing state of a travel day, read by name from the server (the app shows OPEN, CHARGED and
 * ERRONEOUS).
 */
public enum InvoiceState {
    OPEN,
    CHARGED,
    ERRONEOUS
}
