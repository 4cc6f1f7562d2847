/*
 * Option carrying the BE_OUT polling interval as an integer, written and parsed in the form
 * name:value.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import com.zalririx.sdk.api.domains.Duration

/**
 * TrackerClientOption holding the BE_OUT polling interval of the tracker client.
 */
class BeOutPollingIntervalTrackerClientOption(
    val beOutPollingInterval: Int
): TrackerClientOption(OptionName.BE_OUT_POLLING_INTERVAL) {
    override fun toString(): String {
        return "$optionName:$beOutPollingInterval"
    }

    companion object {
        /**
         * The default polling interval reuses the sync-interval default.
         */
        val DEFAULT_POLL_INTERVAL: Duration = SyncIntervalTrackerClientOption.DEFAULT_SYNC_INTERVAL

        /**
         * Parses the segment between the first and second colon. Any exception, such as a missing
         * colon or a non-integer segment, is caught and gives null. For example,
         * beOutPollingInterval:30 gives 30.
         */
        fun fromString(trackerClientOptionString: String): BeOutPollingIntervalTrackerClientOption? {
            return try {
                BeOutPollingIntervalTrackerClientOption(
                    trackerClientOptionString.split(':')[1].toInt()
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
