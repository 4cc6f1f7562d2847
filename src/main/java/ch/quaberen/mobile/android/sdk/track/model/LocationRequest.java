package ch.quaberen.mobile.android.sdk.track.model;

import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;

import java.util.List;

/**
 * Request body of the tracking point upload: the unsent points of the current track.
 */
public class LocationRequest {

    private List<TrackingPoint> trackingPoint;

    public void setTrackingPoint(List<TrackingPoint> trackingPoint) {
        this.trackingPoint = trackingPoint;
    }
}
