/*
 * Supplies one fixed set of location-request limits, named by its simple class name; compared with
 * the background profile it is stricter, with accuracy 1500, interval 1000, age 15000 and search
 * 5.
 */
package ch.quaberen.mobile.android.sdk.gps.profiles;

public class CheckinCheckoutLocationProfile implements LocationProfile {
    public static final String ACTION_NAME = CheckinCheckoutLocationProfile.class.getSimpleName();

    @Override
    public String getActionName() {
        return ACTION_NAME;
    }

    @Override
    public double getMaxAccuracy() {
        return 1500;
    }

    @Override
    public int getUpdateInterval() {
        return 1000;
    }

    @Override
    public int getMaxAge() {
        return 15000;
    }

    @Override
    public int getMaxSearchTime() {
        return 5;
    }
}
