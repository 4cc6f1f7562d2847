package ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import ch.quaberen.mobile.android.sdk.storage.repository.base.BaseRepository;

/**
 * Remembers that the server checked the user out automatically (seen while uploading tracking
 * points), so TrackService can report it once the current track is found gone.
 */
public class AutoCheckoutRepository extends BaseRepository {

    private static final String SHARED_PREFERENCES_KEY = "AutoCheckoutRepository";
    private static final String AUTOMATIC_CHECKED_OUT_TAG = "AutomaticCheckedOut";

    private final SharedPreferences sharedPreferences;

    public AutoCheckoutRepository() {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public boolean isAutomaticCheckedOut() {
        return sharedPreferences.getBoolean(AUTOMATIC_CHECKED_OUT_TAG, false);
    }

    public void setAutomaticCheckedOut(boolean automaticCheckedOut) {
        sharedPreferences.edit().putBoolean(AUTOMATIC_CHECKED_OUT_TAG, automaticCheckedOut).commit();
    }
}
