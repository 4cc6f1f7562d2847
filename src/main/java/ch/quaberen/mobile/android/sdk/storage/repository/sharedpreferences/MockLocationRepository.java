/*
 * Saves the latest mock location through the generic base and reads it back, reporting none when
 * the stored location is empty.
 */
package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import android.location.Location;

import ch.quaberen.mobile.android.sdk.storage.repository.base.GenericRepository;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MockLocationRepository extends GenericRepository<Location> {


    /**
     * A location counts as empty when its timestamp is zero, e.g. a Location whose getTime()
     * returns 0.
     */
    private boolean isLocationEmpty(Location location) {
        return location.getTime() == 0;
    }

    public synchronized Location getLastMockLocation() {
        Location lastKnownLocation = readData();

        // An empty stored location is turned into null, so callers get one result for none.
        if (isLocationEmpty(lastKnownLocation)) {
            lastKnownLocation = null;
        }
        return lastKnownLocation;
    }

    @Override
    protected Type getTypeToken() {
        return new TypeToken<Location>() {
        }.getType();
    }

    public synchronized void saveLastMockLocation(Location location) {
        super.save(location);
    }

    @Override
    protected String getPreferenceKey() {
        return "MockLocationRepository";
    }

    @Override
    public String getTag() {
        return "MockLocationRepository";
    }
}
