/*
 * Option holding the checkout warning interval as a Duration. It is written as name:milliseconds,
 * and fromString parses it back, returning null on bad input.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import android.annotation.SuppressLint
import android.util.Log
import com.zalririx.sdk.api.domains.Duration

class CheckoutWarningIntervalClientOption(
    val checkoutWarningInterval: Duration
) : TrackerClientOption(OptionName.CHECKOUT_WARNING_INTERVAL) {
    override fun toString(): String {
        return "$optionName:${checkoutWarningInterval.toMillis()}"
    }

    companion object {
        const val TAG = "CheckoutWarningIntervalClientOption"

        @SuppressLint("LongLogTag")
        fun fromString(trackerClientOptionString: String): CheckoutWarningIntervalClientOption? {
            // limit = 2 keeps everything after the first colon together, so
            // checkoutWarningInterval:5000 yields [checkoutWarningInterval, 5000].
            val checkoutWarningOptionNumbers = trackerClientOptionString.split(":", limit = 2)
            if (checkoutWarningOptionNumbers.size != 2) {
                Log.d(TAG, "Failed to parse $checkoutWarningOptionNumbers")
                return null
            }

            return try {
                // The value must fit in an Int, which caps intervals near 24.8 days. Larger
                // numbers, or a value holding a second colon, throw NumberFormatException and
                // return null.
                CheckoutWarningIntervalClientOption(
                    Duration.ofMillis(checkoutWarningOptionNumbers[1].toInt().toLong())
                )
            } catch (e: NumberFormatException) {
                Log.d(TAG, "Number format exception $e")
                null
            }
        }
    }
}
