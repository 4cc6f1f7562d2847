/*
 * Storage contract for feature collections, keyed by community id, with separate calls to store,
 * load and clear them.
 */
package com.zalririx.sdk.community;

import com.zalririx.sdk.api.domains.FeatureCollection;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;

public interface CommunityFeatureStore {
    void clearFeatures(CommunityId communityId);

    FeatureCollection loadFeatures(CommunityId communityId);

    void storeFeatures(CommunityId communityId, FeatureCollection featureCollection);
}
