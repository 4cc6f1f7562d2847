/*
 * Option holding the heartbeat interval as a Duration, written as name:milliseconds, with a
 * 30-second default.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import com.zalririx.sdk.api.domains.Duration
import java.util.concurrent.TimeUnit

class HeartbeatIntervalClientOption(
    val heartbeatInterval: Duration
) : TrackerClientOption(OptionName.HEARTBEAT_INTERVAL) {

    override fun toString(): String {
        return "$optionName:${heartbeatInterval.toMillis()}"
    }

    companion object {
        fun fromString(trackerClientOptionString: String): HeartbeatIntervalClientOption? {
            // Splits on a regex colon at most once. A string without a colon gives one part and
            // returns null.
            val trackerOptionNumbers = trackerClientOptionString.split(":".toRegex(), limit = 2)
            if (trackerOptionNumbers.size != 2) {
                return null
            }
            return try {
                // heartbeatInterval:15000 becomes a 15-second Duration. A non-Int value such as
                // 1.5, or an empty value, returns null.
                HeartbeatIntervalClientOption(
                        Duration.ofMillis(trackerOptionNumbers[1].toInt().toLong())
                )
            } catch (e: NumberFormatException) {
                null
            }
        }

        val defaultInterval: Duration = Duration.ofMillis(TimeUnit.SECONDS.toMillis(30))
    }
}
