package com.zalririx.sdk.internal.domains.trackerclientoptions

import com.zalririx.sdk.api.domains.Duration

/**
 * Time between two wifi scans, in milliseconds: "wifiScanInterval:60000".
 */
class WifiScanIntervalClientOption(
    val scanInterval: Int?
) : TrackerClientOption(OptionName.WIFI_SCAN_INTERVAL) {
    override fun toString(): String {
        return "$optionName:$scanInterval"
    }

    companion object {
        /**
         * Used while the server sends no interval. Android allows an app four scans in two
         * minutes, so one a minute stays within that.
         */
        @JvmField
        val DEFAULT_SCAN_INTERVAL: Duration = Duration.ofMillis(60000)

        fun fromString(trackerClientOptionString: String): WifiScanIntervalClientOption? {
            return trackerClientOptionString.split(":", limit = 2).getOrNull(1)?.toIntOrNull()
                ?.let { WifiScanIntervalClientOption(it) }
        }
    }
}
