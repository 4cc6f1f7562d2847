// Stand-in for Google Play services (not available on these machines): checks location settings against Android's LocationManager provider state.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = context.getSystemService(LocationManager.class);
    }

    /**
     * High accuracy needs GPS, the rest GPS or network. A provider the device lacks can't be switched
     * on (SETTINGS_CHANGE_UNAVAILABLE); one that is off can, by the user (RESOLUTION_REQUIRED).
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest settingsRequest) {
        for (LocationRequest request : settingsRequest.requests) {
            boolean high = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
            if (high && !locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                return Tasks.forException(new ApiException(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE));
            }
            boolean on = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || !high && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!locationManager.isLocationEnabled() || !on) {
                return Tasks.forException(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
