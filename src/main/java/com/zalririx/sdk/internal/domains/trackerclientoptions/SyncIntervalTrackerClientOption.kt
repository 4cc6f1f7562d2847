package com.zalririx.sdk.internal.domains.trackerclientoptions

import com.zalririx.sdk.api.domains.Duration

/**
 * How often the tracker's events are sent, in milliseconds: "syncInterval:30000".
 */
class SyncIntervalTrackerClientOption(
    val syncInterval: Long?
) : TrackerClientOption(OptionName.SYNC_INTERVAL) {
    override fun toString(): String {
        return "$optionName:$syncInterval"
    }

    companion object {
        /**
         * Used while the server sends no interval: 30 s, the value of the servers' own example.
         */
        @JvmField
        val DEFAULT_SYNC_INTERVAL: Duration = Duration.ofMillis(30000)

        /**
         * A missing colon or a value that is not a number gives null.
         */
        fun fromString(trackerClientOptionString: String): SyncIntervalTrackerClientOption? {
            return trackerClientOptionString.split(":", limit = 2).getOrNull(1)?.toLongOrNull()
                ?.let { SyncIntervalTrackerClientOption(it) }
        }
    }
}
