package ch.quaberen.mobile.android.sdk.storage.repository.database;

import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;

import java.sql.SQLException;
import java.util.List;

/**
 * The local copy of the current track and its tracking points.
 */
public interface TrackRepository {

    void cleanupLocalTrackAndTrackingPoint() throws SQLException;

    void createLocalTrack(TrackDAO newTrack) throws SQLException;

    void createLocalTrackingPoint(TrackingPoint trackingPoint) throws SQLException;

    /**
     * Returns null when there is no local track.
     */
    TrackDAO getLocalTrack();

    List<TrackingPoint> getNotSentLocalTrackingPoints() throws SQLException;

    void update(TrackingPoint point) throws SQLException;
}
