/*
 * Enumerates two tracker close strategies whose toString returns the same text as the constant
 * name, and getDefault picks SDK_DRIVEN.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

internal enum class TrackerCloseStrategy(private val strategyName: String) {
    BACKEND_DRIVEN("BACKEND_DRIVEN"),
    SDK_DRIVEN("SDK_DRIVEN");

    override fun toString(): String {
        return strategyName
    }

    internal companion object {
        fun getDefault(): TrackerCloseStrategy {
            return SDK_DRIVEN
        }
    }
}
