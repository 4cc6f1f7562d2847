/*
 * Synchronous posting of a list of TrackingEvents for one tracker. Both methods block, may throw
 * IOException and return a nullable response wrapping the raw body.
 */
package com.zalririx.sdk.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.adapters.https.model.HttpSynchronousResponse;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

public interface TrackingEventApi {
    /**
     * Same arguments and result type as postEvents; callers must check the returned value for
     * null.
     */
    @Nullable
    HttpSynchronousResponse<ResponseBody> postEventsChecked(
            @NonNull TrackerId trackerId,
            @NonNull List<TrackingEvent> trackingEvents) throws IOException;

    @Nullable
    HttpSynchronousResponse<ResponseBody> postEvents(
            @NonNull TrackerId trackerId,
            @NonNull List<TrackingEvent> trackingEvent) throws IOException;
}
