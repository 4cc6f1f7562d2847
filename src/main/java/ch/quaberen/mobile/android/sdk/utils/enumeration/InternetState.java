package ch.quaberen.mobile.android.sdk.utils.enumeration;

/**
 * Reachability of the server: CAPTIVE_PORTAL means a network that answers "state" with something
 * other than "OK".
 */
public enum InternetState {
    CONNECTED,
    DISCONNECTED,
    CAPTIVE_PORTAL
}
