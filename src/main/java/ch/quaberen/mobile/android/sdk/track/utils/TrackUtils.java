package ch.quaberen.mobile.android.sdk.track.utils;

import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;

/**
 * Helpers around the local track.
 */
public class TrackUtils {

    /**
     * True while a local track with a track id exists, i.e. the user is checked in.
     */
    public static boolean hasTrack(TrackRepository trackRepository) {
        TrackDAO track = trackRepository.getLocalTrack();
        return track != null && track.getTrackId() != null;
    }
}
