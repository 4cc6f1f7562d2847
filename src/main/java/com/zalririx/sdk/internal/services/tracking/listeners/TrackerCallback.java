/*
 * An interface of three callbacks with no shared state or call order; onUpdate and onError name
 * the source Tracker, while onWarning carries only the warning.
 */
package com.zalririx.sdk.internal.services.tracking.listeners;

import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.core.ApiException2;
import com.zalririx.sdk.internal.domains.TrackerWarning;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;

/**
 * What TrackerController passes on to the journey: state changes, errors and warnings.
 */
public interface TrackerCallback {
    /**
     * Data and state arrive together in one call.
     */
    void onUpdate(Tracker source, TrackerData trackerData, TrackerState trackerState);

    void onError(Tracker source, ApiException2 e);

    void onWarning(TrackerWarning trackerWarning);
}
