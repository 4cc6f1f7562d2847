package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

/**
 * Describes a tracking event type.
 */
public enum TrackingEventType {
    /**
     * Position.
     */
    @SerializedName("position")
    POSITION,
    /**
     * Activity update.
     */
    @SerializedName("activity")
    ACTIVITY,
    /**
     * Warning message.
     */
    @SerializedName("warning")
    WARNING,
    /**
     * Gson sends the SerializedName, never the constant name. Keep these strings exact, because
     * enum lookup is case-sensitive.
     */
    @SerializedName("dismissed")
    DISMISSED,
    /**
     * Journey / ticket is going to be checked out
     */
    @SerializedName("checkout")
    CHECKOUT,
    /**
     * Closed ticket/journey
     */
    @SerializedName("closed")
    CLOSED,
    /**
     * Ticket closed
     */
    @SerializedName("ticketClosed")
    TICKET_CLOSED,
    /**
     * Ticket opened
     */
    @SerializedName("ticketOpened")
    TICKET_OPENED,
    /**
     * Information about current Wifi networks
     */
    @SerializedName("wifiScan")
    WIFI_SCAN,
    @SerializedName("syncFailure")
    SYNC_FAILURE,
    /**
     * Changes of power connectivity
     */
    @SerializedName("power")
    POWER,
    /**
     * Indicates changes to the network connection
     */
    @SerializedName("connectivity")
    CONNECTIVITY,
    /**
     * Background Heartbeat
     */
    @SerializedName("heartbeat")
    HEARTBEAT,
    /**
     * Sent as "lifeCycle" with a capital C; "lifecycle" would not match.
     */
    @SerializedName("lifeCycle")
    LIFE_CYCLE,
    /**
     * Internal clock sync events
     */
    @SerializedName("clockInfo")
    CLOCK_INFO,
    /**
     * Beacon scan event
     */
    @SerializedName("beaconScan")
    BEACON_SCAN,
    /**
     * Other data
     */
    @SerializedName("data")
    DATA,
    /**
     * Raw Motion event
     */
    @SerializedName("rawMotion")
    RAW_MOTION,
    /**
     * If type is not in the list.
     */
    UNKNOWN
}
