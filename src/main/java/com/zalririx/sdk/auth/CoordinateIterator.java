/*
 * Walks every point of every ring of every feature in a collection, one point per call, and wraps
 * back to the first point after the last. The three indices hold the position between calls.
 */
package com.zalririx.sdk.auth;

import com.zalririx.sdk.api.domains.Coordinates;
import com.zalririx.sdk.api.domains.Feature;
import com.zalririx.sdk.api.domains.FeatureCollection;

import java.util.List;

public class CoordinateIterator {

    private int featureIndex = 0, ringIndex = 0, pointIndex = 0;
    private final FeatureCollection features;

    public CoordinateIterator(FeatureCollection features) {
        this.features = features;
    }

    public Coordinates nextCoordinate() {

        // The current point is read before advancing; an empty feature list, ring list or ring
        // makes List.get throw IndexOutOfBoundsException.
        Coordinates point = (Coordinates) ((List) ((Feature) features.features().get(featureIndex)).geometry().ringList().get(ringIndex)).get(pointIndex);

        // Example: one feature with rings of 3 and 2 points yields (0,0,0), (0,0,1), (0,0,2),
        // (0,1,0), (0,1,1), then restarts at (0,0,0).
        if (pointIndex < ((List) ((Feature) features.features().get(featureIndex)).geometry().ringList().get(ringIndex)).size() - 1) {
            pointIndex++;
        } else if (ringIndex < ((Feature) features.features().get(featureIndex)).geometry().ringList().size() - 1) {
            ringIndex++;
            pointIndex = 0;
        } else if (featureIndex < features.features().size() - 1) {
            featureIndex++;
            ringIndex = 0;
            pointIndex = 0;
        } else {
            // cycle
            featureIndex = 0;
            ringIndex = 0;
            pointIndex = 0;
        }
        return point;
    }
}
