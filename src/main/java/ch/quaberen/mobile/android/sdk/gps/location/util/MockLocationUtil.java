package ch.quaberen.mobile.android.sdk.gps.location.util;

import android.location.Location;
import android.os.Bundle;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MockLocationRepository;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import javax.inject.Inject;

/**
 * Decides for each location whether it counts as mock. The last mock location lives in the
 * repository and is reloaded on every call.
 */
public class MockLocationUtil {
    private static final String LOG_TAG = "MOCK_LOCATION_DETECTION";
    private static final boolean ENABLE_LOGS = false;
    private static final int DIFFERENCE_IN_DISTANCE_TO_RELEASE_MOCK_DETECTION = 1000;
    private static final int MAX_AGE_OF_MOCK_LOCATION_IN_MINUTES = 30;
    private static final int MIN_NUMBER_OF_NON_MOCK_LOCATIONS = 5;
    /**
     * Starts at the minimum, so a new instance can release detection without first counting five
     * non-mock fixes. The counter never rises above the minimum.
     */
    private int numberOfNonMockLocations = MIN_NUMBER_OF_NON_MOCK_LOCATIONS;
    private Location lastMockLocation;

    @Inject
    MockLocationRepository mockLocationRepository;

    public MockLocationUtil() {
        // Inject Repository
        LibraryComponent.Holder.getLibraryComponent().inject(this);
    }

    /**
     * Returns whether the location is considered a mock location.
     */
    @SuppressWarnings("deprecation")
    public boolean isMockLocation(Location location) {
        // mock flag set in the location extras
        boolean firstCheck = false;
        Bundle locationInformations = location.getExtras();
        if (locationInformations != null) {
            firstCheck = locationInformations.getBoolean("mockLocation", false);
        }

        // Storage wins over the cached field: the field is overwritten from the repository on each
        // call.
        lastMockLocation = mockLocationRepository.getLastMockLocation();

        // check if distance from the last mock location is small => in this case it is probably also a mock
        float distanceInMeters = getDistanceToLastMockLocation(location);
        // With no stored mock location the distance is Float.MAX_VALUE, so this is false ("far
        // away"). The threshold is 1000 meters.
        boolean secondCheck = distanceInMeters < DIFFERENCE_IN_DISTANCE_TO_RELEASE_MOCK_DETECTION;

        // a mock location resets the number of non-mock locations received since the last mock location
        if (!firstCheck && !location.isFromMockProvider()) {
            if (numberOfNonMockLocations < MIN_NUMBER_OF_NON_MOCK_LOCATIONS) {
                numberOfNonMockLocations = numberOfNonMockLocations + 1;
            }
        } else {
            // Any mock fix restarts the count. Five later non-mock calls are needed to reach the
            // minimum again.
            numberOfNonMockLocations = 0;

            // Stored before the release check. A mock fix fails the release conditions anyway, so
            // it always returns true.
            lastMockLocation = location;
            mockLocationRepository.saveLastMockLocation(lastMockLocation);
        }

        // release mock detection only after enough non-mock locations that are far away from
        // the last mock location or received after it has expired
        boolean isMock = true;
        // Release needs all of these: no mock flag, not from a mock provider, and a count of five.
        // On top of that, the fix must be at least 1000 m from the last mock location, or that
        // location must be older than 30 minutes or absent.
        if (!firstCheck && !location.isFromMockProvider()
                && numberOfNonMockLocations >= MIN_NUMBER_OF_NON_MOCK_LOCATIONS
                && (!secondCheck || isLastMockLocationExpired(lastMockLocation))) {
            isMock = false;
        }

        // if location is no mock: reset the mock location in the storage and the cache
        if (!isMock) {
            clearLastMockLocation();
        }

        return isMock;
    }

    /**
     * Checks if the last mock location has expired.
     *
     * @param location The location.
     * @return True if the last mock location has expired.
     */
    private boolean isLastMockLocationExpired(Location location) {
        if (location == null) {
            return true;
        }

        long now = System.currentTimeMillis();
        // 1000 * 60 * 30 = 1,800,000 ms, which fits in int arithmetic.
        long maxAge = now - 1000 * 60 * MAX_AGE_OF_MOCK_LOCATION_IN_MINUTES;

        // Uses the stored location's own timestamp, not the moment it was saved.
        return location.getTime() < maxAge;
    }

    /**
     * Calculates and returns the distance from the last received mock location.
     *
     * @param location The current location.
     * @return The distance in meters.
     */
    private float getDistanceToLastMockLocation(Location location) {
        if (lastMockLocation == null) {
            return Float.MAX_VALUE;
        }

        return location.distanceTo(lastMockLocation);
    }

    /**
     * Clears the last mock location from the storage and the cached one.
     */
    private void clearLastMockLocation() {
        lastMockLocation = null;
        mockLocationRepository.saveLastMockLocation(lastMockLocation);
    }

    /**
     * Returns the age of a location in minutes.
     *
     * @param location The location.
     * @return The age of in minutes.
     */
    private int getAgeOfLocationInMinutes(Location location) {
        if (location == null) {
            return -1;
        }

        return (int) (System.currentTimeMillis() - location.getTime()) / 1000 / 60;
    }
}
