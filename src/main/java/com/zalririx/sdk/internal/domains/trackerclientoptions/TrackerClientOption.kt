package com.zalririx.sdk.internal.domains.trackerclientoptions

/**
 * A component contributing to the service behavior of the tracker functionality.
 *
 * The enum values are the option names used in configuration strings.
 */
abstract class TrackerClientOption(val optionName: OptionName) {

    /**
     * Flag options without a value are written as just their name.
     */
    override fun toString(): String {
        return optionName.toString()
    }

    /**
     * Each string is the key in configuration strings, and TrackerClientOptionFactory matches on
     * these exact spellings.
     */
    enum class OptionName(private val optionName: String) {
        BACKGROUND_HIGH_ACCURACY_STRATEGY("highAccuracyStrategy"),
        SYNC_INTERVAL("syncInterval"),
        CHECKOUT_WARNING_IGNORED("checkoutWrngIgnored"),
        TRACKER_CLOSE_STRATEGY("trackerCloseStrategy"),
        WIFI_SCAN_INTERVAL("wifiScanInterval"),
        POWER_SAVING_TRACKING_IDLE_TIMER("powerSavingTrackingIdleTimer"),
        CHECKOUT_WARNING_INTERVAL("checkoutWarningInterval"),
        HEARTBEAT_INTERVAL("heartbeatInterval"),
        RAW_MOTION("rawMotion"),
        TRACKING_IDLE_TIMER("trackingIdleTimer"),
        BE_OUT_ENABLED("beOutEnabled"),
        BE_OUT_POLLING_INTERVAL("beOutPollingInterval");

        override fun toString(): String {
            return optionName
        }
    }
}
