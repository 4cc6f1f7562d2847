package com.zalririx.sdk.internal.services.tracking;

import android.content.SharedPreferences;

/**
 * Provides SharedPreferences instance
 */
public interface SharedPreferencesProvider {

    /**
     * @return the shared preferences.
     */
    SharedPreferences getSharedPreferences();
}
