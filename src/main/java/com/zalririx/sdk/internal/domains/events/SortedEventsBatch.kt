/*
 * Batch of tracking events that answers type and emptiness queries and gives its highest
 * persistence id.
 */
package com.zalririx.sdk.internal.domains.events

import com.zalririx.sdk.internal.domains.TrackingEventType

data class SortedEventsBatch(
    val events: List<TrackingEvent> = emptyList()
) {
    fun containsEventType(type: TrackingEventType): Boolean {
        return events.any { it.type == type }
    }

    fun isEmpty(): Boolean = events.isEmpty()

    /**
     * Returns the last event's id, so events must be ordered by that id. An empty batch gives -1.
     */
    fun maxPersistenceId(): Long {
        if (isEmpty()) {
            return -1
        }

        return events.last().persistenceId
    }
}
