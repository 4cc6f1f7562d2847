package com.zalririx.sdk.storage;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.domains.events.SortedEventsBatch;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

/**
 * Persistence ids are storage row ids; deleteUpTo takes one of them as an inclusive bound.
 */
public interface EventStore
{
    /** 
     * Persists the event for the given tracker.
     */
    long saveEvent(TrackerId trackerId, TrackingEvent event);

    /** 
     * Deletes all the events persisted for the given TrackerId 
     */
    void deleteAllForTracker(TrackerId trackerId);

    /** 
     * Load N events starting with the oldest one.
     */
    SortedEventsBatch getOldestEvents(TrackerId trackerId, int limit);

    /** 
     * Deletes all events with persistenceId upto (inclusive) the given value.
     */
    void deleteUpTo(TrackerId trackerId, long persistenceId);

    /**
     * The highest persistenceId stored for the tracker, usable as the bound passed to deleteUpTo.
     */
    long getMaxPersistenceId(TrackerId trackerId);
}
