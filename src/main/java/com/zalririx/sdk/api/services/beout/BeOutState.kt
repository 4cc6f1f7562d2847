/*
 * Either nothing is planned, or something is planned at an instant and carries an abort callback.
 */
package com.zalririx.sdk.api.services.beout

import com.zalririx.sdk.api.domains.Instant

sealed class BeOutState {
    object NotPlanned : BeOutState()
    data class Planned(val at: Instant, val abort: () -> Unit) : BeOutState()
}
