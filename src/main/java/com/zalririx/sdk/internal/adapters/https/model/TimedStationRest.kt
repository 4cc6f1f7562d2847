/*
 * Holds one journey station: ids, actual and scheduled arrival and departure times, and an
 * optional location, all exposed through TimedStation.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.journey.v3.TimedStation

/**
 * The Keep annotations stop code shrinking from removing or renaming the class and its fields.
 */
@Keep
internal data class TimedStationRest(
    @Keep override val stationId: String,
    @Keep override val stationName: String,
    @Keep override val arriveAt: Instant?,
    @Keep override val departAt: Instant?,
    @Keep override val location: GeoJsonPoint?,
    @Keep override val scheduledArriveAt: Instant?,
    @Keep override val scheduledDepartAt: Instant?
) : TimedStation
