/*
 * Reads and writes a tracker client option that holds an idle-timer duration as text of the form
 * name:millis. fromString ignores the text before the first colon and parses the rest as an Int of
 * milliseconds. It logs and returns null if there is no colon or the number is malformed. toString
 * writes the option name and the milliseconds back out.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import android.annotation.SuppressLint
import android.util.Log

import com.zalririx.sdk.api.domains.Duration

class TrackingIdleTimerClientOption(
    val trackingIdleTimer: Duration
) : TrackerClientOption(optionName = OptionName.TRACKING_IDLE_TIMER) {
    companion object {
        /**
         * In milliseconds, so 180000 is three minutes.
         */
        const val DEFAULT_TRACKING_IDLE_TIMER = 180000
        const val TAG = "TrackingIdleTimerClientOption"

        @SuppressLint("LongLogTag")
        fun fromString(trackerClientOptionString: String): TrackingIdleTimerClientOption? {
            // Only the first ":" separates the option name from its value
            val parsedList = trackerClientOptionString.split(":", limit = 2)
            // Without a colon the split gives one element, so "TRACKING_IDLE_TIMER" alone has size
            // 1 and ends at the failure log.
            if (parsedList.size == 2) {
                return try {
                    // toInt rejects text with spaces or values above Int.MAX_VALUE; "X:60000"
                    // gives 60 seconds.
                    val trackingIdleTimer = Duration.ofMillis(parsedList[1].toInt().toLong())
                    TrackingIdleTimerClientOption(trackingIdleTimer)
                } catch (e: NumberFormatException) {
                    Log.d(TAG, "Number format exception $e")
                    null
                }
            }
            Log.d(TAG, "Failed to parse $parsedList")
            return null
        }
    }

    override fun toString(): String {
        return "$optionName:${trackingIdleTimer.toMillis()}"
    }
}
