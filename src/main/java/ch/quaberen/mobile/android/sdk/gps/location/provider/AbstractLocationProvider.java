/*
 * Base for location callbacks that turns a fused location result into a TrackingPoint and checks
 * the fine-location permission. checkPermission reports its outcome to the subclass through
 * checkPermissionEvent. Conversion combines the Location's fix data with the battery level and
 * carrier from EnvironmentInfo and a mock-provider flag from MockLocationUtil.
 */
package ch.quaberen.mobile.android.sdk.gps.location.provider;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.Date;

public abstract class AbstractLocationProvider extends LocationCallback {
    protected final Context context;
    protected final EnvironmentInfo environmentInfo;
    protected final MockLocationUtil mockLocationUtil;

    AbstractLocationProvider(Context context, EnvironmentInfo environmentInfo, MockLocationUtil mockLocationUtil) {
        this.context = context;
        this.environmentInfo = environmentInfo;
        this.mockLocationUtil = mockLocationUtil;
    }

    // =============================================================================================

    /**
     * Check permission for location info
     *
     * @return boolean
     */
    boolean checkPermission() {
        // Starts as granted because below API 23 permissions are granted at install time. In that
        // case the check passes without a query and checkPermissionEvent is never called.
        boolean hasPermission = true;

        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }

            checkPermissionEvent(hasPermission);
        }

        return hasPermission;
    }

    /**
     * Post event to UI when location info is denied or not allowed.
     *
     * @param hasPermission
     */
    protected abstract void checkPermissionEvent(boolean hasPermission);

    TrackingPoint convertLocationToTrackingPoint(LocationResult locationResult) {
        if (locationResult == null) return null;
        // Only the most recent location in the batch is converted; a result with no last location
        // yields null.
        return convertLocationToTrackingPoint(locationResult.getLastLocation());
    }

    private TrackingPoint convertLocationToTrackingPoint(Location location) {
        if (location == null) return null;

        final TrackingPoint trackingPoint = new TrackingPoint();

        trackingPoint.setTime(location.getTime());
        // The timestamp is the device time of conversion, while time and gpsFixTimestamp both come
        // from the fix's own time in milliseconds.
        trackingPoint.setTimestamp(new Date());
        trackingPoint.setAccuracy((double) location.getAccuracy());
        // Speed stays null rather than 0 when the fix carries no speed, so a missing value can be
        // told apart from standing still.
        trackingPoint.setSpeed(location.hasSpeed() ? location.getSpeed() : null);
        trackingPoint.setBatteryLevel(environmentInfo.getBatteryLevel());
        trackingPoint.setAlt(location.getAltitude());
        trackingPoint.setConnectionType(location.getProvider());
        trackingPoint.setGpsFixTimestamp(new Date(location.getTime()));
        trackingPoint.setLat(location.getLatitude());
        trackingPoint.setLng(location.getLongitude());
        trackingPoint.setCarrier(environmentInfo.getCarrier());

        boolean isLocationFromMockProvider = mockLocationUtil.isMockLocation(location);

        // This assignment sets the final connection type: a mock location gets "mockProvider", and
        // any other location keeps its provider name.
        trackingPoint.setConnectionType(isLocationFromMockProvider ? "mockProvider" : location.getProvider());
        trackingPoint.setFromMockProvider(isLocationFromMockProvider);

        return trackingPoint;
    }
}
