/*
 * Asynchronous journey lookups, each delivered through a callback instead of being returned. Every
 * current call yields JourneyV3 and has a deprecated twin with the same arguments that yields the
 * older Journey type, covering paged listing, lookup by journey id and lookup by TrackerId.
 */
package com.zalririx.sdk.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.journey.Journey;
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback;

public interface JourneyApi {

    /**
     * Paged listing; unlike the community listing, the Page here must be non-null.
     */
    void getJourneys(@NonNull Page page, @NonNull PagedHttpCallback<JourneyV3> pagedHttpCallback);

    void getJourney(@NonNull String journeyId, @NonNull HttpCallback<JourneyV3> journeyV3HttpCallback);

    /**
     * @deprecated use the {@link JourneyV3} variant
     */
    @Deprecated
    void getLegacyJourneys(@NonNull Page page, @NonNull PagedHttpCallback<Journey> pagedHttpCallback);

    /**
     * @deprecated use the {@link JourneyV3} variant
     */
    @Deprecated
    void getLegacyJourney(@NonNull String journeyId, @NonNull HttpCallback<Journey> journeyHttpCallback);

    /**
     * Retrieves the Journey corresponding to the tracker
     */
    void getJourneyByTracker(@NonNull TrackerId trackerId, @NonNull HttpCallback<JourneyV3> v3HttpCallback);

    /**
     * @deprecated use the {@link JourneyV3} variant
     */
    @Deprecated
    void getLegacyJourneyByTracker(@NonNull TrackerId trackerId, @NonNull HttpCallback<Journey> journeyHttpCallback);
}
