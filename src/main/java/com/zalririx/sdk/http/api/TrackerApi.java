package com.zalririx.sdk.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.services.tracking.model.TrackerData;

import java.util.Map;

import retrofit2.Call;

public interface TrackerApi {
    /**
     * Creates a tracker for a community, checked in at the given station. The source type S is
     * the caller's (position or beacon); externalData may be null.
     */
    @NonNull
    <S> Call<?> createTracker(@NonNull String checkInStationId, @NonNull String proposedStationId, @NonNull CommunityId communityId, @NonNull ClassLevel classLevel,
                              S checkInStationSource, boolean beOutEnabled, @Nullable Map<String, String> externalData, @NonNull HttpCallback<TrackerData> trackerDataHttpCallback);

    /**
     * Returns the Call, so a pending state request can be cancelled.
     */
    @NonNull
    Call<?> getTrackerState(@NonNull HttpCallback<TrackerData> trackerDataHttpCallback);
}
