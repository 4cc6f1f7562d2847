package com.zalririx.sdk.internal.domains.trackerclientoptions

/**
 * Flag without a value. Be-out is on for this tracker.
 */
class BeOutEnabledClientOption : TrackerClientOption(OptionName.BE_OUT_ENABLED)
