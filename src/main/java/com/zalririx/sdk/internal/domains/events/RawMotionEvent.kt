/*
 * Raw motion event that pairs one sensor with its readings. It always has type RAW_MOTION and
 * source APP.
 */
package com.zalririx.sdk.internal.domains.events

import com.zalririx.sdk.clock.ServerTime
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.TrackingEventType
import com.google.gson.annotations.SerializedName

data class RawMotionEvent(
    @SerializedName("sensor") val sensor: Sensor,
    @SerializedName("data") val data: List<SensorData>,
    @Transient private val time: ServerTime,
) : TrackingEvent(TrackingEventType.RAW_MOTION, TrackingEventSource.APP, time) {
    enum class Sensor {
        @SerializedName("acceleration") LINEAR_ACCELERATION,
        @SerializedName("gravity") GRAVITY
    }
}
