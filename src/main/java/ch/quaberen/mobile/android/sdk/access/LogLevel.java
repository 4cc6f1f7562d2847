package ch.quaberen.mobile.android.sdk.access;

/**
 * How much the SDK logs: DEBUG also logs full HTTP bodies, NONE logs no HTTP traffic.
 */
public enum LogLevel {
    DEBUG,
    NONE
}
