package com.zalririx.sdk.api.services.beout

/**
 * Whether the server sees the traveller in or out of the vehicle; the names are the wire values.
 */
@Suppress("EnumEntryName")
enum class BeOutInOutStatus {
    `in`,
    out
}
