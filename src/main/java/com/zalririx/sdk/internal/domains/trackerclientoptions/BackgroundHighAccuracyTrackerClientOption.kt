package com.zalririx.sdk.internal.domains.trackerclientoptions

import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName

/**
 * Which strategy asks for high accuracy while the app is in the background:
 * "highAccuracyStrategy:LIMITED".
 */
class BackgroundHighAccuracyTrackerClientOption(
    val highAccuracyStrategyName: BackgroundHighAccuracyStrategyName
) : TrackerClientOption(OptionName.BACKGROUND_HIGH_ACCURACY_STRATEGY) {
    override fun toString(): String {
        return "$optionName:$highAccuracyStrategyName"
    }

    companion object {
        /**
         * An unknown strategy name gives null.
         */
        fun fromString(trackerClientOptionString: String): BackgroundHighAccuracyTrackerClientOption? {
            val name = trackerClientOptionString.split(":", limit = 2).getOrNull(1)
            return BackgroundHighAccuracyStrategyName.values().firstOrNull { it.name == name }
                ?.let { BackgroundHighAccuracyTrackerClientOption(it) }
        }
    }
}
