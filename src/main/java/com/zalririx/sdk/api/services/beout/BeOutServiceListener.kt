package com.zalririx.sdk.api.services.beout

/**
 * Told about every change of the be-out state.
 */
interface BeOutServiceListener {
    fun handleTransition(transition: BeOutTransition)
}
