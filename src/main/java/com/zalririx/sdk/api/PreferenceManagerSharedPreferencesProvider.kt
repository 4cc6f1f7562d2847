package com.zalririx.sdk.api

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider

class PreferenceManagerSharedPreferencesProvider(context: Context): SharedPreferencesProvider {

    /**
     * The default preferences file for the given context. Being a var, it can be swapped after
     * construction.
     */
    override var sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
