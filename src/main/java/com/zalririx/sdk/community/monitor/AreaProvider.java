package com.zalririx.sdk.community.monitor;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.community.monitor.geometry.Area;

/**
 * Supplies the community area used for out-of-community checks; implementations may return null
 * when neither a stored copy nor the API provides one.
 */
public interface AreaProvider {

    /**
     * Get the Area.
     * It will initially load the Area from the cache or the API.
     * Once loaded, it will always return the same Area when called.
     *
     * @return the area or null is unavailable
     */
    Area getArea(CommunityId communityId);

    /**
     * Use this method to check if the area is available in cache or
     * returned from the api.
     *
     * @return true is the area is available
     */
    boolean hasArea(CommunityId communityId);

    /**
     * Remove the Area both from the cache and from memory
     */
    void deleteArea(CommunityId communityId);
}
