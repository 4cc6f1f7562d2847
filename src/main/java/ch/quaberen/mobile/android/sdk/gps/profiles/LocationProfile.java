package ch.quaberen.mobile.android.sdk.gps.profiles;

/**
 * Limits a location search: accuracy in meters, interval and age in milliseconds, search time in
 * seconds.
 */
public interface LocationProfile {

    String getActionName();

    double getMaxAccuracy();

    int getUpdateInterval();

    int getMaxAge();

    int getMaxSearchTime();
}
