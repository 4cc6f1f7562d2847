/*
 * Option holding the power-saving tracking idle timer as a Duration. It is serialized as
 * name:milliseconds and parsed by fromString.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import android.annotation.SuppressLint
import android.util.Log
import com.zalririx.sdk.api.domains.Duration

class PowerSavingTrackingIdleTimerClientOption(
    val trackingIdleTimer: Duration
) : TrackerClientOption(OptionName.POWER_SAVING_TRACKING_IDLE_TIMER) {
    override fun toString(): String {
        return "$optionName:${trackingIdleTimer.toMillis()}"
    }

    companion object {
        const val TAG = "PowerSavingTrackingIdleTimerClientOption"
        /**
         * This is a plain Int in milliseconds, not a Duration: 1000 * 60 * 10 = 600000.
         */
        const val DEFAULT_TRACKING_IDLE_TIMER = 1000 * 60 * 10 // 10 min

        @SuppressLint("LongLogTag")
        fun fromString(trackerClientOptionString: String): PowerSavingTrackingIdleTimerClientOption? {
            // limit = 2 keeps the text after the first colon whole, so
            // powerSavingTrackingIdleTimer:600000 splits into the name and 600000.
            val trackerOptionNumbers = trackerClientOptionString.split(":", limit = 2)
            if (trackerOptionNumbers.size != 2) {
                Log.d(TAG, "Failed to parse $trackerOptionNumbers")
                return null
            }

            return try {
                // A parse failure logs at debug level and returns null instead of throwing, for
                // example when the value holds a second colon.
                PowerSavingTrackingIdleTimerClientOption(
                    Duration.ofMillis(trackerOptionNumbers[1].toInt().toLong())
                )
            } catch (e: NumberFormatException) {
                Log.d(TAG, "Number format exception $e")
                null
            }
        }
    }
}
