/*
 * One sensor sample with x, y and z axis values plus an uptime stamp, serialized by Gson.
 */
package com.zalririx.sdk.internal.domains.events

import com.google.gson.annotations.SerializedName

data class SensorData(
    @SerializedName("x") val x: Double,
    @SerializedName("y") val y: Double,
    @SerializedName("z") val z: Double,
    @SerializedName("uptime") val uptime: Long
)
