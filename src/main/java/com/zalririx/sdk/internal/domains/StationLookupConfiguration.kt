/*
 * Station lookup settings: an optional list of beacon UUIDs read from JSON key beaconUuids.
 */
package com.zalririx.sdk.internal.domains

import com.google.gson.annotations.SerializedName

import java.util.UUID

internal data class StationLookupConfiguration(
    @SerializedName("beaconUuids") val beaconUuids: List<@JvmSuppressWildcards UUID>?
)
