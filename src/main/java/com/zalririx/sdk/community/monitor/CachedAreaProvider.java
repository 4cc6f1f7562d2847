/*
 * Supplies one community's area from three sources in turn: the in-memory area, the feature store,
 * then the community API. getArea checks memory first, then loads stored features through
 * getCachedArea, and fetches from the API only when both miss, writing the result to memory and
 * the store through cacheArea. Memory holds a single area, tagged by cachedAreaId, so asking for
 * another community replaces it once that community's features are found. deleteArea clears the
 * in-memory area whatever its id, and the stored features of the given id.
 */
package com.zalririx.sdk.community.monitor;

import android.content.Context;

import com.zalririx.sdk.api.domains.FeatureCollection;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.cache.FileExtentCache;
import com.zalririx.sdk.http.api.CommunityApi;
import com.zalririx.sdk.community.CommunityFeatureStore;
import com.zalririx.sdk.community.monitor.geometry.Area;
import com.zalririx.sdk.community.monitor.geometry.AreaFactory;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;

/**
 * Handles the cache and retrieval for the area
 */
public class CachedAreaProvider implements AreaProvider {

    private static final String TAG = CachedAreaProvider.class.getSimpleName();
    private final CommunityApi httpAdapter;
    private final CommunityFeatureStore localCache;
    private final LogWriter logger;
    /**
     * Area built from the features last loaded or fetched; it is only valid for cachedAreaId and
     * is null after deleteArea.
     */
    private Area cachedArea;
    /**
     * The community that the in-memory area belongs to.
     */
    private CommunityId cachedAreaId;

    public CachedAreaProvider(final CommunityApi httpAdapter,
                              final LogWriter logger,
                              final Context context) {
        // Backs the store with a FileExtentCache built from the context; the package-private
        // constructor lets a different store be passed in.
        this(httpAdapter, new FileExtentCache(context, logger), logger);
    }

    CachedAreaProvider(final CommunityApi httpAdapter,
                       final CommunityFeatureStore cache,
                       final LogWriter logger) {
        this.httpAdapter = httpAdapter;
        this.localCache = cache;
        this.logger = logger;

    }

    /**
     * Fills memory and saves the raw features, so later calls for this id can be served without
     * the API.
     */
    private void cacheArea(final CommunityId communityId, final FeatureCollection areaFeatures) {
        logger.log(Log.create(Log.Level.debug, TAG, "cacheArea"));
        this.cachedArea = AreaFactory.fromFeatures(areaFeatures);
        this.cachedAreaId = communityId;
        this.localCache.storeFeatures(communityId, areaFeatures);
    }

    private Area getCachedArea(final CommunityId communityId) {
        logger.log(Log.create(Log.Level.debug, TAG, "getCachedArea"));
        // A null result means nothing is stored for this id; memory is then left as it was.
        final FeatureCollection features = localCache.loadFeatures(communityId);
        if (features != null) {
            cachedArea = AreaFactory.fromFeatures(features);
            cachedAreaId = communityId;
            return cachedArea;
        }
        return null;
    }

    private FeatureCollection getRemoteArea(final CommunityId communityId) {
        logger.log(Log.create(Log.Level.debug, TAG, "getRemoteArea"));
        final FeatureCollection extent = httpAdapter.getExtent(communityId);
        if (extent == null) {
            logger.log(Log.create(Log.Level.error, TAG, "error getting extent from http adapter"));
        }
        return extent;
    }

    @Override
    public void deleteArea(final CommunityId communityId) {
        logger.log(Log.create(Log.Level.debug, TAG, "deleteCachedArea"));
        cachedArea = null;
        cachedAreaId = null;
        localCache.clearFeatures(communityId);
    }

    @Override
    public Area getArea(final CommunityId communityId) {
        // Both fields must match, so a null id or a different community falls through to the
        // store.
        if (cachedArea != null && cachedAreaId != null && cachedAreaId.equals(communityId)) {
            return cachedArea;
        }

        Area area = getCachedArea(communityId);
        if (area != null) {
            return area;
        }

        // Reached only when memory and store both miss; a failed fetch is logged in getRemoteArea
        // and comes back as null.
        final FeatureCollection features = getRemoteArea(communityId);
        if (features == null) {
            return null;
        }
        cacheArea(communityId, features);
        // Builds a second Area from the same features instead of returning the instance just put
        // in cachedArea.
        return AreaFactory.fromFeatures(features);
    }

    @Override
    public boolean hasArea(final CommunityId communityId) {
        if (cachedArea != null && cachedAreaId != null && cachedAreaId.equals(communityId)) {
            return true;
        }

        // Never contacts the API; a store hit also fills memory as a side effect.
        return getCachedArea(communityId) != null;
    }
}
