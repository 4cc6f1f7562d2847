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
     * Creates a tracker for a community against the given apiUrl with the given token. The class
     * level and metadata may be null. The caller picks the type of screenConfiguration.
     */
    @NonNull
    <S> Call<?> createTracker(@NonNull String apiUrl, @NonNull String oauth2Token, @NonNull CommunityId communityId, @Nullable ClassLevel requestedClassLevel,
                              S screenConfiguration, boolean areRawMotionEventsEnabled, @Nullable Map<String, String> metadata, @NonNull HttpCallback<TrackerData> trackerDataHttpCallback);

    /**
     * Returns the Call, so a pending state request can be cancelled.
     */
    @NonNull
    Call<?> getTrackerState(@NonNull HttpCallback<TrackerData> trackerDataHttpCallback);
}
