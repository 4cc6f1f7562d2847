/*
 * Persists two settings objects as JSON strings in one SharedPreferences file, each under its own
 * key, and reads them back with Gson. Each call builds a new Gson instance. Writes use apply,
 * which commits to disk asynchronously.
 */
package ch.sbb.swisspass

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
internal object SettingsStore {

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, 0)
    }

    @JvmStatic
    fun loadSettings(context: Context): Settings {
        // Returns whatever Gson parses from the stored string; nothing is cached, so each call
        // reads and parses again.
        val json: String? = getPreferences(context).getString(PREFS_KEY, null)
        return GsonInstrumentation.fromJson(Gson(), json, Settings::class.java)
    }

    @JvmStatic
    fun saveSettings(context: Context, settings: Settings?) {
        with(getPreferences(context).edit()) {
            putString(PREFS_KEY, GsonInstrumentation.toJson(Gson(), settings))
            apply()
        }
    }

    @JvmStatic
    fun saveMobileSettings(context: Context, swissPassMobileSettings: SwissPassMobileSettings?) {
        with(getPreferences(context).edit()) {
            // Stored under its own key, which loadMobileSettings reads.
            putString(PREFS_MOBILE_KEY, GsonInstrumentation.toJson(Gson(), swissPassMobileSettings))
            apply()
        }
    }

    /**
     * The settings of the last activation, or null when none is active; read when the SDK starts
     * again in a new process (worker, receiver).
     */
    @JvmStatic
    fun loadMobileSettings(context: Context): SwissPassMobileSettings? {
        val json: String? = getPreferences(context).getString(PREFS_MOBILE_KEY, null)
        return GsonInstrumentation.fromJson(Gson(), json, SwissPassMobileSettings::class.java)
    }

    /**
     * Renaming the file or either key leaves earlier stored JSON unread, since loads look only
     * under these names.
     */
    private const val PREFS_NAME: String = "swiss-pass-settings-prefs"
    private const val PREFS_KEY: String = "swiss-pass-login-settings-json"
    private const val PREFS_MOBILE_KEY: String = "swiss-pass-mobile-settings-json"


}
