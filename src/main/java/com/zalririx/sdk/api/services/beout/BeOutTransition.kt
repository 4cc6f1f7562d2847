/*
 * Describes a change of BeOutState, where each subtype narrows targetState: Scheduled always leads
 * to Planned, while Aborted and Performed always lead to NotPlanned.
 */
package com.zalririx.sdk.api.services.beout

sealed class BeOutTransition {
    abstract val targetState: BeOutState

    data class Scheduled(override val targetState: BeOutState.Planned) : BeOutTransition() {}
    data class Aborted(override val targetState: BeOutState.NotPlanned, val reason: BeOutAbortReason) :
        BeOutTransition()

    data class Performed(override val targetState: BeOutState.NotPlanned) : BeOutTransition()
}
