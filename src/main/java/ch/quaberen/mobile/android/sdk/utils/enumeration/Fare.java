package ch.quaberen.mobile.android.sdk.utils.enumeration;

/**
 * Fare of a ticket, read and sent by name (the app shows REDUCED as half fare, anything else as
 * full fare).
 */
public enum Fare {
    FULL,
    REDUCED
}
