/*
 * Groups the values used to create a tracker, with a check-in station source of any type S.
 */
package com.zalririx.sdk.internal.adapters.https.model

import com.zalririx.sdk.api.services.tracking.domain.CommunityId

/**
 * Only externalData can be reassigned after construction, and it may be null.
 */
data class TrackerCreationDataRest<S>(
    val checkInStationId: String,
    val proposedStationId: String,
    val communityId: CommunityId,
    val travelOptions: TravelOptions,
    val checkInStationSource: S,
    val beOutEnabled: Boolean,
    var externalData: Map<String, String>?
)
