package ch.quaberen.mobile.android.sdk.track.model;

/**
 * Reply of tracks/currentId; trackId is null when the user is not checked in.
 */
public class TrackIdResponse {

    private Long trackId;

    public Long getTrackId() {
        return trackId;
    }
}
