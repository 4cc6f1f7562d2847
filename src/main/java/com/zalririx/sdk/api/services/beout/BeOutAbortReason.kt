package com.zalririx.sdk.api.services.beout

/**
 * Why a planned be-out was dropped.
 */
@Suppress("EnumEntryName")
enum class BeOutAbortReason {
    systemInitiated,
    userInitiated
}
