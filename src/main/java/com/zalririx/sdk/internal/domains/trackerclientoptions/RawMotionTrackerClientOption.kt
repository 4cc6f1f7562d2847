package com.zalririx.sdk.internal.domains.trackerclientoptions

/**
 * Flag without a value. Raw motion data is recorded for this tracker.
 */
class RawMotionTrackerClientOption : TrackerClientOption(OptionName.RAW_MOTION)
