/*
 * Community lookups that mix blocking calls, which return their result, with asynchronous ones
 * that answer through HttpCallback or PagedHttpCallback.
 */
package com.zalririx.sdk.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalririx.sdk.api.domains.Community;
import com.zalririx.sdk.api.domains.FeatureCollection;
import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback;

public interface CommunityApi {
    /**
     * Blocking variant of getCommunity that returns the community directly; it may return null.
     */
    @Nullable
    Community getCommunitySync(@NonNull CommunityId communityId);

    void getCommunity(@NonNull CommunityId communityId, @NonNull HttpCallback<Community> communityHttpCallback);

    void getCommunities(@Nullable Page page, @NonNull PagedHttpCallback<Community> pagedHttpCallback);

    /**
     * Blocking fetch of a community's extent as a FeatureCollection; null is an allowed result.
     */
    @Nullable
    FeatureCollection getExtent(@NonNull CommunityId communityId);
}
