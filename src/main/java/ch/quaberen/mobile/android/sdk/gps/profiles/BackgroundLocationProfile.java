/*
 * Supplies one fixed set of location-request limits, named by its simple class name; compared with
 * the check-in/check-out profile it allows a wider accuracy (2000), longer interval and age, and
 * longer search.
 */
package ch.quaberen.mobile.android.sdk.gps.profiles;

public class BackgroundLocationProfile implements LocationProfile {
    public static final String ACTION_NAME = BackgroundLocationProfile.class.getSimpleName();

    @Override
    public String getActionName() {
        return ACTION_NAME;
    }

    @Override
    public double getMaxAccuracy() {
        return 2000;
    }

    @Override
    public int getUpdateInterval() {
        return (60 * 1000);
    }

    @Override
    public int getMaxAge() {
        return (60 * 1000);
    }

    @Override
    public int getMaxSearchTime() {
        return 15;
    }
}
