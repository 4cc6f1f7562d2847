/*
 * Holds one tracker close strategy as a client option, written as name:strategy and parsed back by
 * fromString.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

/**
 * Who closes the tracker after check-out: "trackerCloseStrategy:BACKEND_DRIVEN".
 */
internal class TrackerCloseStrategyClientOption(
    val strategy: TrackerCloseStrategy?
) : TrackerClientOption(OptionName.TRACKER_CLOSE_STRATEGY) {
    override fun toString(): String {
        return "$optionName:$strategy"
    }

    companion object {
        /**
         * An unknown strategy name gives null.
         */
        fun fromString(trackerClientOptionString: String): TrackerCloseStrategyClientOption? {
            // Splits at the first colon only, so text without one gives a null name, matches no
            // strategy and returns null.
            val name = trackerClientOptionString.split(":", limit = 2).getOrNull(1)
            return TrackerCloseStrategy.values().firstOrNull { it.toString() == name }
                ?.let { TrackerCloseStrategyClientOption(it) }
        }
    }
}
