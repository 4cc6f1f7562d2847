package com.zalririx.sdk.api.services.tracking.domain

import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.domains.user.TicketSettings

/**
 * The internal primary constructor holds every field. Each public constructor sets only one
 * optional: beOutEnabled defaults to false and externalData to null, so beOutEnabled = true
 * together with externalData can only be built internally. A null externalData means none was
 * supplied, which differs from an empty map. The class and its properties are open, so subclasses
 * (the SDK's own CheckInParamsWithPositions) can override them.
 */
open class CheckInParams internal constructor(
    open val communityId: CommunityId,
    open val selectedStartStation: Station,
    open val ticketSettings: TicketSettings,
    open val beOutEnabled: Boolean,
    open val externalData: Map<String, String>?
) {
    /**
     * Objects of `CheckInParams` class provide type safe guarantees to
     *  [com.zalririx.sdk.api.ZalririxDriver.checkIn] method.
     *
     * @property communityId - Code Id of the community the user is going to track and pay with.
     * @property selectedStartStation - may be empty [Station] with only information that user has selected
     *  start station
     * @property ticketSettings - The details of the passenger (car). See [TicketSettings]
     */
    constructor(
        communityId: CommunityId,
        selectedStartStation: Station,
        ticketSettings: TicketSettings
    ) : this(communityId, selectedStartStation, ticketSettings, beOutEnabled = false, externalData = null)

    /**
     * Objects of [CheckInParams] class provide type safe guarantees to
     *  [com.zalririx.sdk.api.ZalririxDriver.checkIn] method.
     *
     * @property communityId - Code Id of the community the user is going to track and pay with.
     * @property selectedStartStation - may be empty [Station] with only information that user has selected
     *  start station.
     * @property ticketSettings - The details of the passenger (car). See [TicketSettings].
     * @property externalData - Map key-value pairs that will be associated with created journey.
     */
    constructor(
        communityId: CommunityId,
        selectedStartStation: Station,
        ticketSettings: TicketSettings,
        externalData: Map<String, String>
    ) : this(communityId, selectedStartStation, ticketSettings,beOutEnabled =  false, externalData = externalData)


    /**
     * Objects of `CheckInParams` class provide type safe guarantees to
     *  [com.zalririx.sdk.api.ZalririxDriver.checkIn] method.
     *
     * @property communityId - Code Id of the community the user is going to track and pay with.
     * @property selectedStartStation - may be empty [Station] with only information that user has selected
     *  start station
     * @property ticketSettings - The details of the passenger (car). See [TicketSettings]
     */
    constructor(
        communityId: CommunityId,
        selectedStartStation: Station,
        ticketSettings: TicketSettings,
        beOutEnabled: Boolean
    ) : this(communityId, selectedStartStation, ticketSettings, beOutEnabled = beOutEnabled, externalData = null)
}
