package com.zalririx.sdk.storage;

import com.zalririx.sdk.internal.services.tracking.model.TrackerData;

import java.util.Set;

/**
 * Local storage of the known trackers.
 */
public interface TrackerRegistry
{
    long insert(TrackerData tracker);

    /**
     * Returned as a set, so trackers that are equal appear only once.
     */
    Set<TrackerData> getAll();

    void remove(TrackerData tracker);
}
