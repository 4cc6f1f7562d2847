/*
 * Turns one option string into its TrackerClientOption by checking option names in a fixed order
 * and passing the string to the matching parser. Most names match by case-sensitive substring, so
 * the string may carry a value after the name. checkoutWrngIgnored and rawMotion must match
 * exactly because they are built without a value. Unknown strings and parser failures both give
 * null.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption.OptionName

object TrackerClientOptionFactory {

    fun fromString(trackerClientOptionString: String): TrackerClientOption? {
        return when {
            // The first matching branch wins. For example, syncInterval:60000 goes to
            // SyncIntervalTrackerClientOption.fromString, and its result is returned, null
            // included.
            trackerClientOptionString.contains(OptionName.SYNC_INTERVAL.toString()) ->
                SyncIntervalTrackerClientOption.fromString(trackerClientOptionString)
            trackerClientOptionString.contains(OptionName.BACKGROUND_HIGH_ACCURACY_STRATEGY.toString()) ->
                BackgroundHighAccuracyTrackerClientOption.fromString(trackerClientOptionString)
            // Flag options compare the whole string, so checkoutWrngIgnored:1 matches no branch
            // and returns null.
            trackerClientOptionString == OptionName.CHECKOUT_WARNING_IGNORED.toString() ->
                CheckoutWarningIgnoredTrackerClientOption()
            trackerClientOptionString.contains(OptionName.TRACKER_CLOSE_STRATEGY.toString()) ->
                TrackerCloseStrategyClientOption.fromString(trackerClientOptionString)
            trackerClientOptionString.contains(OptionName.WIFI_SCAN_INTERVAL.toString()) ->
                WifiScanIntervalClientOption.fromString(trackerClientOptionString)
            trackerClientOptionString.contains(OptionName.POWER_SAVING_TRACKING_IDLE_TIMER.toString()) ->
                PowerSavingTrackingIdleTimerClientOption.fromString(trackerClientOptionString)
            trackerClientOptionString.contains(OptionName.CHECKOUT_WARNING_INTERVAL.toString()) ->
                CheckoutWarningIntervalClientOption.fromString(trackerClientOptionString)
            trackerClientOptionString.contains(OptionName.HEARTBEAT_INTERVAL.toString()) ->
                HeartbeatIntervalClientOption.fromString(trackerClientOptionString)
            trackerClientOptionString == OptionName.RAW_MOTION.toString() ->
                RawMotionTrackerClientOption()
            trackerClientOptionString.contains(OptionName.TRACKING_IDLE_TIMER.toString()) ->
                TrackingIdleTimerClientOption.fromString(trackerClientOptionString)
            // beOutEnabled is matched by substring but built without parsing, so any text after
            // the name is ignored.
            trackerClientOptionString.contains(OptionName.BE_OUT_ENABLED.toString()) ->
                BeOutEnabledClientOption()
            trackerClientOptionString.contains(OptionName.BE_OUT_POLLING_INTERVAL.toString()) ->
                BeOutPollingIntervalTrackerClientOption.fromString(trackerClientOptionString)
            else -> null
        }
    }
}
