package com.zalririx.sdk.api

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.zalririx.sdk.internal.services.tracking.SharedPreferencesProvider

class PreferenceManagerSharedPreferencesProvider(context: Context): SharedPreferencesProvider {

    /**
     * The default preferences file for the given context, fetched once at construction.
     */
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun getSharedPreferences(): SharedPreferences = preferences
}
