package com.zalririx.sdk.internal.domains.trackerclientoptions

/**
 * Flag without a value. The checkout warning is not raised for this tracker.
 */
class CheckoutWarningIgnoredTrackerClientOption : TrackerClientOption(OptionName.CHECKOUT_WARNING_IGNORED)
