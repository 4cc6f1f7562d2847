/*
 * Checkout tracking event carrying a warning flag and a CheckoutReason, which Gson serializes
 * under the names fromWarning and reason.
 */
package com.zalririx.sdk.internal.domains.events

import com.zalririx.sdk.clock.ServerTime
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.TrackingEventType
import com.google.gson.annotations.SerializedName

/**
 * The timestamp must be non-null because it is forced with !! before it reaches TrackingEvent.
 */
class CheckoutEvent(
        timestamp: ServerTime?,
        @SerializedName("fromWarning") var fromWarning: Boolean,
        @SerializedName("reason") var reason: CheckoutReason,
        eventSource: TrackingEventSource?
) : TrackingEvent(eventType, eventSource, timestamp!!) {
    companion object {
        private val eventType = TrackingEventType.CHECKOUT
    }
}
