package com.zalririx.sdk.internal.services.tracking.listeners;

import com.zalririx.sdk.core.ApiException2;
import com.zalririx.sdk.internal.domains.TrackerWarning;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;

/**
 * Receives the tracker data from the tracking service and its processor. An empty TrackerData
 * means that no tracker is active any more.
 */
public interface TrackerDataListener {
    void onUpdate(TrackerData trackerData);

    void onError(TrackerData trackerData, ApiException2 e);

    void onWarning(TrackerWarning trackerWarning);
}
